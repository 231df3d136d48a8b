package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.SuggestionMessage;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.preload.ui.widget.NewsDetailWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** One preloaded finance item opened from the timeline: author, source and text; share to QQ; back to the money list; the menu leads to feedback or drops the item. */
@RunWith(RobolectricTestRunner.class)
public class MoneyInfoActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
		PreloadHost.preload();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void showsSharesAndMenu() {
		Intent open = PreloadUiHandle.getInstance().getHomeHandle(RuntimeEnvironment.getApplication(),
				WeiboManager.getInstance().queryWeiboById("8", "m102"), PreloadUiHandle.HOME_HANDLE_MONEY);
		MoneyInfoActivity item = Robolectric.buildActivity(MoneyInfoActivity.class, open).setup().get();
		assertEquals("李分析", ((TextView) item.findViewById(R.id.moneyinfo_title_tv)).getText().toString());
		assertEquals("分析师", ((TextView) item.findViewById(R.id.moneyinfo_career_tv)).getText().toString());
		assertTrue(((TextView) item.findViewById(R.id.moneyinfo_time_tv)).getText().toString().startsWith("发布于"));
		NewsDetailWebView content = item.findViewById(R.id.moneyinfo_content_wv);
		assertEquals("<p>先存应急钱，再谈收益。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);

		item.findViewById(R.id.share_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup panel = item.findViewById(R.id.share_layout);
		ViewGroup firstPage = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.share_viewpager)).getChildAt(0);
		ShadowLog.clear();
		((ViewGroup) firstPage.findViewById(R.id.buttons_ll)).getChildAt(0).performClick();
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
		assertEquals(1, shared.size());
		assertTrue(shared.get(0).msg, shared.get(0).msg.contains("platform=QQ") && shared.get(0).msg.contains("【先存应急钱】"));

		item.findViewById(R.id.backnews_btn).performClick();
		Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MoneyListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("8", list.getStringExtra("aid"));
		assertTrue(item.isFinishing());

		item = Robolectric.buildActivity(MoneyInfoActivity.class, open).setup().get();
		item.findViewById(R.id.feedback_btn).performClick();
		PopupWindow menu = ReflectionHelpers.getField(item, "popMenu");
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.news_menu_pop_feedback).performClick();
		assertEquals(SuggestionMessage.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		menu.getContentView().findViewById(R.id.news_menu_pop_nointeresting).performClick();
		assertNull(WeiboManager.getInstance().queryWeiboById("8", "m102"));
		assertTrue(item.isFinishing());
	}
}
