/*
 * Marks boot completion in MainApplication.c when the action is ACTION_BOOT_COMPLETED. Then, for
 * any action, it saves the current traffic total if it changed, schedules JiaSuBaoTrafficService
 * and starts push work. That start leads to the push receiver's onBind, which uploads the device
 * details.
 */
package net.valvizo.Receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushManager;

import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.traffic.utils.TrafficUtils;
import net.valvizo.app.MainApplication;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public synchronized void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			SharedPreferences spUtils = MainApplication.c;
			SharedPreferences.Editor editor = spUtils.edit();
			editor.putBoolean("boot_completed", true);
			editor.commit();
		}

		long lastMobileBytes = MainApplication.c.getLong("trafficMobileTotal",
				0);
		TrafficUtils trafficUtils = new TrafficUtils();
		long current = trafficUtils.getTrafficTotal().longValue();
		// The total is written only when it differs from the stored value, which avoids a commit
		// when the counter hasn't moved.
		if (current != lastMobileBytes) {
			SharedPreferences spUtils = MainApplication.c;
			SharedPreferences.Editor editor = spUtils.edit();
			editor.putLong("trafficMobileTotal",
					current);
			editor.commit();
		}

		JiaSuBaoTrafficService.schedule(context);
		PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
	}
}
