package mini.valvizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import net.valvizo.app.MainApplication;
import net.valvizo.start.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MiniServer's local cache server (the native side's replacement): fetch once through /tsfetch/, then serve from the cache. */
@RunWith(RobolectricTestRunner.class)
public class MiniServerTest {
	@Test
	public void cachesAFetchedPageAndDownloads() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		byte[] body = "<html>cached news</html>".getBytes("UTF-8");
		HttpServer upstream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		upstream.createContext("/", ex -> {
			hits.incrementAndGet();
			boolean found = ex.getRequestURI().getPath().startsWith("/news/");
			ex.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			if (found) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
			ex.close();
		});
		upstream.start();
		AppStart.Host.setUp(); // MainApplication started MiniServer; the host runs MiniTsService on its command
		MiniServer mini = MainApplication.getMiniServer();
		try {
			String url = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/news/a.html";
			assertTrue(mini.cacheContent(url, 1));
			assertEquals(body.length, mini.getCacheFileSize(url));
			assertTrue(mini.cacheContent(url, 1));
			assertEquals("the second request comes from the cache", 1, hits.get());

			String missing = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/gone.mp4";
			assertEquals(0, mini.startDownloadTask(missing, 0, -1, 3));
			assertFalse(mini.cacheContent(missing, 1));
			mini.removeCacheFile(url);
			assertEquals(0, mini.getCacheFileSize(url));
		} finally {
			upstream.stop(0);
			server.Server.stop();
		}
	}
}
