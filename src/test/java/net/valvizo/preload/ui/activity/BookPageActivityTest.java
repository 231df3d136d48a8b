package net.valvizo.preload.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.preload.ui.widget.BookPageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A stored book opened from the home list is cut into pages that together hold the chapter's text; a tap on the right turns the page and saves the place. */
@RunWith(RobolectricTestRunner.class)
public class BookPageActivityTest {
	@Test
	public void pagesCoverTheChapterAndTurnOnTap() throws Exception {
		String bookId = "b7001";
		File dir = new File(StorageUtils.BOOK_ROOT + bookId);
		dir.mkdirs();
		write(new File(dir, "chapter.txt"), "[{\"index\":1,\"curl\":\"\",\"text\":\"第一章\"},{\"index\":2,\"curl\":\"\",\"text\":\"第二章\"}]");
		StringBuilder chapter = new StringBuilder();
		StringBuilder expected = new StringBuilder();
		for (int i = 1; i <= 80; i++) {
			String line = "第" + i + "段：夜里下了一场雨，早上街上的树叶都湿了，行人撑着伞慢慢走过。";
			chapter.append(line).append('\n');
			expected.append("\t\t\t\t").append(line).append('\n');
		}
		write(new File(dir, "00001.txt"), chapter.toString());
		BookEntity book = new BookEntity();
		book.bookId = bookId;
		book.status = BookEntity.STATUS_SAVE;
		book.currChapter = 2;
		BookManager.getInstance().createOrUpdate(book);

		BookPageActivity activity = Robolectric.buildActivity(BookPageActivity.class,
				PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), book, PreloadUiHandle.HOME_HANDLE_BOOK))
				.setup().get();
		ShadowLooper.idleMainLooper();

		BookPageView pages = activity.findViewById(R.id.page_vp);
		TextView percent = activity.findViewById(R.id.percent_title_tv);
		String[] shown = percent.getText().toString().split("/");
		int count = Integer.parseInt(shown[1]);
		assertEquals("1", shown[0]);
		assertTrue("the chapter needs more than one page, got " + count, count > 1);
		StringBuilder all = new StringBuilder(((TextView) pages.getChildAt(0)).getText());
		for (int i = 2; i <= count; i++) {
			tap(pages, pages.getWidth() - 5);
			assertEquals(i + "/" + count, percent.getText().toString());
			all.append(((TextView) pages.getChildAt(0)).getText());
		}
		assertEquals(expected.toString(), all.toString());
		BookEntity saved = BookManager.getInstance().queryBookById(bookId);
		assertEquals(1, saved.readChapter);
		assertEquals(expected.length(), saved.readPosition);

		tap(pages, 5);
		assertEquals((count - 1) + "/" + count, percent.getText().toString());
	}

	@Test
	public void reopenedAtAStoredSizePagesFitTheScreen() throws Exception {
		File dir = new File(StorageUtils.BOOK_ROOT + "b7003");
		dir.mkdirs();
		write(new File(dir, "chapter.txt"), "[{\"index\":1,\"curl\":\"\",\"text\":\"第一章\"}]");
		StringBuilder chapter = new StringBuilder(); // Latin: the host's TextView spaces CJK lines by their fallback font
		for (int i = 1; i <= 40; i++) {
			chapter.append("Part " + i + ": it rained in the night, and in the morning people walked slowly under umbrellas.\n");
		}
		write(new File(dir, "00001.txt"), chapter.toString());
		BookEntity book = new BookEntity();
		book.bookId = "b7003";
		book.status = BookEntity.STATUS_SAVE;
		book.currChapter = 1;
		BookManager.getInstance().createOrUpdate(book);
		// the size the reader picked on the size bar last time (27sp, its step 5)
		PreferencesUtils.getInstance().putInt("book_page_text_size", 27);

		BookPageActivity activity = Robolectric.buildActivity(BookPageActivity.class,
				PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), book, PreloadUiHandle.HOME_HANDLE_BOOK))
				.setup().get();
		ShadowLooper.idleMainLooper();

		TextView page = (TextView) ((BookPageView) activity.findViewById(R.id.page_vp)).getChildAt(0);
		Layout lines = page.getLayout();
		assertTrue("the page's last line ends within it", lines.getLineBottom(lines.getLineForOffset(page.getText().length() - 1))
				<= page.getHeight() - page.getPaddingTop() - page.getPaddingBottom());
	}

	@Test
	public void aReadChapterNoLongerListedClosesTheReader() throws Exception {
		File dir = new File(StorageUtils.BOOK_ROOT + "b7004");
		dir.mkdirs();
		write(new File(dir, "chapter.txt"), "[{\"index\":1,\"curl\":\"\",\"text\":\"第一章\"},{\"index\":2,\"curl\":\"\",\"text\":\"第二章\"}]");
		write(new File(dir, "00001.txt"), "第一章的正文。\n");
		BookEntity book = new BookEntity();
		book.bookId = "b7004";
		book.status = BookEntity.STATUS_SAVE;
		book.currChapter = 2;
		book.readChapter = 3; // read last in a chapter that the stored list no longer holds
		BookManager.getInstance().createOrUpdate(book);

		BookPageActivity activity = Robolectric.buildActivity(BookPageActivity.class,
				PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), book, PreloadUiHandle.HOME_HANDLE_BOOK))
				.setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("数据异常", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	private static void tap(BookPageView view, float x) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
