/*
 * Tells the wakeful intent library how to schedule the repeating alarm that starts AppService and
 * which service each alarm wakes.
 */
package net.valvizo.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class AppListener implements WakefulIntentService.AlarmListener {

	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context ctxt) {
		// The first run is due now, then it repeats about every 10000 ms (10 s); inexact repeating
		// lets the system shift the timing.
		mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 10000 * 1, pi);
	}

	public void sendWakefulWork(Context ctxt) {
		WakefulIntentService.sendWakefulWork(ctxt, AppService.class);

	}

	public long getMaxAge() {
		// Thirty minutes, expressed in milliseconds.
		return (AlarmManager.INTERVAL_HALF_HOUR);
	}

}
