// Stand-in for the Baidu push SDK class of the same name (no jar is served): no push service, so
// startWork only logs.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.d("PushManager", "startWork: stand-in, no Baidu push service");
	}
}
