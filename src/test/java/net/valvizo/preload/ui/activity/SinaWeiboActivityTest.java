package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weibo, signed in: opening it from the timeline downloads the friends' timeline, which the screen shows; logging out forgets the session. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
		// what the Weibo sign-in (SinaSsoActivity) keeps
		AccessTokenKeeper.WriteAccessToken(RuntimeEnvironment.getApplication(), "token-1", "u1", System.currentTimeMillis() + 3600_000);
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void downloadsAndShowsTheTimelineThenLogsOut() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("1"));
		SinaWeiboActivity weibo = Robolectric.buildActivity(SinaWeiboActivity.class, open).setup().get();
		assertEquals("[CMD_RUN_DOWNLOAD]", PreloadHost.runTaskCenter().toString());
		ListView list = weibo.findViewById(R.id.weibo_lv);
		assertTrue(PreloadHost.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2));
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.weibo_name_tv);
			if (name != null) {
				shown.add(name.getText() + ":" + ((TextView) list.getChildAt(i).findViewById(R.id.weibo_content_tv)).getText());
			}
		}
		assertEquals("newest first", "[阿明:转发一下, 小花:早上好，今天去看花展。]", shown.toString());
		assertEquals("地铁新线明天开通", WeiboManager.getInstance().queryWeiboById("1", "4002").retweetedWeibo.text);

		weibo.findViewById(R.id.logout_tv).performClick();
		assertFalse(AccessTokenKeeper.readAccessToken(weibo).isSessionValid());
		assertEquals(weibo.getString(R.string.weibo_logout_success), ShadowToast.getTextOfLatestToast());
		assertTrue(weibo.isFinishing());
	}
}
