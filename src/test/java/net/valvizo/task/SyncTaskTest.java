package net.valvizo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valvizo.Activity.R;
import net.valvizo.Activity.TrafficJiaoZhun;
import net.valvizo.app.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plan screen syncs the stored plan with the server (through the JVM's proxy, here a loopback one). */
@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private volatile int status = 200;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().getHost() + ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery());
			byte[] body = (status == 200 ? "{\"dat\":15,\"total\":\"30\",\"use\":\"2048\",\"lastUpdate\":\"\"}"
					: "Internal Server Error").getBytes("UTF-8");
			ex.sendResponseHeaders(status, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void planScreenSendsTheStoredPlanAndShowsTheServersOne() throws Exception {
		MainApplication.mPref.edit().putString("ValvizoUserId", "u1").putLong("trafficPackageTotal", 20L << 20)
				.putLong("trafficPackageUsedTotal", 512L << 10).putInt("trafficPackageDate", 1).commit();
		TrafficJiaoZhun screen = Robolectric.buildActivity(TrafficJiaoZhun.class).setup().get();
		TextView total = (TextView) screen.findViewById(R.id.txttotal), used = (TextView) screen.findViewById(R.id.txtused);
		waitUntil(() -> "30.00".equals(total.getText().toString()));
		String request = requests.get(0);
		assertTrue(request, request.startsWith("p.proxyservice.example/api/combo/getComboInfo?"));
		for (String param : new String[] { "dat=1", "use=512.0", "total=20.0", "deviceId=u1" }) {
			assertTrue(request, ("&" + request.split("\\?")[1] + "&").contains("&" + param + "&"));
		}
		assertEquals("2.00", used.getText().toString());
		assertEquals(30L << 20, MainApplication.mPref.getLong("trafficPackageTotal", 0));
		assertEquals(2L << 20, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
		assertEquals(15, MainApplication.mPref.getInt("trafficPackageDate", 0));

		// a failed sync keeps the stored plan
		status = 500;
		MainApplication.mPref.edit().putLong("trafficPackageTotal", 25L << 20).commit();
		screen = Robolectric.buildActivity(TrafficJiaoZhun.class).setup().get();
		waitUntil(() -> requests.size() == 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("25.00", ((TextView) screen.findViewById(R.id.txttotal)).getText().toString());
		assertEquals(25L << 20, MainApplication.mPref.getLong("trafficPackageTotal", 0));
	}

	/** Runs the main looper until the task's result has been shown (bounded). */
	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
