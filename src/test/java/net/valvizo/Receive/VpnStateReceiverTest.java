package net.valvizo.Receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import net.valvizo.app.MainApplication;
import net.valvizo.util.VpnUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import vpn.flashapp.activity.Vpn;

/** The old screens' VPN state (vnpConnectionBroadcast): stored, and on mobile data the VPN is offered again. */
@RunWith(RobolectricTestRunner.class)
public class VpnStateReceiverTest {
	@Test
	public void storesTheStateOffersTheVpnAgainOnMobileNotOnWifi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the host's SD card: the service makes MiniServer, which keeps its cache path for the JVM
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainApplication.mPref.edit().putBoolean("is_vpn_connected", true).commit();

		// on mobile data (Robolectric's default network) the old screens open the VPN; without a tunnel it reports false
		Vpn.openvpn(app, "vnpConnectionBroadcast");
		ServiceController<LocalVpnService> vpn = Robolectric.buildService(LocalVpnService.class, nextVpnCommand())
				.create().startCommand(0, 1);
		for (int i = 0; i < 250 && MainApplication.mPref.getBoolean("is_vpn_connected", true); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(VpnUtil.isVpnStart());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("the offer to turn the service on", 1, shadowOf(nm).getAllNotifications().size());
		assertEquals("and the VPN is started again", "VPN_START", nextVpnCommand().getAction());
		vpn.destroy();   // the system ends the service that stopped itself

		app.sendBroadcast(new Intent("vnpConnectionBroadcast").setPackage(app.getPackageName())
				.putExtra("is_vpn_connected", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(VpnUtil.isVpnStart());

		// on Wi-Fi the VPN is not offered: it is closed and the time kept for the next offer
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		long before = System.currentTimeMillis();
		app.sendBroadcast(new Intent("vnpConnectionBroadcast").setPackage(app.getPackageName())
				.putExtra("is_vpn_connected", false));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(VpnUtil.isVpnStart());
		assertTrue(MainApplication.mPref.getLong("vpn_close_time", 0) >= before);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}

	private static Intent nextVpnCommand() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !LocalVpnService.class.getName().equals(intent.getComponent().getClassName()));
		assertTrue("LocalVpnService was started", intent != null);
		return intent;
	}
}
