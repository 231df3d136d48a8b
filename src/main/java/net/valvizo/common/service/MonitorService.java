package net.valvizo.common.service;

import java.util.List;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

/**
 * 监控电量、外部存储和程序是否在后台，供预加载任务判断能否执行
 */
public class MonitorService extends Service {

	/** 当前电量百分比，未知时为 -1 */
	public static int batteryCurrLevel = -1;
	/** 外部存储状态 (Environment.MEDIA_*) */
	public static String externalMemory = "";
	/** 程序是否已切到后台 */
	public static boolean toBackground = false;

	// 检查前后台的间隔
	private static final long CHECK_INTERVAL = 5000;

	private Handler handler = new Handler();

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
			batteryCurrLevel = (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
		}
	};

	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			toBackground = !isAppOnForeground();
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		handler.post(checkRunnable);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(checkRunnable);
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 外部存储 (SD卡) 是否可读写 */
	public static boolean isExternalMemory() {
		externalMemory = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(externalMemory);
	}

	private boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
