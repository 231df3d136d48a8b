package net.valvizo.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.valvizo.common.utils.NetUtils;

/**
 * 联网方式和本机 IP
 */
public class NetUtil {

	/**
	 * 当前联网方式
	 * @return "wifi"、"mobile"，没有连网为 "none"
	 */
	public static String getnetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * 本机 IP：Wi-Fi 上取 Wi-Fi 地址，否则取第一个非回环的 IPv4 地址，取不到为 ""
	 */
	public static String getIp(Context context) {
		if ("wifi".equals(getnetType(context))) {
			return NetUtils.getWifiIp(context);
		}
		try {
			Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
			while (nifs != null && nifs.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nifs.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
