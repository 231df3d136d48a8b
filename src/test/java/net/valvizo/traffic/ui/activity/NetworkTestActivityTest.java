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

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.start.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The speed test on Wi-Fi: it measures the delay to the probes' sites, with nothing stored it asks server G (the replacement) for the test file's address, reads
 * that file over a raw socket on port 80 of this machine and opens the result screen with the samples, which shows the
 * speed, the delay and the Wi-Fi bandwidth it amounts to; the result screen's acceleration button opens the VPN switch.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTestActivityTest {
	private static volatile String asked = "";

	@Before
	public void start() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void speedTestOpensTheResultScreen() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		net.valvizo.proxy.NetProxyVpn.VPN_PROXY_STATE = false; // no VPN up (with one, the download goes to port 1935)
		// no test url stored: GetURLTask asks server G, whose speedtest.json names http://127.0.0.1/speed/test.txt
		long[] served = new long[2];
		asked = "";
		try (ServerSocket file = new ServerSocket(80, 1, InetAddress.getByName("127.0.0.1"))) {
			Thread serve = new Thread(() -> slowFile(file, served));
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
			serve.join(5000);
			assertTrue("the request: " + asked, asked.startsWith("GET /speed/test.txt HTTP/1.1\r\nHost: 127.0.0.1\r\n"));
			assertNotNull("no result screen", result);
			assertEquals(NetWorkTestDetailActivity.class.getName(), result.getComponent().getClassName());
			assertEquals("Wi-Fi", result.getStringExtra("netname"));
			assertTrue("delay ms: " + result.getStringExtra("delaytime"), result.getStringExtra("delaytime").matches("[1-9]\\d*"));
			List<String> samples = result.getStringArrayListExtra("list");
			assertFalse(samples.isEmpty());
			long speed = Long.parseLong(result.getStringExtra("netspeed"));
			assertTrue("KB/s: " + speed + ", served " + served[0] + " B in " + served[1] + " ms",
					speed > 0 && Math.abs(speed - served[0] / served[1]) <= 1);
			assertEquals(samples.get(samples.size() - 1) + "KB/s", test.txt_speedNum.getText().toString());
			assertEquals(test.getString(R.string.test_again), test.btntestspeed.getText().toString());

			NetWorkTestDetailActivity detail = Robolectric.buildActivity(NetWorkTestDetailActivity.class, result).setup().get();
			assertEquals(result.getStringExtra("delaytime") + "ms", text(detail, R.id.txt_delayNum));
			assertTrue(text(detail, R.id.txt_speedNum), text(detail, R.id.txt_speedNum).endsWith("KB/s"));
			String band = text(detail, R.id.txt_ss);
			assertTrue(band, band.startsWith(detail.getString(R.string.wifi_rank)) && band.endsWith(detail.getString(R.string.wifi_bandwidth)));
			assertFalse(text(detail, R.id.txt_read).isEmpty());
		}
	}

	@Test
	public void accelerationButtonOpensTheVpnSwitch() {
		Intent result = new Intent(RuntimeEnvironment.getApplication(), NetWorkTestDetailActivity.class);
		// the extras NetworkTestActivity sends with its result
		result.putExtra("delaytime", "30").putExtra("netspeed", "100").putExtra("netname", "Wi-Fi")
				.putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList("90.0", "100.0")));
		NetWorkTestDetailActivity detail = Robolectric.buildActivity(NetWorkTestDetailActivity.class, result).setup().get();
		detail.findViewById(R.id.btnstartjiasu).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertNotNull("nothing opened", next);
		assertEquals(VpnServiceActivity.class.getName(), next.getComponent().getClassName());
	}

	/**
	 * Answers the delay probes (their sites resolve to this machine), then one GET for /speed/test.txt with stubs/server/data/files/files.accel.example/speed/test.txt, sent in
	 * 256-byte pieces every 100 ms (a loopback copy would end before the app's first 500 ms sample), then closes;
	 * asked gets the request, served the bytes sent and the milliseconds taken.
	 */
	private static void slowFile(ServerSocket file, long[] served) {
		try {
			Socket s;
			byte[] req = new byte[4096];
			do {
				s = file.accept();
				asked = new String(req, 0, s.getInputStream().read(req), "US-ASCII");
			} while (AppStart.Host.answerProbe(s, asked)); // the delay probes' sites come first
			byte[] body = Files.readAllBytes(Paths.get("stubs/server/data/files/files.accel.example/speed/test.txt"));
			long begin = System.currentTimeMillis();
			OutputStream out = s.getOutputStream();
			byte[] ok = "HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n".getBytes("US-ASCII");
			out.write(ok);
			for (int i = 0; i < body.length; i += 256) {
				out.write(body, i, Math.min(256, body.length - i));
				out.flush();
				Thread.sleep(100);
			}
			served[0] = ok.length + body.length;
			served[1] = System.currentTimeMillis() - begin;
			s.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
