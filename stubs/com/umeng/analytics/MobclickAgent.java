// Stand-in for the Umeng analytics class of the same name: the served 6.x jar lacks the called
// onEventDuration and reports to Umeng's servers. This one only logs each call.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context));
	}

	public static void onEvent(Context context, String eventId) {
		Log.d(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "onEvent " + eventId + " " + map);
	}

	public static void onEventDuration(Context context, String eventId, Map<String, String> map,
			long duration) {
		Log.d(TAG, "onEventDuration " + eventId + " " + map + " " + duration);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}
}
