package net.valvizo.databll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import net.valvizo.preload.PreloadHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The old update check: offline it says the network timed out; a download without a length still gets its toast; a dropped one closes its dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeVersionTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void offlineTheCheckSaysSo() throws Exception {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new UpgradeVersion(screen, false).sendIsUpgrademsg();
		assertTrue(PreloadHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("网络连接 超时!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aDroppedDownloadClosesItsDialog() throws Exception {
		// the connection drops after the first chunk of the new release's file
		ServerSocket files = PreloadHost.dropping();
		try {
			offer(files.getLocalPort());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(PreloadHost.waitUntil(() -> "下载中...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
			AlertDialog downloading = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(PreloadHost.waitUntil(() -> !downloading.isShowing()));
		} finally {
			files.close();
		}
	}

	@Test
	public void downloadWithoutLength() throws Exception {
		// the new release's file, sent in chunks (no Content-Length)
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) { out.write("apk".getBytes()); }
		});
		files.start();
		try {
			offer(files.getAddress().getPort());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(PreloadHost.waitUntil(() -> "文件获取失败，请重试".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			files.stop(0);
		}
	}

	/** The check offers release 1.1, its file on this machine's port. */
	private Activity offer(int port) throws Exception {
		new File(data.getRoot(), "hb").mkdir();
		new File(data.getRoot(), "app").mkdir();
		Files.copy(Paths.get("stubs/server/data/hb/accounts.json"), data.getRoot().toPath().resolve("hb/accounts.json"));
		Files.write(data.getRoot().toPath().resolve("app/upgrade.json"), ("{\"ver\": \"1.1\", \"downURL\": \"http://127.0.0.1:"
				+ port + "/valvizo.apk\", \"content\": \"更快了\"}").getBytes(StandardCharsets.UTF_8));
		server.Server.start(data.getRoot());
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		new UpgradeVersion(screen, false).sendIsUpgrademsg();
		assertTrue(PreloadHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		return screen;
	}
}
