package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;

import net.valvizo.app.ui.activity.AboutActivity;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.traffic.ui.activity.Compress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** Each settings row opens its screen; the rows whose screens come back to the settings by themselves close the settings page. */
@RunWith(RobolectricTestRunner.class)
public class AccelerateSetTest {
	@Test
	public void rowsOpenTheirScreens() {
		Object[][] rows = {
				{ R.id.layoutsignal, EnhanceSignal.class, true },
				{ R.id.layoutjifangchange, ServiceChoose.class, true },
				{ R.id.layoutcode, CodeActivity.class, true },
				{ R.id.btnback, MainActivity.class, true },
				{ R.id.layoutimgcompress, Compress.class, false },
				{ R.id.layouthelp, HelpActivity.class, false },
				{ R.id.layoutadvice, SuggestionMessage.class, false },
				{ R.id.layoutlockset, LockInternetActivity.class, false },
				{ R.id.layoutabout, AboutActivity.class, false } };
		for (Object[] row : rows) {
			AccelerateSet settings = Robolectric.buildActivity(AccelerateSet.class).setup().get();
			settings.findViewById((Integer) row[0]).performClick();
			Intent next = shadowOf(settings).getNextStartedActivity();
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertEquals(((Class<?>) row[1]).getSimpleName(), row[2], settings.isFinishing());
		}
		assertEquals("set", PreferencesUtils.getInstance().getString("help", ""));
		assertEquals("set", PreferencesUtils.getInstance().getString("suggest", ""));

		AccelerateSet settings = Robolectric.buildActivity(AccelerateSet.class).setup().get();
		settings.findViewById(R.id.layoutpingjia).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
	}

	@Test
	public void switchUpdateAndTheDiagnosisButtons() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		server.Server.start(new File("stubs/server/data"));
		try {
			// the switch asks for the VPN consent through MainVpn; given, the settings open the VPN
			AccelerateSet settings = Robolectric.buildActivity(AccelerateSet.class).setup().get();
			settings.findViewById(R.id.rbSetOpen).performClick();
			Intent consent = shadowOf(settings).getNextStartedActivityForResult().intent;
			assertEquals(MainVpn.class.getName(), consent.getComponent().getClassName());
			ShadowVpnService.setPrepareResult(null); // the person allowed the app's VPN earlier
			MainVpn vpn = Robolectric.buildActivity(MainVpn.class, consent).setup().get();
			assertEquals(Activity.RESULT_OK, shadowOf(vpn).getResultCode());
			shadowOf(settings).receiveResult(consent, Activity.RESULT_OK, null);
			assertEquals("VPN_START", SettingActivityGroupTest.startedVpn(app).getAction());

			// update asks the server: no newer version
			settings.findViewById(R.id.layoutupdate).performClick();
			ServerChooseTest.waitUntil(() -> "已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));

			// the diagnosis on mobile data: change the server, strengthen the signal
			for (Object[] button : new Object[][] { { R.id.btnChangeProxy, ServiceChoose.class }, { R.id.btnSignalStrength, EnhanceSignal.class } }) {
				AccelerateService service = Robolectric.buildActivity(AccelerateService.class).setup().get();
				View mobile = service.findViewById(R.id.result_2g3g);
				ServerChooseTest.waitUntil(() -> mobile.getVisibility() == View.VISIBLE);
				service.findViewById((Integer) button[0]).performClick();
				assertEquals(((Class<?>) button[1]).getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
			}
		} finally {
			server.Server.stop();
		}
	}

	@Test
	public void updateCheckOutlivesATurnedScreen() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		server.Server.start(new File("stubs/server/data"));
		try {
			ActivityController<AccelerateSet> settings = Robolectric.buildActivity(AccelerateSet.class).setup();
			settings.get().findViewById(R.id.layoutupdate).performClick();
			settings.recreate(); // the phone is turned while the server is asked
			for (int i = 0; i < 100; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} finally {
			server.Server.stop();
		}
	}

	@Test
	public void serverRowListsTheServers() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		server.Server.start(new File("stubs/server/data"));
		try {
			AccelerateSet settings = Robolectric.buildActivity(AccelerateSet.class).setup().get();
			settings.findViewById(R.id.layoutjifangchange).performClick();
			ServiceChoose choose = Robolectric.buildActivity(ServiceChoose.class, shadowOf(settings).getNextStartedActivity()).setup().get();
			View list = choose.findViewById(R.id.rl02);
			ServerChooseTest.waitUntil(() -> list.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, choose.findViewById(R.id.loading_imageView_info).getVisibility());
			assertEquals(2, ((ListView) choose.findViewById(R.id.serverList)).getCount());
		} finally {
			server.Server.stop();
		}
	}
}
