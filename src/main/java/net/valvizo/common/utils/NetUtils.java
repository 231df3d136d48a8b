package net.valvizo.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import net.valvizo.app.MainApplication;

/**
 * 当前网络状态：每次调用都从系统读取，结果记在 currNetType
 */
public class NetUtils {

	/** 当前网络的类型 (ConnectivityManager.TYPE_*)，没有连网时为 -1 */
	public static int currNetType = -1;

	/**
	 * 读取当前网络类型
	 * @return 是否已连网
	 */
	public static boolean initNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			currNetType = info.getType();
		} else {
			currNetType = -1;
		}
		return currNetType != -1;
	}

	/** 是否已连网 (任意网络) */
	public static boolean isNetContect() {
		return initNetType(MainApplication.mContext);
	}

	/** 是否连的是 Wi-Fi */
	public static boolean isWifiContected() {
		initNetType(MainApplication.mContext);
		return currNetType == ConnectivityManager.TYPE_WIFI;
	}

	/** 是否连的是移动网络 */
	public static boolean isMobileContected() {
		initNetType(MainApplication.mContext);
		return currNetType == ConnectivityManager.TYPE_MOBILE;
	}

	/** 当前网络是否就是给定的类型 (预加载任务的 net 值) */
	public static boolean isNetType(int netType) {
		initNetType(MainApplication.mContext);
		return currNetType == netType;
	}

	/** Wi-Fi 是否打开 */
	public static boolean isWifiEnabled(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	/** 本机在 Wi-Fi 上的 IP 地址，如 192.168.1.5 */
	public static String getWifiIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff)
				+ "." + ((ip >> 24) & 0xff);
	}
}
