package net.valvizo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.valvizo.Activity.MainActivityGroup;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowTrafficStats;

/** After boot the per-minute plan check is scheduled; it counts mobile traffic into the plan and warns once at 80% and once at 100%. */
@RunWith(RobolectricTestRunner.class)
public class JiaSuBaoTrafficServiceTest {
	private static final int MB = 1 << 20;

	@Test
	public void bootSchedulesThePlanCheckWhichWarnsAt80And100Percent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowTrafficStats.setMobileRxBytes(500 * MB);
		ShadowTrafficStats.setMobileTxBytes(0);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainApplication.mPref.getBoolean("boot_completed", false));
		assertEquals("the traffic baseline", 500L * MB, MainApplication.mPref.getLong("trafficMobileTotal", 0));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(60 * 1000, alarm.getIntervalMs());
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(JiaSuBaoTrafficService.class.getName(), check.getComponent().getClassName());

		// a 100 MB plan with 70 MB used, counted automatically
		MainApplication.mPref.edit().putBoolean("trafficPackageAutoStatist", true).putLong("trafficPackageTotal", 100L * MB)
				.putLong("trafficPackageUsedTotal", 70L * MB).putLong("trafficPackageUsedLastUpdate", System.currentTimeMillis()).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		ShadowTrafficStats.setMobileRxBytes(510 * MB); // the alarm comes after 10 MB more
		Robolectric.buildService(JiaSuBaoTrafficService.class, check).create().startCommand(0, 1);
		assertEquals(80L * MB, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
		Notification notice = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("你好，你的套餐流量已使用80%，所剩流量不多了，注意节约哦!", tip(app, notice));
		assertEquals(MainActivityGroup.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		ShadowTrafficStats.setMobileRxBytes(515 * MB); // 85%: warned already
		Robolectric.buildService(JiaSuBaoTrafficService.class, check).create().startCommand(0, 2);
		assertSame(notice, shadowOf(nm).getNotification(R.string.app_name));

		ShadowTrafficStats.setMobileRxBytes(530 * MB); // 100%
		Robolectric.buildService(JiaSuBaoTrafficService.class, check).create().startCommand(0, 3);
		Notification used = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("你好，你的流量套餐已经用完。从现在开始就要过紧巴巴的日子了，真伤心啊。", tip(app, used));

		ShadowTrafficStats.setMobileRxBytes(540 * MB); // over: no more notices this cycle
		Robolectric.buildService(JiaSuBaoTrafficService.class, check).create().startCommand(0, 4);
		assertSame(used, shadowOf(nm).getNotification(R.string.app_name));
		assertEquals(110L * MB, MainApplication.mPref.getLong("trafficPackageUsedTotal", 0));
	}

	private static String tip(Context context, Notification n) {
		return ((TextView) n.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.tv_traffic_tip_content)).getText().toString();
	}
}
