package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import java.io.File;
import java.time.Duration;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.slidingmenu.SlidingMenu;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.ui.activity.PreloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title bar's menu button slides the side menu open over the screen, showing the login choices to a person not logged in; after a new user's social sign-in it shows that user's name; shutting it refreshes the timeline in tab A. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
		ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME).removeAccount();
	}

	@Test
	public void menuButtonOpensTheSideMenu() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null); // no update check
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingMenu menu = find((ViewGroup) main.getWindow().getDecorView());
		View content = menu.getChildAt(1);
		View login = menu.findViewById(R.id.login_layout);
		assertFalse(login.isShown());

		main.findViewById(R.id.open_slide_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menu.isMenuShowing());
		assertTrue(login.isShown());
		float shift = content.getTranslationX();
		assertTrue("content slides right, by less than the screen", shift > 0 && shift < menu.getWidth());

		// a new user signs in with Sina (ShareSDK holds the Weibo account): the menu shows the name
		Platform weibo = ShareSDK.getPlatform(main, SinaWeibo.NAME);
		weibo.getDb().put("userID", "w42");
		weibo.getDb().put("token", "tk42");
		weibo.getDb().put("nickname", "微博新人");
		shadowOf(cm).setActiveNetworkInfo(network);
		menu.findViewById(R.id.sina_login_tv).performClick();
		View user = menu.findViewById(R.id.user_info_layout);
		for (int i = 0; i < 500 && !user.isShown(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(user.isShown());
		assertFalse(login.isShown());
		assertEquals("微博新人", ((TextView) menu.findViewById(R.id.user_name_tv)).getText().toString());

		// an app switched on meanwhile (as the menu's preload settings do): shutting the menu refreshes tab A's timeline
		PreloadActivity timeline = (PreloadActivity) main.getLocalActivityManager().getActivity("A_TAB");
		AppManager apps = AppManager.getInstance();
		AppEntity off = null;
		for (AppEntity app : apps.queryAllApp()) {
			off = app.status != 1 ? app : off;
		}
		apps.updateAppStatus(off, 1);
		main.findViewById(R.id.open_slide_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(menu.isMenuShowing());
		ListView rows = timeline.findViewById(R.id.offline_lv);
		assertEquals(apps.queryAppByStatus(1).size(), rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
	}

	private static SlidingMenu find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SlidingMenu) {
				return (SlidingMenu) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}
}
