package com.veltaZa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.veltaZa.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 屏幕尺寸、设备和渠道信息、网络状态的小工具
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/** null、空串或只有空白字符都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isWifi(Context context) {
		return NetworkUtils.isWifi(context);
	}

	/**
	 * prefs 里记的日期 (lastday) 是否就是今天；比较后把今天记进去
	 */
	public static boolean isSameDay(SharedPreferences prefs) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		boolean same = today.equals(prefs.getString("lastday", ""));
		prefs.edit().putString("lastday", today).commit();
		return same;
	}

	/** 设备号：ANDROID_ID */
	public static String getDeviceId() {
		return Settings.Secure.getString(AppConfig.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 渠道：AndroidManifest 里的 VALVIZO_CHANNEL */
	public static String getChannel() {
		String channel = "";
		try {
			ApplicationInfo appInfo = AppConfig.context.getPackageManager()
					.getApplicationInfo(AppConfig.context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}

	/** 应用版本名 */
	public static String getVersion() {
		try {
			return AppConfig.context.getPackageManager().getPackageInfo(AppConfig.context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
