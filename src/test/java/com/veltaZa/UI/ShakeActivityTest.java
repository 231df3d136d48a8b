package com.veltaZa.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.veltaZa.AppResources;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** A shake asks server E for the day's red packet: without a login it goes back to the market, logged in it shows the packet won. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {
	private ShadowSensorManager sensors;
	private Sensor accelerometer;

	@Before
	public void host() throws Exception {
		RedPacketMainActivityTest.wifiAndServers();
		// the phone's accelerometer
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void shakeWinsARedPacketOnlyWhenLoggedIn() throws Exception {
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class).setup().get();
		View loading = shake.findViewById(AppResources.Id.shake_load);
		View over = shake.findViewById(AppResources.Id.shakeover);

		shake();
		assertEquals(View.VISIBLE, loading.getVisibility());
		RedPacketMainActivityTest.waitUntil(() -> over.getVisibility() == View.VISIBLE);
		assertEquals(RedPacketMainActivity.class.getName(), shadowOf(shake).getNextStartedActivity().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // ready for the next shake
		assertEquals(View.GONE, over.getVisibility());

		// logged in, and through the market (which keeps the session for this module) back to the shake
		RedPacketMainActivityTest.loginAsTester();
		Robolectric.buildActivity(RedPacketMainActivity.class).setup();
		shake();
		RedPacketMainActivityTest.waitUntil(() -> shadowOf(shake).peekNextStartedActivity() != null);
		Intent result = shadowOf(shake).getNextStartedActivity();
		assertEquals(ShakeResultActivity.class.getName(), result.getComponent().getClassName());
		String[] packets = result.getStringArrayExtra("shakeResult");
		assertEquals(1, packets.length);
		assertTrue(packets[0], packets[0].matches("摇一摇红包 [12]MB")); // the act.json prizes
		ShakeResultActivity won = Robolectric.buildActivity(ShakeResultActivity.class, result).setup().get();
		assertEquals("恭喜你摇到1个红包", ((TextView) won.findViewById(AppResources.Id.txt_result)).getText().toString());
	}

	/** A hard shake: far above gravity on all three axes. */
	private void shake() {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 30, 20, 15 }).setTimestamp(System.nanoTime()).build());
	}
}
