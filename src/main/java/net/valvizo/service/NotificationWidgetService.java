/*
 * Shows, refreshes and removes an ongoing status-bar notification whose button starts or stops the
 * VPN through the main activity. Each static helper sends an intent with an action string to this
 * IntentService, which handles the intents one at a time on its worker thread in onHandleIntent.
 * The show path reads the proxy state itself, while the update path takes the state from the
 * caller's "vpnState" extra. Both build the same layout and post it under one shared id, which the
 * hide path cancels. Tapping the button re-enters the service with ACTION_OPEN_JIASUBAO, which
 * collapses the status bar and launches MainActivity with a start or stop extra.
 */
package net.valvizo.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.lang.reflect.Method;

import net.valvizo.Activity.MainActivity;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.proxy.ProxyFactory;

/**
 * 通知提示IntentService服务类
 * @class NotificationWidgetService
 * 
 */
public class NotificationWidgetService extends IntentService {
	/**
	 * One fixed id is used by every branch, so a show or update replaces the posted notification
	 * instead of adding a second one, and hide removes exactly that one.
	 */
	private int notificationId = 83464; 

	public NotificationWidgetService() {
		super("NotificationWidgetService");
	}

	/**
	 * 根据设置显示或隐藏自定义通知
	 * */
	public static void handleNotification(Context context) {
		// Below API 14 this method requests neither show nor hide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A missing key reads as true, so with no stored value the hide request is sent.
			boolean notificationWidget = MainApplication.preferences.getBoolean("notificationWidget", true); // 状态栏提示

			if (notificationWidget == false) { // 显示
				showNotification(context);// 显示通知控件
			} else {
				hideNotification(context); // 隐藏
			}
		}
	}

	/**
	 * 隐藏自定义通知
	 * */
	public static void hideNotification(Context context) {
		Intent intent = new Intent(context, NotificationWidgetService.class);
		intent.setAction("ACTION_HIDE_NOTIFICATION");
		context.startService(intent);
	}

	/**
	 * 显示自定义通知
	 **/
	public static void showNotification(Context context) {
		Intent intent = new Intent(context, NotificationWidgetService.class);
		intent.setAction("ACTION_SHOW_NOTIFICATION");
		context.startService(intent);
	}

	/**
	 * 更新显示自定义通知
	 * */
	public static void updateNotification(Context context, boolean vpnState) {
		Intent intent = new Intent(context, NotificationWidgetService.class);
		intent.setAction("ACTION_UPDATE_NOTIFICATION");
		// The update branch reads this extra and falls back to false, which gives the start label,
		// if the extra is absent.
		intent.putExtra("vpnState", vpnState);
		context.startService(intent);
	}

	/**StartService(Intent)后,会保持一直运行
	 * 当它处理完所有的Intent对象请求后,会立即停止 
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		// This action comes from the notification button's PendingIntent built below, not from the
		// static helpers.
		if ("ACTION_OPEN_JIASUBAO".equals(intent.getAction())) {// 点击按钮，打开加速宝
			
            //顶下来隐藏下拉式菜单
			try {
				//try to collapse the notification bar
				String methodName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "collapsePanels" : "collapse";
				// The status bar service is fetched by its raw name, and its collapse method is
				// called by reflection: collapsePanels from API 17 on, collapse before that. Any
				// failure is only logged, so the activity launch below still runs.
				Object statusBarService = getSystemService("statusbar");
				Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
				Method collapse = statusbarManager.getMethod(methodName);
				collapse.setAccessible(true);
				collapse.invoke(statusBarService);
			} catch (Exception e) {
				Log.e("NotificationWidgetService", e.toString());
			}
			try {
				//打开主界面
				Intent vpnIntent = new Intent(MainApplication.appContext, MainActivity.class);
				vpnIntent.setClass(MainApplication.appContext, MainActivity.class);
				vpnIntent.setAction(Intent.ACTION_RUN);
				vpnIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				// NEW_TASK is required because startActivity is called from a service rather than
				// from an activity.
				vpnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //停止VPN服务
				if (intent.hasExtra("stopVpnService")) {
					vpnIntent.putExtra("stopVpnService", true);
                //启动VPN服务
				} else if (intent.hasExtra("startVpnService")) {
					vpnIntent.putExtra("startVpnService", true);
				}
				vpnIntent.putExtra("checkVpnService", true);
				startActivity(vpnIntent);
			} catch (Exception e) {
				Log.e("NotificationWidgetService", e.toString());
			}
		} else if ("ACTION_HIDE_NOTIFICATION".equals(intent.getAction())) {//隐藏自定义通知
			//Return the handle to a system-level service by name.获取与名称关联的系统级服务的句柄
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(notificationId);
		} else if ("ACTION_SHOW_NOTIFICATION".equals(intent.getAction())) {//显示自定义通知 
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			RemoteViews contentView = new RemoteViews(MainApplication.appContext.getPackageName(), R.layout.vpn_notification);	
			Intent openIntent = new Intent(MainApplication.appContext, NotificationWidgetService.class);
			String proxyHost = MainApplication.preferences.getString("ValvizoProxyHost", "");
			String proxyPort = MainApplication.preferences.getString("ValvizoProxyPort", "");
			// Show works out the state itself from the stored proxy host and port, which are empty
			// strings when unset. Update instead uses the state that the caller passes in.
			boolean flag = ProxyFactory.getAccelerateProxy(MainApplication.appContext, proxyHost, proxyPort).ProxyState();//判断vpn状态			
		
			// True gives the stop label, the vpn_start icon and a click that stops the VPN. False
			// gives the start label, the vpn_close icon and a click that starts it.
			if (flag == true) {
				contentView.setTextViewText(R.id.tip_textview_message, MainApplication.appContext.getString(R.string.stop_rightnow));
				contentView.setImageViewResource(R.id.tip_imageview_vpn, R.drawable.vpn_start);
                //打开操作带回调值
				openIntent.setAction("ACTION_OPEN_JIASUBAO");
				openIntent.putExtra("stopVpnService", true);
			} else {
				contentView.setTextViewText(R.id.tip_textview_message, MainApplication.appContext.getString(R.string.start_rightnow));
				contentView.setImageViewResource(R.id.tip_imageview_vpn, R.drawable.vpn_close);

				openIntent.setAction("ACTION_OPEN_JIASUBAO");
				openIntent.putExtra("startVpnService", true);
			}

			// Request code hashCode()+50 differs from the +51 used for the content intent, which
			// keeps the two PendingIntents apart. Extras are not part of intent matching, so
			// FLAG_UPDATE_CURRENT is what replaces the old start or stop extra with the current
			// one.
			contentView.setOnClickPendingIntent(R.id.tip_imageview_vpn, PendingIntent.getService(MainApplication.appContext,
                           hashCode() + 50, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			Intent intent2 = new Intent(MainApplication.appContext, MainActivity.class);
			// Tapping the body of the notification opens MainActivity without any VPN extras.
			PendingIntent pi = PendingIntent.getActivity(MainApplication.appContext, hashCode() + 51, intent2, 134217728);
			mBuilder.setContentIntent(pi);
			mBuilder.setOngoing(true);
			mBuilder.setAutoCancel(false);
			mBuilder.setContent(contentView);
			Notification notification = mBuilder.getNotification();
			// This overwrites every flag the builder set, so the notification is ongoing and is
			// not removed by clear-all. The layout is also assigned directly to the notification.
			notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
			notification.contentView = contentView;
			NotificationManager mNotificationManager = (NotificationManager) MainApplication.appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			mNotificationManager.notify(notificationId, notification);
			
		} else if ("ACTION_UPDATE_NOTIFICATION".equals(intent.getAction())) {//更新显示自定义通知
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
			RemoteViews contentView = new RemoteViews(MainApplication.appContext.getPackageName(), R.layout.vpn_notification);
			Intent openIntent = new Intent(MainApplication.appContext, NotificationWidgetService.class);
			// A missing extra defaults to false, which produces the start button.
			boolean vpnState = intent.getBooleanExtra("vpnState", false);

			if (vpnState == true) {
				contentView.setTextViewText(R.id.tip_textview_message, MainApplication.appContext.getString(R.string.stop_rightnow));
				contentView.setImageViewResource(R.id.tip_imageview_vpn, R.drawable.vpn_start);

				openIntent.setAction("ACTION_OPEN_JIASUBAO");
				openIntent.putExtra("stopVpnService", true);
			} else {
				contentView.setTextViewText(R.id.tip_textview_message, MainApplication.appContext.getString(R.string.start_rightnow));
				contentView.setImageViewResource(R.id.tip_imageview_vpn, R.drawable.vpn_close);

				openIntent.setAction("ACTION_OPEN_JIASUBAO");
				openIntent.putExtra("startVpnService", true);
			}

			// This uses the same request code and flag as the show branch, so the existing button
			// intent is updated in place with the new extra.
			contentView.setOnClickPendingIntent(R.id.tip_imageview_vpn, PendingIntent.getService(MainApplication.appContext,
                           hashCode() + 50, openIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			
			mBuilder.setSmallIcon(R.drawable.ic_launcher);
			Intent intent2 = new Intent(MainApplication.appContext, MainActivity.class);
			PendingIntent pi = PendingIntent.getActivity(MainApplication.appContext, hashCode() + 51, intent2, 134217728);
			mBuilder.setContentIntent(pi);
			mBuilder.setOngoing(true);
			mBuilder.setAutoCancel(false);
			mBuilder.setContent(contentView);
			Notification notification = mBuilder.getNotification();
			notification.flags = Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
			notification.contentView = contentView;
			NotificationManager mNotificationManager = (NotificationManager) MainApplication.appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// The same id as the show branch replaces the posted notification instead of stacking
			// a new one.
			mNotificationManager.notify(notificationId, notification);		
		}
	}
}
