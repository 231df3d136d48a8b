package net.valvizo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.veltaZa.AppConfig;
import com.veltaZa.UI.FloatMenu;
import com.veltaZa.UI.TrafficRPActivity;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.user.ui.activity.ThirdLoginActivity;
import net.valvizo.util.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What MainApplication.onCreate sets up for the rest of the app. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

	@Test
	public void startSharesOnePreferenceFileAndStartsTheMonitorAndThePreload() {
		Application app = RuntimeEnvironment.getApplication();
		PreferencesUtils.getInstance().putString("ValvizoUserId", "u1");
		assertEquals("u1", MainApplication.mPref.getString("ValvizoUserId", ""));
		assertEquals("u1", PreferenceManager.getDefaultSharedPreferences(app).getString("ValvizoUserId", ""));

		// battery, foreground and SD-card monitoring, which the preload tasks read
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!MonitorService.class.getName().equals(started.getComponent().getClassName()));
		// and the periodic preload
		started = shadowOf(app).getNextStartedService();
		assertEquals(TaskCenterService.class.getName(), started.getComponent().getClassName());
		assertEquals(TaskCenterService.CMD_START, started.getAction());
	}

	@Test
	public void redPacketMenuAsksTheAccountUtilsNamedAtStart() {
		// not logged in: the login helper sends the user to sign in and the menu closes
		FloatMenu menu = Robolectric.buildActivity(FloatMenu.class).setup().get();
		menu.findViewById(R.id.btn_redpacket).performClick();
		assertEquals(ThirdLoginActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());

		// logged in: the red-packet screen opens with the user's fuss stored for its requests
		CacheUtils.setFuss("f1");
		CacheUtils.setAccount("a1");
		menu = Robolectric.buildActivity(FloatMenu.class).setup().get();
		menu.findViewById(R.id.btn_redpacket).performClick();
		assertEquals(TrafficRPActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("f1", AppConfig.getConfigure().getString("fuss", ""));
	}
}
