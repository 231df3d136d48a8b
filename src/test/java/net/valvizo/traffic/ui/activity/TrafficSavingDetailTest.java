package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.db.TrafficDbHelper;
import net.valvizo.traffic.db.entity.TrafficStatsDetail;
import net.valvizo.traffic.db.manager.TrafficStatManager;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The traffic manager: the preload page lists what each task cached in the chosen month; the saving page offers the VPN
 * when nothing was saved, and lists each month's savings under that month whatever the phone's zone.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficSavingDetailTest {
	@Before
	public void database() {
		ReflectionHelpers.setStaticField(TrafficDbHelper.class, "_instance", null); // this test's application's database
	}

	@Test
	public void pagesShowPreloadAndSavingByMonth() {
		TaskEntity task = new TaskEntity();
		task.taskId = "t-video";
		task.appId = "a-video";
		task.desc = "视频";
		task.status = 1;
		TaskManager.getInstance().addTask(new TaskEntity[] { task }, System.currentTimeMillis());
		CacheTrafficManager.getInstance().addCacheTraffic("t-video", 3 << 20); // cached over mobile data this month

		TrafficSavingDetail screen = Robolectric.buildActivity(TrafficSavingDetail.class).setup().get();
		ListView preload = (ListView) screen.findViewById(R.id.preloadTrafficLv);
		assertEquals("3.0MB", PlanScreensTest.savedBy(preload.getAdapter(), "视频"));

		ViewPager pages = (ViewPager) screen.findViewById(R.id.trafficVp);
		screen.findViewById(R.id.saveTv).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.saveImageTv).getVisibility());
		assertEquals("no saving recorded: the VPN switch is offered", View.VISIBLE, screen.findViewById(R.id.vpnLayout).getVisibility());
		screen.findViewById(R.id.preloadTv).performClick();
		assertEquals(0, pages.getCurrentItem());

		// last month: nothing was cached then
		screen.findViewById(R.id.selDateTv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Button lastMonth = (Button) screen.findViewById(R.id.btn4);
		lastMonth.performClick();
		ListAdapter shown = preload.getAdapter();
		assertEquals(lastMonth.getText() + " has no rows", 0, shown.getCount());
	}

	@Test
	public void savingPageShowsEachMonthsItemInAnyZone() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		try {
			for (String id : new String[] { "UTC", "Asia/Shanghai" }) {
				TimeZone.setDefault(TimeZone.getTimeZone(id));
				// the access log's days (China dates): the 15th of this month and of last month
				Calendar day = Calendar.getInstance();
				day.set(Calendar.DAY_OF_MONTH, 15);
				String thisMonth = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
				day.add(Calendar.MONTH, -1);
				String lastMonth = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
				TrafficDbHelper.getInstance().getSQLiteOpenHelper().getWritableDatabase().delete("stats_detail", null, null);
				TrafficStatManager.getInstance().addDayTrafficStats(new JSONObject("{accessLog: [" + saved(thisMonth, "Chrome") + ", "
						+ saved(lastMonth, "QQ") + "]}"));

				TrafficSavingDetail screen = Robolectric.buildActivity(TrafficSavingDetail.class).setup().get();
				screen.findViewById(R.id.saveTv).performClick();
				ListView saving = (ListView) screen.findViewById(R.id.savingList);
				assertEquals(id + ", this month", "[Chrome]", agents(saving.getAdapter()));
				screen.findViewById(R.id.selDateTv).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				screen.findViewById(R.id.btn4).performClick();
				assertEquals(id + ", last month", "[QQ]", agents(saving.getAdapter()));
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** One day of the access log, as server B sends it: the browser saved 240 KB of 400 KB. */
	private static String saved(String day, String agent) {
		return "{trip: {accesstime: '" + day + "', totlestats: {total_before: 409600, total_after: 163840, stats: {" + agent
				+ ": {before: 409600, after: 163840}}}}}";
	}

	private static String agents(ListAdapter rows) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(((TrafficStatsDetail) rows.getItem(i)).userAgent);
		}
		return names.toString();
	}
}
