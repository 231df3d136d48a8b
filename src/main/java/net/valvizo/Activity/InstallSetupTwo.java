/*
 * Runs the install step that turns the VPN on or off. The button can show a cooldown after a
 * recent shutdown, close a connected VPN, or ask for VPN consent and then open it. Closing and
 * opening both show a progress dialog, which a background thread feeds by posting ticks to the
 * handler every 50 ms. Once the count passes 100, the handler opens MainActivityGroup and
 * finishes. On Wi-Fi the VPN is not started, and the user is sent to MainActivityGroup with a
 * toast.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import net.valvizo.ActivityController.ActivityInsatllController;
import net.valvizo.ValvizoWidget.FlashProgressDialog;
import net.valvizo.app.MainApplication;

import vpn.flashapp.activity.Vpn;

public class InstallSetupTwo extends Activity implements
		BaseActivityInstallInterface {

	private Button btnNext;
	private View.OnClickListener on_NextView;
	private TimeCount downTime;
	boolean flag = false;
	int index = 0;
	int max = 100;
	String alertTitle = "正在开启VPN";
	private FlashProgressDialog mProgressDialog;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Each tick adds one, so starting from 0 the 102nd tick, about 5.1 seconds in,
				// takes this branch. Clearing flag stops the posting thread.
				if (index > 100) {
					mProgressDialog.dismiss();
					flag = false;
					index = 0;
					mProgressDialog = null;
					final Intent mainIntent = new Intent(InstallSetupTwo.this,
							MainActivityGroup.class);
					mainIntent.putExtra("ImageCompress", "ImageCompressf");
					InstallSetupTwo.this.startActivity(mainIntent);
					InstallSetupTwo.this.finish();

				} else {
					index++;
					// The thread can post once more after the dialog has been cleared, so this
					// check keeps a late tick from touching a null dialog.
					if (mProgressDialog != null) {
						mProgressDialog.setMessage("进度");
						mProgressDialog.setProgress(index);
					}

				}
				break;
			default:
				break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.install_setup_two);
		btnNext = (Button) findViewById(R.id.btnSetupTwo);
		CreateOnClickListener();
		if (!Vpn.isConnected()) { 
			long timesupdate = MainApplication.mPref.getLong("vpn_close_time", 0);
			long timespan = System.currentTimeMillis() - timesupdate;
			// Enforces a 30 second wait after the last close recorded in onClick; a close 12
			// seconds ago gives an 18 second countdown. With no stored time the default of 0 makes
			// the span far larger, so no timer starts.
			if (timespan <=30*1000) { 
				downTime = new TimeCount(30 * 1000-timespan, 1000);
				downTime.start();
			}
		} else {
			btnNext.setText("立即关闭");
		}
		btnNext.setOnClickListener(on_NextView);
	}

	private void CreateOnClickListener() {

		on_NextView = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled at once so repeated taps cannot start a second close or
				// consent request.
				btnNext.setEnabled(false);
				btnNext.postInvalidate();
				if (Vpn.isConnected()) {
					Vpn.closevpn(InstallSetupTwo.this);
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					// The saved close time feeds the cooldown check in onCreate.
					editor.putLong("vpn_close_time", System.currentTimeMillis());
					editor.commit();
					alertTitle="正在关闭VPN";
					shwoAlertView();
				} else {
					if(MainApplication.isWifi()){
						final Intent mainIntent = new Intent(InstallSetupTwo.this,
								MainActivityGroup.class);
						InstallSetupTwo.this.startActivity(mainIntent);
						Toast.makeText(InstallSetupTwo.this.getApplicationContext(),
								"wifi下无法启动压缩服务", Toast.LENGTH_SHORT).show();
						InstallSetupTwo.this.finish();
					}else{
						// A null intent means no consent screen is needed, so the OK result path
						// runs directly.
						Intent intent = Vpn.trustIntent(InstallSetupTwo.this);
						if (intent != null) {
							startActivityForResult(intent, 0);
						} else {
							onActivityResult(0, Activity.RESULT_OK, null);
						}
					}
				}

			}
		};
	}

	/**
	 * 启动界面遮罩层
	 */
	private void shwoAlertView() {
		flag = true;
		mProgressDialog = new FlashProgressDialog(InstallSetupTwo.this);
		mProgressDialog.setTitle(alertTitle);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(max);
		mProgressDialog.show();

		new Thread() {
			public void run() {
				while (flag) {
					try {
						Thread.sleep(50);
						handler.obtainMessage(0).sendToTarget();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * Ignores the controller, because this step leaves through MainActivityGroup rather than
	 * through the flipper.
	 */
	public void setActivityInstallController(
			ActivityInsatllController _activitycontroller) {

	}

	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnNext.setText("立即启用");
			btnNext.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnNext.setEnabled(false);
			btnNext.setText("请稍等" + "(" + millisUntilFinished / 1000 + "秒)");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_OK) {
			// Any dialog still showing is dismissed before shwoAlertView replaces the reference
			// with a new one.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			shwoAlertView();

			
			Vpn.openvpn(this,"vnpConnectionBroadcast");
		
		} else {
			final Intent mainIntent = new Intent(InstallSetupTwo.this,
					MainActivityGroup.class);
			InstallSetupTwo.this.startActivity(mainIntent);
			InstallSetupTwo.this.finish();
		}
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps a showing dialog from outliving the activity's window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		super.onPause();
	}

}
