/*
 * Checks whether a package is installed with a launcher activity, and starts another app through
 * the launch intent the package manager returns for a package name. Both methods use their Context
 * only to reach the PackageManager.
 */
package net.valvizo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppUtils {
	/**
	 * 判断软件是否安装
	 * @param context
	 * @param packagename
	 */
	public static boolean isExistApp(Context context, String packagename) {
        boolean hasInstalled = false;
        try {

            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = null;
            // Throws NameNotFoundException when the package is not installed, and the catch below
            // turns that into false.
            packageinfo = context.getPackageManager().getPackageInfo(packagename, 0);
            // 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageinfo.packageName);

            // 通过getPackageManager()的queryIntentActivities方法遍历
            List<ResolveInfo> resolveinfoList = pm
                    .queryIntentActivities(resolveIntent, 0);

            // An app with no launcher activity gives an empty list, so next() throws and the
            // result stays false.
            ResolveInfo resolveinfo = resolveinfoList.iterator().next();
            if (resolveinfo != null) {
                hasInstalled = true;
            }
        }catch (Exception e){

        }

        return hasInstalled;
	}
	
	public static void startAnotherApp(Context context, String packageName){
		PackageManager manager = context.getPackageManager();
		Intent launchIntent = new Intent();
		launchIntent = manager.getLaunchIntentForPackage(packageName);
		context.startActivity(launchIntent);
	}
	
}
