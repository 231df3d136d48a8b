package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The download manager lists unfinished and finished downloads; "继续" finishes a paused one, which moves to the done tab; one deleted from its detail is gone on return. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerActivityTest {
	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void listsDownloadsByStateAndAResumedOneMovesToDone() throws Exception {
		DownloadDbHelper db = DownloadDbHelper.getAppDownloadDBHelper();
		download(db, "8001", "记账本", RecommendAppClassifyInfo.APP_STATS_COMPLATE);
		download(db, "8002", "连连看", RecommendAppClassifyInfo.APP_STATS_PAUSE);
		download(db, "8003", "天气通", RecommendAppClassifyInfo.APP_STATS_INIT); // never downloaded: in neither list

		DownManagerActivity manager = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		View ball = manager.findViewById(AppResources.Id.float_image);
		assertEquals(AppResources.Drawable2.floatball_red, shadowOf(ball.getBackground()).getCreatedFromResId());
		ListView downloading = page(manager, 0);
		ListView done = page(manager, 1);
		assertEquals(List.of("连连看"), names(downloading));
		assertEquals(List.of("记账本"), names(done));
		assertEquals("安装", SearchAppActivityTest.button(done, 0).getText().toString());

		// a row opens the app's detail
		downloading.performItemClick(null, 0, 0);
		Intent opened = shadowOf(manager).getNextStartedActivity();
		assertEquals(FragmentAppDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("8002", opened.getStringExtra("taskId"));

		TextView resume = SearchAppActivityTest.button(downloading, 0);
		assertEquals("继续", resume.getText().toString());
		resume.performClick(); // on Wi-Fi: goes on at once
		waitUntil(() -> downloading.getCount() == 0);
		assertEquals(List.of("记账本", "连连看"), names(done));
		assertEquals(AppResources.Drawable2.floatball, shadowOf(ball.getBackground()).getCreatedFromResId());

		manager.findViewById(AppResources.Id.txt_downloadedbtn).performClick();
		assertEquals(View.VISIBLE, manager.findViewById(AppResources.Id.tab_downedinfo).getVisibility());
		assertEquals(View.INVISIBLE, manager.findViewById(AppResources.Id.tab_downinginfo).getVisibility());
	}

	@Test
	public void anAppDeletedFromItsDetailLeavesTheList() throws Exception {
		download(DownloadDbHelper.getAppDownloadDBHelper(), "8002", "连连看", RecommendAppClassifyInfo.APP_STATS_PAUSE);
		ActivityController<DownManagerActivity> manager = Robolectric.buildActivity(DownManagerActivity.class).setup();
		ListView downloading = page(manager.get(), 0);
		assertEquals(List.of("连连看"), names(downloading));

		// row -> detail -> delete -> back
		downloading.performItemClick(null, 0, 0);
		manager.pause();
		FragmentAppDetailActivity detail = Robolectric.buildActivity(FragmentAppDetailActivity.class,
				shadowOf(manager.get()).getNextStartedActivity()).setup().get();
		waitUntil(() -> detail.downUrl != null);
		detail.findViewById(AppResources.Id.llt_deletedownload).performClick();
		Activity dialog = Robolectric.buildActivity(DeleteDialogActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		dialog.findViewById(AppResources.Id.btn_save).performClick();
		detail.findViewById(AppResources.Id.txt_back_button).performClick();
		manager.resume();
		assertEquals(List.of(), names(downloading));
	}

	private static void download(DownloadDbHelper db, String taskId, String name, int state) {
		RecommendAppClassifyInfo info = new RecommendAppClassifyInfo();
		info.setTaskId(taskId);
		info.setTaskName(name);
		info.setDownUrl("http://files.accel.example/apk/" + taskId + ".apk");
		info.setPackageName("example." + taskId);
		info.setAppStats(state);
		db.insert(info);
	}

	private static ListView page(DownManagerActivity manager, int index) {
		List<View> views = ReflectionHelpers.getField(manager, "views");
		return (ListView) ((ViewGroup) views.get(index)).getChildAt(0);
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((RecommendAppClassifyInfo) list.getItemAtPosition(i)).getTaskName());
		}
		return names;
	}
}
