package net.valvizo.preload.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.preload.api.bean.BookChapter;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The reader's chapter list (a PullRefreshAndLoadMoreListView) opens on the page of 15 around the chapter read, pulls the
 * 15 before it, loads the rest at the bottom, and a tapped chapter opens in the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookChaptersActivityTest {
	@Test
	public void pullsEarlierAndLoadsLaterChapters() throws Exception {
		String bookId = "b7002";
		File dir = new File(StorageUtils.BOOK_ROOT + bookId);
		dir.mkdirs();
		StringBuilder list = new StringBuilder("[");
		for (int i = 1; i <= 40; i++) {
			list.append(i > 1 ? "," : "").append("{\"index\":").append(i).append(",\"curl\":\"\",\"text\":\"第").append(i).append("章\"}");
		}
		write(new File(dir, "chapter.txt"), list.append("]").toString());
		write(new File(dir, "00020.txt"), "第二十章的正文。\n");
		BookEntity book = new BookEntity();
		book.bookId = bookId;
		book.status = BookEntity.STATUS_SAVE;
		book.currChapter = 40;
		book.readChapter = 20;
		BookManager.getInstance().createOrUpdate(book);

		Intent open = PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(), book, PreloadUiHandle.HOME_HANDLE_BOOK);
		BookPageActivity reader = Robolectric.buildActivity(BookPageActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper();
		reader.findViewById(R.id.listchacpters_btn).performClick();
		BookChaptersActivity chapters = Robolectric.buildActivity(BookChaptersActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		ListView lv = chapters.findViewById(R.id.chacpterlist_ll);
		assertEquals("16-30", shown(lv));

		drag(lv, 20, 400);
		ShadowLooper.idleMainLooper();
		assertEquals("1-30", shown(lv));

		drag(lv, 400, -3000);
		ShadowLooper.idleMainLooper();
		assertEquals("1-40", shown(lv));

		int row = lv.getHeaderViewsCount() + 33;
		lv.performItemClick(null, row, row);
		Intent read = shadowOf(chapters).getNextStartedActivity();
		assertEquals(BookPageActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(34, ((BookChapter) read.getSerializableExtra("bookChapter")).index);
		assertTrue(chapters.isFinishing());
	}

	/** A slow drag by dy in steps of 50 px, held still before the finger lifts (no fling). */
	private static void drag(ListView lv, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= Math.abs(dy) / 50; i++) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, y + Math.signum(dy) * 50 * i, 0));
		}
		long end = t + (long) Math.abs(dy) * 2 + 500;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, end, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, end + 500, MotionEvent.ACTION_UP, 50, y + dy, 0));
	}

	/** The chapters the list holds, first-last, checking that they run without a gap. */
	private static String shown(ListView lv) {
		int first = lv.getHeaderViewsCount();
		int last = lv.getCount() - lv.getFooterViewsCount() - 1;
		int from = ((BookChapter) lv.getItemAtPosition(first)).index;
		for (int i = first; i <= last; i++) {
			assertEquals(from + i - first, ((BookChapter) lv.getItemAtPosition(i)).index);
		}
		return from + "-" + ((BookChapter) lv.getItemAtPosition(last)).index;
	}

	private static void write(File file, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}
}
