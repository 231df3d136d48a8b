/*
 * Reacts to connectivity broadcasts by steering the shared DownloadManager. When Wi-Fi is
 * connected it calls checkUncompleteTasks; in every other case, mobile only or no network at all,
 * it calls waitAllTask.
 */
package com.veltaZa.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.veltaZa.down.DownloadManager;

public class InternetBrocastReceier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored, so registering this receiver for more
		// actions changes nothing.
		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			try {
				ConnectivityManager connectivityManager =  (ConnectivityManager) context.
						getSystemService(Context.CONNECTIVITY_SERVICE);
				// If the device lacks either network type, this returns null, and that
				// network is treated as not connected.
				NetworkInfo networkInfo= connectivityManager.getNetworkInfo
						(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifiNetworkInfo  = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean wifiConnected = wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
				boolean mobileConnected = networkInfo != null && networkInfo.isConnected();
				Log.i("InternetBrocastReceier","网络状态改变:"+wifiConnected+" 3g:"+mobileConnected);
				// Wi-Fi is tested first, so when both networks are connected only the Wi-Fi branch
				// runs.
				if(wifiConnected){
					DownloadManager.getDownloadManager().checkUncompleteTasks();
				}else if(mobileConnected){
					DownloadManager.getDownloadManager().waitAllTask();
				}else{//没有网络
					DownloadManager.getDownloadManager().waitAllTask();
				}
			} catch (Exception e) {
				// Any failure, including a null ConnectivityManager, is only printed, so the
				// exception does not leave onReceive.
				e.printStackTrace();
			}
		}
	}

}
