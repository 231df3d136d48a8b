package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import net.valvizo.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device code screen shows ANDROID_ID, and a tap copies it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCodeActivityTest {
	@Test
	public void showsAndCopiesTheDeviceCode() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		DeviceCodeActivity activity = Robolectric.buildActivity(DeviceCodeActivity.class).setup().get();
		TextView code = activity.findViewById(R.id.codetv_2);
		assertEquals("9774d56d682e549c", code.getText().toString());
		code.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("9774d56d682e549c", clipboard.getText().toString());
	}
}
