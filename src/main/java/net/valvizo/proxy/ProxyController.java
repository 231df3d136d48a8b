package net.valvizo.proxy;

import android.content.Context;

/**
 * 加速服务的开关：Android 3.0 以上走本地VPN (NetProxyVpn)，以下改 APN (Proxy/AccelerateProxyApn)。
 * 由 ProxyFactory 按系统版本创建。
 */
public abstract class ProxyController {
	protected Context mContext;

	public ProxyController(Context pContext) {
		mContext = pContext;
	}

	/** 开启加速服务 */
	public abstract boolean openProxy();

	/** 关闭加速服务 */
	public abstract void closeProxy();

	/** 加速服务是否开启 */
	public abstract boolean ProxyState();

	/** 代理服务器的地址和端口 */
	public abstract void setHostPort(String pHost, String pPort);

	/** 用户同意建立VPN后调用 */
	public abstract boolean ProxyTrustIntentActivityResult();
}
