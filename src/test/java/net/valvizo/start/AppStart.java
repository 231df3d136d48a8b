package net.valvizo.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

import butterknife.internal.DebouncingOnClickListener;

import mini.flashapp.minits.service.MiniTsService;
import mini.valvizo.app.MiniServer;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowViewGroup;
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
		Host.serveSpeedTestFile();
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

	/**
	 * Tabs as a phone has them: Robolectric's own shadows of TabActivity, TabHost and TabHost.TabSpec detach the TabHost;
	 * these plain ones (robolectric.properties names them for every test and the start) let the real one run.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * What a phone answers from the window and the LocalActivityManager: Robolectric's ShadowActivity and
	 * ShadowActivityGroup return fields that only setCurrentFocus and setCurrentActivity set. Robolectric calls the
	 * Activity shadow's methods on a group's shadow too, so the group's shadow extends this one.
	 */
	@Implements(Activity.class)
	public static class RealFocus extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected View getCurrentFocus() {
			return real.getWindow() == null ? null : real.getWindow().getCurrentFocus();
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealFocus {
		@RealObject
		private ActivityGroup real;

		@Implementation
		protected Activity getCurrentActivity() {
			return real.getLocalActivityManager().getCurrentActivity();
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * A phone gives each delivery its own result, while Robolectric leaves an ordered broadcast's finished result on the
	 * receiver and finishes it again at the next plain broadcast ("Broadcast already finished").
	 */
	@Implements(BroadcastReceiver.class)
	public static class ReceiverResults extends ShadowBroadcastReceiver {
		@RealObject
		private BroadcastReceiver real;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			super.onReceive(context, intent, abort);
			real.setPendingResult(null);
		}
	}

	/**
	 * The host's part: what a phone gives the app. Robolectric calls {@link #onSetupApplicationState()} before it
	 * creates the app, in every test and the start (src/test/resources/META-INF/services); {@link #setUp()} gives the
	 * rest once the app has started.
	 */
	public static class Host implements TestEnvironmentLifecyclePlugin {
		/**
		 * Before the app starts: a new process (the last one's statics and its MiniTs server go), an SD card with free
		 * space, and the platform flag that group and tab screens need.
		 */
		@Override
		public void onSetupApplicationState() {
			ReflectionHelpers.setStaticField(MiniServer.class, "instance", null);
			ReflectionHelpers.setStaticField(MainApplication.class, "miniServer", null);
			ReflectionHelpers.callStaticMethod(Host.class.getClassLoader(), "mini.valvizo.app.MiniServerNative", "stopMiniTs");
			ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true); // the last tap's frame has passed
			waitForPort(false);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
			// tab and group screens: Robolectric's platform answers no SDK-sandbox check, so LocalActivityManager
			// could start no Activity
			Object fake = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
					"com.android.sdksandbox.flags.FakeFeatureFlagsImpl"));
			ReflectionHelpers.callInstanceMethod(fake, "setFlag",
					ReflectionHelpers.ClassParameter.from(String.class, "com.android.sdksandbox.flags.sandbox_activity_sdk_based_context"),
					ReflectionHelpers.ClassParameter.from(boolean.class, false));
			ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Host.class.getClassLoader(), "com.android.sdksandbox.flags.Flags"),
					"FEATURE_FLAGS", fake);
		}

		/**
		 * Once the app has started: the declared permissions granted at install, a connected Wi-Fi network announced by the sticky CONNECTIVITY_ACTION,
		 * a SIM that sends SMS, the app's servers (their replacement), and MiniTsService run on the app's start command.
		 */
		public static void setUp() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
			// a connected Wi-Fi network, with its type name (the system always gives one)
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
			app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
			// a SIM that is the SMS subscription (Robolectric has no SMS service to ask): its shadow records what is sent
			ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
			// the app's servers: their replacement, in-process (it sets http.proxyHost/http.proxyPort)
			server.Server.start(new File("stubs/server/data"));
			// Android runs the service that MainApplication started: MiniTs, the local cache server on 127.0.0.1:8000
			for (Intent command : shadowOf(app).getAllStartedServices()) {
				if (MiniTsService.class.getName().equals(command.getComponent().getClassName())) {
					Robolectric.buildService(MiniTsService.class, command).create().startCommand(0, 1);
				}
			}
			waitForPort(true);
		}

		/**
		 * The speed tests' file (the one server G's data names, http://127.0.0.1/speed/test.txt), on port 80 of this
		 * machine, where the app reads it over a raw socket; sent at a network's pace so that the test takes its samples.
		 */
		static void serveSpeedTestFile() throws Exception {
			byte[] body = Files.readAllBytes(new File("stubs/server/data/files/files.accel.example/speed/test.txt").toPath());
			ServerSocket file = new ServerSocket(80, 5, InetAddress.getByName("127.0.0.1"));
			Thread serve = new Thread(() -> {
				while (true) {
					try (Socket s = file.accept()) {
						s.getInputStream().read(new byte[4096]);
						OutputStream out = s.getOutputStream();
						out.write("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
						for (int i = 0; i < body.length; i += 256) {
							out.write(body, i, Math.min(256, body.length - i));
							out.flush();
							Thread.sleep(100);
						}
					} catch (IOException | InterruptedException e) {
						// the next request
					}
				}
			});
			serve.setDaemon(true);
			serve.start();
		}

		/**
		 * A delay probe on port 80: the public sites that the probes dial are this machine (stubs/server/hosts), where a
		 * request for a site's root gets an empty page after a network's round trip, 100 ms. False, with nothing sent, for
		 * any other request.
		 */
		public static boolean answerProbe(Socket s, String request) throws IOException, InterruptedException {
			if (!request.startsWith("GET / ")) {
				return false;
			}
			Thread.sleep(100);
			s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
			s.close();
			return true;
		}

		/** Waits up to 5 s until MiniTs's port is open (or closed). */
		private static void waitForPort(boolean open) {
			for (int i = 0; i < 100; i++) {
				try (Socket s = new Socket(MiniServer.MINI_SERVER_IP, MiniServer.MINI_SERVER_PORT)) {
					if (open) {
						return;
					}
				} catch (IOException e) {
					if (!open) {
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
