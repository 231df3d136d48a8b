/*
 * Holds traffic-package defaults in static fields, which TrafficRetrieveTask uses as fallbacks for
 * stored preferences. It also has AlarmManager start this service every 60 seconds. schedule and
 * unschedule build identical PendingIntents from MainApplication.mContext, which must already be
 * set, so cancel matches what schedule registered.
 */
package net.valvizo.traffic.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;

public class TrafficService extends Service{
    private static Context mContext;

    //存储总流量
    public static long TRAFFIC_PACKAGE = 0;
    //存储已用的总流量
    public static long TRAFFIC_PACKAGE_USED= 0;
    public static long TRAFFIC_PACKAGE_USED_LAST_UPDATE= 0;
    //用户流量套餐开始计算日期
    public static int TRAFFIC_SETTLEMENT_DATE = 1;

    /**
     * Sixty thousand milliseconds between alarm starts. The first alarm fires at once because its
     * trigger time is now.
     */
    private static final long PERIOD = 60 * 1000;
    
    public static void schedule() {
        mContext = MainApplication.mContext;
        Intent intent = new Intent(mContext, TrafficService.class);
        // Request code 0, flags 0 and the same explicit intent make this PendingIntent equal to
        // the one built in unschedule.
        PendingIntent pending = PendingIntent.getService(mContext, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // RTC alarms follow wall-clock time and do not wake a sleeping device; they are delivered
        // when it next wakes.
        alarm.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), PERIOD, pending);
    }
    
    public static void unschedule() {
        mContext = MainApplication.mContext;
        Intent intent = new Intent(mContext, TrafficService.class);
        PendingIntent pending = PendingIntent.getService(mContext, 0, intent, 0);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pending);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, START_STICKY);
        // Reads three counters stored under the used-total, last-update and mobile-total keys,
        // each defaulting to 0.
        PreferencesUtils preferencesUtils = PreferencesUtils.getInstance();
        long trafficMobileTotal = preferencesUtils.getLong("trafficPackageUsedTotal", 0);
        long trafficMobileLastTotal = preferencesUtils.getLong("trafficPackageUsedLastUpdate", 0);
        long trafficMobileTotalNew = preferencesUtils.getLong("trafficMobileTotal", 0);

    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    /**
     * Returns the next five-minute mark plus one second. At 10:07 it gives 10:10:01. At exactly
     * 10:05 the remainder is 0, so it adds 5 and gives 10:10:01. At 10:57 the minute becomes 60,
     * which the lenient Calendar rolls to 11:00:01.
     */
    private static long getFirstTime() {
        java.util.Calendar calendar = Calendar.getInstance();
        int minute = calendar.get(Calendar.MINUTE);
        int useTime = minute % 5;// 已经过了多久
        int leaveTime = 5 - useTime;// 离下次发送剩余时间
        calendar.set(Calendar.MINUTE, minute + leaveTime);
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
