package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.preload.ui.adapter.NewsFragmentPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news screen opened from the timeline: the server's channels as tabs, a channel's cached news, a pull that refreshes only that channel, and the local tab's city, news and weather. */
@RunWith(RobolectricTestRunner.class)
public class NewsMainActivityTest {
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
	public void showsTheChannelsNewsAndRefreshesOneChannel() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("2"));
		NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class, open).setup().get();
		assertEquals("新闻", ((TextView) news.findViewById(R.id.title_tv)).getText().toString());
		LinearLayout tabs = news.findViewById(R.id.channel_rg_layout);
		assertEquals("头条", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("the server's new fixed channel joins the tabs", "财经", ((TextView) tabs.getChildAt(1)).getText().toString());

		ViewPager pager = news.findViewById(R.id.channel_news_vp);
		ListView list = ((NewsFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.news_lv);
		List<String> titles = new ArrayList<>();
		int first = -1;
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof NewsEntity) {
				titles.add(((NewsEntity) list.getItemAtPosition(i)).title);
				first = first < 0 ? i : first;
			}
		}
		assertEquals("[春季花展周末开幕, 城市地铁新线今日开通]", titles.toString());
		list.performItemClick(null, first, first);
		Intent read = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsWebViewActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1002", read.getStringExtra("newsId"));
		assertEquals("http://files.accel.example/news/1002.zip", read.getStringExtra("url"));

		// pulling the list refreshes this channel alone
		PreloadHost.pull(list);
		assertTrue(PreferencesUtils.getInstance().getBoolean("refresh_is_item", false));
		assertEquals("[CMD_WAIT, DMD_REFRESH]", PreloadHost.runTaskCenter().toString()); // the screen pauses downloads when it opens
		List<Map<String, String>> asked = server.Server.kept("rss/infos");
		assertEquals("201", asked.get(asked.size() - 1).get("cids"));
	}

	@Test
	public void theLocalTabPicksACityAndShowsItsNewsAndWeather() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("2"));
		ActivityController<NewsMainActivity> screen = Robolectric.buildActivity(NewsMainActivity.class, open).setup();
		LinearLayout tabs = screen.get().findViewById(R.id.channel_rg_layout);
		assertEquals("本地", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		Intent pick = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());

		screen.pause();
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
		ExpandableListView list = cities.findViewById(R.id.city_elv);
		list.expandGroup(0);
		list.performItemClick(null, 1, 1); // 北京 (row 0 is the group)
		assertTrue(cities.isFinishing());
		screen.resume();
		PreloadHost.runTaskCenter();
		assertTrue(PreloadHost.waitUntil(() -> NewsManager.getInstance().queryNewsCountByCid("206") > 0));
		screen.pause().resume(); // the tab is read again when the screen comes back (its receiver acts during a pull only)

		ViewPager pager = screen.get().findViewById(R.id.channel_news_vp);
		View local = ((NewsFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(2)).getView();
		ListView news = local.findViewById(R.id.news_lv);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < news.getCount(); i++) {
			if (news.getItemAtPosition(i) instanceof NewsEntity) {
				titles.add(((NewsEntity) news.getItemAtPosition(i)).title);
			}
		}
		assertEquals("[北京明日有小雪]", titles.toString());
		assertEquals(View.VISIBLE, local.findViewById(R.id.weather_layout).getVisibility());
		assertEquals("北京", ((TextView) local.findViewById(R.id.city_name_tv)).getText().toString());
		assertEquals("小雪 -5~2℃", ((TextView) local.findViewById(R.id.temperature_tv)).getText().toString());
	}
}
