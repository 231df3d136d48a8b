package net.valvizo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import net.valvizo.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app in its host, Robolectric, with the real MainApplication.
 * {@code mvn test -Dtest=AppStart [-Dstart=<Activity class>]} launches SplashActivity (or the named Activity),
 * lets the clock run, follows each Activity that the screen starts, and saves a screenshot of every screen it
 * reaches under target/screens/; the app's servers are answered by their replacement (stubs/server). From SplashActivity it then launches the app a second time, as a person
 * reopening it after the first-run guide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shots;

	@Test
	public void start() throws Exception {
		Host.setUp();
		String name = System.getProperty("start", "");
		boolean splash = name.isEmpty();
		Class<?> first = splash ? SplashActivity.class : Class.forName(name);
		follow(new Intent(RuntimeEnvironment.getApplication(), first));
		if (splash) {
			follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		}
	}

	/** Starts the intent's Activity, then each one it starts in turn (at most 5), with a screenshot of each. */
	@SuppressWarnings("unchecked")
	private void follow(Intent intent) throws Exception {
		for (int i = 0; i < 5 && intent != null; i++) {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
			save(activity);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	private void save(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("START: " + activity.getClass().getName() + " -> " + file);
	}

	/** The host's part: what a phone gives the app. */
	static class Host {
		static void setUp() throws Exception {
			// tab and group screens: Robolectric's platform answers no SDK-sandbox check, so LocalActivityManager
			// could start no Activity (as in MainActivityGroupTest)
			Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
			Object fake = Class.forName("com.android.sdksandbox.flags.FakeFeatureFlagsImpl").getConstructor().newInstance();
			ReflectionHelpers.callInstanceMethod(fake, "setFlag",
					ReflectionHelpers.ClassParameter.from(String.class, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context"),
					ReflectionHelpers.ClassParameter.from(boolean.class, false));
			ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", fake);
			// a connected Wi-Fi network, with its type name (the system always gives one)
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).setActiveNetworkInfo(wifi);
			// a mounted SD card
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// the app's servers: their replacement, in-process (it sets http.proxyHost/http.proxyPort)
			server.Server.start(new File("stubs/server/data"));
		}
	}
}
