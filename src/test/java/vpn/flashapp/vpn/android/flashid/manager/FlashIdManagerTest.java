package vpn.flashapp.vpn.android.flashid.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.CheckBox;

import java.util.Calendar;

import mini.valvizo.vpn.android.flashid.utils.NetworkLock;
import net.valvizo.Activity.LockInternetActivity;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The network lock screen's Save turns the VPN's NetworkLock on for the stored schedule, or off. */
@RunWith(RobolectricTestRunner.class)
public class FlashIdManagerTest {
	@Test
	public void saveOnTheLockScreenLocksByTheStoredScheduleAndUncheckedUnlocks() {
		SharedPreferences prefs = MainApplication.c;
		// 00:00 to 00:00 every day (dayType 1) is the whole day, as the wheels and day picker store it
		prefs.edit().putInt("ischange", 1).putInt("hoursvalue", 0).putInt("minsvalue", 0).putInt("hourssvalue", 0)
				.putInt("minssvalue", 0).putInt("dayType", 1).commit();
		LockInternetActivity screen = save(true);
		assertTrue(screen.isFinishing());
		assertTrue(prefs.getBoolean("isLockNetChange", false));
		assertTrue(NetworkLock.getInstance().isLock());

		save(false);
		assertFalse(prefs.getBoolean("isLockNetChange", true));
		assertFalse(NetworkLock.getInstance().isLock());

		// 00:00 to 23:59 on tomorrow's weekday only (dayType 3 Monday .. 9 Sunday): on, but not now
		int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;   // 0 Sunday .. 6 Saturday
		prefs.edit().putInt("hourssvalue", 23).putInt("minssvalue", 59)
				.putInt("dayType", tomorrow == 0 ? 9 : tomorrow + 2).commit();
		save(true);
		assertTrue(prefs.getBoolean("isLockNetChange", false));
		assertFalse(NetworkLock.getInstance().isLock());
		NetworkLock.getInstance().closeLock();   // the lock is one per JVM
	}

	private static LockInternetActivity save(boolean lock) {
		LockInternetActivity screen = Robolectric.buildActivity(LockInternetActivity.class).setup().get();
		((CheckBox) screen.findViewById(R.id.rbSetlock)).setChecked(lock);
		screen.findViewById(R.id.btn_save).performClick();
		return screen;
	}
}
