package net.valvizo.log;

import android.util.Log;

/**
 * 简单的日志工具：tag 固定，参数可以是任何对象
 */
public class MyLogger {

	private static final String TAG = "valvizo";
	private static MyLogger lLog;

	private MyLogger() {
	}

	public static synchronized MyLogger lLog() {
		if (lLog == null) {
			lLog = new MyLogger();
		}
		return lLog;
	}

	public void i(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public void w(Object msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
