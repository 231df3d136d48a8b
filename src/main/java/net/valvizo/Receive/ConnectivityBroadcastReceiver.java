/*
 * On a connectivity change, saves the current traffic total into MainApplication.c if it differs
 * from the stored one. When a network is available it then starts push work again, so the device
 * binds and onBind reports it. Other actions are ignored.
 */
package net.valvizo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.baidu.android.pushservice.PushManager;

import net.valvizo.traffic.utils.TrafficUtils;
import net.valvizo.app.MainApplication;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

	@Override
	public synchronized void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			long lastMobileBytes = MainApplication.c.getLong("trafficMobileTotal",
					0);
			TrafficUtils trafficUtils = new TrafficUtils();
			long current = trafficUtils.getTrafficTotal().longValue();
			if (current != lastMobileBytes) {
				SharedPreferences spUtils = MainApplication.c;
				SharedPreferences.Editor editor = spUtils.edit();
				editor.putLong("trafficMobileTotal",
						current);
				editor.commit();
			}
			
			// Push work is started only while a network is available; a change that leaves the
			// device offline skips it.
			if(MainApplication.isNetworkAvailable()){
				PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
			}
		}
	}
}
