package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The diagnosis screens tell no network, Wi-Fi and mobile data apart and offer the fix for each. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisTest {
	@Test
	public void networkDiagnosisFindsTheServiceOffAndOpensTheWizard() {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		NetworkDiagnosis diagnosis = Robolectric.buildActivity(NetworkDiagnosis.class).setup().get();
		assertEquals("通过WIFI连接", text(diagnosis, R.id.txtTitleInfo));
		assertEquals(View.VISIBLE, diagnosis.findViewById(R.id.layout_wifi_alert).getVisibility());
		diagnosis.findViewById(R.id.btn_networksetting).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(diagnosis).getNextStartedActivity().getAction());

		// mobile data comes up: the same button now runs the diagnosis again
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		diagnosis.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("重新诊断", text(diagnosis, R.id.btn_networksetting));
		diagnosis.findViewById(R.id.btn_networksetting).performClick();
		assertEquals("正在检测2G/3G网络连接状况", text(diagnosis, R.id.txtnetwork_info));
		View fix = diagnosis.findViewById(R.id.btn_vpnsetting);
		idleUntil(() -> fix.getVisibility() == View.VISIBLE); // the check reports after a second
		assertEquals("2G/3G网络连接正常", text(diagnosis, R.id.txtnetwork_info));
		assertEquals("您没有开启服务，请开启服务", text(diagnosis, R.id.txtserver_info));

		// the fix: the wizard, opened with extras so that it starts on the step that opens the VPN
		fix.performClick();
		Intent wizard = shadowOf(diagnosis).getNextStartedActivity();
		assertEquals(InstallSetupContrainer.class.getName(), wizard.getComponent().getClassName());
		assertTrue(wizard.getExtras() != null);
	}

	@Test
	public void settingsDiagnosisOnMobileDataWithTheServers() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		server.Server.start(new File("stubs/server/data"));
		try {
			SettingActivityGroup group = Robolectric.buildActivity(SettingActivityGroup.class).setup().get();
			group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.btnservicedialog).performClick();
			NetworkDiagnosis diagnosis = (NetworkDiagnosis) group.getLocalActivityManager().getCurrentActivity();
			assertEquals("正在检测2G/3G网络连接状况", text(diagnosis, R.id.txtnetwork_info));
			// each step reports a second later on the phone's clock, which the host runs (idleFor)
			View fix = diagnosis.findViewById(R.id.btn_vpnsetting);
			idleUntil(() -> fix.getVisibility() == View.VISIBLE);
			assertEquals("2G/3G网络连接正常", text(diagnosis, R.id.txtnetwork_info));
			assertEquals("您没有开启服务，请开启服务", text(diagnosis, R.id.txtserver_info));
		} finally {
			server.Server.stop();
		}
	}

	@Test
	public void accelerateServiceShowsTheResultForTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		AccelerateService service = Robolectric.buildActivity(AccelerateService.class).setup().get();
		View noNetwork = service.findViewById(R.id.result_checknetwork), wifi = service.findViewById(R.id.result_wifi);
		idleUntil(() -> noNetwork.getVisibility() == View.VISIBLE);
		assertEquals("诊断结果", text(service, R.id.txt_diagnosing));
		assertEquals(View.GONE, wifi.getVisibility());

		// connected to Wi-Fi, "check again" gives the Wi-Fi result; "done" goes back to the dashboard
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		service.findViewById(R.id.btnchecknetwork).performClick();
		assertEquals(View.GONE, noNetwork.getVisibility());
		idleUntil(() -> wifi.getVisibility() == View.VISIBLE);
		service.findViewById(R.id.btntest_complete).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
		assertTrue(service.isFinishing());
	}

	private static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
