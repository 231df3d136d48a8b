/*
 * Background service run under the wakeful library each time the alarm fires; its only work is
 * writing a log line.
 */
package net.valvizo.app.service;

import android.content.Intent;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class AppService extends WakefulIntentService {
	
	public AppService() {
		super("AppService");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is answered with START_STICKY without being handed to the superclass, so
		// no work is queued for it.
		if (intent == null) {
			return START_STICKY;
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	protected void doWakefulWork(Intent intent) {
		// Logged at error level, so it shows under the most restrictive log filters.
		Log.e("AppService","I\'m awake! I\'m awake! (yawn)----------------------------");
	}

}
