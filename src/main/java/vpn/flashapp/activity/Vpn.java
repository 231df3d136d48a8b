package vpn.flashapp.activity;

import android.content.Context;
import android.content.Intent;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;

/**
 * 老版本界面开关VPN的入口，交给本地VPN服务 LocalVpnService。
 * 连接结果以 broadcastName 广播，extra "is_vpn_connected"。
 */
public class Vpn {

	public static void openvpn(Context context, String broadcastName) {
		LocalVpnService.startVpn(context, broadcastName);
	}

	public static void closevpn(Context context) {
		LocalVpnService.stopVpn(context);
	}

	public static boolean isConnected() {
		return LocalVpnService.isConnected();
	}

	/**
	 * 需要用户授权时返回系统的VPN授权界面，已授权时返回 null
	 */
	public static Intent trustIntent(Context context) {
		return LocalVpnService.getPrepareVpnIntent(context);
	}
}
