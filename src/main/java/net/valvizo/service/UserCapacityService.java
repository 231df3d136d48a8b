package net.valvizo.service;

import android.content.SharedPreferences;

import net.valvizo.app.MainApplication;

/**
 * 用户的流量容量：服务器给的容量，以及分享、启动得到的还没上报的容量，都存在偏好设置里
 */
public class UserCapacityService {

	/** 服务器返回的用户容量 (quantity) */
	public static final String USER_CAPACITY = "user_capacity";
	/** 分享得到、还没上报的容量 */
	public static final String SHARE_API_CAPACITY = "share_api_capacity";
	/** 启动得到、还没上报的容量 */
	public static final String START_API_CAPACITY = "start_api_capacity";

	/** 每次分享得到的容量 */
	public static final int USER_CAPACITY_SHARE = 10;
	/** 每次启动得到的容量 */
	public static final int USER_CAPACITY_START = 10;

	/** 保存服务器返回的容量 */
	public static void refreshCapacity(double quantity) {
		MainApplication.mPref.edit().putFloat(USER_CAPACITY, (float) quantity).commit();
	}

	/** 分享、启动的容量已随会员信息上报，清零 */
	public static void clearApiCapacity() {
		SharedPreferences.Editor editor = MainApplication.mPref.edit();
		editor.putFloat(SHARE_API_CAPACITY, 0f);
		editor.putFloat(START_API_CAPACITY, 0f);
		editor.commit();
	}
}
