package com.veltaZa.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.veltaZa.down.DownloadManager;

import java.io.File;

/**
 * 查询、打开、安装应用
 */
public class AppLauncher {

	/** 这个包名的应用是否已安装 */
	public static boolean isExistApp(Context context, String packageName) {
		if (ScreenUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 这个包名的应用已安装并且能从桌面打开 */
	public static boolean isExistAppTwo(Context context, String packageName) {
		return isExistApp(context, packageName)
				&& context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	/** 打开已安装的应用 */
	public static void startAnotherApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 安装 url 下载下来的 apk
	 * @return 文件不在时返回 false
	 */
	public static boolean startApp(Context context, String url) {
		File file = DownloadManager.getDownloadFile(url);
		if (!file.exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/** 收起软键盘 */
	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
