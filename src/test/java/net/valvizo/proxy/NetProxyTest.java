package net.valvizo.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash's "start the proxy service": register with port/getPort and keep the assigned proxy. */
@RunWith(RobolectricTestRunner.class)
public class NetProxyTest {
	@Test
	public void activeProxySavesTheAssignedProxyAndKeepsTheOldOnABadAnswer() throws Exception {
		AtomicReference<String> answer = new AtomicReference<>("{\"domain\":\"half.test\"}");
		List<String> requests = new CopyOnWriteArrayList<>();
		// the app's server is a named host: the JVM's proxy setting sends the request here
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestHeaders().getFirst("Host") + " " + ex.getRequestURI());
			byte[] body = answer.get().getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		SharedPreferences pref = MainApplication.mPref;
		pref.edit().putString("ValvizoUserId", "D1").putString("ValvizoProxyHost", "old.proxy.test")
				.putString("ValvizoProxyPort", "80").commit();
		try {
			NetProxy.activeProxy();
			assertEquals("an answer without all its keys changes nothing", "old.proxy.test",
					pref.getString("ValvizoProxyHost", ""));
			assertEquals("D1", pref.getString("ValvizoUserId", ""));

			answer.set("{\"domain\":\"proxy.test\",\"ip\":\"10.0.0.9\",\"port\":\"8081\",\"deviceId\":\"D42\","
					+ "\"svr\":\"api.test\",\"pnhost\":\"pn.test\"}");
			NetProxy.activeProxy();
			assertEquals("proxy.test", pref.getString("ValvizoProxyHost", ""));
			assertEquals("8081", pref.getString("ValvizoProxyPort", ""));
			assertEquals("10.0.0.9", pref.getString("ValvizoProxyIp", ""));
			assertEquals("D42", pref.getString("ValvizoUserId", ""));
			assertEquals("pn.test", pref.getString("ValvizoPNHost", ""));
			assertEquals("http://api.test/api/", pref.getString("appApiUrl", ""));

			String request = requests.get(1);
			assertTrue(request, request.startsWith("p.proxyservice.example http://p.proxyservice.example/api/port/getPort?"));
			for (String param : new String[] {"deviceId=D1", "host=old.proxy.test", "port=80", "platform=Android", "vpnn=11"}) {
				assertTrue(request + " has " + param, request.contains(param));
			}
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
