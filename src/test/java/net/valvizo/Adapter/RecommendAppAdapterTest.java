package net.valvizo.Adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
		new File(data.getRoot(), "hb").mkdir();
		new File(data.getRoot(), "vapp").mkdir();
		Files.copy(Paths.get("stubs/server/data/hb/accounts.json"), data.getRoot().toPath().resolve("hb/accounts.json"));
		Files.write(data.getRoot().toPath().resolve("vapp/apps.json"), ("[{\"apid\": \"7001\", \"cateid\": \"1\", \"apname\": \"记账本\", "
				+ "\"icon\": \"\", \"star\": 8, \"link\": \"http://127.0.0.1:" + files.getAddress().getPort() + "/7001.apk\", "
				+ "\"fsize\": \"1.2M\", \"rkm\": \"\", \"picslen\": \"0\", \"stime\": 1704067200000}]").getBytes(StandardCharsets.UTF_8));
		server.Server.start(data.getRoot());
		try {
			RecommendApp screen = Robolectric.buildActivity(RecommendApp.class).setup().get();
			ListView list = screen.findViewById(R.id.rcAppList);
			RecommendAppAdapter apps = (RecommendAppAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			assertTrue(PreloadHost.waitUntil(() -> apps.getCount() == 1));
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
}
