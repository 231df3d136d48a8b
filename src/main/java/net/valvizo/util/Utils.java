package net.valvizo.util;

public class Utils {

	/**
	 * null、空串或只有空白字符都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
