/*
 * Reads the startVpn boolean extra, false when absent, and shows its value in a long toast;
 * nothing is stored or started.
 */
package net.valvizo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotificationReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isStart = intent.getBooleanExtra("startVpn", false);
		
		Toast.makeText(context, "123123=" + isStart, Toast.LENGTH_LONG).show();
	}

}
