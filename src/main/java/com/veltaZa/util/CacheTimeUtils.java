package com.veltaZa.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.veltaZa.AppConfig;

/**
 * 红包模块的本地缓存：服务器时间、各接口最近一次从网络取到数据的时间、列表首页数据、
 * 登录信息、红包个数、赞和引导的状态。都存在 "config" 偏好文件里
 */
public class CacheTimeUtils {

	/** 缓存有效期：超过这个时间就该重新从网络取 */
	public static final long CACHE_TIME = 60 * 60 * 1000;

	private static SharedPreferences getPreferences() {
		return AppConfig.context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/** 服务器上次返回的时间 (stime)，请求列表时带上 */
	public static long getServiceTime() {
		return getPreferences().getLong("stime", 0);
	}

	public static void setServiceTime(long stime) {
		getPreferences().edit().putLong("stime", stime).commit();
	}

	/** 记下 key 对应的数据从网络取到的时间，0 表示没有 */
	public static void setCacheIsInenetDate(String key, long time) {
		getPreferences().edit().putLong("cachetime_" + key, time).commit();
	}

	/** key 对应的数据是否从网络取到过 */
	public static boolean getCacheIsInenetDate(String key) {
		return getPreferences().getLong("cachetime_" + key, 0) > 0;
	}

	/** key 对应的数据是否该从网络取：从没取过或已超过有效期 */
	public static boolean isInternetGetData(String key) {
		long time = getPreferences().getLong("cachetime_" + key, 0);
		return System.currentTimeMillis() - time > CACHE_TIME;
	}

	/** 分类首页列表的 json 缓存 */
	public static String getTop10Data(String key) {
		return getPreferences().getString("top10_" + key, "");
	}

	public static void setTop10Data(String key, String json) {
		getPreferences().edit().putString("top10_" + key, json).commit();
	}

	/** 第一次调用时返回 true，之后都返回 false */
	public static boolean isFirstInstall(String key) {
		SharedPreferences prefs = getPreferences();
		boolean first = prefs.getBoolean(key, true);
		if (first) {
			prefs.edit().putBoolean(key, false).commit();
		}
		return first;
	}

	/** 玩法指南的横幅是否还要显示：关掉后 (setGameGuide("cancelsuccess")) 不再显示 */
	public static boolean getGameGuide() {
		return !"cancelsuccess".equals(getPreferences().getString("gameguide", ""));
	}

	public static void setGameGuide(String state) {
		getPreferences().edit().putString("gameguide", state).commit();
	}

	/** 是否赞过这个应用 */
	public static boolean getZan(String taskId) {
		return getPreferences().getBoolean("zan_" + taskId, false);
	}

	public static void setZan(String taskId, boolean zan) {
		getPreferences().edit().putBoolean("zan_" + taskId, zan).commit();
	}

	/** 宿主登录后缓存的 fuss，没有时为 null */
	public static String getFuss() {
		return getPreferences().getString("login_fuss", null);
	}

	/** 宿主登录后缓存的用户唯一 id，没有时为 null */
	public static String getLoginUuid() {
		return getPreferences().getString("login_uuid", null);
	}

	/** 未领取的红包个数 */
	public static int getRedPcount() {
		return getPreferences().getInt("redpacketcount", 0);
	}

	public static void setRedPcount(int count) {
		getPreferences().edit().putInt("redpacketcount", count).commit();
	}

	/** 未领取的红包个数，十进制字符串 */
	public static String getRedPacketCount() {
		return String.valueOf(getRedPcount());
	}
}
