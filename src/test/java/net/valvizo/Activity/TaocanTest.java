package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.ValvizoWidget.TrafficTongjiDashboard;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The plan: the gauge shows the plan against its use, the calibration screen changes the plan, the first-run screen takes it. */
@RunWith(RobolectricTestRunner.class)
public class TaocanTest {
	@Test
	public void calibratedPlanShowsOnTheGauge() throws Exception {
		// offline, so the plan's sync with the server changes nothing
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainApplication.mPref.edit().putLong("trafficPackageTotal", 30L << 20).putLong("trafficPackageUsedTotal", 41L << 19)
				.putInt("trafficPackageDate", 15).commit();
		TaocanActivityGroup group = Robolectric.buildActivity(TaocanActivityGroup.class).setup().get();
		TaocanTongjiDashboard dashboard = (TaocanTongjiDashboard) group.getLocalActivityManager().getCurrentActivity();
		assertEquals("20.5MB", text(dashboard, R.id.txtttflow));
		assertEquals("9.5 / 30 68.3", gauge(dashboard));

		dashboard.findViewById(R.id.btntcchecknetwork).performClick();
		Intent check = shadowOf(dashboard).getNextStartedActivity();
		TaocanJiaozhun calibrate = Robolectric.buildActivity(TaocanJiaozhun.class, check).setup().get();
		assertEquals("30.0", text(calibrate, R.id.txttjtotalflow));
		assertEquals("20.5", text(calibrate, R.id.txttjtotalused));
		assertEquals("15", text(calibrate, R.id.txttjtotaldate));

		// the plan size popup: 100 MB
		calibrate.findViewById(R.id.btnJZflow).performClick();
		ViewGroup popup = calibrate.findViewById(R.id.jiaozhunAlertView);
		((EditText) popup.findViewById(R.id.et_flow_total)).setText("100");
		popup.findViewById(R.id.btnsure_flow_total).performClick();
		assertEquals("100", text(calibrate, R.id.txttjtotalflow));
		assertEquals(0, popup.getChildCount());

		// Back saves and returns to the gauge
		calibrate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(calibrate.isFinishing());
		assertEquals(100L << 20, MainApplication.mPref.getLong("trafficPackageTotal", 0));
		assertEquals(41L << 19, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
		assertEquals(15, MainApplication.mPref.getInt("trafficPackageDate", 0));
		Intent back = shadowOf(calibrate).getNextStartedActivity();
		dashboard = Robolectric.buildActivity(TaocanTongjiDashboard.class, back).setup().get();
		assertEquals("79.5 / 100 20.5", gauge(dashboard));
	}

	@Test
	public void usedPopupKeepsTextThatIsNoNumber() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainApplication.mPref.edit().putLong("trafficPackageTotal", 30L << 20).putLong("trafficPackageUsedTotal", 41L << 19).commit();
		TaocanJiaozhun calibrate = Robolectric.buildActivity(TaocanJiaozhun.class).setup().get();
		calibrate.findViewById(R.id.btnJZused).performClick();
		ViewGroup popup = calibrate.findViewById(R.id.jiaozhunAlertView);
		((EditText) popup.findViewById(R.id.et_flow_used)).setText(".");
		popup.findViewById(R.id.btnsure).performClick();
		// the popup stays open and the screen keeps the stored use, so saving still works
		assertEquals(1, popup.getChildCount());
		assertEquals("20.5", text(calibrate, R.id.txttjtotalused));
		calibrate.findViewById(R.id.btntjsave).performClick();
		assertEquals(41L << 19, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
	}

	@Test
	public void firstRunTakesThePlanThenOpensTheDashboard() {
		FirstTotalSet first = Robolectric.buildActivity(FirstTotalSet.class).setup().get();
		View usedStep = first.findViewById(R.id.layout_used);
		first.findViewById(R.id.btn_next).performClick();
		assertEquals(View.GONE, usedStep.getVisibility()); // nothing entered yet
		((EditText) first.findViewById(R.id.edit_total)).setText("500");
		first.findViewById(R.id.btn_next).performClick();
		assertEquals(View.VISIBLE, usedStep.getVisibility());
		((EditText) first.findViewById(R.id.edit_used)).setText("120");
		first.findViewById(R.id.btn_complete).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());
		// the plan where the dashboard and the gauge read it
		assertEquals(500L << 20, MainApplication.mPref.getLong("trafficPackageTotal", 0));
		assertEquals(120L << 20, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
	}

	@Test
	public void queryBySmsGoesBackToTheCalibration() throws Exception {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainApplication.mPref.edit().putString("trafficCarrierSmsTxt", "CXLL").putString("trafficCarrierSmsNum", "10086").commit();
		// the host's part: a phone whose SIM is the SMS subscription (as CarrierQueryTaskTest)
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
		try {
			// nothing in the app loads these two into the plan group: the group's controller loads them
			TaocanActivityGroup group = Robolectric.buildActivity(TaocanActivityGroup.class).setup().get();
			ActivityController controller = ReflectionHelpers.getField(group, "activityController");
			controller.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TaocanJiaozhun, null, false);
			controller.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TaocanDuanxin, null, false);
			ViewAnimator screens = group.findViewById(R.id.uiview_container);
			screens.getCurrentView().findViewById(R.id.btnsure_send_sms).performClick();
			assertEquals("CXLL", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
			assertTrue(String.valueOf(screens.getCurrentView().getTag()).startsWith("TaocanJiaozhun"));
		} finally {
			ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
		}
	}

	/** What the gauge draws: the plan left, the plan size and the used share in percent. */
	private static String gauge(Activity dashboard) {
		TrafficTongjiDashboard g = dashboard.findViewById(R.id.myflowChart);
		return ReflectionHelpers.getField(g, "usedTrafficStr") + " / " + ReflectionHelpers.getField(g, "trafficAll") + " "
				+ String.format(java.util.Locale.US, "%.1f", (Float) ReflectionHelpers.getField(g, "trafficPercent"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
