package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The speed test on Wi-Fi: the download phase reads the test file over a raw socket on port 80 and opens the
 * result screen with the samples, which shows the speed, the delay and the Wi-Fi bandwidth it amounts to.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
	@Test
	public void speedTestOpensTheResultScreen() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		net.valvizo.proxy.NetProxyVpn.VPN_PROXY_STATE = false; // no VPN up (with one, the download goes to port 1935)
		// the test file's address (the app always reads this key; its code asks port 80 of the named host)
		MainApplication.mPref.edit().putString("net3gwork_testurl", "http://127.0.0.1/speed/test.txt").commit();
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> slowFile(file));
			serve.start();
			NetworkTestActivity test = Robolectric.buildActivity(NetworkTestActivity.class).setup().get();
			test.findViewById(R.id.btntestspeed).performClick();
			assertFalse("the button waits for the result", test.btntestspeed.isEnabled());
			Intent result = null;
			for (int i = 0; i < 300 && result == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				result = shadowOf(test).getNextStartedActivity();
			}
			assertNotNull("no result screen", result);
			assertEquals(NetWorkTestDetailActivity.class.getName(), result.getComponent().getClassName());
			assertEquals("Wi-Fi", result.getStringExtra("netname"));
			List<String> samples = result.getStringArrayListExtra("list");
			assertFalse(samples.isEmpty());
			long speed = Long.parseLong(result.getStringExtra("netspeed"));
			assertTrue("KB/s: " + speed, speed > 10 && speed < 1000);
			assertEquals(samples.get(samples.size() - 1) + "KB/s", test.txt_speedNum.getText().toString());
			assertEquals(test.getString(R.string.test_again), test.btntestspeed.getText().toString());

			NetWorkTestDetailActivity detail = Robolectric.buildActivity(NetWorkTestDetailActivity.class, result).setup().get();
			assertEquals(result.getStringExtra("delaytime") + "ms", text(detail, R.id.txt_delayNum));
			assertTrue(text(detail, R.id.txt_speedNum), text(detail, R.id.txt_speedNum).endsWith("KB/s"));
			String band = text(detail, R.id.txt_ss);
			assertTrue(band, band.startsWith(detail.getString(R.string.wifi_rank)) && band.endsWith(detail.getString(R.string.wifi_bandwidth)));
			assertFalse(text(detail, R.id.txt_read).isEmpty());
			serve.join(5000);
		}
	}

	/** Answers one GET with about 120 KB, sent in 8 KB pieces every 100 ms, then closes. */
	private static void slowFile(ServerSocket file) {
		try (Socket s = file.accept()) {
			InputStream in = s.getInputStream();
			byte[] req = new byte[4096];
			in.read(req);
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
			for (int i = 0; i < 15; i++) {
				out.write(new byte[8 * 1024]);
				out.flush();
				Thread.sleep(100);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
