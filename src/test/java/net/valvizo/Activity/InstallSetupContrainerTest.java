package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** The set-up wizard: step one runs its checks and then offers Next; step two opens the VPN, on mobile data only. */
@RunWith(RobolectricTestRunner.class)
public class InstallSetupContrainerTest {
	@Test
	public void checksThenOpensTheVpnOnMobileDataOnly() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_WIFI);
		InstallSetupContrainer wizard = Robolectric.buildActivity(InstallSetupContrainer.class).setup().get();
		ViewFlipper flipper = wizard.findViewById(R.id.flipperContainer);
		View next = flipper.getCurrentView().findViewById(R.id.btnSetupOne);
		for (int i = 0; i < 150 && next.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(View.VISIBLE, next.getVisibility());
		assertEquals("参数设置成功", ShadowToast.getTextOfLatestToast());
		next.performClick();
		View open = flipper.getCurrentView().findViewById(R.id.btnSetupTwo);
		assertTrue(open != null);
		open.performClick();
		assertEquals("wifi下无法启动压缩服务", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivityGroup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(wizard.getLocalActivityManager().getCurrentActivity().isFinishing());

		// opened by the diagnosis (with extras) it starts on step two; on mobile data it opens the VPN, then the dashboard
		SettingActivityGroupTest.network(ConnectivityManager.TYPE_MOBILE);
		ShadowVpnService.setPrepareResult(null); // the person allowed the app's VPN earlier
		wizard = Robolectric.buildActivity(InstallSetupContrainer.class,
				new Intent(app, InstallSetupContrainer.class).putExtra("userAgent", "dddddddd")).setup().get();
		flipper = wizard.findViewById(R.id.flipperContainer);
		flipper.getCurrentView().findViewById(R.id.btnSetupTwo).performClick();
		assertEquals("VPN_START", SettingActivityGroupTest.startedVpn(app).getAction());
		Activity step = wizard.getLocalActivityManager().getCurrentActivity();
		for (int i = 0; i < 800 && !step.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(step.isFinishing());
		Intent main = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals("ImageCompressf", main.getStringExtra("ImageCompress"));
	}
}
