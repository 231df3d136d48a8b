/*
 * Broadcast receiver whose onReceive ignores every intent, so receiving a broadcast here has no
 * effect.
 */
package net.valvizo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryChangedReceiver extends BroadcastReceiver {

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
	}

}
