package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.Activity.R;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.BookList;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Books preloaded as recommendations (others of a kept book's category): the list shows them, one opens its details, and a favourite, from the details or the list, takes it off the list. */
@RunWith(RobolectricTestRunner.class)
public class BookRecommendActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
		// a book the user keeps (a search result favourited, as BookSearchActivity does), downloaded; then the
		// preload brings others of its category as recommendations
		ParameterMap word = new ParameterMap().add("word", "山间小路").add("type", "0").add("next", "0");
		BookEntity kept = ((BookList) PreloadHttpApi.getInstance().get(PreloadHttpApi.SEARCH_NOVEL_URL, word, BookList.class)).books[0];
		kept.appId = "14";
		assertTrue(BookManager.getInstance().favoriteBook(RuntimeEnvironment.getApplication(), kept));
		PreloadHost.runTaskCenter();
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookById("5001").downloadStatus == 3));
		// the service's periodic run (CMD_START: no in-tree component sends it; a pull never refreshes books)
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), TaskCenterService.class).setAction(TaskCenterService.CMD_START));
		PreloadHost.runTaskCenter();
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookByStatus("14", 0, 0).size() == 1));
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void recommendedBooksDetailsAndFavourites() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BookRecommendActivity.class).putExtra("aid", "14");
		BookRecommendActivity recommended = Robolectric.buildActivity(BookRecommendActivity.class, open).setup().get();
		ListView list = recommended.findViewById(R.id.recommendbook_lv);
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("海边的灯塔", ((TextView) row.findViewById(R.id.bookname_tv)).getText().toString());
		assertEquals("周远", ((TextView) row.findViewById(R.id.bookauthor_tv)).getText().toString());
		assertEquals("preloaded: free of data", View.VISIBLE, row.findViewById(R.id.freeflow_iv).getVisibility());

		list.performItemClick(row, 0, 0);
		Intent details = shadowOf(recommended).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), details.getComponent().getClassName());
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, details).setup().get();
		assertEquals("海边的灯塔", ((TextView) info.findViewById(R.id.bookinfoname_tv)).getText().toString());
		assertEquals("周远", ((TextView) info.findViewById(R.id.bookinfoauthor_tv)).getText().toString());
		assertEquals("守塔人和一只海鸥。", ((TextView) info.findViewById(R.id.bookinfo_summary)).getText().toString());
		TextView favourite = info.findViewById(R.id.colbook_bookinfo_btn);
		favourite.performClick();
		assertEquals("小说已收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(PreloadHost.waitUntil(() -> "已收藏".equals(favourite.getText().toString())));
		assertEquals(1, BookManager.getInstance().queryBookById("5002").status);
		assertNull("already preloaded: nothing to download", PreloadHost.nextStartedService(TaskCenterService.class));

		// the list's own favourite button refreshes the list, now empty
		row.findViewById(R.id.col_btn).performClick();
		assertEquals("收藏成功,请到  我的书架  阅读", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getCount());
		assertEquals(recommended.getString(R.string.book_recommendbooks_nobook), ((TextView) recommended.findViewById(R.id.recbook_stateword)).getText().toString());
	}
	@Test
	public void theReadersRecommendationsOpenABookWithItsChapters() throws Exception {
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookById("5002").downloadStatus == 3));
		BookEntity kept = BookManager.getInstance().queryBookById("5001");
		BookPageActivity reader = Robolectric.buildActivity(BookPageActivity.class,
				PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), kept, PreloadUiHandle.HOME_HANDLE_BOOK)).setup().get();
		reader.findViewById(R.id.recommendbooks_btn).performClick();
		BookRecommendActivity recommended = Robolectric.buildActivity(BookRecommendActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		ListView list = recommended.findViewById(R.id.recommendbook_lv);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BookInfoActivity info = Robolectric.buildActivity(BookInfoActivity.class, shadowOf(recommended).getNextStartedActivity()).setup().get();
		assertEquals("海边的灯塔", ((TextView) info.findViewById(R.id.bookinfoname_tv)).getText().toString());
		assertEquals("共2章", ((TextView) info.findViewById(R.id.tv_bookinfo_chapters)).getText().toString());
		assertEquals(View.VISIBLE, info.findViewById(R.id.readbook_bookinfo_btn).getVisibility());
		ListView chapters = info.findViewById(R.id.bookinfo_chapters);
		assertEquals("第1章 灯塔", ((TextView) chapters.getChildAt(0).findViewById(R.id.chacpter_item_tv)).getText().toString());

		chapters.performItemClick(chapters.getChildAt(0), 0, 0);
		BookPageActivity read = Robolectric.buildActivity(BookPageActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
		TextView percent = read.findViewById(R.id.percent_title_tv);
		assertTrue("the chapter opens", PreloadHost.waitUntil(() -> percent.getText().toString().startsWith("1/")));
		assertEquals("第1章", ((TextView) read.findViewById(R.id.chacpter_title_tv)).getText().toString());
	}
}
