package net.valvizo.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import net.valvizo.app.MainApplication;

/**
 * 本地VPN (LocalVpnService) 方式的加速服务
 */
public class NetProxyVpn extends ProxyController {
	/**
	 * VPN 是否已连接：取值时 VPN 的状态，之后随它的连接广播 (新界面经 MiniServer 的
	 * vpnConnectionBroadcast，老界面的 vnpConnectionBroadcast) 更新
	 */
	public static boolean VPN_PROXY_STATE = LocalVpnService.isConnected();

	static {
		IntentFilter filter = new IntentFilter("vpnConnectionBroadcast");
		filter.addAction("vnpConnectionBroadcast");
		MainApplication.mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				VPN_PROXY_STATE = intent.getBooleanExtra("is_vpn_connected", false);
			}
		}, filter);
	}

	public NetProxyVpn(Context pContext) {
		super(pContext);
	}

	/**
	 * 结果以 vnpConnectionBroadcast 广播，老界面都监听这个名字
	 */
	@Override
	public boolean openProxy() {
		LocalVpnService.startVpn(mContext, "vnpConnectionBroadcast");
		return true;
	}

	@Override
	public void closeProxy() {
		LocalVpnService.stopVpn(mContext);
	}

	@Override
	public boolean ProxyState() {
		return LocalVpnService.isConnected();
	}

	/**
	 * VPN 的 TcpProxyServer 直接从默认偏好 (ValvizoProxyHost/ValvizoProxyPort，SystemRepository)
	 * 读代理地址，调用方传来的也是这两项，这里不用另存
	 */
	@Override
	public void setHostPort(String pHost, String pPort) {
	}

	@Override
	public boolean ProxyTrustIntentActivityResult() {
		return openProxy();
	}
}
