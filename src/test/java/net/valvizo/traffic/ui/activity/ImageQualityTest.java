package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.Map;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The saving-service screen and the compression screen: the picked image level is stored and sent to the server (its scale reversed). */
@RunWith(RobolectricTestRunner.class)
public class ImageQualityTest {
	@Before
	public void start() throws Exception {
		server.Server.start(new File("stubs/server/data"));
		MainApplication.mPref.edit().putString("ValvizoUserId", "u1").commit();
		net.valvizo.proxy.NetProxyVpn.VPN_PROXY_STATE = false; // no VPN up (a state an earlier test may leave)
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void savingServiceScreenPicksLevelAndSwitchesTheVpn() throws Exception {
		VpnServiceActivity screen = Robolectric.buildActivity(VpnServiceActivity.class).setup().get();
		assertEquals(screen.getString(R.string.high), text(screen, R.id.image_compression_value_tv));
		screen.findViewById(R.id.low_layout).performClick();
		assertEquals("3", MainApplication.mPref.getString("imageCompressValue", ""));
		assertEquals(screen.getString(R.string.low), text(screen, R.id.image_compression_value_tv));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.low_sel_iv).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.high_sel_iv).getVisibility());
		assertEquals("0", sent().get("misc"));

		// on mobile data the switch asks for the VPN permission, then starts the VPN service
		screen.findViewById(R.id.vpn_service_layout).performClick();
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertTrue(ask.toString(), ask.filterEquals(android.net.VpnService.prepare(screen)));
		shadowOf(screen).receiveResult(ask, android.app.Activity.RESULT_OK, null);
		Intent vpn;
		do { // the app's other services (MonitorService) were started before
			vpn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!LocalVpnService.class.getName().equals(vpn.getComponent().getClassName()));
		assertEquals("VPN_START", vpn.getAction());
		assertEquals(screen.getString(R.string.vpn_service_close), text(screen, R.id.vpn_service_status_tv));
		// the links open the speed test and the signal screen
		screen.findViewById(R.id.net_test_layout).performClick();
		assertEquals(NetworkTestActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.signal_layout).performClick();
		assertEquals(GsmSignalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// on Wi-Fi it refuses
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		VpnServiceActivity onWifi = Robolectric.buildActivity(VpnServiceActivity.class).setup().get();
		onWifi.findViewById(R.id.vpn_service_layout).performClick();
		assertEquals(onWifi.getString(R.string.wifi_stop_service), ShadowToast.getTextOfLatestToast());
		assertEquals(onWifi.getString(R.string.vpn_service_open), text(onWifi, R.id.vpn_service_status_tv));
	}

	@Test
	public void compressScreenSavesTheChosenLevel() throws Exception {
		Compress compress = Robolectric.buildActivity(Compress.class).setup().get();
		View save = compress.findViewById(R.id.btnsave);
		assertFalse(save.isEnabled());
		compress.findViewById(R.id.rborignal).performClick();
		assertTrue(save.isEnabled());
		assertEquals(0, compress.getTabHost().getCurrentTab());
		save.performClick();
		assertEquals("0", MainApplication.mPref.getString("imageCompressValue", ""));
		assertEquals(compress.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertFalse(save.isEnabled());
		assertEquals("3", sent().get("misc"));
		// nothing left to save: back leaves at once
		compress.findViewById(R.id.btnback).performClick();
		assertTrue(compress.isFinishing());
	}

	@Test
	public void compressScreenSavesTheLevelSwipedTo() throws Exception {
		MainApplication.mPref.edit().putString("imageCompressValue", "1").commit();
		Compress compress = Robolectric.buildActivity(Compress.class).setup().get();
		long t = android.os.SystemClock.uptimeMillis();
		float[] xs = { 400, 300, 200, 150 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) { // a swipe to the left: the next level
			compress.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 300, 0));
		}
		assertEquals(2, compress.getTabHost().getCurrentTab());
		View save = compress.findViewById(R.id.btnsave);
		assertTrue(save.isEnabled());
		save.performClick();
		assertEquals("2", MainApplication.mPref.getString("imageCompressValue", ""));
		assertEquals("1", sent().get("misc"));
	}

	/** The last image-quality setting the server received (sent from a background thread). */
	private static Map<String, String> sent() throws InterruptedException {
		List<Map<String, String>> kept = server.Server.kept("settngs/imgquality");
		for (int i = 0; i < 200 && kept.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			kept = server.Server.kept("settngs/imgquality");
		}
		assertFalse("nothing sent", kept.isEmpty());
		assertEquals("u1", kept.get(kept.size() - 1).get("deviceId"));
		return kept.get(kept.size() - 1);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
