/*
 * Helpers that launch a separate VPN app, read the stored VPN state and switch the VPN with the
 * network type. On mobile data with no VPN connected, openNotification posts a notification and
 * starts the VPN, but only once 30 seconds have passed since the last stored close. On wifi it
 * closes the VPN and records that close time in shared preferences, and the mobile branch reads
 * that value back. isAction reports whether this app's package owns the top task.
 */
package net.valvizo.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.List;

import net.valvizo.Activity.MainActivityGroup;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import vpn.flashapp.activity.Vpn;

public class VpnUtil {
	
	public static void openVpnApp(Context context,String name,boolean value){
		try{
			Log.i("VpnUtil", "time---->");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName("vpn.flashapp",
				"vpn.flashapp.activity.MainActivity");
			intent.setComponent(cn);
			intent.putExtra(name, value);
			// Any failure, such as the target app not being installed, is swallowed.
			context.startActivity(intent);
		}catch (Exception e) {
		}

	}
	
	public static boolean isVpnStart() {
		// Reads a stored preference flag instead of querying the VPN; the result is false when the
		// flag was never written.
		boolean vpnstate = MainApplication.mPref.getBoolean(
				"is_vpn_connected", false);
		return vpnstate;
	}
	
	public static void openNotification(Context context){
		if(MainApplication.isNetworkAvailable()){
			final Context contextTheard=context;
			String getnetType=NetUtil.getnetType(context);
			// Both branches need an SDK above 10; other network types or older SDKs do nothing.
			if (Build.VERSION.SDK_INT > 10 && getnetType.equals("mobile") && !Vpn.isConnected()) {
				
				NotificationManager nm = (NotificationManager)MainApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification n = new Notification(R.drawable.ic_launcher,MainApplication.mContext.getString(R.string.app_name), System.currentTimeMillis());
				
				Intent i = new Intent(MainApplication.mContext, MainActivityGroup.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
				
				// The app_name resource id serves as both request code and notification id, so a
				// later call replaces this notification instead of adding another.
				PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.mContext, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
				
				RemoteViews rv = new RemoteViews(MainApplication.mContext.getPackageName(),  R.layout.vpnnotification);
				rv.setImageViewResource(R.id.ImageView01, R.drawable.ic_launcher);
				rv.setTextViewText(R.id.vpntip_textview, "立即开启提网速省流量服务"); 
				rv.setTextViewText(R.id.tip_textview, "可加速3倍以上,最高可节省85%流量");

				n.contentView = rv;
				n.contentIntent = contentIntent;
				
				nm.notify(R.string.app_name, n);
				if(!Vpn.isConnected()){
					
					// 上次关闭vpn的时间
					
					long timesupdate=MainApplication.mPref.getLong("vpn_close_time",0);
					
					// Example: a close 12 seconds ago gives a timespan of 12000, so the open is
					// posted 18000 ms later. With no stored close time the value read is 0, so the
					// span is huge and the VPN opens at once.
					long timespan=System.currentTimeMillis()-timesupdate;
					
					if(timespan<=30000)
						new Handler().postDelayed(new Runnable() {
						public void run() {
							// This is checked again because a connection may have come up during
							// the delay.
							if(!Vpn.isConnected())
								Vpn.openvpn(contextTheard,"vnpConnectionBroadcast");//开启vpn
						}}, 30000-timespan);
					else 
						Vpn.openvpn(context,"vnpConnectionBroadcast");//开启vpn
				}
				
				
				
			}else if(Build.VERSION.SDK_INT > 10 && getnetType.equals("wifi")){
				Vpn.closevpn(context);//关闭vpn
				
				//保存关闭vpn时间
				SharedPreferences.Editor editor = MainApplication.mPref.edit();
				editor.putLong("vpn_close_time",System.currentTimeMillis());
				// commit writes synchronously, so the close time is saved before the method
				// returns.
				editor.commit();
			}
		}
	}
	
	
	public static boolean isAction(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the single top task is requested, and the package of its top activity decides the
	    // result.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity; 
	        if (topActivity.getPackageName().equals(context.getPackageName())) {
	        	return true;
	        }
	    }
	    return false;
	}
	
}
