package net.valvizo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The half-hourly check times a connection to the stored proxy, whose connect here takes about a second. */
@RunWith(RobolectricTestRunner.class)
public class CheckServerServiceTest {
	private Thread accepting;

	@Test
	public void startReturnsWhileTheProxyConnects() throws Exception {
		try (ServerSocket proxy = slowProxy()) {
			long start = System.currentTimeMillis();
			check();
			assertTrue("the start command waits for no connect", System.currentTimeMillis() - start < 500);
		}
	}

	@Test
	public void closesTheSocketItOpened() throws Exception {
		try (ServerSocket proxy = slowProxy()) {
			check();
			accepting.join();
			proxy.setSoTimeout(5000);
			try (Socket s = proxy.accept()) {
				s.setSoTimeout(3000);
				assertEquals("the check closes its connection", -1, s.getInputStream().read());
			}
		}
	}

	/** A proxy whose one-place queue is full: a new connect gets through once it accepts, after 600 ms. */
	private ServerSocket slowProxy() throws IOException {
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Socket waiting1 = new Socket("127.0.0.1", proxy.getLocalPort());
		Socket waiting2 = new Socket("127.0.0.1", proxy.getLocalPort());
		accepting = new Thread(() -> {
			try {
				Thread.sleep(600);
				proxy.accept().close();
				proxy.accept().close();
				waiting1.close();
				waiting2.close();
			} catch (IOException | InterruptedException e) {
				// the test has ended
			}
		});
		accepting.start();
		MainApplication.mPref.edit().putString("ValvizoProxyHost", "127.0.0.1")
				.putString("ValvizoProxyPort", String.valueOf(proxy.getLocalPort())).commit();
		return proxy;
	}

	/** The alarm that schedule sets starts the service. */
	private static void check() {
		Application app = RuntimeEnvironment.getApplication();
		CheckServerService.schedule(app);
		Intent command = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(CheckServerService.class, command).create().startCommand(0, 1);
	}
}
