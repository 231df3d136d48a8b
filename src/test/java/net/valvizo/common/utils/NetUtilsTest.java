package net.valvizo.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.util.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state read from the system, and the preload tasks' "net" rule that rests on it. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void preloadTaskRunsOnlyOnTheNetworkItAsksFor() {
		TaskEntity wifiOnly = task("1"), anyNet = task("2"), always = task("0");

		connect(ConnectivityManager.TYPE_WIFI);
		assertTrue(MainApplication.isNetworkAvailable() && MainApplication.isWifi());
		assertEquals("wifi", NetUtil.getnetType(MainApplication.mContext));
		assertTrue(wifiOnly.canRun() && anyNet.canRun() && always.canRun());

		connect(ConnectivityManager.TYPE_MOBILE);
		assertTrue(MainApplication.isNetworkAvailable());
		assertFalse(MainApplication.isWifi());
		assertEquals("mobile", NetUtil.getnetType(MainApplication.mContext));
		assertFalse(wifiOnly.canRun());
		assertTrue(anyNet.canRun() && always.canRun());

		shadowOf(connectivity()).setActiveNetworkInfo(null);
		assertFalse(MainApplication.isNetworkAvailable() || MainApplication.isWifi());
		assertFalse(wifiOnly.canRun() || anyNet.canRun());
		assertTrue(always.canRun());
	}

	/** A task as the server sends it: running, no end time, first level. */
	private static TaskEntity task(String net) {
		TaskEntity task = new TaskEntity();
		task.netType = net;
		task.endTime = "0";
		task.execLevel = 1;
		return task;
	}

	private static void connect(int type) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(connectivity()).setActiveNetworkInfo(info);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
