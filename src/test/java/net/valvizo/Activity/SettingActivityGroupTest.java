package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/** The settings group: rows open the quality and route screens, diagnosis and help load inside the group, compression starts the VPN on mobile data only. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityGroupTest {
	@Test
	public void rowsOpenTheirScreensAndCompressionStartsTheVpnOnMobileData() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
		MainApplication.mPref.edit().putString("click_time", "2").putString("currentproxy", "广州").commit();
		SettingActivityGroup group = Robolectric.buildActivity(SettingActivityGroup.class).setup().get();
		Setting setting = (Setting) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("中", ((TextView) setting.findViewById(R.id.texts1)).getText().toString());
		assertEquals("加速未启动", ((TextView) setting.findViewById(R.id.texts2)).getText().toString());

		setting.findViewById(R.id.btnpic).performClick();
		assertEquals(TrafficCompress.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.btnaccelerateline).performClick();
		assertEquals(ServerChoose.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		RadioButton compress = setting.findViewById(R.id.rbSetOpenCopress);
		compress.performClick();
		assertFalse(compress.isChecked());
		assertEquals("WIFI下无法开启压缩服务,请开启移动数据模式使用加速服务", ShadowToast.getTextOfLatestToast());
		assertEquals(null, startedVpn(app));

		// diagnosis and help&about are pushed into the group; Back pops them, then leaves for the dashboard
		setting.findViewById(R.id.btnservicedialog).performClick();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof NetworkDiagnosis);
		back(group);
		setting.findViewById(R.id.helpandabout).performClick();
		assertTrue(group.getLocalActivityManager().getCurrentActivity() instanceof HelpAndAbout);
		back(group);
		assertFalse(group.isFinishing());
		back(group);
		assertTrue(group.isFinishing());
		assertEquals(MainActivityGroup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// on mobile data: the line in use is shown; compression opens the VPN, shows the progress, then the dashboard
		network(ConnectivityManager.TYPE_MOBILE);
		group = Robolectric.buildActivity(SettingActivityGroup.class).setup().get();
		setting = (Setting) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("广州", ((TextView) setting.findViewById(R.id.texts2)).getText().toString());
		ShadowVpnService.setPrepareResult(null); // the person allowed the app's VPN earlier
		setting.findViewById(R.id.rbSetOpenCopress).performClick();
		assertEquals("VPN_START", startedVpn(app).getAction());
		for (int i = 0; i < 800 && !setting.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(setting.isFinishing());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("ImageCompressf", main.getStringExtra("ImageCompress"));
	}

	@Test
	public void onMobileDataWithNoLineTheServersFirstLineIsShown() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460015551234567");
		server.Server.start(new File("stubs/server/data"));
		try {
			SettingActivityGroup group = Robolectric.buildActivity(SettingActivityGroup.class).setup().get();
			TextView line = group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.texts2);
			ServerChooseTest.waitUntil(() -> "北京".contentEquals(line.getText()));
			assertEquals("北京", MainApplication.mPref.getString("currentproxy", ""));
		} finally {
			server.Server.stop();
		}
	}

	private static void back(Activity group) {
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The next start of the VPN service (other services the app starts are passed over), or null. */
	static Intent startedVpn(Application app) {
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (LocalVpnService.class.getName().equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	/** The host's network: a connected Wi-Fi or mobile network, with its type name. */
	static void network(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
	}
}
