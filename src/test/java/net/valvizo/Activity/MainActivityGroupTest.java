package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.valvizo.ValvizoWidget.FlashProgressDialog;
import net.valvizo.ValvizoWidget.MyButton1;
import net.valvizo.app.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

/** The plan notice opens MainActivityGroup: the old dashboard shows the plan left, this month's savings and the panel of the network. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {
	@Test
	public void notificationOpensTheOldDashboardWithThePlan() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone's zone: the app counts days in China time
		try {
			openDashboard();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void openDashboard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// the plan set up earlier (30 MB, 20.5 MB used) and 1,030,000 bytes saved on the 15th of this month
		MainApplication.mPref.edit().putInt("Loginttime", 2).putLong("getmemberinfo_time", System.currentTimeMillis()) // member info is fresh
				.putLong("trafficPackageTotal", 30L << 20).putLong("trafficPackageUsedTotal", 41L << 19).commit();
		String day = new SimpleDateFormat("yyyy-MM-15", Locale.US).format(new Date());
		MainApplication.mDb.insertDayStats(new JSONObject("{\"accessLog\":[{\"trip\":{\"accesstime\":\"" + day
				+ "\",\"totlestats\":{\"total_before\":2030000,\"total_after\":1000000}}}]}"), day);

		// the notification's intent (JiaSuBaoTrafficService, VpnUtil)
		Intent notice = new Intent(app, MainActivityGroup.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, notice).setup().get();
		MainActivity dashboard = (MainActivity) group.getLocalActivityManager().getActivity("mainActivity");
		MyButton1 plan = dashboard.findViewById(R.id.image2);
		assertEquals("剩余流量", plan.getText().toString());
		assertEquals("9.5 MB", plan.setString() + " " + plan.setString1());
		assertEquals("1005.9 KB", text(dashboard, R.id.txt_wifisave) + " " + text(dashboard, R.id.txt_wifidanwei));

		// the VPN's state broadcast picks the panel: on Wi-Fi the Wi-Fi panel, which opens the savings screens
		app.sendBroadcast(new Intent("vnpConnectionBroadcast").putExtra("is_vpn_connected", false));
		shadowOf(Looper.getMainLooper()).idle();
		View wifiPanel = dashboard.findViewById(R.id.wifilayout);
		assertEquals(View.VISIBLE, wifiPanel.getVisibility());
		assertEquals(View.GONE, dashboard.findViewById(R.id.nostartlayout).getVisibility());
		wifiPanel.performClick();
		assertEquals(TrafficActivityGroup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// the first Back only warns
		group.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("连点两下退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void compressionOnMobileDataAsksTheConsentThenStartsTheVpn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		// the host's part: the system's VPN consent dialog, as VpnService.prepare answers on a phone
		Intent consent = new Intent().setClassName("com.android.vpndialogs", "com.android.vpndialogs.ConfirmDialog");
		ShadowVpnService.setPrepareResult(consent);
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class).setup().get();
		MainActivity dashboard = (MainActivity) group.getLocalActivityManager().getActivity("mainActivity");
		View start = dashboard.findViewById(R.id.nostartlayout);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// the dashboard sits in the group, so the group starts the consent for it
		ShadowActivity.IntentForResult asked = shadowOf((Activity) group).getNextStartedActivityForResult();
		assertEquals(consent, asked.intent);
		assertEquals(null, SettingActivityGroupTest.startedVpn(app));
		resultToLocalActivity(group, "mainActivity", asked.requestCode, Activity.RESULT_OK);
		assertEquals("VPN_START", SettingActivityGroupTest.startedVpn(app).getAction());
		// the progress runs about five seconds, then closes
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof FlashProgressDialog && progress.isShowing());
		for (int i = 0; i < 800 && progress.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(!progress.isShowing());
	}

	/**
	 * The host's part for a result to a screen inside an ActivityGroup: Android hands it to the group with the
	 * screen's id, and the group passes it on (ActivityGroup.dispatchActivityResult); Robolectric keeps no id for a
	 * screen's start and would give the result to the group alone.
	 */
	static void resultToLocalActivity(ActivityGroup group, String id, int requestCode, int resultCode) {
		ReflectionHelpers.callInstanceMethod(ActivityGroup.class, group, "dispatchActivityResult",
				ReflectionHelpers.ClassParameter.from(String.class, id), ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, resultCode), ReflectionHelpers.ClassParameter.from(Intent.class, null),
				ReflectionHelpers.ClassParameter.from(ComponentCaller.class, null), ReflectionHelpers.ClassParameter.from(String.class, "result"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
