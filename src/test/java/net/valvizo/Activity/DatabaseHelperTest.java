package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The proxy-server choice: the list comes from the default proxy, the current choice from DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void serverListAndTheSelectedServer() throws Exception {
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/proxy/list", ex -> {
			byte[] body = ("{\"result\":[{\"_id\":\"1\",\"address\":\"bj\",\"ip\":\"10.0.0.1\",\"name\":\"Beijing\",\"port\":8080,"
					+ "\"protocol\":\"http\"},{\"_id\":\"2\",\"address\":\"sh\",\"ip\":\"10.0.0.2\",\"name\":\"Shanghai\","
					+ "\"port\":8081,\"protocol\":\"http\"}]}").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		proxy.start();
		try {
			String port = String.valueOf(proxy.getAddress().getPort());
			MainApplication.mPref.edit().putString("ProxyHost", "127.0.0.1").putString("ProxyPort", port).commit();
			ContentValues chosen = new ContentValues();
			chosen.put("name", "Shanghai");
			chosen.put("port", "8081");
			chosen.put("protocol", "http");
			DatabaseHelper.getInstance().getWritableDatabase().insert("select_proxy", null, chosen);

			ServiceChoose screen = Robolectric.buildActivity(ServiceChoose.class).setup().get();
			ListView list = (ListView) screen.findViewById(R.id.serverList);
			for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue("timed out", list.getAdapter() != null);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("127.0.0.1", MainApplication.getConfigure().getString("default_server_name", ""));
			assertEquals(port, MainApplication.getConfigure().getString("default_port", ""));
			assertEquals("Shanghai", MainApplication.getConfigure().getString("current_server_name", ""));
			assertEquals("8081", MainApplication.getConfigure().getString("current_port", ""));
		} finally {
			proxy.stop(0);
		}
	}
}
