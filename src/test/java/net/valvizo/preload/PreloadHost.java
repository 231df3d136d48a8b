package net.valvizo.preload;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mini.flashapp.minits.service.MiniTsService;
import mini.valvizo.app.MiniServer;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.db.PreloadDbHelper;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.data.TaskHandlerFactory;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;
import net.valvizo.preload.ui.activity.PreloadActivity;
import net.valvizo.start.AppStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the preload tests: the start's (AppStart.Host: a Wi-Fi network, the SD card, the app's servers and
 * MiniServer's local cache server, started by the app) and a window in touch mode (a person's finger).
 */
public final class PreloadHost {
	private static ServiceController<TaskCenterService> taskCenter;

	private PreloadHost() {
	}

	public static void setUp() throws Exception {
		AppStart.Host.setUp();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// the task handlers and the broadcaster keep the preferences of the process's first app
		TaskHandlerFactory.taskHandlerMap.clear();
		DownLoadBroadcast.preferencesUtils = PreferencesUtils.getInstance();
		// what the app's start sent is handled: MiniTs runs (the host), the periodic preload waits for each test's own commands
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		// a fresh install (the preload database stays open for the whole test run): the shipped rows, nothing preloaded
		SQLiteDatabase db = PreloadDbHelper.getInstance().getWritableDatabase();
		try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", null)) {
			while (tables.moveToNext()) {
				db.delete(tables.getString(0), null, null);
			}
		}
		try (BufferedReader seed = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("sql/preload7.sql"), "UTF-8"))) {
			for (String line; (line = seed.readLine()) != null;) {
				if (line.startsWith("INSERT")) {
					db.execSQL(line);
				}
			}
		}
		// the splash's sync of apps, channels and tasks (second launch)
		CacheDataManager.getInstance().refreshServerData();
	}

	public static void tearDown() {
		if (taskCenter != null) {
			taskCenter.destroy();
			taskCenter = null;
		}
		server.Server.stop();
	}

	/**
	 * What a person gets by adding the apps in the app manager (UserAppActivity saves them with status 1) and pulling
	 * the home list: TaskCenterService, created as the host does with the screen's command, runs the preload to its end.
	 */
	public static void preload(String... aids) throws Exception {
		for (String aid : aids) {
			AppManager.getInstance().updateAppStatus(AppManager.getInstance().queryAppById(aid), 1);
		}
		PreloadActivity home = Robolectric.buildActivity(PreloadActivity.class).setup().get();
		pull(home.findViewById(R.id.offline_lv));
		runTaskCenter();
	}

	/**
	 * The host's part for TaskCenterService: creates it once, as Android does, and hands it every command the app sent,
	 * in order; when one was a refresh, waits for the refresh's end broadcast. Returns the commands' actions.
	 */
	public static List<String> runTaskCenter() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		List<String> actions = new ArrayList<>();
		for (Intent command; (command = nextStartedService(TaskCenterService.class)) != null;) {
			if (taskCenter == null) {
				taskCenter = Robolectric.buildService(TaskCenterService.class, command).create();
			}
			taskCenter.withIntent(command).startCommand(0, actions.size() + 1);
			actions.add(command.getAction());
		}
		if (actions.contains(TaskCenterService.CMD_REFRESH)) {
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			assertTrue("the refresh did not end", waitUntil(() -> {
				synchronized (sent) { // the refresh thread adds to that synchronized list while it is read
					return sent.stream().anyMatch(i -> TaskCenterService.DATA_ADD_BROADCAST.equals(i.getAction()) && !i.getBooleanExtra("broadcast_refresh", true))
							// the end is broadcast just before the refresh thread lets go of the service
							&& !(Boolean) ReflectionHelpers.getField(taskCenter.get(), "isRefreshing");
				}
			}));
		}
		return actions;
	}

	/** A finger pulling the list down from its top and letting go. */
	public static void pull(ListView list) {
		shadowOf(Looper.getMainLooper()).idle(); // what the screen had queued is handled before a finger lands
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 640; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 50, 640, 0));
	}

	/** The next start command the app sent to the given service (commands to other services are skipped). */
	public static Intent nextStartedService(Class<?> service) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	/** Lets the main looper's clock run, as it does for a person, until done; at most 30 s. */
	public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return done.getAsBoolean();
	}

	/** A server on this machine that holds each answer (body) until release counts down, 5 s at most; sent tells that one went out. */
	public static HttpServer holding(byte[] body, CountDownLatch release, AtomicBoolean sent) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", ex -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
			sent.set(true);
		});
		server.start();
		return server;
	}

	/** A server on this machine whose one answer drops after the first chunk of its body, 3 bytes. */
	public static ServerSocket dropping() throws IOException {
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			try (Socket client = server.accept()) {
				client.getInputStream().read(new byte[4096]);
				client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n3\r\napk\r\n".getBytes());
			} catch (Exception e) {
			}
		}).start();
		return server;
	}
}
