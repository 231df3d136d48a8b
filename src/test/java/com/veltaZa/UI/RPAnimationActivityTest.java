package com.veltaZa.UI;

import static com.veltaZa.UI.RedPacketMainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.veltaZa.AppResources;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Tapping the big red packet draws it on server E and shows the traffic won in gold digits; a packet already drawn is not drawn again. */
@RunWith(RobolectricTestRunner.class)
public class RPAnimationActivityTest {
	@Before
	public void host() throws Exception {
		FragmentAppDetailActivityTest.host();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void tapDrawsThePacketShowsItsTrafficThenTheShareSheet() throws Exception {
		RedPacketMainActivityTest.loginAsTester();
		TrafficRPActivityTest.fromMenu(AppResources.Id.btn_redpacket); // the menu keeps the session for the module

		RPAnimationActivity packet = Robolectric.buildActivity(RPAnimationActivity.class, new Intent().putExtra("id", 2)).setup().get();
		ViewGroup digits = packet.findViewById(AppResources.id.llt_goldnum);
		View big = packet.findViewById(AppResources.id.bigredpacket);
		assertEquals(View.GONE, digits.getVisibility());
		big.performClick();
		waitUntil(() -> digits.getVisibility() == View.VISIBLE);
		assertEquals("2", server.Server.kept("hbao/drawn").get(0).get("id"));
		assertEquals(5, digits.getChildCount()); // 10.0 MB: 1, 0, point, 0, MB
		assertEquals(AppResources.drawable.mb, shadowOf(digits.getChildAt(4).getBackground()).getCreatedFromResId());
		big.performClick(); // drawn: now it opens the share sheet
		assertEquals(View.GONE, big.getVisibility());
		assertEquals(View.GONE, packet.findViewById(AppResources.id.txt_cancelred).getVisibility());

		// the same packet again: the server says it was taken (ev 2), nothing is drawn or shown
		RPAnimationActivity again = Robolectric.buildActivity(RPAnimationActivity.class, new Intent().putExtra("id", 2)).setup().get();
		again.findViewById(AppResources.id.bigredpacket).performClick();
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(again, "exchangeSuccess"));
		assertEquals(View.GONE, again.findViewById(AppResources.id.llt_goldnum).getVisibility());
		assertEquals(1, server.Server.kept("hbao/drawn").size());
		assertEquals(View.VISIBLE, again.findViewById(AppResources.id.bigredpacket).getVisibility());
	}
}
