package net.valvizo.service;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.Socket;

import net.valvizo.Activity.Setting;
import net.valvizo.app.MainApplication;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.Utils;

public class CheckServerService extends Service {

	private AlertDialog dialog;
	private static final String TAG = "CheckServerService";

	private static final int MSG_CHECK_SLOW = 0;
	private static final int MSG_CHECK_NORMAL = 1;

	private String host;
	private String port;

	/**
	 * Call this to start the service.
	 */
	public static void schedule(Context context) {
		Intent intent = new Intent(context, CheckServerService.class);
		// unschedule builds the same intent with request code 0, so it gets a matching
		// PendingIntent and can cancel this alarm.
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);

		// Schedule the alarm!
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// A trigger time of 0 is already past, so the first check fires at once. RTC alarms do not
		// wake a sleeping device.
		am.setRepeating(AlarmManager.RTC, 0,
				AlarmManager.INTERVAL_HALF_HOUR,
				pending);

		Log.i(TAG, "Start Server Check alarm.");
	}

	/**
	 * Call this to cancel the service...
	 */
	public static void unschedule(Context context) {
		Intent intent = new Intent(context, CheckServerService.class);
		PendingIntent pending = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pending);
		Log.i(TAG, "Cancelling Server Check alarm.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// These are read once per service instance. While the service stays alive, later alarm
		// starts reuse these values until onCreate runs again.
		host = MainApplication.mPref.getString("ValvizoProxyHost","");
		port = MainApplication.mPref.getString("ValvizoProxyPort","");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// 连接计时会阻塞，放到子线程里执行，结果经 handler 回到主线程。
		new Thread() {
			@Override
			public void run() {
				// A true result means the proxy was judged slow. False covers a normal timing and
				// also a missing host or port or any connection error.
				if (socketTime(host, port)) {
					handler.sendEmptyMessage(MSG_CHECK_SLOW);
				} else {
					handler.sendEmptyMessage(MSG_CHECK_NORMAL);
				}
			}
		}.start();
	}


	/**
	 * 返回true表示 连接用时超过 百度服务器的4倍时间。
	 */
	private boolean socketTime(String host, String port) {
		// An unset host or port counts as not slow, which leads to the "normal" branch.
		if (Utils.isEmpty(host) || Utils.isEmpty(port)) {
			return false;
		}
		Socket s = null;
		long myDuration = 0;
		long baiduDuration = 0;

		// The loop runs up to three rounds, each timing the proxy and then the reference host.
		// Both totals are cumulative.
		for (int i = 0; i < 3; ++i) {
			try {
				long time1 = System.currentTimeMillis();

				// A port that is not a number throws here and is caught below as "not slow".
				s = new Socket(host, Integer.parseInt(port));

				long time2 = System.currentTimeMillis();

				myDuration += (time2 - time1);
				s.close();

				// This compares the running total, not the last round. So once the proxy total
				// passes 500 ms, later rounds never exit early. If the first round connects in 300
				// ms, the method returns false at once.
				if (myDuration < 500) {
					return false;
				}

				s = new Socket("www.baidu.com", 80);

				// This is measured from time2, so closing the proxy socket is counted in the
				// reference time.
				baiduDuration += System.currentTimeMillis() - time2;
				s.close();

			} catch (Exception e) {
				return false;
			}
		}
		// For example, proxy rounds of 600, 700 and 800 ms sum to 2100. Reference rounds of 100 ms
		// each sum to 300, and 300 × 4 = 1200, so 2100 > 1200 gives true.
		return myDuration > (baiduDuration * 4.0);
	}


	/**
	 * Created with the no-argument constructor, so the handler is bound to the looper of the
	 * thread that builds the service, which is the main thread. That is why the dialog can be
	 * shown from here.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 判断网络状态，防止在wifi网络中打扰。
			if (!MainApplication.isWifi()) {
				int os = android.os.Build.VERSION.SDK_INT;
				switch (msg.what) {
					case MSG_CHECK_SLOW:
						// The pause suggestion appears only when the APN check succeeds. The
						// resume suggestion below appears only when it fails, so each prompt
						// offers the opposite of the current state. Both require SDK level 10 or
						// lower.
						if ( os <= 10 && ApnUtils.isCheckApnSucc(getApplicationContext())) {
							dialogResetServer("现在网络环境不好，建议您暂停压缩服务", false);
						}
						break;
					case MSG_CHECK_NORMAL:
						if( os <= 10 && !ApnUtils.isCheckApnSucc(getApplicationContext())){
							dialogResetServer("网络环境正常，建议您恢复压缩服务", true);
						}
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};




	// 弹出是否更新服务对话框
	private void dialogResetServer(String message, final boolean isStartServer) {
		// The dialog is built on the application context because a service has no activity window.
		AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
		builder.setTitle("加速宝提示您");
		builder.setMessage(message);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String userSettingApn = MainApplication.mPref.getString("UserSettingApn", "");
				// With no APN setting saved, the user is sent to the Setting screen instead of
				// having the APN switched.
				if("".equals(userSettingApn)){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), Setting.class);
					startActivity(intent);
				}else{
					if(isStartServer){
						ApnUtils.startAppApn(getApplicationContext());
					}else{
						ApnUtils.stopappApn(getApplicationContext());
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		// The system-alert window type lets the dialog show over other apps without an activity.
		dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
		dialog.show();
		// Layout attributes are changed after show() and then written back with setAttributes.
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager)
				getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		// In portrait the dialog spans the full screen width. In landscape it spans half, for
		// example 400 px on an 800 px-wide screen.
		if(d.getHeight() > d.getWidth()){
			lp.width = (int)(d.getWidth() * 1.0); // 宽度设置为屏幕的宽度
		}else{
			lp.width = (int)(d.getWidth() * 0.5); // 宽度设置为屏幕的0.5
		}
		dialog.getWindow().setAttributes(lp);
	}
}
