package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.UserActionInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** An app's detail from server E; on Wi-Fi its download starts at once, and the delete dialog takes it back. */
@RunWith(RobolectricTestRunner.class)
public class FragmentAppDetailActivityTest {
	static final String APK = "http://files.accel.example/apk/8001.apk";

	@Before
	public void setUp() throws Exception {
		host();
	}

	/**
	 * The host's part: Wi-Fi and the app's servers; and a new process, as each
	 * launch on a phone is (the module's download database and manager are kept in statics, which the JVM keeps).
	 */
	static void host() throws Exception {
		RedPacketMainActivityTest.wifiAndServers();
		ReflectionHelpers.setStaticField(DownloadDbHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DownloadManager.class, "downloadManager", null);
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void detailShowsTheAppDownloadsItOnWifiAndTheDeleteDialogTakesItBack() throws Exception {
		Activity detail = Robolectric.buildActivity(FragmentAppDetailActivity.class,
				new Intent().putExtra("taskId", "8001")).setup().get();
		TextView name = detail.findViewById(AppResources.Id.txt_appdetail_appname);
		waitUntil(() -> name.getText().length() > 0);
		assertEquals("记账本", name.getText().toString());
		assertEquals("大小：1.2MB", text(detail, AppResources.Id.txt_appdetail_appsize));
		assertEquals("作者：记账工作室", text(detail, AppResources.Id.txt_appcontentrwriter));
		assertEquals("更新时间：2024/02/01", text(detail, AppResources.Id.txt_appcontentupdatetime)); // createTime in ms
		assertEquals("已发3个红包", text(detail, AppResources.Id.txt_appdetail_apptraffic));
		assertEquals("工具", ((TextView) ((LinearLayout) detail.findViewById(AppResources.Id.llt_apptags)).getChildAt(0)).getText().toString());
		LinearLayout guess = detail.findViewById(AppResources.Id.llt_guess); // apps of the same categories
		waitUntil(() -> guess.getChildCount() == 2);
		assertEquals("连连看", ((TextView) guess.getChildAt(0).findViewById(AppResources.Id.txt_guessiconname)).getText().toString());
		TextView button = detail.findViewById(AppResources.Id.txt_downloadbtn);
		assertEquals("下载", button.getText().toString());

		button.performClick(); // on Wi-Fi: downloads at once, and tells server E
		DownloadDbHelper db = DownloadDbHelper.getAppDownloadDBHelper();
		waitUntil(() -> db.findDownUrlStatus(APK).getAppStats() == RecommendAppClassifyInfo.APP_STATS_COMPLATE);
		assertTrue(DownloadManager.getDownloadFile(APK).length() > 0);
		waitUntil(() -> "安装".equals(button.getText().toString()));
		List<java.util.Map<String, String>> reported = server.Server.kept("job/downstatus");
		assertEquals("8001", reported.get(reported.size() - 1).get("taskid"));

		// delete: the dialog gets the url, removes the file when asked and gives result 20
		detail.findViewById(AppResources.Id.llt_deletedownload).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(DeleteDialogActivity.class.getName(), asked.intent.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DeleteDialogActivity.class, asked.intent).setup().get();
		((CheckBox) dialog.findViewById(AppResources.Id.btn_single_choice1)).setChecked(true);
		dialog.findViewById(AppResources.Id.btn_save).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(20, shadowOf(dialog).getResultCode());
		assertFalse(DownloadManager.getDownloadFile(APK).exists());
		assertEquals(RecommendAppClassifyInfo.APP_STATS_INIT, db.findDownUrlStatus(APK).getAppStats());
		shadowOf(detail).receiveResult(asked.intent, 20, shadowOf(dialog).getResultIntent());
		assertEquals(View.VISIBLE, detail.findViewById(AppResources.Id.llt_bottomlayoutone).getVisibility());
		assertEquals(View.GONE, detail.findViewById(AppResources.Id.llt_bottomlayouttwo).getVisibility());
	}

	@Test
	public void detailActivityOpensATopicOrAnAppByTheCategoryPicked() {
		UserActionInfo picked = new UserActionInfo();
		picked.setTaskId("11");
		Activity inTopics = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("info", picked).putExtra("cid", "4")).create().get();
		Intent topic = shadowOf(inTopics).getNextStartedActivity();
		assertEquals(SpecialDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("11", topic.getStringExtra("taskId"));
		assertTrue(inTopics.isFinishing());
		Activity inApps = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("info", picked).putExtra("cid", "2")).create().get();
		assertEquals(FragmentAppDetailActivity.class.getName(), shadowOf(inApps).getNextStartedActivity().getComponent().getClassName());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
