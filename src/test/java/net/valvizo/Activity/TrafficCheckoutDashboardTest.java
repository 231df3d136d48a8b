package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import net.valvizo.app.MainApplication;
import net.valvizo.proxy.NetProxyVpn;
import net.valvizo.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The speed dashboard: without a network it says so; on Wi-Fi it asks server G for the test file, downloads it (a raw
 * socket on port 80 of the named host, here this machine) and shows the average and top speed.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficCheckoutDashboardTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void servers() throws Exception {
		// the servers' data, with the test file on this machine
		new File(data.getRoot(), "hb").mkdir();
		Files.copy(Paths.get("stubs/server/data/hb/accounts.json"), data.getRoot().toPath().resolve("hb/accounts.json"));
		Files.write(data.getRoot().toPath().resolve("speedtest.json"),
				"{\"wifi\": [\"http://127.0.0.1/speed/test.txt\"]}".getBytes(StandardCharsets.UTF_8));
		server.Server.start(data.getRoot());
		NetProxyVpn.VPN_PROXY_STATE = false; // no VPN up (with one, the download goes to port 1935)
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void testsTheWifiSpeed() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		TrafficCheckoutDashboard dashboard = Robolectric.buildActivity(TrafficCheckoutDashboard.class).setup().get();
		connectivityChanged(dashboard); // the system's sticky broadcast when the screen registers
		assertEquals("无网络连接", text(dashboard, R.id.txtCurrentNetWork));
		dashboard.findViewById(R.id.btntcchecknetwork).performClick();
		AlertDialog noNetwork = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(noNetwork.isShowing());
		assertTrue(((ShadowAlertDialog) shadowOf(noNetwork)).getMessage().toString().startsWith("抱歉，加速宝无法检测到您的手机存在网络连接"));
		noNetwork.dismiss();

		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		connectivityChanged(dashboard);
		assertEquals("WIFI测速", text(dashboard, R.id.txtCurrentNetWork));
		View results = dashboard.findViewById(R.id.llendshow);
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> slowFile(file));
			serve.start();
			dashboard.findViewById(R.id.btntcchecknetwork).performClick();
			assertEquals("正在测速", text(dashboard, R.id.btntcchecknetwork));
			for (int i = 0; i < 300 && results.getVisibility() != View.VISIBLE; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			serve.join(5000);
		}
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals("再测一次", text(dashboard, R.id.btntcchecknetwork));
		assertTrue(text(dashboard, R.id.txtSeepdAvrage).matches("[0-9.]+KB"));
		assertTrue(Double.parseDouble(text(dashboard, R.id.txtSeepdAvrage).replace("KB", "")) > 0);
		assertTrue(Double.parseDouble(text(dashboard, R.id.txtSeepdMax).replace("KB", "")) > 0);
		assertTrue(MainApplication.mPref.getString("network_wifi_traffic_test_time", "").matches("\\d{4}年\\d\\d月\\d\\d日"));
	}

	@Test
	public void aReplyWithoutAnAddressOffersAnotherTest() throws Exception {
		Files.write(data.getRoot().toPath().resolve("speedtest.json"), "{}".getBytes(StandardCharsets.UTF_8)); // reply []
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		TrafficCheckoutDashboard dashboard = Robolectric.buildActivity(TrafficCheckoutDashboard.class).setup().get();
		connectivityChanged(dashboard);
		View button = dashboard.findViewById(R.id.btntcchecknetwork);
		button.performClick();
		for (int i = 0; i < 100 && !button.isEnabled(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(button.isEnabled());
		assertEquals("重新测试", text(dashboard, R.id.btntcchecknetwork));
	}

	@Test
	public void aDroppedDownloadOffersAnotherTest() throws Exception {
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		TrafficCheckoutDashboard dashboard = Robolectric.buildActivity(TrafficCheckoutDashboard.class).setup().get();
		connectivityChanged(dashboard);
		View button = dashboard.findViewById(R.id.btntcchecknetwork);
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> {
				try {
					Socket s;
					byte[] req = new byte[4096];
					do {
						s = file.accept();
					} while (AppStart.Host.answerProbe(s, new String(req, 0, s.getInputStream().read(req), "US-ASCII")));
					s.setSoLinger(true, 0); // the connection drops
					s.close();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			serve.start();
			button.performClick();
			for (int i = 0; i < 200 && !button.isEnabled(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			serve.join(5000);
		}
		assertTrue(button.isEnabled());
		assertEquals("重新测试", text(dashboard, R.id.btntcchecknetwork));
	}

	/** Answers the delay probes, then one GET with 64 KB, sent in 8 KB pieces every 100 ms, then closes. */
	static void slowFile(ServerSocket file) {
		try {
			Socket s;
			byte[] req = new byte[4096];
			do {
				s = file.accept();
			} while (AppStart.Host.answerProbe(s, new String(req, 0, s.getInputStream().read(req), "US-ASCII")));
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
			for (int i = 0; i < 8; i++) {
				out.write(new byte[8 * 1024]);
				out.flush();
				Thread.sleep(100);
			}
			s.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void connectivityChanged(Activity screen) {
		screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
