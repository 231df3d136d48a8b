package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A special topic shows its name and description and lists its apps from server E; an app opens its detail, the download button the download manager. */
@RunWith(RobolectricTestRunner.class)
public class SpecialDetailActivityTest {
	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void showsTheTopicsHeaderAndAppsAndOpensDetailAndDownloads() throws Exception {
		SpecialDetailActivity special = Robolectric.buildActivity(SpecialDetailActivity.class,
				new Intent().putExtra("taskId", "11")).setup().get(); // the topic 实用工具
		ListView list = special.findViewById(AppResources.Id.lv_download);
		waitUntil(() -> list.getCount() == 3); // its header and two apps
		assertEquals(List.of("记账本", "天气通"), names(list));
		assertEquals("实用工具", ((TextView) special.findViewById(AppResources.Id.txt_appdetail_tittle)).getText().toString());
		assertEquals("出门在外用得上", ((TextView) special.findViewById(AppResources.Id.txt_detailscontent)).getText().toString());
		assertEquals(View.GONE, special.findViewById(AppResources.Id.txt_download_count).getVisibility()); // nothing downloading

		list.performItemClick(null, 2, 0);
		Intent detail = shadowOf(special).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8003", ((RecommendAppClassifyInfo) detail.getSerializableExtra("resultss")).getTaskId());

		special.findViewById(AppResources.Id.txt_right_download).performClick();
		assertEquals(DownManagerActivity.class.getName(), shadowOf(special).getNextStartedActivity().getComponent().getClassName());
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((RecommendAppClassifyInfo) list.getItemAtPosition(i)).getTaskName());
		}
		return names;
	}
}
