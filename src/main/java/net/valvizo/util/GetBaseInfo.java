/*
 * Collects device and app details for requests: a device id, a carrier prefix of the subscriber
 * id, the platform, model and OS version, a version number from the manifest meta-data, and
 * whether a named service is running. Most methods read through the static
 * MainApplication.application context; isServiceRunning takes a Context and getPackageVersion
 * needs an instance.
 */
package net.valvizo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.List;

import net.valvizo.app.MainApplication;

public class GetBaseInfo {

    /**
     * @available 获取设备号
     * @return
     */
    public static String getUserId() {
        String uuid = Settings.Secure.getString(MainApplication.application.getContentResolver(), "android_id");
        // Falls back to Utils.getUUID() when the Android id is empty, equals one fixed value, or
        // has at most 8 characters.
        if (Utils.isEmpty(uuid)
                || "9774d56d682e549c".equals(uuid)
                || uuid.length() <= 8) {
            uuid = Utils.getUUID();
        }
        return uuid;
    }

    /**
     * 移动运营商信息,取前5位
     * @return
     */
    public static String getIMSI() {
        String imsi = null;
        try {
            TelephonyManager telManager = (TelephonyManager) MainApplication.application.getSystemService(Context.TELEPHONY_SERVICE);
            String ss = telManager == null ? null : telManager.getSubscriberId();
            // A null manager or subscriber id, or a denied permission, throws here or above and
            // leaves null. Only ids longer than 5 characters give a prefix; for example
            // "123456789012345" gives "12345".
            if (ss.length() > 5) {
                imsi = ss.substring(0, 5);
            }
        } catch (Exception e) {
        }
        return imsi;
    }

    /**
     * 请求类型（android、ios）
     * @return
     */
    public static String getPlatform() {
        return "android";
    }

    /**
     * 请求系统名称
     * @return
     */
    public static String getSysName() {
        return Build.MODEL;
    }

    /**
     * 请求系统版本
     * @return
     */
    public static String getOSVerison() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 请求包版本
     * @return
     */
    public int getPackageVersion() {
        int version = 0;
        try {
            version = MainApplication.application.getPackageManager()
                    .getApplicationInfo(MainApplication.application.getPackageName(),
                            PackageManager.GET_META_DATA)
                    .metaData.getInt("package_version");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 服务是否运行
     * @param serviceName
     * @return
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> servicesList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> l = servicesList.iterator();
        while (l.hasNext()) {
            ActivityManager.RunningServiceInfo si = (ActivityManager.RunningServiceInfo) l.next();
            // Matches the fully qualified class name exactly, so serviceName must include the
            // package.
            if (si.service.getClassName().equals(serviceName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
