package net.valvizo.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import net.valvizo.app.MainApplication;

/**
 * 设备信息：设备号、屏幕尺寸、系统版本、SIM 卡
 */
public class DeviceUtils {

	/** 设备号：ANDROID_ID */
	public static String getDeviceId() {
		return Settings.Secure.getString(MainApplication.mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 系统 API 版本号 */
	public static int getSysVerisonInt() {
		return Build.VERSION.SDK_INT;
	}

	/** 是否有可用的 SIM 卡 */
	public static boolean hasSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
