package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

/** The guide's last page asks for the VPN consent; the dashboard opens after the answer, and a yes opens the VPN. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
	@Test
	public void lastPageWaitsForTheVpnConsent() {
		Application app = RuntimeEnvironment.getApplication();
		Intent consent = new Intent("android.net.vpn.CONSENT");
		ShadowVpnService.setPrepareResult(consent); // the app's VPN is not allowed yet
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = guide.findViewById(R.id.viewpager);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) { // the last page: a tap ends the guide
				pager.getChildAt(i).performClick();
			}
		}
		ShadowActivity shadow = shadowOf(guide);
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertEquals(consent.getAction(), asked.intent.getAction());
		assertEquals(consent.getAction(), shadow.getNextStartedActivity().getAction());
		assertNull(shadow.getNextStartedActivity()); // the consent alone, no dashboard yet
		assertFalse(guide.isFinishing());

		shadow.receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("VPN_START", SettingActivityGroupTest.startedVpn(app).getAction());
		assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
