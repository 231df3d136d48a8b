package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.PreloadUiHandle;
import net.valvizo.user.ui.activity.UserAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Weibo, not signed in: opening it starts the web sign-in (one screen from the home list's "more"), or the SSO one when the Weibo client is installed; the sign-in (its stand-in) is cancelled, which each screen reports and closes on, keeping no token and starting no download. */
@RunWith(RobolectricTestRunner.class)
public class SinaSignInTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void aCancelledSignInClosesWithoutAToken() {
		assertCancelled(SinaOauthActivity.class);
		PackageInfo weibo = new PackageInfo();
		weibo.packageName = "com.sina.weibo";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
		assertCancelled(SinaSsoActivity.class);
	}

	@Test
	public void moreWithoutATokenStartsOneSignIn() {
		AppManager.getInstance().updateAppStatus(AppManager.getInstance().queryAppById("1"), 1);
		PreloadActivity home = Robolectric.buildActivity(PreloadActivity.class).setup().get();
		ListView list = home.findViewById(R.id.offline_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.app_name_tv);
			if (name != null && "微博".equals(name.getText().toString())) {
				list.getChildAt(i).findViewById(R.id.more_layout).performClick();
			}
		}
		assertEquals(SinaOauthActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertNull("one sign-in screen", shadowOf(home).getNextStartedActivity());
	}

	private void assertCancelled(Class<? extends Activity> signIn) {
		// as the app manager opens an app (UserAppActivity's call)
		UserAppActivity apps = Robolectric.buildActivity(UserAppActivity.class).setup().get();
		apps.startActivity(PreloadUiHandle.getInstance().getAppHandle(apps, AppManager.getInstance().queryAppById("1")));
		Intent started = shadowOf(apps).getNextStartedActivity();
		assertEquals(signIn.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("aid"));
		Activity screen = Robolectric.buildActivity(signIn, started).setup().get();
		assertEquals(screen.getString(R.string.weibosdk_demo_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertFalse(AccessTokenKeeper.readAccessToken(screen).isSessionValid());
		assertNull(PreloadHost.nextStartedService(TaskCenterService.class));
	}
}
