// Stand-in for the ShareSDK class of the same name (no jar is served): a plain ShareSDK without
// its service. getPlatform gives one Platform per name; none of them can share or sign in.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class ShareSDK {

	private static final String TAG = "ShareSDK";
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		Log.d(TAG, "initSDK: stand-in, no ShareSDK service");
	}

	public static void stopSDK(Context context) {
		Log.d(TAG, "stopSDK");
	}

	/** The same instance for the same name, so a listener set on it stays set; null for a null name. */
	public static Platform getPlatform(Context context, String name) {
		if (name == null) {
			return null;
		}
		synchronized (platforms) {
			Platform platform = platforms.get(name);
			if (platform == null) {
				platform = new Platform(name);
				platforms.put(name, platform);
			}
			return platform;
		}
	}

	public static void logDemoEvent(int event, Platform platform) {
		Log.d(TAG, "logDemoEvent " + event + " " + (platform == null ? null : platform.getName()));
	}
}
