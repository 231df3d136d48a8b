package net.valvizo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The status-bar VPN switch: shown by the setting, redrawn with the VPN's state, its button opens the old dashboard; hidden again. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWidgetServiceTest {
	private static final int ID = 83464;

	@Test
	public void showUpdateOpenAndHide() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		MainApplication.preferences.edit().putBoolean("notificationWidget", false).commit();
		NotificationWidgetService.handleNotification(app);
		run(nextCommand(app));
		Notification shown = shadowOf(nm).getNotification(ID);
		assertTrue((shown.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals("no tunnel under the host: the VPN is off", app.getString(R.string.start_rightnow), message(app, shown));

		NotificationWidgetService.updateNotification(app, true);
		run(nextCommand(app));
		Notification on = shadowOf(nm).getNotification(ID);
		assertEquals(app.getString(R.string.stop_rightnow), message(app, on));

		// its button comes back to the service, which opens the old dashboard to stop the VPN
		on.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tip_imageview_vpn).performClick();
		Intent open = nextCommand(app);
		assertEquals("ACTION_OPEN_JIASUBAO", open.getAction());
		run(open);
		Intent dashboard = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), dashboard.getComponent().getClassName());
		assertTrue(dashboard.getBooleanExtra("stopVpnService", false));

		MainApplication.preferences.edit().putBoolean("notificationWidget", true).commit();
		NotificationWidgetService.handleNotification(app);
		run(nextCommand(app));
		assertNull(shadowOf(nm).getNotification(ID));
	}

	/** The host runs the IntentService's command on its worker thread. */
	private static void run(Intent command) {
		NotificationWidgetService service = Robolectric.buildService(NotificationWidgetService.class, command).create().startCommand(0, 1).get();
		shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
	}

	private static Intent nextCommand(Application app) {
		Intent intent = shadowOf(app).getNextStartedService();
		while (intent != null && !NotificationWidgetService.class.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(app).getNextStartedService();
		}
		assertTrue("NotificationWidgetService was started", intent != null);
		return intent;
	}

	private static String message(Context context, Notification n) {
		View view = n.contentView.apply(context, new FrameLayout(context));
		return ((TextView) view.findViewById(R.id.tip_textview_message)).getText().toString();
	}
}
