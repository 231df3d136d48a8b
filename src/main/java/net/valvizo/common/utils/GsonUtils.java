package net.valvizo.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 共用的 Gson：只读写标了 @Expose 的字段
 */
public class GsonUtils {
	private static Gson gson = null;

	public static synchronized Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		}
		return gson;
	}
}
