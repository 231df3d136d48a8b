package net.valvizo.proxy;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.ProxyInfo;

/**
 * 启动代理服务：向服务器 (port/getPort) 登记本机，取回分配的加速代理和设备号，
 * 和老版本 ServerChoose 换服务器时存的是同样几项，本地VPN从这里读代理地址。
 */
public class NetProxy {

	public static void activeProxy() {
		SharedPreferences pref = MainApplication.mPref;
		// 运营商 MCC (前三位) 和 MNC
		TelephonyManager tm = (TelephonyManager) MainApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm == null ? null : tm.getSimOperator();
		String mcc = "";
		String mnc = "";
		if (operator != null && operator.length() >= 5) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3);
		}
		try {
			ProxyInfo proxyInfo = MainApplication.mApi.getProxyInfo("Android", pref.getString("ValvizoUserId", ""),
					pref.getString("ValvizoProxyHost", ""), pref.getString("ValvizoProxyPort", ""),
					Build.VERSION.RELEASE, Build.MODEL, mcc, mnc, pref.getString("areaCode", ""),
					pref.getString("NickName", ""));

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("ValvizoUserId", proxyInfo.getDeviceId());
			editor.putString("ValvizoProxyHost", proxyInfo.getProxyHost());
			editor.putString("ValvizoProxyPort", proxyInfo.getProxyPort());
			editor.putString("ValvizoProxyIp", proxyInfo.getProxyIp());
			editor.putString("ValvizoPNHost", proxyInfo.getPnhost());
			editor.putString("appApiUrl", "http://" + proxyInfo.getSvr() + "/api/");
			editor.commit();
		} catch (Exception e) {
			Log.e("NetProxy", "activeProxy: " + e.getMessage());
		}
	}
}
