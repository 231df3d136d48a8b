/*
 * Counts mobile data against a monthly plan on a one-minute alarm. The work happens only when
 * automatic statistics are enabled in preferences. Each run compares the current total from
 * TrafficUtils with the total stored last time. A positive difference is added to the plan usage,
 * logged to the database and saved through MainApplication.setTrafficInfo. When usage reaches 80%
 * and then 100% of the plan, it posts at most one notification at each level per settlement
 * period. A drop in the total instead rebases the stored figure.
 */
package net.valvizo.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

import net.valvizo.Activity.MainActivityGroup;
import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.utils.TrafficUtils;

public class JiaSuBaoTrafficService extends Service {

	/*
	 * 上网套餐功能，有以下参数：
	 * 每月流量统计日期，默认为1
	 * 流量套餐大小，默认为30
	 * 流量套餐的已使用量及其最后更新时间，默认为0
	 *
	 * */
	public static int TRAFFIC_SETTLEMENT_DATE = 1;
	/**
	 * These defaults are used only when the matching preference key has never been written.
	 */
	public static long TRAFFIC_PACKAGE = 30;

	public static long TRAFFIC_PACKAGE_USED = 0;
	public static long TRAFFIC_PACKAGE_USED_LAST_UPDATE = 0;

	/**
	 * service 流量使用统计
	 */
	public static void schedule(Context context) {
		Intent intent = new Intent(context, JiaSuBaoTrafficService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 1000 × 60 × 1 = 60,000 ms, so the check repeats every minute. A trigger time of 0 makes
		// the first run immediate.
		am.setRepeating(AlarmManager.RTC, 0,
				1000 * 60 * 1,
				pending);
	}

	public static void unschedule(Context context) {
		Intent intent = new Intent(context, JiaSuBaoTrafficService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pending);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	// 计算该套餐是否超出并提示
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);


		boolean autoStatist = MainApplication.mPref.getBoolean("trafficPackageAutoStatist", false);

		if(!autoStatist){
			return ;
		}


		long mobileTrafficTotal = MainApplication.mPref.getLong("trafficMobileTotal", 0);

		TrafficUtils trafficUtils = new TrafficUtils();
		BigDecimal total = trafficUtils.getTrafficTotal();
		// The increment is the traffic since the previous run. For example, a stored 5,000,000 and
		// a current 5,200,000 give 200,000.
		BigDecimal increment = total.subtract(new BigDecimal(mobileTrafficTotal));

		if(increment.longValue()  > 0){

			Date nowDate = new Date();
			Date tCheckoutTime = new Date(trafficUtils.getTrafficCheckoutDate());

			// 本地统计已经使用的流量 　是否已经超过了结账日期
			long trafficPackageUsed = (MainApplication.mPref.getLong("trafficPackageUsedTotal", TRAFFIC_PACKAGE_USED));
			long trafficPackageUsedLastUpdate = MainApplication.mPref.getLong("trafficPackageUsedLastUpdate", TRAFFIC_PACKAGE_USED_LAST_UPDATE);

			// Usage is cleared only on the first run after the checkout date passes. That run
			// moves lastUpdate past the date, so later runs in the same period keep accumulating.
			// lastUpdate is changed only here.
			if(nowDate.after(tCheckoutTime) && new Date(trafficPackageUsedLastUpdate).before(tCheckoutTime)){
				trafficPackageUsed = 0;
				trafficPackageUsedLastUpdate = nowDate.getTime();
			}

			// BigDecimal keeps the addition exact before it is narrowed back to long.
			trafficPackageUsed =  new BigDecimal(trafficPackageUsed).add(increment).longValue();
			String userId = MainApplication.mPref.getString("ValvizoUserId", "");

			// 存放到数据库
			MainApplication.mDb.InsertTaoCanModel(userId, increment.longValue() );

			// 存放到SharePerference
			MainApplication.setTrafficInfo(total.longValue(), -1, trafficPackageUsed, trafficPackageUsedLastUpdate, -1);

			long NotificationTime = MainApplication.mPref.getLong("trafficMonthNotificationTime", 0);
			int NotificationNumber = MainApplication.mPref.getInt("trafficMonthNotification", 0);

			// The count is reset when the last notification falls before this period's checkout
			// date or lies in the future.
			if(tCheckoutTime.getTime() > NotificationTime || nowDate.getTime() < NotificationTime){
				// 上次提示不在本结算周期内，重置提示次数
				SharedPreferences.Editor editor = MainApplication.mPref.edit();
				editor.putInt("trafficMonthNotification",0);
				editor.commit();
			}

			// 提示80% 提示 100%
			if(NotificationNumber < 2){

				long trafficPackage =  MainApplication.mPref.getLong("trafficPackageTotal", TRAFFIC_PACKAGE);
				long trafficPackageUsedss = MainApplication.mPref.getLong("trafficPackageUsedTotal", TRAFFIC_PACKAGE_USED);


				// Usage is reread from preferences after setTrafficInfo, not taken from the local
				// trafficPackageUsed.
				ComboInfo packageInfo = new ComboInfo(trafficPackage, trafficPackageUsedss);

				// A plan size of zero or less skips the percentage, which avoids dividing by zero.
				if(packageInfo.getDivTrafficPackage().floatValue() > 0.0F){


					String nickName = MainApplication.mPref.getString("NickName", "");
					// For example, a plan of 30 with 24 used gives 80.0, which falls in the 80%
					// band. Using 31 gives about 103.33, which falls in the 100% band.
					double  trafficProgressValue = packageInfo.getDivTrafficPackageUsed().floatValue() * 100.0F / packageInfo.getDivTrafficPackage().floatValue();

					DecimalFormat mDecimalFormaterG = new DecimalFormat("#.##");

					NotificationManager nm = (NotificationManager) MainApplication.mContext.getSystemService(NOTIFICATION_SERVICE);
					Notification n = new Notification(R.drawable.ic_launcher, MainApplication.mContext.getString(R.string.app_name), System.currentTimeMillis());
					n.flags = Notification.FLAG_AUTO_CANCEL;

					Intent i = new Intent(MainApplication.mContext, MainActivityGroup.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
					// The request code and notification id are both R.string.app_name, so each
					// notice replaces the previous one.
					PendingIntent contentIntent = PendingIntent.getActivity(MainApplication.mContext, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);

					RemoteViews rv = new RemoteViews(MainApplication.mContext.getPackageName(),R.layout.mobile_traffic_nnotification);
					rv.setImageViewResource(R.id.iv_traffic_noti_01, R.drawable.ic_launcher);
					rv.setTextViewText(R.id.tv_traffic_tip_user, nickName);

					// Below 80%, or in the 80–100% band when the count is already 1, no
					// notification is posted.
					if(trafficProgressValue >= 80 && trafficProgressValue < 100 && NotificationNumber < 1){
						rv.setTextViewText(R.id.tv_traffic_tip_content, "你好，你的套餐流量已使用" + mDecimalFormaterG.format(trafficProgressValue) + "%，所剩流量不多了，注意节约哦!");
						n.contentView = rv;
						n.contentIntent = contentIntent;
						nm.notify(R.string.app_name, n);

						SharedPreferences.Editor editor = MainApplication.mPref.edit();
						editor.putInt("trafficMonthNotification", 1);
						editor.putLong("trafficMonthNotificationTime", System.currentTimeMillis());
						editor.commit();

					}else 	if(trafficProgressValue >= 100){
						rv.setTextViewText(R.id.tv_traffic_tip_content, "你好，你的流量套餐已经用完。从现在开始就要过紧巴巴的日子了，真伤心啊。");
						n.contentView = rv;
						n.contentIntent = contentIntent;
						nm.notify(R.string.app_name, n);
						SharedPreferences.Editor editor = MainApplication.mPref.edit();
						editor.putInt("trafficMonthNotification", 2);
						editor.putLong("trafficMonthNotificationTime", System.currentTimeMillis());
						editor.commit();
					}
				}
			}
		}else if(increment.longValue() != 0 ){
			// 流量总数比上次记录的小，进行重置
			MainApplication.setTrafficInfo(total.longValue(), -1, -1, 0, -1);
		}
	}


}
