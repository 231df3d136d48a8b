/*
 * Debounces clicks: a click within ms of the last accepted one returns true, and all callers share
 * one static timestamp.
 */
package net.valvizo.util;

public class CommonUtils {
	private static long lastClickTime;

	/**
	 * 防止快速点击的问题：自定义毫秒数
	 */
	public static boolean isFastDoubleClick(int ms) {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < ms) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
