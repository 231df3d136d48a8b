package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * My red packets (from the float menu): a packet opened in RPMainActivity is drawn on server E (hbao/draw), leaves the
 * "to get" tab, shows under "got" with the total, and under "exchanging" in ExchangeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRPActivityTest {
	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void openingAPacketDrawsItAndMovesItToGotAndExchanging() throws Exception {
		RedPacketMainActivityTest.loginAsTester();
		Activity mine = Robolectric.buildActivity(TrafficRPActivity.class, fromMenu(AppResources.Id.btn_redpacket)).setup().get();
		ListView toGet = page(mine, "pageViews", 0);
		waitUntil(() -> toGet.getCount() == 2);
		assertEquals(List.of("新人红包", "连连看"), names(toGet));
		TextView alert = mine.findViewById(AppResources.Id.txt_alert);
		waitUntil(() -> "您还有2个红包未领取".equals(alert.getText().toString()));

		toGet.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
		assertEquals(RPMainActivity.class.getName(), open.intent.getComponent().getClassName());
		Activity packet = Robolectric.buildActivity(RPMainActivity.class, open.intent).setup().get();
		assertEquals("恭喜你获得5.0MB流量", ((TextView) packet.findViewById(AppResources.id.txt_firstalertcontent)).getText().toString());
		waitUntil(() -> server.Server.kept("hbao/drawn").size() == 1);
		assertEquals("1", server.Server.kept("hbao/drawn").get(0).get("id"));
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(packet, "exchangeSuccess"));
		assertEquals("我的红包", ((TextView) packet.findViewById(AppResources.id.txt_red_main)).getText().toString());
		packet.findViewById(AppResources.id.txt_cancelred).performClick();
		assertTrue(packet.isFinishing());
		shadowOf(mine).receiveResult(open.intent, shadowOf(packet).getResultCode(), shadowOf(packet).getResultIntent());
		assertEquals(List.of("连连看"), names(toGet));

		mine.findViewById(AppResources.Id.txt_geted_tracffic).performClick();
		ListView got = page(mine, "pageViews", 1);
		waitUntil(() -> got.getCount() == 1);
		assertEquals(List.of("新人红包"), names(got));
		waitUntil(() -> "您已领取1个红包,共5.0MB".equals(alert.getText().toString()));

		// the exchange records: drawn, its traffic on the way
		Activity exchange = Robolectric.buildActivity(ExchangeActivity.class, fromMenu(AppResources.Id.btn_exchange)).setup().get();
		ListView exchanging = page(exchange, "pageViews", 0);
		waitUntil(() -> exchanging.getCount() == 1);
		assertEquals(List.of("新人红包"), names(exchanging));
		assertEquals(0, page(exchange, "pageViews", 1).getCount());
	}

	@Test
	public void myRedPacketsFromAnOpenedPacketListTheGotOnes() throws Exception {
		RedPacketMainActivityTest.loginAsTester();
		Activity mine = Robolectric.buildActivity(TrafficRPActivity.class, fromMenu(AppResources.Id.btn_redpacket)).setup().get();
		ListView toGet = page(mine, "pageViews", 0);
		waitUntil(() -> toGet.getCount() == 2);
		toGet.performItemClick(null, 0, 0);
		Activity packet = Robolectric.buildActivity(RPMainActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(packet, "exchangeSuccess"));
		packet.findViewById(AppResources.id.txt_red_main).performClick(); // 我的红包: opens on the got tab
		Activity got = Robolectric.buildActivity(TrafficRPActivity.class, shadowOf(packet).getNextStartedActivity()).setup().get();
		ListView gotList = page(got, "pageViews", 1);
		waitUntil(() -> gotList.getCount() == 1);
		assertEquals(List.of("新人红包"), names(gotList));
	}

	/** The float menu's button, pressed by the logged-in user: the screen it starts. */
	static Intent fromMenu(int button) {
		FloatMenu menu = Robolectric.buildActivity(FloatMenu.class).setup().get();
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	private static ListView page(Activity screen, String field, int index) {
		List<View> pages = ReflectionHelpers.getField(screen, field);
		return (ListView) ((ViewGroup) pages.get(index)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((Map<String, String>) list.getItemAtPosition(i)).get("name"));
		}
		return names;
	}
}
