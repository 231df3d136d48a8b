package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The money app (a new app the sync brings) is preloaded from its feed; its list shows the items, newest first, and opens one. */
@RunWith(RobolectricTestRunner.class)
public class MoneyListActivityTest {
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
	public void listsTheFeedsItemsAndOpensOne() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("8"));
		MoneyListActivity money = Robolectric.buildActivity(MoneyListActivity.class, open).setup().get();
		ListView list = money.findViewById(R.id.money_lv);
		View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertEquals("李分析", ((TextView) first.findViewById(R.id.money_title_tv)).getText().toString());
		assertEquals("先存应急钱", ((TextView) first.findViewById(R.id.money_content_tv)).getText().toString());
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		WeiboEntity withImage = WeiboManager.getInstance().queryWeiboById("8", "m101");
		String picture = "http://files.accel.example/img/pic.png";
		assertTrue("its picture is read from MiniServer's cache", withImage.text.contains(MainApplication.getMiniServer().getCacheUrl(picture)));

		int position = list.getHeaderViewsCount();
		list.performItemClick(first, position, position);
		Intent item = shadowOf(money).getNextStartedActivity();
		assertEquals(MoneyInfoActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("m102", ((WeiboEntity) item.getSerializableExtra("moneyEntity")).wid);
		assertEquals("read", 2, WeiboManager.getInstance().queryWeiboById("8", "m102").status);
	}
}
