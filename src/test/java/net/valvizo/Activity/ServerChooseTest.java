package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.function.BooleanSupplier;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.ChooseProxyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The route screen lists the servers of server B, speed-tests each over mobile data (fastest first) and saves the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class ServerChooseTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void listsTestsAndSavesTheChosenServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460015551234567");
		ServerChoose choose = Robolectric.buildActivity(ServerChoose.class).setup().get();
		View save = choose.findViewById(R.id.btnscsave);
		ListView list = choose.findViewById(R.id.appFlowList);
		waitUntil(() -> list.getCount() == 2 && ((ChooseProxyInfo) list.getItemAtPosition(0)).getSpeed() >= 0
				&& ((ChooseProxyInfo) list.getItemAtPosition(1)).getSpeed() >= 0);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle(); // the last test's result, then the sort

		// both servers tested and sorted, fastest first; the first the server listed became the current one
		ChooseProxyInfo first = (ChooseProxyInfo) list.getItemAtPosition(0), second = (ChooseProxyInfo) list.getItemAtPosition(1);
		assertTrue(second.getSpeed() > 0);
		assertTrue(first.getSpeed() >= second.getSpeed());
		assertEquals("北京", MainApplication.mPref.getString("currentproxy", ""));

		list.performItemClick(null, "广州".equals(first.getName()) ? 0 : 1, 0);
		save.performClick();
		waitUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("● 当前-广州", ((TextView) choose.findViewById(R.id.txtscServerName)).getText().toString());
		assertEquals("广州", MainApplication.mPref.getString("currentproxy", ""));
		assertEquals("gz", MainApplication.mPref.getString("areaCode", ""));
		assertEquals("gz.proxy.example", MainApplication.mPref.getString("ValvizoProxyHost", ""));
		assertEquals("8080", MainApplication.mPref.getString("ValvizoProxyPort", ""));
		assertEquals("pn.gz.proxy.example", MainApplication.mPref.getString("ValvizoPNHost", ""));
	}

	static void waitUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
