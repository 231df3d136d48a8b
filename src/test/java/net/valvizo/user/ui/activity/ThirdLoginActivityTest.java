package net.valvizo.user.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import net.valvizo.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in: offline it only says so; online the platform's refusal (ShareSDK's stand-in fails every sign-in) lifts the overlay, says so, and the screen stays for another try; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {
	@Test
	public void aFailedSignInIsReportedAndTheScreenStays() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ThirdLoginActivity login = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
		View overlay = login.findViewById(R.id.llt_show_alert);
		login.findViewById(R.id.txt_sina).performClick();
		assertEquals("请检查您的网络连接~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, overlay.getVisibility());

		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		for (int id : new int[] { R.id.txt_sina, R.id.txt_tengxunqq, R.id.txt_tengweibo, R.id.txt_renren }) {
			ShadowToast.reset();
			login.findViewById(id).performClick();
			assertEquals(View.VISIBLE, overlay.getVisibility());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(View.GONE, overlay.getVisibility());
			assertEquals(login.getString(R.string.shouquan_fail), ShadowToast.getTextOfLatestToast());
			assertFalse(login.isFinishing());
		}
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(login.isFinishing());
	}
}
