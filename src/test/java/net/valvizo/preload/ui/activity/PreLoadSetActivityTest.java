package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.TaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** Preload settings: the cache size and run rate a person picks are kept, and space management shows the news cache and clears it all. */
@RunWith(RobolectricTestRunner.class)
public class PreLoadSetActivityTest {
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
	public void settingsAreKeptAndSpaceManagementClearsTheCache() throws Exception {
		PreLoadSetActivity settings = Robolectric.buildActivity(PreLoadSetActivity.class).setup().get();
		settings.findViewById(R.id.small_layout).performClick();
		assertEquals("200MB", ((TextView) settings.findViewById(R.id.space_value_tv)).getText().toString());
		assertEquals(209715200L, PreferencesUtils.getInstance().getLong("minitscachespace", 0));
		settings.findViewById(R.id.high_btn).performClick();
		assertEquals("runs every half hour", 1800, TaskManager.getInstance().queryTaskById("12").getExecRateValue());

		// the phone's storage: 4 GB inside, a quarter free; an 8 GB SD card, half free
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 250_000, 250_000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
		settings.findViewById(R.id.loading_content_layout).performClick();
		SpaceManageActivty space = Robolectric.buildActivity(SpaceManageActivty.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("剩余" + Formatter.formatFileSize(space, 1_250_000L * ShadowStatFs.BLOCK_SIZE), ((TextView) space.findViewById(R.id.tv_memrory_num)).getText().toString());
		ListView tasks = space.findViewById(R.id.lv_memrory);
		TextView news = null;
		for (int i = 0; i < tasks.getChildCount(); i++) {
			if ("新闻".equals(((TextView) tasks.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString())) {
				news = tasks.getChildAt(i).findViewById(R.id.tv_saving_num);
			}
		}
		String url = NewsManager.getInstance().queryNewsById("1001").url;
		long cached = NewsManager.getInstance().queryNewsCacheSize("12", 0);
		assertTrue(cached > 0);
		assertEquals(Formatter.formatFileSize(space, cached), news.getText().toString());

		((CheckBox) space.findViewById(R.id.rb_ok)).setChecked(false); // all, not only the old
		space.findViewById(R.id.btn_clear).performClick();
		assertTrue(PreloadHost.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已清理")));
		assertNull(NewsManager.getInstance().queryNewsById("1001"));
		assertEquals(0, MainApplication.getMiniServer().getCacheFileSize(url));
		assertEquals(Formatter.formatFileSize(space, 0), news.getText().toString());
	}

	@Test
	public void theBatteryLevelReopensWhereItWasLeft() throws Exception {
		SeekBar level = Robolectric.buildActivity(PreLoadSetActivity.class).setup().get().findViewById(R.id.level_sb);
		level.setProgress(30);
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		assertEquals("50", TaskManager.getInstance().getUserBattery());

		SeekBar reopened = Robolectric.buildActivity(PreLoadSetActivity.class).setup().get().findViewById(R.id.level_sb);
		assertEquals(30, reopened.getProgress());
	}
}
