package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** On mobile data a download asks first (DownWifiDialogActivity); "wait for Wi-Fi" parks it until the network receiver resumes it. */
@RunWith(RobolectricTestRunner.class)
public class DownWifiDialogActivityTest {
	static final String APK = "http://files.accel.example/apk/8003.apk";
	private ShadowConnectivityManager network;

	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
		network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
		connect(ConnectivityManager.TYPE_MOBILE, "MOBILE", true);
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", false);
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void onMobileDataTheDownloadWaitsForWifiAndResumesWhenWifiConnects() throws Exception {
		Activity detail = Robolectric.buildActivity(FragmentAppDetailActivity.class,
				new Intent().putExtra("taskId", "8003")).setup().get();
		TextView button = detail.findViewById(AppResources.Id.txt_downloadbtn);
		waitUntil(() -> "下载".equals(button.getText().toString()) && ((FragmentAppDetailActivity) detail).downUrl != null);

		button.performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(DownWifiDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		assertEquals(APK, asked.intent.getStringExtra("url"));
		Activity dialog = Robolectric.buildActivity(DownWifiDialogActivity.class, asked.intent).setup().get();
		dialog.findViewById(AppResources.Id.btn_wait).performClick();
		assertEquals(300, shadowOf(dialog).getResultCode());
		assertEquals(RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI, shadowOf(dialog).getResultIntent().getIntExtra("appStatus", -1));
		DownloadDbHelper db = DownloadDbHelper.getAppDownloadDBHelper();
		assertEquals(RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI, db.findDownUrlStatus(APK).getAppStats());
		shadowOf(detail).receiveResult(asked.intent, 300, shadowOf(dialog).getResultIntent());
		assertEquals("立即下载", button.getText().toString());

		// Wi-Fi comes: the system's connectivity broadcast reaches InternetBrocastReceier, which resumes the download
		connect(ConnectivityManager.TYPE_WIFI, "WIFI", true);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> db.findDownUrlStatus(APK).getAppStats() == RecommendAppClassifyInfo.APP_STATS_COMPLATE);
		assertEquals(20, DownloadManager.getDownloadFile(APK).length());
		waitUntil(() -> "安装".equals(button.getText().toString()));
	}

	/** A network of this type, connected or not; a connected one becomes the active network. */
	private void connect(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		network.setNetworkInfo(type, info);
		if (connected) {
			network.setActiveNetworkInfo(info);
		}
	}
}
