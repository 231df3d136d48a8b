package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.TimeZone;

import net.valvizo.ValvizoWidget.Workspace;
import net.valvizo.app.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The saved-traffic screen has one Workspace screen a month, newest first; the month title's arrow slides to the month before. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSavingTest {
	@Test
	public void monthScreensPageOnTheTitleArrow() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone's zone: the app counts days in China time
		try {
			pageMonths();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void pageMonths() throws Exception {
		MainApplication.mDb.insertDayStats(new JSONObject("{\"accessLog\":["
				+ "{\"trip\":{\"accesstime\":\"2024-04-10\",\"totlestats\":{\"total_before\":10240,\"total_after\":4096}}},"
				+ "{\"trip\":{\"accesstime\":\"2024-05-10\",\"totlestats\":{\"total_before\":3072,\"total_after\":1024}}}]}"), "2024-05-10");

		TrafficSaving saving = Robolectric.buildActivity(TrafficSaving.class).setup().get();
		Workspace months = saving.findViewById(R.id.workspace);
		assertEquals(2, months.getChildCount());
		assertEquals("2.0 KB", saved(months.getChildAt(0)));
		assertEquals("6.0 KB", saved(months.getChildAt(1)));
		ViewGroup titles = saving.findViewById(R.id.scrollviewContent);
		assertEquals("2024年5月", ((TextView) titles.getChildAt(0).findViewById(R.id.txt_title_month)).getText().toString());

		titles.getChildAt(0).findViewById(R.id.img_title_month).performClick();
		frames(saving);
		assertEquals(1, months.getCurrentPage());
		assertEquals(months.getWidth(), months.getScrollX());
		titles.getChildAt(1).findViewById(R.id.img_title_month).performClick();
		frames(saving);
		assertEquals("the last month stays put", months.getWidth(), months.getScrollX());
	}

	/** Two seconds of screen frames: the slide runs as the Workspace is drawn. */
	private static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			root.draw(canvas);
		}
	}

	private static String saved(View screen) {
		return ((TextView) screen.findViewById(R.id.txtMonthSavingTraffic)).getText() + " " + ((TextView) screen.findViewById(R.id.txtUnit)).getText();
	}
}
