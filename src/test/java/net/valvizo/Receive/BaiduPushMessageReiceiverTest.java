package net.valvizo.Receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import net.valvizo.preload.PreloadHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message that opens one of the app's screens becomes a notification, its icon fetched from the message's url. */
@RunWith(RobolectricTestRunner.class)
public class BaiduPushMessageReiceiverTest {
	@Test
	public void aMessageWithAnIconReturnsAtOnceAndNotifiesOnceTheIconCame() throws Exception {
		// the icon's server holds it until the test lets it go
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean sent = new AtomicBoolean();
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/files.accel.example/img/icon.png"));
		HttpServer icons = PreloadHost.holding(png, release, sent);
		try {
			Application app = RuntimeEnvironment.getApplication();
			new BaiduPushMessageReiceiver().onMessage(app, "{\"title\": \"新功能\", \"message\": \"来看看\", "
					+ "\"action\": \"net.valvizo.app.ui.activity.SplashActivity\", \"gid\": \"9\", "
					+ "\"parameter\": \"iconUrl=http://127.0.0.1:" + icons.getAddress().getPort() + "/icon.png\"}", null);
			assertFalse("the callback returned before the icon came", sent.get());
			release.countDown();
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(PreloadHost.waitUntil(() -> shadowOf(nm).getAllNotifications().size() == 1));
			assertTrue(sent.get());
			assertEquals("net.valvizo.app.ui.activity.SplashActivity", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
					.getSavedIntent().getComponent().getClassName());
		} finally {
			release.countDown();
			icons.stop(0);
		}
	}
}
