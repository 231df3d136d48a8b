package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import net.valvizo.ValvizoWidget.WheelView;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The lock times start at 23:00-07:00; dragging a wheel turns it round (23 -> 00 -> 01) and stores the value when the finger lifts; save turns the lock on and reopening shows the saved times. */
@RunWith(RobolectricTestRunner.class)
public class LockInternetActivityTest {
	@Test
	public void wheelsStoreTheLockTimes() {
		LockInternetActivity lock = Robolectric.buildActivity(LockInternetActivity.class).setup().get();
		WheelView start = lock.findViewById(R.id.hour);
		WheelView endMinute = lock.findViewById(R.id.mindds);
		assertEquals(23, start.getCurrentItem());
		assertEquals(7, ((WheelView) lock.findViewById(R.id.mds)).getCurrentItem());

		float row = rowHeight(start);
		drag(start, -2 * row); // up two rows: 23 -> 00 -> 01
		assertEquals(1, start.getCurrentItem());
		drag(endMinute, 1 * row); // down one row: 00 -> 59
		assertEquals(59, endMinute.getCurrentItem());
		SharedPreferences prefs = MainApplication.c;
		assertEquals(1, prefs.getInt("hoursvalue", -1));
		assertEquals(59, prefs.getInt("minssvalue", -1));

		((CheckBox) lock.findViewById(R.id.rbSetlock)).setChecked(true);
		lock.findViewById(R.id.btn_save).performClick();
		assertTrue(prefs.getBoolean("isLockNetChange", false));
		assertTrue(lock.isFinishing());

		lock = Robolectric.buildActivity(LockInternetActivity.class).setup().get();
		assertEquals(1, ((WheelView) lock.findViewById(R.id.hour)).getCurrentItem());
		assertEquals(7, ((WheelView) lock.findViewById(R.id.mds)).getCurrentItem());
		assertEquals(59, ((WheelView) lock.findViewById(R.id.mindds)).getCurrentItem());
	}

	/** "自定义" lists the weekdays; the one picked is shown and kept (Wednesday is day type 5). */
	@Test
	public void customDayPicksOneWeekday() {
		LockInternetActivity lock = Robolectric.buildActivity(LockInternetActivity.class).setup().get();
		lock.findViewById(R.id.layoutremainday).performClick();
		shadowOf(lock.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.line03).performClick();
		AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(7, days.getListView().getCount());
		shadowOf(days).clickOnItem(2);
		days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("星期三", ((TextView) lock.findViewById(R.id.select_day)).getText().toString());
		assertEquals(5, MainApplication.c.getInt("dayType", 1));
	}

	/** One row of the wheel: twice its 20sp text. */
	private static float rowHeight(WheelView wheel) {
		return 40 * wheel.getResources().getDisplayMetrics().scaledDensity;
	}

	private static void drag(WheelView wheel, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, y + dy * i / steps, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
