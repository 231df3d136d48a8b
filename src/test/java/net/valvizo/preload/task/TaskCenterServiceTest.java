package net.valvizo.preload.task;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;

import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.task.handler.data.TaskHandlerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The preload's data tasks, run by the service as the app sends them, against the server's data as a tester edits it. */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterServiceTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void aVideoWithoutAddressesKeepsTheNextChannelsVideos() throws Exception {
		// the server's data with 小猫学跳 (搞笑) listed without its play addresses
		serve("cms/videos.json", "3001", "url", null);
		// 搞笑 and 电影 picked on the channel screen (ChannelActivity saves them so)
		ChannelEntity funny = ChannelManager.getInstance().queryChannelById("301");
		ChannelEntity films = ChannelManager.getInstance().queryChannelById("302");
		funny.selected = ChannelEntity.CHANNEL_SELECT_USER;
		films.selected = ChannelEntity.CHANNEL_SELECT_USER;
		ChannelManager.getInstance().updateChannel(Arrays.asList(funny, films));
		PreloadHost.preload("3");
		assertTrue("电影's video", PreloadHost.waitUntil(() -> VideoManager.getInstance().queryVideoById("3003") != null));
	}

	@Test
	public void aChapterThatFailsToDownloadIsAskedForAgain() throws Exception {
		// a book the user keeps (a search result favourited, as BookSearchActivity does), downloaded with its 2 chapters
		ParameterMap word = new ParameterMap().add("word", "海边的灯塔").add("type", "0").add("next", "0");
		BookEntity kept = ((BookList) PreloadHttpApi.getInstance().get(PreloadHttpApi.SEARCH_NOVEL_URL, word, BookList.class)).books[0];
		kept.appId = "14";
		assertTrue(BookManager.getInstance().favoriteBook(RuntimeEnvironment.getApplication(), kept));
		PreloadHost.runTaskCenter();
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookById("5002").downloadStatus == 3));
		assertEquals(2, BookManager.getInstance().queryBookById("5002").currChapter);
		// then the server has a third chapter, whose file it cannot serve
		serve("cms/books.json", "5002", "chapterexist", 3, "url", "http://files.accel.example/book/5002-3.zip");
		// the service's periodic run (CMD_START; a pull never refreshes books)
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), TaskCenterService.class).setAction(TaskCenterService.CMD_START));
		PreloadHost.runTaskCenter();
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookById("5002").updateStatus == 1
				&& TaskHandlerFactory.taskHandlerMap.get("15").isEnd()));
		assertEquals(2, BookManager.getInstance().queryBookById("5002").currChapter);
	}

	@Test
	public void aCacheThatClearingEarlierDaysBringsUnderTheLimitStillDownloads() throws Exception {
		// 春季花展 published now, so clearing what is older than today keeps it
		serve("cms/news.json", "1002", "publishdate", System.currentTimeMillis());
		yesterdaysCache();
		PreloadHost.preload("2");
		assertTrue(PreloadHost.waitUntil(() -> NewsManager.getInstance().queryNewsById("1002").status == 0));
	}

	@Test
	public void aRefreshWithTheSdCardOutEnds() throws Exception {
		// the news are listed, but none can be downloaded without the SD card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PreloadHost.preload("2"); // waits for the refresh's end
		assertEquals(-1, NewsManager.getInstance().queryNewsById("1002").status);
	}

	/** What earlier days' preloads left in MiniServer's download cache: 600 MB, over the 500 MB limit. */
	private void yesterdaysCache() throws Exception {
		File file = new File((String) ReflectionHelpers.getField(MainApplication.getMiniServer(), "miniTsDownloadCachePath"), "yesterday");
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(600L << 20);
		}
		assertTrue(file.setLastModified(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
	}

	/** Restarts the server on a copy of its data in which the item with the given id has the given fields (a null value drops the field). */
	private void serve(String list, String id, Object... fields) throws Exception {
		Path from = Paths.get("stubs/server/data");
		Path to = tmp.newFolder("data").toPath();
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				if (!Files.isDirectory(f)) {
					Files.createDirectories(to.resolve(from.relativize(f)).getParent());
					Files.copy(f, to.resolve(from.relativize(f)));
				}
			}
		}
		Path file = to.resolve(list);
		JSONArray items = new JSONArray(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (id.equals(item.optString("vid", item.optString("id")))) {
				for (int k = 0; k < fields.length; k += 2) {
					if (fields[k + 1] == null) {
						item.remove((String) fields[k]);
					} else {
						item.put((String) fields[k], fields[k + 1]);
					}
				}
			}
		}
		Files.write(file, items.toString().getBytes(StandardCharsets.UTF_8));
		server.Server.start(to.toFile());
	}
}
