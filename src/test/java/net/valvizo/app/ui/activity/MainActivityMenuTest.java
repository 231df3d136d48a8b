package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.slidingmenu.SlidingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title bar's menu button slides the side menu open over the screen, showing the login choices to a person not logged in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {
	@Test
	public void menuButtonOpensTheSideMenu() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null); // no update check
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SlidingMenu menu = find((ViewGroup) main.getWindow().getDecorView());
		View content = menu.getChildAt(1);
		View login = menu.findViewById(R.id.login_layout);
		assertFalse(login.isShown());

		main.findViewById(R.id.open_slide_btn).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(menu.isMenuShowing());
		assertTrue(login.isShown());
		float shift = content.getTranslationX();
		assertTrue("content slides right, by less than the screen", shift > 0 && shift < menu.getWidth());

		// Shutting it runs MainActivity's OnClosedListener, which refreshes the first tab's PreloadActivity;
		// under Robolectric a TabActivity's tabs get no Activity (LocalActivityManager cannot start one), so it stops here.
	}

	private static SlidingMenu find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof SlidingMenu) {
				return (SlidingMenu) child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}
}
