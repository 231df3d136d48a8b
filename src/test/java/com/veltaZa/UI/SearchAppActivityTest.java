package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.UI.view.tagview.TagListView;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** App search: server E's tags, a search by Enter kept in the history that later suggests it, a result downloaded from its row and opening its detail; a tapped tag searched, an empty search ignored. */
@RunWith(RobolectricTestRunner.class)
public class SearchAppActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void searchShowsResultsKeepsHistoryAndOpensTheDetail() throws Exception {
		SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		TagListView tags = search.findViewById(AppResources.Id.tagview);
		waitUntil(() -> tags.getChildCount() == 3);
		assertEquals("记账", ((TextView) tags.getChildAt(0)).getText().toString());

		EditText box = search.findViewById(AppResources.Id.actv_searchname);
		box.setText("记账");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView results = search.findViewById(AppResources.Id.lv_searchapps);
		waitUntil(() -> results.getCount() == 2); // the list's empty header and one app
		assertEquals("记账本", ((RecommendAppClassifyInfo) results.getItemAtPosition(1)).getTaskName());

		// the search was kept: typing it again (a key at a time) suggests it
		box.setText("");
		box.getText().append("记");
		box.getText().append("账");
		ListView suggestions = search.findViewById(AppResources.Id.lv_associate);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals(1, suggestions.getAdapter().getCount());
		assertEquals("记账", suggestions.getAdapter().getItem(0));

		// its button downloads it (on Wi-Fi), and the row follows the download to its end
		TextView get = button(results, 1);
		assertEquals("下载", get.getText().toString());
		get.performClick();
		waitUntil(() -> "安装".equals(button(results, 1).getText().toString()));

		// a result opens AppDetailActivity, which shows it and returns its download state
		results.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult opened = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(AppDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(AppDetailActivity.class, opened.intent).setup().get();
		TextView title = detail.findViewById(AppResources.Id.txt_appdetail_tittle);
		waitUntil(() -> "记账本".equals(title.getText().toString()) && ((AppDetailActivity) detail).downUrl != null);
		detail.findViewById(AppResources.Id.txt_back_button).performClick();
		assertEquals(300, shadowOf(detail).getResultCode());
		assertEquals("http://files.accel.example/apk/8001.apk", shadowOf(detail).getResultIntent().getStringExtra("url"));
		assertEquals(RecommendAppClassifyInfo.APP_STATS_COMPLATE, shadowOf(detail).getResultIntent().getIntExtra("appStatus", -1));
	}

	@Test
	public void anEmptySearchLeavesNoSpinnerAndATagIsSearched() throws Exception {
		SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		TagListView tags = search.findViewById(AppResources.Id.tagview);
		waitUntil(() -> tags.getChildCount() == 3);
		EditText box = search.findViewById(AppResources.Id.actv_searchname);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // nothing typed
		assertEquals(View.GONE, search.findViewById(AppResources.Id.llt_show_alert).getVisibility());

		tags.getChildAt(1).performClick(); // 天气
		assertEquals("天气", box.getText().toString());
		ListView results = search.findViewById(AppResources.Id.lv_searchapps);
		waitUntil(() -> results.getCount() == 2);
		assertEquals("天气通", ((RecommendAppClassifyInfo) results.getItemAtPosition(1)).getTaskName());
	}

	@Test
	public void aSearchTypedKeyByKeyShowsItsResults() throws Exception {
		SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		EditText box = search.findViewById(AppResources.Id.actv_searchname);
		box.getText().append("记");
		box.getText().append("账"); // nothing searched before
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ListView results = search.findViewById(AppResources.Id.lv_searchapps);
		waitUntil(() -> results.getCount() == 2);
		assertEquals(View.VISIBLE, results.getVisibility());
	}

	@Test
	public void aSearchTheServerFailsEndsTheLoadingAlert() throws Exception {
		// server E answers, but can't read its app list
		File data = folder.newFolder();
		new File(data, "hb").mkdir();
		Files.write(new File(data, "hb/jobs.json").toPath(), "[".getBytes());
		server.Server.stop();
		server.Server.start(data);
		SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class).setup().get();
		EditText box = search.findViewById(AppResources.Id.actv_searchname);
		box.setText("记账");
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitUntil(() -> search.findViewById(AppResources.Id.llt_show_alert).getVisibility() == View.GONE);
		TextView failed = search.findViewById(AppResources.Id.txt_serviceexception);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertEquals("暂时没有获取到数据，请稍后再试", failed.getText().toString());
	}

	/** The state button of a row, as the list shows it now. */
	static TextView button(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		return (TextView) row.getChildAt(row.getChildCount() - 1);
	}
}
