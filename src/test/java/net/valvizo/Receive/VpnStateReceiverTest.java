package net.valvizo.Receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import net.valvizo.app.MainApplication;
import net.valvizo.util.VpnUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import vpn.flashapp.activity.Vpn;

/** The old screens' VPN state (vnpConnectionBroadcast): stored, and on mobile data the VPN is offered again, once, and 30 s after a Wi-Fi close at the earliest. */
@RunWith(RobolectricTestRunner.class)
public class VpnStateReceiverTest {
	@Test
	public void storesTheStateOffersTheVpnAgainOnMobileNotOnWifi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// on mobile data (Robolectric's default network) the old screens open the VPN; without a tunnel the start
		// fails and the service stops, and that failure starts no other
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = cm.getActiveNetworkInfo();
		Vpn.openvpn(app, "vnpConnectionBroadcast");
		ServiceController<LocalVpnService> vpn = Robolectric.buildService(LocalVpnService.class, nextVpnCommand())
				.create().startCommand(0, 1);
		for (int i = 0; i < 250 && !shadowOf(vpn.get()).isStoppedBySelf(); i++) Thread.sleep(20);
		assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("one VPN_START", nextVpnCommandOrNull());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		vpn.destroy();   // the system ends the service that stopped itself

		report(app, true);
		assertTrue(VpnUtil.isVpnStart());

		// on Wi-Fi the VPN is not offered: it is closed and the time kept for the next offer
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		long before = System.currentTimeMillis();
		report(app, false);
		assertFalse(VpnUtil.isVpnStart());
		long closed = MainApplication.mPref.getLong("vpn_close_time", 0);
		assertTrue(closed >= before);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// back on mobile data with that close 25 s ago, a drop is stored and the VPN offered, and it opens after
		// the rest of the 30 s
		MainApplication.mPref.edit().putLong("vpn_close_time", closed - 25000).commit();
		shadowOf(cm).setActiveNetworkInfo(mobile);
		report(app, false);
		assertFalse(VpnUtil.isVpnStart());
		assertEquals("the offer to turn the service on", 1, shadowOf(nm).getAllNotifications().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertNull(nextVpnCommandOrNull());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("VPN_START", nextVpnCommand().getAction());
	}

	/** The VPN's state as the old screens' broadcast carries it. */
	private static void report(Application app, boolean connected) {
		app.sendBroadcast(new Intent("vnpConnectionBroadcast").setPackage(app.getPackageName())
				.putExtra("is_vpn_connected", connected));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent nextVpnCommand() {
		Intent intent = nextVpnCommandOrNull();
		assertTrue("LocalVpnService was started", intent != null);
		return intent;
	}

	private static Intent nextVpnCommandOrNull() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !LocalVpnService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}
}
