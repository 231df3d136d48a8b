package net.valvizo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.AgencyForOthersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** "Other devices": the screen names this phone's IP:18888, where ServerService proxies for them, but not to the phone itself. */
@RunWith(RobolectricTestRunner.class)
public class ServerServiceTest {

	@Test
	public void otherDevicesBrowseThroughPort18888() throws Exception {
		List<String> seen = new ArrayList<String>();
		byte[] page = "<html>shared</html>".getBytes("UTF-8");
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", ex -> {
			seen.add(ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Proxy-Connection"));
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(page); }
		});
		upstream.start();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.5"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		AgencyForOthersActivity screen = Robolectric.buildActivity(AgencyForOthersActivity.class).setup().get();
		assertEquals("192.168.1.5:18888", ((TextView) screen.findViewById(R.id.tv_port_ip)).getText().toString());
		Intent command;
		do {
			command = shadowOf(screen).getNextStartedService();
		} while (!ServerService.class.getName().equals(command.getComponent().getClassName()));
		ServiceController<ServerService> service = Robolectric.buildService(ServerService.class, command).create()
				.startCommand(0, 1);
		// the phone's own system proxy (the JVM's proxy setting) stands for the web
		int port = upstream.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			String reply = exchange("GET http://news.example/news?id=7 HTTP/1.1\r\nHost: news.example"
					+ "\r\nProxy-Connection: keep-alive\r\n\r\n");
			assertTrue(reply, reply.startsWith("HTTP/1.1 200") && reply.endsWith("<html>shared</html>"));
			assertEquals("http://news.example/news?id=7 null", seen.get(0));

			// a tunnel or a request to the phone itself (its loopback) is refused: the connection closes unanswered
			assertEquals("", exchange("CONNECT 127.0.0.1:" + port + " HTTP/1.1\r\n\r\nGET /t HTTP/1.1\r\nHost: x\r\n"
					+ "Connection: close\r\n\r\n"));
			System.clearProperty("http.proxyHost");
			assertEquals("", exchange("GET http://127.0.0.1:" + port + "/t HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n"));
			assertEquals(1, seen.size());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			service.destroy();
			upstream.stop(0);
		}
	}

	@Test
	public void aStickyRestartListensAgain() throws Exception {
		byte[] page = "<html>again</html>".getBytes("UTF-8");
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", ex -> {
			ex.sendResponseHeaders(200, page.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(page); }
		});
		upstream.start();
		// the system restarts the killed sticky service with a null intent
		ServiceController<ServerService> service = Robolectric.buildService(ServerService.class).create();
		service.get().onStartCommand(null, 0, 2);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(upstream.getAddress().getPort()));
		try {
			String reply = exchange("GET http://news.example/ HTTP/1.1\r\nHost: news.example\r\n\r\n");
			assertTrue(reply, reply.endsWith("<html>again</html>"));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			service.destroy();
			upstream.stop(0);
		}
	}

	/** One request from another device; waits (bounded) for the service to listen, reads to the end. */
	private static String exchange(String request) throws Exception {
		for (int i = 0; ; i++) {
			try (Socket socket = new Socket("127.0.0.1", 18888)) {
				socket.setSoTimeout(5000);
				socket.getOutputStream().write(request.getBytes("ISO-8859-1"));
				InputStream in = socket.getInputStream();
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) reply.write(buffer, 0, n);
				return reply.toString("ISO-8859-1");
			} catch (java.net.ConnectException e) {
				if (i == 100) throw e;
				Thread.sleep(50);
			}
		}
	}
}
