package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import net.valvizo.app.MainApplication;
import net.valvizo.helper.NetHelper;
import net.valvizo.proxy.NetProxyVpn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The speed test history lists the stored tests newest first; delete asks first, cancel keeps them, confirm empties the list and the table. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTestHistoryTest {
	@Test
	public void listsAndDeletesTheHistory() {
		SQLiteDatabase db = new NetHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insert(NetHelper.TABLE_NAME, null, row("WIFI", "2024-05-01 08:00", "35", "512"));
		db.insert(NetHelper.TABLE_NAME, null, row("3G", "2024-05-02 09:30", "120", "64"));
		db.close();

		NetWorkTestHistory history = Robolectric.buildActivity(NetWorkTestHistory.class).setup().get();
		ListView list = history.findViewById(R.id.testspeedList);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("3G", ((TextView) first.findViewById(R.id.txt_nettest_network)).getText().toString());
		assertEquals("120" + history.getString(R.string.delay_unit), ((TextView) first.findViewById(R.id.txt_nettest_delay)).getText().toString());

		history.findViewById(R.id.btndelete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancle).performClick();
		assertEquals(2, history.historyDao.queryNetworkTestData().size());

		history.findViewById(R.id.btndelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, history.historyDao.queryNetworkTestData().size());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.text).getVisibility());
		assertEquals(false, history.findViewById(R.id.btndelete).isClickable());
	}

	@Test
	public void speedTestShowsItsResultAndKeepsIt() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		// the test file on this machine (the server's speed-test list names such a file); no VPN up
		MainApplication.mPref.edit().putString("net3gwork_testurl", "http://127.0.0.1/speed/test.txt").commit();
		NetProxyVpn.VPN_PROXY_STATE = false;
		NetworkTest test = Robolectric.buildActivity(NetworkTest.class).setup().get();
		TextView button = test.findViewById(R.id.btntestspeed);
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> TrafficCheckoutDashboardTest.slowFile(file));
			serve.start();
			button.performClick();
			assertEquals("正在测速…", button.getText().toString());
			for (int i = 0; i < 300 && !"重新测速".contentEquals(button.getText()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			serve.join(5000);
		}
		assertEquals("重新测速", button.getText().toString());
		String delay = ((TextView) test.findViewById(R.id.txt_delayNum)).getText().toString();
		String speed = ((TextView) test.findViewById(R.id.txt_speedNum)).getText().toString();
		assertTrue(delay, delay.matches("\\d+ms"));
		assertTrue(speed, speed.matches("[0-9.]+KB/s") && Double.parseDouble(speed.replace("KB/s", "")) > 0);

		// the history lists the test
		test.findViewById(R.id.btnlookdetail).performClick();
		NetWorkTestHistory history = Robolectric.buildActivity(NetWorkTestHistory.class, shadowOf(test).getNextStartedActivity()).setup().get();
		ListView list = history.findViewById(R.id.testspeedList);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Wi-Fi", ((TextView) row.findViewById(R.id.txt_nettest_network)).getText().toString());
		assertEquals(delay, ((TextView) row.findViewById(R.id.txt_nettest_delay)).getText().toString());
	}

	@Test
	public void speedTestRunsAgainAfterTheHistory() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		MainApplication.mPref.edit().putString("net3gwork_testurl", "http://127.0.0.1/speed/test.txt").commit();
		NetProxyVpn.VPN_PROXY_STATE = false;
		// the history was opened and closed: the test screen paused and came back
		NetworkTest test = Robolectric.buildActivity(NetworkTest.class).setup().pause().resume().get();
		TextView button = test.findViewById(R.id.btntestspeed);
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> TrafficCheckoutDashboardTest.slowFile(file));
			serve.start();
			button.performClick();
			for (int i = 0; i < 300 && !"重新测速".contentEquals(button.getText()); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			serve.join(5000);
		}
		String delay = ((TextView) test.findViewById(R.id.txt_delayNum)).getText().toString();
		assertTrue(delay, delay.matches("\\d+ms"));
	}

	private static ContentValues row(String network, String time, String delay, String speed) {
		ContentValues v = new ContentValues();
		v.put("network_name", network);
		v.put("test_time", time);
		v.put("delay_time", delay);
		v.put("neet_speed", speed);
		return v;
	}
}
