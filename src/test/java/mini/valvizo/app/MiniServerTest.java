package mini.valvizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import mini.flashapp.minits.service.MiniTsService;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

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
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// MiniServer is made once per process and takes its cache path from the SD card it finds then:
		// an earlier test's instance may have found none
		ReflectionHelpers.setStaticField(MiniServer.class, "instance", null);
		ReflectionHelpers.setStaticField(MainApplication.class, "miniServer", null);
		MiniServer server = MainApplication.getMiniServer();
		server.startMiniTs();
		Robolectric.buildService(MiniTsService.class, nextMiniTsCommand()).create().startCommand(0, 1);
		waitForPort(MiniServer.MINI_SERVER_PORT);
		try {
			String url = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/news/a.html";
			assertTrue(server.cacheContent(url, 1));
			assertEquals(body.length, server.getCacheFileSize(url));
			assertTrue(server.cacheContent(url, 1));
			assertEquals("the second request comes from the cache", 1, hits.get());

			String missing = "http://127.0.0.1:" + upstream.getAddress().getPort() + "/gone.mp4";
			assertEquals(0, server.startDownloadTask(missing, 0, -1, 3));
			assertFalse(server.cacheContent(missing, 1));
			server.removeCacheFile(url);
			assertEquals(0, server.getCacheFileSize(url));
		} finally {
			server.stopMiniTs();
			Robolectric.buildService(MiniTsService.class, nextMiniTsCommand()).create().startCommand(0, 2);
			upstream.stop(0);
		}
	}

	/** The host's part: the next start command that the app sent to MiniTsService. */
	private static Intent nextMiniTsCommand() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!MiniTsService.class.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	private static void waitForPort(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
	}
}
