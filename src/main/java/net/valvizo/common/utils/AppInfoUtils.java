package net.valvizo.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.valvizo.app.MainApplication;

/**
 * 应用信息：版本名、渠道
 */
public class AppInfoUtils {

	/** 应用版本名 */
	public static String getAppVersion() {
		try {
			return MainApplication.mContext.getPackageManager()
					.getPackageInfo(MainApplication.mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 渠道：AndroidManifest 里的 VALVIZO_CHANNEL */
	public static String getAppChannel() {
		String channel = "";
		try {
			ApplicationInfo appInfo = MainApplication.mContext.getPackageManager()
					.getApplicationInfo(MainApplication.mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				channel = appInfo.metaData.getString("VALVIZO_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
}
