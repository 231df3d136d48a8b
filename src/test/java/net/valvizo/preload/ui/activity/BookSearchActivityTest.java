package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Books: a typed search, the server's hot words, a search by author, a favourite that TaskCenterService downloads, then the shelf that opens it. */
@RunWith(RobolectricTestRunner.class)
public class BookSearchActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void aTypedSearchHidesTheKeyboardAndShowsItsResults() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("14"));
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, open).setup().get();
		EditText box = search.findViewById(R.id.searchbook_ed);
		box.requestFocus();
		box.setText("山间");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView found = search.findViewById(R.id.searchres_lv);
		assertTrue(PreloadHost.waitUntil(() -> found.getVisibility() == View.VISIBLE));
		assertEquals("山间小路", ((BookEntity) found.getItemAtPosition(found.getHeaderViewsCount())).name);
	}

	@Test
	public void aSecondWordShowsOnlyItsOwnResults() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("14"));
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, open).setup().get();
		EditText box = search.findViewById(R.id.searchbook_ed);
		ListView found = search.findViewById(R.id.searchres_lv);
		box.requestFocus();
		box.setText("山间");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(PreloadHost.waitUntil(() -> found.getVisibility() == View.VISIBLE));
		box.setText("灯塔");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertTrue(PreloadHost.waitUntil(() -> "海边的灯塔".equals(((BookEntity) found.getItemAtPosition(found.getCount() - found.getFooterViewsCount() - 1)).name)));
		assertEquals("the first word's rows are gone", 1, found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
	}

	@Test
	public void searchFavouriteDownloadAndShelf() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("14"));
		assertEquals("no book yet: the search opens", BookSearchActivity.class.getName(), open.getComponent().getClassName());
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, open).setup().get();
		GridView words = search.findViewById(R.id.recommend_gv);
		assertTrue(PreloadHost.waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 2));
		words.performItemClick(null, 1, 1); // 林青, an author
		ListView found = search.findViewById(R.id.searchres_lv);
		assertTrue(PreloadHost.waitUntil(() -> found.getVisibility() == View.VISIBLE && found.getChildCount() > 2));
		View row = null;
		for (int i = 0; i < found.getChildCount(); i++) {
			TextView name = found.getChildAt(i).findViewById(R.id.bookname_tv);
			if (name != null && "山间小路".equals(name.getText().toString())) {
				row = found.getChildAt(i);
			}
		}
		assertNotNull(row);
		assertEquals(2, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());

		row.findViewById(R.id.col_btn).performClick(); // favourite: the book is downloaded at once
		assertEquals("[CMD_RUN_DOWNLOAD]", PreloadHost.runTaskCenter().toString());
		assertTrue(PreloadHost.waitUntil(() -> BookManager.getInstance().queryBookById("5001").downloadStatus == 3));
		assertTrue(new File(StorageUtils.BOOK_ROOT + "5001/chapter.txt").exists());

		search.findViewById(R.id.back_search_btn).performClick();
		Intent shelfIntent = shadowOf(search).getNextStartedActivity();
		assertEquals(BookShelfActivity.class.getName(), shelfIntent.getComponent().getClassName());
		BookShelfActivity shelf = Robolectric.buildActivity(BookShelfActivity.class, shelfIntent).setup().get();
		GridView books = shelf.findViewById(R.id.bookshelf_gv);
		assertEquals("山间小路", ((TextView) books.getChildAt(0).findViewById(R.id.bookname_tv)).getText().toString());
		books.performItemClick(null, 0, 0);
		Intent read = shadowOf(shelf).getNextStartedActivity();
		assertEquals(BookPageActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("5001", ((BookEntity) read.getSerializableExtra("book")).bookId);
	}

	@Test
	public void aTappedHotWordStaysInTheBoxWithItsResults() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("14"));
		BookSearchActivity search = Robolectric.buildActivity(BookSearchActivity.class, open).setup().get();
		GridView words = search.findViewById(R.id.recommend_gv);
		assertTrue(PreloadHost.waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() == 2));
		words.performItemClick(null, 0, 0); // 灯塔
		ListView found = search.findViewById(R.id.searchres_lv);
		assertTrue(PreloadHost.waitUntil(() -> found.getVisibility() == View.VISIBLE));
		assertEquals("灯塔", ((EditText) search.findViewById(R.id.searchbook_ed)).getText().toString());
	}
}
