package net.valvizo.traffic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.ui.model.TrafficBean;
import net.valvizo.traffic.utils.TrafficUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The data-plan screens: plan and savings figures, plan check with its edit popup, plan tip, query SMS, plan set-up. */
@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest {
	@Before
	public void start() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void planFiguresCheckTipAndQuerySms() throws Exception {
		// a preload task that cached 1 MB over mobile data this month
		TaskEntity task = new TaskEntity();
		task.taskId = "t-news";
		task.appId = "a-news";
		task.desc = "新闻";
		task.status = 1;
		TaskManager.getInstance().addTask(new TaskEntity[] { task }, System.currentTimeMillis());
		long before = CacheTrafficManager.getInstance().sumTrafficByDate(System.currentTimeMillis()); // other tasks' (the database outlives a test)
		CacheTrafficManager.getInstance().addCacheTraffic("t-news", 1 << 20);

		TrafficStatActivity stat = Robolectric.buildActivity(TrafficStatActivity.class).setup().get();
		assertEquals(stat.getString(R.string.taocan_set) + "  30.0MB", text(stat, R.id.package_total_tv));
		assertEquals(TrafficUtils.getTrafficStr(before + (1 << 20)), text(stat, R.id.traffic_saving_tv));
		assertEquals("1.0MB", savedBy(stat.preloadTrafficLv.getAdapter(), "新闻"));
		stat.findViewById(R.id.package_layout).performClick();
		PackageCheckActivity check = (PackageCheckActivity) start(stat, PackageCheckActivity.class);

		// plan check: the total popup stores the new total
		assertEquals("30.0MB", text(check, R.id.txttotal));
		check.findViewById(R.id.layouttotal).performClick();
		idle();
		((EditText) check.findViewById(R.id.edit_used)).setText("50");
		check.findViewById(R.id.btn_sure).performClick();
		assertEquals(50L << 20, MainApplication.mPref.getLong("trafficPackageTotal", 0));
		assertEquals("50", text(check, R.id.txttotal));
		assertNull("the popup is closed", check.findViewById(R.id.btn_sure));
		// the tip switch hides the tip setting and is kept
		assertEquals(View.VISIBLE, check.findViewById(R.id.layouttipset).getVisibility());
		check.findViewById(R.id.rbSetOpen).performClick();
		assertEquals(View.GONE, check.findViewById(R.id.layouttipset).getVisibility());
		assertFalse(MainApplication.mPref.getBoolean("tip_set", true));
		check.findViewById(R.id.layouttipset).performClick();
		PackageTipSet tip = (PackageTipSet) start(check, PackageTipSet.class);
		assertTrue(check.isFinishing());
		tip.findViewById(R.id.btnback).performClick();
		check = (PackageCheckActivity) start(tip, PackageCheckActivity.class);
		assertEquals(View.GONE, check.findViewById(R.id.layouttipset).getVisibility());

		// query by SMS: the carrier's query SMS comes from the server, then the composer opens with it
		MainApplication.mPref.edit().putString("ValvizoUserId", "u1").commit();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSubscriberId("460001234567890");
		check.findViewById(R.id.layoutsendmsg).performClick();
		PackageQuerySendMsg query = (PackageQuerySendMsg) start(check, PackageQuerySendMsg.class);
		assertEquals("北京", text(query, R.id.text_area));
		query.findViewById(R.id.btnsendmsg).performClick();
		Intent[] sms = new Intent[1];
		waitUntil(() -> sms[0] != null || (sms[0] = shadowOf(query).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, sms[0].getAction());
		assertEquals("10086", sms[0].getStringExtra("address"));
		assertEquals("CXLL", sms[0].getStringExtra("sms_body"));
		assertEquals("11", server.Server.kept("combo/getCarrierInfo").get(0).get("acode"));

		// without a SIM the button only says so
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		PackageQuerySendMsg noSim = Robolectric.buildActivity(PackageQuerySendMsg.class).setup().get();
		noSim.findViewById(R.id.btnsendmsg).performClick();
		assertEquals(noSim.getString(R.string.fly_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noSim).getNextStartedActivity());
	}

	@Test
	public void planSetUpStoresTotalThenUsed() {
		PackageSetActivity set = Robolectric.buildActivity(PackageSetActivity.class).setup().get();
		EditText total = (EditText) set.findViewById(R.id.edit_total);
		total.setText("0");
		set.findViewById(R.id.btn_next).performClick();
		assertEquals(set.getString(R.string.traffics), ShadowToast.getTextOfLatestToast());
		total.setText("123456");
		set.findViewById(R.id.btn_next).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.layout_total).getVisibility());
		assertFalse(MainApplication.mPref.contains("trafficPackageTotal"));

		total.setText("20.5");
		set.findViewById(R.id.btn_next).performClick();
		assertEquals(View.VISIBLE, set.findViewById(R.id.layout_used).getVisibility());
		assertEquals((long) (20.5 * (1 << 20)), MainApplication.mPref.getLong("trafficPackageTotal", 0));
		((EditText) set.findViewById(R.id.edit_used)).setText("5");
		set.findViewById(R.id.btn_complete).performClick();
		assertEquals(5L << 20, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
		assertTrue(MainApplication.mPref.getBoolean("trafficPackageAutoStatist", false));
		assertTrue(set.isFinishing());
	}

	@Test
	public void planSetUpRefusesALoneDecimalPoint() {
		PackageSetActivity set = Robolectric.buildActivity(PackageSetActivity.class).setup().get();
		((EditText) set.findViewById(R.id.edit_total)).setText(".");
		set.findViewById(R.id.btn_next).performClick();
		assertEquals(set.getString(R.string.traffics), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, set.findViewById(R.id.layout_total).getVisibility());
		((EditText) set.findViewById(R.id.edit_total)).setText("20");
		set.findViewById(R.id.btn_next).performClick();
		((EditText) set.findViewById(R.id.edit_used)).setText(".");
		set.findViewById(R.id.btn_complete).performClick();
		assertEquals(set.getString(R.string.trafficsss), ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
	}

	/** The saving shown in a preload-savings list for the named task. */
	static String savedBy(ListAdapter rows, String task) {
		for (int i = 0; i < rows.getCount(); i++) {
			TrafficBean row = (TrafficBean) rows.getItem(i);
			if (task.equals(row.getAppName())) {
				return row.getAppSavingNum();
			}
		}
		return null;
	}

	/** The screen that `from` started, created as the host would. */
	private static Activity start(Activity from, Class<? extends Activity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
