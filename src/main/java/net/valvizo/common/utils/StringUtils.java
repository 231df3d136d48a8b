package net.valvizo.common.utils;

import java.util.UUID;

public class StringUtils {

	/**
	 * null、空串或只有空白字符都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 生成一条记录的主键
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}
}
