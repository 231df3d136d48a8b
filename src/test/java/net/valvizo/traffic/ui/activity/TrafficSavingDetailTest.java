package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The traffic manager: the preload page lists what each task cached in the chosen month; the saving page offers the VPN when nothing was saved. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSavingDetailTest {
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
}
