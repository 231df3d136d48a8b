package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** A preloaded article opened from the timeline: its page is unpacked from the cached zip and shown, it counts as read, it can be shared, and its menu leads to feedback or drops it. */
@RunWith(RobolectricTestRunner.class)
public class NewsWebViewActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
		PreloadHost.preload("2");
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void readsShareAndMenu() throws Exception {
		NewsEntity cached = NewsManager.getInstance().queryNewsById("1002");
		// fetched from the server replacement and cached by MiniServer, which the app's start started
		assertEquals(MainApplication.getMiniServer().getCacheFileSize(cached.url), cached.cacheSize);
		assertTrue(cached.cacheSize > 0);
		// its image is not cached yet: the image's server holds it until the test lets it go
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean sent = new AtomicBoolean();
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/files.accel.example/img/pic.png"));
		HttpServer images = PreloadHost.holding(png, release, sent);
		cached.imgUrl = "http://127.0.0.1:" + images.getAddress().getPort() + "/1002.png";
		NewsManager.getInstance().update(cached);
		Intent open = PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), cached, PreloadUiHandle.HOME_HANDLE_NEWS);
		NewsWebViewActivity article = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get();
		NewsDetailWebView page = article.findViewById(R.id.news_detail_wv);
		assertTrue(PreloadHost.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
		assertEquals("file://" + StorageUtils.NEWS_ROOT + "1002/1002.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(PreloadHost.waitUntil(() -> NewsManager.getInstance().queryNewsById("1002").status == 2));
		assertEquals(cached.cacheSize, NewsManager.getInstance().queryNewsById("1002").hitSize);

		// share to QQ from the share panel, which waits for the image off the screen's thread
		article.findViewById(R.id.share_btn).performClick();
		assertFalse("the tap returned before the image came", sent.get());
		release.countDown();
		ViewGroup panel = article.findViewById(R.id.share_layout);
		assertTrue(PreloadHost.waitUntil(() -> panel.getChildCount() > 0));
		images.stop(0);
		ViewGroup firstPage = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.share_viewpager)).getChildAt(0);
		ShadowLog.clear();
		((ViewGroup) firstPage.findViewById(R.id.buttons_ll)).getChildAt(0).performClick();
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
		assertEquals(1, shared.size());
		assertTrue(shared.get(0).msg, shared.get(0).msg.contains("platform=QQ"));
		assertTrue(shared.get(0).msg, shared.get(0).msg.contains("【春季花展周末开幕】"));
		assertTrue(shared.get(0).msg, shared.get(0).msg.contains("frame=http%3A%2F%2Fnews.example%2F1002.html"));
		assertTrue(shared.get(0).msg, shared.get(0).msg.contains("ShareVideo.jpg"));
		assertEquals("the panel closes", 0, panel.getChildCount());

		// the menu: feedback, then "not interested" drops the article
		article.findViewById(R.id.feedback_btn).performClick();
		PopupWindow menu = ReflectionHelpers.getField(article, "popMenu");
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.news_menu_pop_feedback).performClick();
		assertEquals(SuggestionMessage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		menu.getContentView().findViewById(R.id.news_menu_pop_nointeresting).performClick();
		assertNull(NewsManager.getInstance().queryNewsById("1002"));
		assertTrue(article.isFinishing());
	}

	@Test
	public void aFolderInThePageArchiveKeepsItsFiles() throws Exception {
		// the downloaded archive of the page lists its images folder as an entry of its own
		StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT + "1002");
		new File(StorageUtils.ZIP_ROOT).mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(StorageUtils.ZIP_ROOT + "1002.zip"))) {
			zip.putNextEntry(new ZipEntry("images/"));
			zip.putNextEntry(new ZipEntry("images/pic.png"));
			zip.write(new byte[] { 1, 2, 3 });
			zip.putNextEntry(new ZipEntry("1002.html"));
			zip.write("<img src='images/pic.png'>".getBytes("UTF-8"));
		}
		Intent open = PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), NewsManager.getInstance().queryNewsById("1002"), PreloadUiHandle.HOME_HANDLE_NEWS);
		NewsDetailWebView page = Robolectric.buildActivity(NewsWebViewActivity.class, open).setup().get().findViewById(R.id.news_detail_wv);
		assertTrue(PreloadHost.waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null));
		assertEquals(3, new File(StorageUtils.NEWS_ROOT + "1002/images/pic.png").length());
		StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT + "1002");
		new File(StorageUtils.ZIP_ROOT + "1002.zip").delete();
	}
}
