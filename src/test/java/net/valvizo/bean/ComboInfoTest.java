package net.valvizo.bean;

import static org.junit.Assert.assertEquals;


import com.sun.net.httpserver.HttpServer;
import com.turbomanage.httpclient.BasicHttpClient;
import com.veltaZa.ApiException;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data plan as the server reports it: total in MB, used in KB, both held in bytes. */
@RunWith(RobolectricTestRunner.class)
public class ComboInfoTest {
	private HttpServer server;
	private String body;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private ComboInfo fetch(String json) throws ApiException {
		body = json;
		return new ComboInfo(new BasicHttpClient("http://127.0.0.1:" + server.getAddress().getPort()).get("/combo", null));
	}

	@Test
	public void planFromServerReply() throws Exception {
		ComboInfo info = fetch("{\"dat\":15,\"total\":\"30\",\"use\":\"512\",\"lastUpdate\":\"2014-05-01\"}");
		assertEquals(15, info.getTrafficDay());
		assertEquals(30L * 1024 * 1024, info.getTrafficPackage());
		assertEquals(512L * 1024, info.getTrafficPackageUsed());
		assertEquals("512.0KB", info.getDivTrafficPackageUsedStr());
		assertEquals("29.5MB", info.getDivTrafficPackageLeftStr());
	}

	@Test
	public void emptyTotalKeepsZeroAndOverrunShowsNegative() throws Exception {
		ComboInfo info = fetch("{\"dat\":1,\"total\":\"\",\"use\":\"512\",\"lastUpdate\":\"\"}");
		assertEquals(0L, info.getTrafficPackage());
		assertEquals("-512.0KB", info.getDivTrafficPackageLeftStr());
	}

	@Test(expected = ApiException.class)
	public void missingDayFailsTheParse() throws Exception {
		fetch("{\"total\":\"30\",\"use\":\"512\"}");
	}
}
