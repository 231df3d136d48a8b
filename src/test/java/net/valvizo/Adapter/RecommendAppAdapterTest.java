package net.valvizo.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.valvizo.Activity.R;
import net.valvizo.Activity.RecommendApp;
import net.valvizo.preload.PreloadHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A recommended app's install button: the app is downloaded to the SD card and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppAdapterTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void downloadWithoutLength() throws Exception {
		// the app's file, sent in chunks (no Content-Length)
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) { out.write("apk".getBytes()); }
		});
		files.start();
		try {
			RecommendApp screen = openWith(files.getAddress().getPort());
			ListView list = screen.findViewById(R.id.rcAppList);
			RecommendAppAdapter apps = (RecommendAppAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			apps.getView(0, null, list).findViewById(R.id.rcItembbtnAppDownload).performClick();
			assertTrue(PreloadHost.waitUntil(() -> ShadowToast.showedToast("下载完成")));
			assertTrue(ShadowToast.showedToast("文件获取失败，请重试"));
			Intent install = shadowOf(screen).getNextStartedActivity();
			assertTrue(install.getDataString(), install.getDataString().endsWith("/FlashDownload/7001.apk"));
			assertEquals("apk", new String(Files.readAllBytes(Paths.get(install.getData().getPath()))));
		} finally {
			files.stop(0);
		}
	}

	@Test
	public void aDroppedDownloadCanBeTriedAgain() throws Exception {
		// the connection drops after the first chunk, 3 bytes of the file
		ServerSocket files = PreloadHost.dropping();
		File apk = new File(Environment.getExternalStorageDirectory(), "FlashDownload/7001.apk");
		apk.delete(); // the other case's finished download
		try {
			RecommendApp screen = openWith(files.getLocalPort());
			ListView list = screen.findViewById(R.id.rcAppList);
			RecommendAppAdapter apps = (RecommendAppAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			apps.getView(0, null, list).findViewById(R.id.rcItembbtnAppDownload).performClick();
			// the button offers the download again, and no partial file is left to show as downloaded
			assertTrue(PreloadHost.waitUntil(() -> "安装".equals(
					((Button) apps.getView(0, null, list).findViewById(R.id.rcItembbtnAppDownload)).getText().toString())));
			assertFalse(apk.exists());
		} finally {
			files.close();
		}
	}

	/** The recommended apps screen, its one app (7001) downloaded from this machine's port. */
	private RecommendApp openWith(int port) throws Exception {
		new File(data.getRoot(), "hb").mkdir();
		new File(data.getRoot(), "vapp").mkdir();
		Files.copy(Paths.get("stubs/server/data/hb/accounts.json"), data.getRoot().toPath().resolve("hb/accounts.json"));
		Files.write(data.getRoot().toPath().resolve("vapp/apps.json"), ("[{\"apid\": \"7001\", \"cateid\": \"1\", \"apname\": \"记账本\", "
				+ "\"icon\": \"\", \"star\": 8, \"link\": \"http://127.0.0.1:" + port + "/7001.apk\", "
				+ "\"fsize\": \"1.2M\", \"rkm\": \"\", \"picslen\": \"0\", \"stime\": 1704067200000}]").getBytes(StandardCharsets.UTF_8));
		server.Server.start(data.getRoot());
		RecommendApp screen = Robolectric.buildActivity(RecommendApp.class).setup().get();
		ListView list = screen.findViewById(R.id.rcAppList);
		assertTrue(PreloadHost.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1));
		return screen;
	}
}
