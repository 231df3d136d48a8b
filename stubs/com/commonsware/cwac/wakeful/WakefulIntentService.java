// Stand-in for the CWAC Wakeful class of the same name (no jar is served): an IntentService that
// runs each request's doWakefulWork under a partial wake lock, so the device stays awake until
// the work is done.
package com.commonsware.cwac.wakeful;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

	/** Schedules the alarms that send the service its work. */
	public interface AlarmListener {

		void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt);

		void sendWakefulWork(Context ctxt);

		long getMaxAge();
	}

	public WakefulIntentService(String name) {
		super(name);
	}

	protected abstract void doWakefulWork(Intent intent);

	/** Starts the service; its onHandleIntent then runs doWakefulWork. */
	public static void sendWakefulWork(Context ctxt, Class<?> clsService) {
		ctxt.startService(new Intent(ctxt, clsService));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				getClass().getName());
		lock.acquire();
		try {
			doWakefulWork(intent);
		} finally {
			lock.release();
		}
	}
}
