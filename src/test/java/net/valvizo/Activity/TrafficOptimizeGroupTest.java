package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TrafficOptimizeGroup runs the checkup, then shows TrafficOptimize; its share panel shares the text after the topic. */
@RunWith(RobolectricTestRunner.class)
public class TrafficOptimizeGroupTest {
	@Test
	public void checkupThenShare() {
		TrafficOptimizeGroup group = Robolectric.buildActivity(TrafficOptimizeGroup.class).setup().get();
		for (int i = 0; i < 150 && !(group.getLocalActivityManager().getCurrentActivity() instanceof TrafficOptimize); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		TrafficOptimize optimize = (TrafficOptimize) group.getLocalActivityManager().getCurrentActivity();
		optimize.findViewById(R.id.btntcshare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View other = optimize.findViewById(R.id.btnSIother);
		assertTrue(other != null);
		other.performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(optimize.getString(R.string.ShareContentInfo), share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
