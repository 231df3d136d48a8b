package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.ui.activity.NetworkTestActivity;
import net.valvizo.user.ui.activity.UserAppActivity;
import net.valvizo.user.ui.widget.AppListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The preload main line: a person adds news to their apps, pulls the home list, and the server's news, cached by MiniServer, shows on the timeline. */
@RunWith(RobolectricTestRunner.class)
public class PreloadActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void pullToRefreshPreloadsTheServersNewsOntoTheTimeline() throws Exception {
		UserAppActivity apps = Robolectric.buildActivity(UserAppActivity.class).setup().get();
		AppListView other = apps.findViewById(R.id.other_app_listview);
		for (int i = other.getChildCount() - 1; i >= 0; i--) {
			if ("2".equals(((AppEntity) other.getChildAt(i).getTag()).aid)) {
				other.getChildAt(i).performClick(); // 新闻, paused until now, joins my apps
			}
		}
		apps.findViewById(R.id.back_btn).performClick();
		assertEquals(1, TaskManager.getInstance().queryTaskById("12").status);

		PreloadActivity home = Robolectric.buildActivity(PreloadActivity.class).setup().get();
		PullToRefreshListView list = home.findViewById(R.id.offline_lv);
		PreloadHost.pull(list);
		View hint = home.findViewById(R.id.refresh_rl);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
		assertEquals("the hint bar goes when the refresh ends", View.GONE, hint.getVisibility());

		NewsEntity first = NewsManager.getInstance().queryNewsById("1001");
		assertEquals("cached", 0, first.status);
		assertTrue(MainApplication.getMiniServer().getCacheFileSize(first.url) > 0);
		TextView title = list.findViewById(R.id.tv_title_one);
		assertEquals("春季花展周末开幕", title.getText().toString());
		assertEquals("[头条]", ((TextView) list.findViewById(R.id.tv_tag_one)).getText().toString());
		((View) title.getParent()).performClick();
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(NewsWebViewActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1002", read.getStringExtra("newsId"));
		assertEquals("http://files.accel.example/news/1002.zip", read.getStringExtra("url"));

		// a second pull, then cancel: the downloads are told to wait and the hint goes
		PreloadHost.pull(list);
		assertEquals(View.VISIBLE, hint.getVisibility());
		home.findViewById(R.id.btn_refresh_cancel).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals("[DMD_REFRESH, CMD_WAIT]", PreloadHost.runTaskCenter().toString());
	}
	@Test
	public void aRefreshThatEndsWhileAwayLetsTheNextPullRefresh() throws Exception {
		ActivityController<PreloadActivity> screen = Robolectric.buildActivity(PreloadActivity.class).setup();
		PullToRefreshListView list = screen.get().findViewById(R.id.offline_lv);
		PreloadHost.pull(list);
		screen.pause(); // another screen opens while the refresh runs
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
		screen.resume();
		assertEquals(View.GONE, screen.get().findViewById(R.id.refresh_rl).getVisibility());
		PreloadHost.pull(list);
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
	}

	@Test
	public void theToolBoxListsTheServersToolsAndNetOpensTheSpeedTest() {
		// the splash's sync (PreloadHost) brought the 工具箱 app and its tools
		PreloadActivity home = Robolectric.buildActivity(PreloadActivity.class).setup().get();
		PullToRefreshListView list = home.findViewById(R.id.offline_lv);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof AppEntity && "6".equals(((AppEntity) list.getItemAtPosition(i)).aid)) {
				list.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup tools = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.app_name_tv); // null in the pull header
			if (name != null && "工具箱".equals(name.getText().toString())) {
				tools = list.getChildAt(i).findViewById(R.id.content_layout);
			}
		}
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < tools.getChildCount(); i++) {
			shown.add(((TextView) tools.getChildAt(i).findViewById(R.id.soft_title_tv)).getText().toString());
		}
		assertEquals("[网速测试, 信号检测, 流量统计]", shown.toString());
		tools.getChildAt(0).performClick();
		assertEquals(NetworkTestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
