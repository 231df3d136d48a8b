/*
 * Copies the is_vpn_connected extra into the default shared preferences under the same key. On a
 * disconnect it also calls VpnUtil.openNotification.
 */
package net.valvizo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.valvizo.util.VpnUtil;

public class VpnStateReceiver extends BroadcastReceiver {
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		boolean isSocket = intent.getBooleanExtra("is_vpn_connected", false);
		SharedPreferences spUtils = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = spUtils.edit();
		// A missing extra counts as disconnected, so it stores false and opens the notification.
		if(isSocket){
			editor.putBoolean("is_vpn_connected", true);
		}else{
			editor.putBoolean("is_vpn_connected", false);
			VpnUtil.openNotification(context);
		}
		editor.commit();
	}
}
