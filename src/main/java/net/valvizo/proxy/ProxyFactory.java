package net.valvizo.proxy;

import android.content.Context;
import android.os.Build;

import net.valvizo.Proxy.AccelerateProxyApn;

public class ProxyFactory {

	/**
	 * API 10 以上用本地VPN，其余改 APN，与各界面判断 SDK_INT > 10 的方式一致
	 */
	public static ProxyController getAccelerateProxy(Context context, String host, String port) {
		ProxyController proxy;
		if (Build.VERSION.SDK_INT > 10) {
			proxy = new NetProxyVpn(context);
		} else {
			proxy = new AccelerateProxyApn(context);
		}
		proxy.setHostPort(host, port);
		return proxy;
	}
}
