/*
 * Shows the phone's cellular signal strength in dBm with a verdict, and offers a strengthen action
 * that cycles airplane mode. A PhoneStateListener registered in onCreate converts each update to
 * dBm, stores it in strength and calls refreshView. refreshView chooses icons, text and button
 * visibility from strength, the SIM state read at creation and a version check. The strengthen
 * button turns airplane mode on, and the service-state receiver, registered from onResume to
 * onPause, turns it off again when the radio reports power-off and redraws when service returns.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.DeviceUtils;

public class GsmSignalActivity extends Activity {

	/** 进度提示文字 **/
	@InjectView(R.id.progress_text_tv)
	TextView progressTextTv;
	/** 进度图标 **/
	@InjectView(R.id.progress_loading_iv)
	ImageView progressLoadingIv;
	/** 标题内容 **/
	@InjectView(R.id.title_tv)
	TextView titleTv;
	/** 状态图标 **/
	@InjectView(R.id.signal_tip_iv)
	ImageView signalTipIv;
	/** 增强信号按钮 **/
	@InjectView(R.id.strength_btn)
	Button strengthBtn;
	/** 返回按钮 **/
	@InjectView(R.id.back_btn)
	Button backBtn;
	/** 信号提示文字 **/
	@InjectView(R.id.signal_tip_tv)
	TextView signalTipTv;
	@InjectView(R.id.signal_img_iv)
	ImageView signalImgIv;
	/** 获取手机服务类 **/
	private TelephonyManager telManager;
	/** 信号强度变化监听 **/
	private MyPhoneStateListener mPhoneStateListener;
	/** 信号强度 **/
	private int strength;
	/** sim卡 状态 **/
	private int simState;
	/** 运营商名称 **/
	private String simName;
	/**
	 * True while airReceiver is not registered. The two helpers flip it, so the three teardown
	 * callbacks never unregister twice, which Context.unregisterReceiver rejects with
	 * IllegalArgumentException.
	 */
	private boolean isUnRegister = true;

	/** 监听服务状态变化广播 **/
	BroadcastReceiver airReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The int "state" extra follows the ServiceState constants: 0 is in service, 1 out
				// of service and 3 power off. Any other value, such as 2 for emergency only, is
				// ignored.
				int airState = bundle.getInt("state");
				switch (airState) {
				case 0:
					refreshView();
					break;
				case 1:
					progressTextTv.setVisibility(View.VISIBLE);
					progressTextTv.setText(getString(R.string.signal_waiting));
					progressLoadingIv.setVisibility(View.VISIBLE);
					break;
				case 3:
					// Power-off, as after strength() enables airplane mode, is answered by turning
					// airplane mode off, which completes the radio off/on cycle.
					setAirplaneMode(false);
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signal);
		ButterKnife.inject(this);
		// 获取sim卡状态值
		telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		this.simState = telManager.getSimState();
		// 创建信号强度变化监听
		mPhoneStateListener = new MyPhoneStateListener();
		// 添加信号强度变化监听
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	// 自定义信号强度变化监听类
	private class MyPhoneStateListener extends PhoneStateListener {

		public MyPhoneStateListener() {
			super();
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {

			super.onSignalStrengthsChanged(signalStrength);

			int type = telManager.getNetworkType();
			// GSM信号强度换算为dBm
			strength = (signalStrength.getGsmSignalStrength() * 2) - 113;

			// The network type picks which carrier name resource goes into simName. Types outside
			// these checks leave the previous simName in place.
			if ((type == TelephonyManager.NETWORK_TYPE_UMTS) || (type == TelephonyManager.NETWORK_TYPE_HSDPA)) {
				simName = GsmSignalActivity.this.getString(R.string.china_unicom);
			} else if ((type == TelephonyManager.NETWORK_TYPE_GPRS) || (type == TelephonyManager.NETWORK_TYPE_EDGE)) {
				simName = GsmSignalActivity.this.getString(R.string.china_yidong);
			} else if (type == TelephonyManager.NETWORK_TYPE_CDMA) {
				simName = GsmSignalActivity.this.getString(R.string.china_cmm);
			} else if ((type == TelephonyManager.NETWORK_TYPE_EVDO_0) || (type == TelephonyManager.NETWORK_TYPE_EVDO_A)) {
				simName = GsmSignalActivity.this.getString(R.string.china_cmm);
			}
			refreshView();
		}
	}

	@OnClick(R.id.back_btn)
	public void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@OnClick(R.id.strength_btn)
	public void strength() {
		// This only enables airplane mode; airReceiver turns it off again on power-off, so the
		// cycle completes only while the receiver is registered.
		setAirplaneMode(true);
	}

	// 注册服务状态广播
	private void registerReceiver() {
		if (isUnRegister) {
			IntentFilter airIntentFilter = new IntentFilter("android.intent.action.SERVICE_STATE");
			registerReceiver(airReceiver, airIntentFilter);
			isUnRegister = false;
		}
	}

	// 注销服务状态广播
	private void unregisterReceiver() {
		if (!isUnRegister) {
			if (airReceiver != null){
				unregisterReceiver(airReceiver);
			}
			isUnRegister = true;
		}
	}

	/**
	 * Any reading above −100 dBm (e.g. −95) shows the OK icon and text and hides the strengthen
	 * button. At −100 or below, the weak icon shows, and the button is offered only when
	 * DeviceUtils.getSysVerisonInt() is 16 or less; otherwise a manual-action message appears. A
	 * simState other than 5 (TelephonyManager.SIM_STATE_READY) shows the no-SIM view.
	 */
	private void refreshView() {
		if (simState == 5) {
			// strength is 0 until the first signal callback, so a redraw from airReceiver before
			// then shows 0dBm and takes the OK branch.
			signalTipTv.setText(getString(R.string.signal_content_4) + strength + "dBm");

			if (strength > -87) {
				// 若dbm值 大于-87
				signalTipIv.setBackgroundResource(R.drawable.signal_ok);
				progressTextTv.setVisibility(View.VISIBLE);
				progressTextTv.setText(getString(R.string.signal_ok));
				progressLoadingIv.setVisibility(View.GONE);
				signalImgIv.setBackgroundResource(R.drawable.signal_middle_strong);
				strengthBtn.setVisibility(View.GONE);
			} else if (strength > -100) {
				// 若 大于-100 小于等于-87
				signalTipIv.setBackgroundResource(R.drawable.signal_ok);
				progressTextTv.setVisibility(View.VISIBLE);
				progressTextTv.setText(getString(R.string.signal_ok));
				progressLoadingIv.setVisibility(View.GONE);
				signalImgIv.setBackgroundResource(R.drawable.signal_middle_strong);
				strengthBtn.setVisibility(View.GONE);
			} else if (DeviceUtils.getSysVerisonInt() > 16) {
				// 若 小于等于-100 且系统版本大于16
				signalTipIv.setBackgroundResource(R.drawable.signal_err);
				progressTextTv.setVisibility(View.VISIBLE);
				progressTextTv.setText(getString(R.string.signal_err_manually));
				progressLoadingIv.setVisibility(View.GONE);
				signalImgIv.setBackgroundResource(R.drawable.signal_middle_weak);
				strengthBtn.setVisibility(View.GONE);
			} else {
				// 若 小于等于-100 且系统版本小于17
				signalTipIv.setBackgroundResource(R.drawable.signal_err);
				progressTextTv.setVisibility(View.VISIBLE);
				progressTextTv.setText(getString(R.string.signal_err));
				progressLoadingIv.setVisibility(View.GONE);
				signalImgIv.setBackgroundResource(R.drawable.signal_middle_weak);
				strengthBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// SIM卡未就绪
			signalTipIv.setBackgroundResource(R.drawable.signal_err);
			signalTipTv.setText(getString(R.string.nosim_tip));
			progressTextTv.setVisibility(View.GONE);
			progressLoadingIv.setVisibility(View.GONE);
			signalImgIv.setBackgroundResource(R.drawable.nosignal);
			strengthBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 开启或关闭飞行模式
	 * 
	 * @param enabling 是否开启飞行模式
	 */
	private void setAirplaneMode(boolean enabling) {

		// Writes the airplane-mode setting (1 on, 0 off), then broadcasts
		// ACTION_AIRPLANE_MODE_CHANGED with a boolean "state" extra carrying the new value.
		Settings.System.putInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0);
		Intent i = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		i.putExtra("state", enabling);
		sendBroadcast(i);
	}

	/**
	 * 判断手机目前是否处于飞行模式
	 * 
	 * @return 处于飞行模式时为true
	 */
	private boolean isAirplaneModeOn() {
		// A missing setting counts as 0, so the method returns true only when the stored value is
		// exactly 1.
		int modeIdx = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
		return (modeIdx == 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceiver();
	}

	@Override
	public void onPause() {
		// 注销广播
		unregisterReceiver();
		super.onPause();
	}

	@Override
	public void onStop() {
		// 注销广播
		unregisterReceiver();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 注销广播
		unregisterReceiver();
		// 移除信号强度变化监听
		telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}
}
