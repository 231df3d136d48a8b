package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A campaign's app list: the flow campaign (1) and the shake campaign (2, with "shake again") list their own apps from server E. */
@RunWith(RobolectricTestRunner.class)
public class FlowOrShakeHbaoListTest {
	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void eachCampaignListsItsAppsAndTheShakeOneGoesBackToShake() throws Exception {
		FlowOrShakeHbaoList flow = Robolectric.buildActivity(FlowOrShakeHbaoList.class,
				new Intent().putExtra("floworshake", 1)).setup().get();
		ListView flowList = flow.findViewById(AppResources.Id.hongbao_list);
		waitUntil(() -> flowList.getCount() == 2); // its header and one app
		assertEquals(List.of("记账本"), SpecialDetailActivityTest.names(flowList));
		assertEquals("流量红包", ((TextView) flow.findViewById(AppResources.Id.txt_result)).getText().toString());
		assertEquals(View.GONE, flow.findViewById(AppResources.Id.RllShakeagain).getVisibility());
		SearchAppActivityTest.button(flowList, 1).performClick(); // download it on Wi-Fi; the row follows it to its end
		waitUntil(() -> "安装".equals(SearchAppActivityTest.button(flowList, 1).getText().toString()));
		flowList.performItemClick(null, 1, 0);
		Intent detail = shadowOf(flow).getNextStartedActivity();
		assertEquals(FragmentAppDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("8001", detail.getStringExtra("taskId"));

		FlowOrShakeHbaoList shake = Robolectric.buildActivity(FlowOrShakeHbaoList.class,
				new Intent().putExtra("floworshake", 2)).setup().get();
		ListView shakeList = shake.findViewById(AppResources.Id.hongbao_list);
		waitUntil(() -> shakeList.getCount() == 2);
		assertEquals(List.of("连连看"), SpecialDetailActivityTest.names(shakeList));
		assertEquals(View.VISIBLE, shake.findViewById(AppResources.Id.RllShakeagain).getVisibility());
		shake.findViewById(AppResources.Id.RllShakeagain).performClick(); // back to the shake screen below
		assertTrue(shake.isFinishing());
	}

	@Test
	public void offlineTheListSaysSoInsteadOfLoading() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FlowOrShakeHbaoList flow = Robolectric.buildActivity(FlowOrShakeHbaoList.class,
				new Intent().putExtra("floworshake", 1)).setup().get();
		assertEquals(View.GONE, flow.findViewById(AppResources.Id.llt_show_alert).getVisibility());
		assertEquals(View.VISIBLE, flow.findViewById(AppResources.Id.rlt_nointernet_alert).getVisibility());
	}
}
