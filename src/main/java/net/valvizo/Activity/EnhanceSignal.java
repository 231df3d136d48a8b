/*
 * Shows whether the phone's mobile signal is usable. When the signal is weak or airplane mode is
 * on, it offers a button that opens the system airplane-mode settings. onCreate binds the views,
 * reads the SIM state and carrier once, and registers SignalStrengthListener; each of its
 * callbacks rebuilds the text, icons and button from the airplane setting, the SIM state, the
 * carrier and the reported strength. A receiver for service-state broadcasts attaches
 * stateListener, which plays a loading animation while out of service and stops it when service
 * returns. onDestroy undoes the receiver and both telephony listeners registered here.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.valvizo.util.Utils;

/**
 * 增强信号activity。
 * 
 */
public class EnhanceSignal extends Activity {

	private ImageButton backButton;
	Button buyButton;
	ImageView signalOkIcon;
	ImageView loadingImage;
	ImageView infoImage;
	TextView loadingText; // 正在检测信号...
	private TextView infoText;
	AnimationDrawable loadingAnimation;
	private TelephonyManager telephonyManager;
	private SignalStrengthListener signalListener;
	/**
	 * Raw GSM strength from the latest callback; the conversion below treats each step as 2 dBm
	 * above -113.
	 */
	private int gsmSignalStrength;
	/**
	 * Stays empty when the IMSI is missing or its prefix matches none of the three checked codes;
	 * the signal listener then shows the no-SIM message.
	 */
	private String carrierName = "";
	/**
	 * Read once in onCreate, so the signal listener judges every later callback by the SIM state
	 * at launch.
	 */
	int simState;
	long startTime;
	/**
	 * Tells the back key where to go: empty means AccelerateSet, "finish" means just close, and
	 * anything else is loaded as a class name.
	 */
	String fromActivity = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enhancesignal);
		bindViews();
		// Must run before the two setOnClickListener calls below, which would otherwise install
		// null listeners.
		initListeners();
		backButton.setOnClickListener(backClickListener);
		buyButton.setOnClickListener(buyClickListener);

		// The loading image's background must be an AnimationDrawable in the layout, or this cast
		// fails at startup.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		simState = telephonyManager.getSimState();
		signalListener = new SignalStrengthListener();
		// From here on each signal-strength change calls SignalStrengthListener; onDestroy
		// unregisters it with LISTEN_NONE.
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// Fills carrierName before any signal callback reads it.
		detectCarrier(this);
		if (getIntent().hasExtra("fromActivity")) {
			fromActivity = getIntent().getStringExtra("fromActivity");
		}

		/**
		 * 注册飞行模式广播接受器
		 */
		IntentFilter intentFilter = new IntentFilter("android.intent.action.SERVICE_STATE");
		// The receiver only attaches stateListener; the loading animation is driven from there.
		registerReceiver(airplaneReceiver, intentFilter);

	}

	// 运营商
	private void detectCarrier(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The IMSI begins with the mobile country code and network code, so its first five digits
		// identify the network; a null or empty value leaves carrierName empty.
		String imsi = telephonyManager.getSubscriberId();
		if (!Utils.isEmpty(imsi)) {
			if (imsi.length() >= 5) {
				if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
					carrierName = getString(R.string.china_yidong);
				} else if (imsi.startsWith("46001")) {
					carrierName = getString(R.string.china_unicom);
				} else if (imsi.startsWith("46003")) {
					carrierName = getString(R.string.china_cmm);
				}
			}
		}
	}

	/**
	 * Writes the airplane-mode setting, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with the new
	 * value in "state".
	 */
	public static void setAirplaneModeOn(Context context, boolean enabling) {
		android.provider.Settings.System.putInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, enabling ? 1 : 0);
		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enabling);
		context.sendBroadcast(intent);
	}

	/**
	 * 取得系统Android SDK版本号
	 * 
	 * @return
	 */
	public int getAndroidSDKVersion() {
		int version = 0;
		try {
			version = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * 是否为飞行模式
	 * 
	 * @param context
	 * @return true 飞行模式 false 非飞行模式
	 */
	public static boolean getAirplaneMode(Context context) {

		// A missing setting counts as 0, so it reads as not in airplane mode.
		int isAirplaneMode = Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0);
		return isAirplaneMode == 1;
	}

	/**
	 * Receives signal-strength updates and redraws the whole status each time, so the screen
	 * reflects the latest callback; it relies on the views from bindViews and on simState and
	 * carrierName from onCreate.
	 */
	private class SignalStrengthListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// The first update ends the loading state, whichever branch follows.
			loadingImage.setVisibility(View.GONE);

			// Airplane mode is checked before the SIM on every update, so it takes priority over
			// the signal reading.
			if (getAirplaneMode(EnhanceSignal.this)) {
				infoText.setText(getString(R.string.fly_tip));
				signalOkIcon.setBackgroundResource(R.drawable.signal_err);
				infoImage.setBackgroundResource(R.drawable.nosignal);
				buyButton.setVisibility(View.VISIBLE);

				// Both branches make the button clickable; only API 16 and below also get the
				// qiang_default background here.
				if (android.os.Build.VERSION.SDK_INT > 16) {
					loadingText.setVisibility(View.GONE);
					buyButton.setClickable(true);
				} else {
					loadingText.setVisibility(View.GONE);
					loadingImage.setVisibility(View.GONE);
					buyButton.setBackgroundResource(R.drawable.qiang_default);
					buyButton.setClickable(true);
				}

			} else {
				// A SIM that is not ready gets the same no-SIM display as a ready SIM whose
				// carrier was not recognised.
				if (simState == TelephonyManager.SIM_STATE_READY) {
					if (!Utils.isEmpty(carrierName)) {
						int level = 0; // 信号强度
						int dbm = 0; // 信号强度
						gsmSignalStrength = signalStrength.getGsmSignalStrength();
						if (carrierName.equals(getString(R.string.china_yidong))
								|| carrierName.equals(getString(R.string.china_unicom))) {
							// Example: a raw value of 20 gives -113 + 40 = -73 dBm, which is below
							// -60 but at least -85, so level 2; a value of 30 gives -53 dBm (level
							// 1), and 10 gives -93 dBm (level 3).
							dbm = -113 + 2 * gsmSignalStrength;
							if (dbm >= -60) {
								level = 1;
							} else if (dbm >= -85) {
								level = 2;
							} else if (dbm < -85) {
								level = 3;
							}
							infoText.setText(getString(R.string.signal_content_4) + dbm + "dBm");
						} else {
							// Reached only for the third carrier string, the one other value
							// carrierName can hold once it is non-empty.
							dbm = -113 + 2 * gsmSignalStrength;
							Integer num = Integer.valueOf((int) (9.0 * Math.random()));
							dbm = -(dbm + (num.intValue() + 1));
							if (dbm < -60 && dbm > -120) {
								level = 2;
							} else if (dbm >= -60) {
								level = 1;
							} else if (dbm <= -120) {
								level = 3;
							}
							infoText.setText(getString(R.string.signal_content_4) + dbm + "dBm");
						}

						// Levels 1 and 2 both count as a usable signal and hide the button; only
						// level 3 shows it.
						if (level == 1 || level == 2) {
							loadingText.setText(getString(R.string.signal_ok));
							signalOkIcon.setBackgroundResource(R.drawable.signal_ok);
							infoImage.setBackgroundResource(R.drawable.signal_middle_strong);
							buyButton.setVisibility(View.GONE);
						} else if (level == 3) {
							// An earlier airplane or no-SIM update may have hidden loadingText, so
							// it is made visible again here.
							loadingText.setVisibility(View.VISIBLE);

							loadingText.setText(getString(R.string.signal_err));
							signalOkIcon.setBackgroundResource(R.drawable.signal_err);
							infoImage.setBackgroundResource(R.drawable.signal_middle_weak);
							buyButton.setVisibility(View.VISIBLE);
							buyButton.setBackgroundResource(R.drawable.qiang_default);
							buyButton.setClickable(true);
						}

					} else {
						infoText.setText(getString(R.string.nosim_tip));
						loadingText.setVisibility(View.GONE);
						loadingImage.setVisibility(View.GONE);
						loadingText.setText(getString(R.string.signal_err));
						signalOkIcon.setBackgroundResource(R.drawable.signal_err);
						infoImage.setBackgroundResource(R.drawable.nosignal);
						buyButton.setVisibility(View.GONE);
					}
				} else {
					infoText.setText(getString(R.string.nosim_tip));
					loadingText.setVisibility(View.GONE);
					loadingImage.setVisibility(View.GONE);
					loadingText.setText(getString(R.string.signal_err));
					signalOkIcon.setBackgroundResource(R.drawable.signal_err);
					infoImage.setBackgroundResource(R.drawable.nosignal);
					buyButton.setVisibility(View.GONE);
				}
			}

		}
	}

	private void initListeners() {
		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EnhanceSignal.this.finish();
			}
		};
		buyClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the system airplane-mode settings only above API 16; on older versions the
				// tap does nothing.
				if (android.os.Build.VERSION.SDK_INT > 16) {
					startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
				}
			}
		};
	}

	private View.OnClickListener backClickListener;
	private View.OnClickListener buyClickListener;

	private void bindViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		buyButton = (Button) findViewById(R.id.btnbuy_tickets);
		signalOkIcon = (ImageView) findViewById(R.id.signal_isok);
		infoImage = (ImageView) findViewById(R.id.img_info);
		loadingImage = (ImageView) findViewById(R.id.loading_imageView_info);
		infoText = (TextView) findViewById(R.id.txt_info);
		loadingText = (TextView) findViewById(R.id.loading_text_info);
		loadingImage.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even when the target class cannot be loaded and the activity
		// stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				if ("".equals(fromActivity)) {
					Intent intent = new Intent(EnhanceSignal.this, AccelerateSet.class);
					startActivity(intent);
					finish();// 退出Activity
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else if ("finish".equals(fromActivity)) {
					finish();
				} else {
					// fromActivity must be a fully qualified class name; a Class.forName failure
					// lands in the empty catch below.
					Intent intent = new Intent(EnhanceSignal.this, Class.forName(fromActivity));
					startActivity(intent);
					finish();// 退出Activity
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

			} catch (Exception e) {

			}
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

	BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Each service-state broadcast re-registers stateListener for service-state events,
			// which restores the mask that is narrowed when service returns.
			telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

		}
	};

	// 获取电路状态监听事件
	private PhoneStateListener stateListener = new PhoneStateListener() {

		@Override
		public void onServiceStateChanged(ServiceState serviceState) {
			super.onServiceStateChanged(serviceState);

			// State 1 is ServiceState.STATE_OUT_OF_SERVICE: the loading views are fetched again
			// and shown, and the animation starts.
			if (serviceState.getState() == 1) {
				loadingImage = (ImageView) findViewById(R.id.loading_imageView_info);
				loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
				infoText.setText(getResources().getString(R.string.signal_detecting));
				loadingText.setText(getResources().getString(R.string.signal_detecting));
				signalOkIcon.setBackgroundResource(R.drawable.load);
				infoImage.setBackgroundResource(R.drawable.a01signal_1);
				loadingImage.setVisibility(View.VISIBLE);
				buyButton.setVisibility(View.GONE);
				loadingText.setVisibility(View.VISIBLE);

				loadingAnimation.start();

			} else if (serviceState.getState() == 0) {
				if (Build.VERSION.SDK_INT > 16) {
					try {
						// Registering the same listener with only the message-waiting mask
						// replaces its service-state subscription, so no more service-state
						// callbacks arrive until the next broadcast re-registers it.
						telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR);

					} catch (Exception e) {
					}
				}
			}

			// State 0 is STATE_IN_SERVICE; the animation started while out of service is stopped
			// and its image hidden.
			switch (serviceState.getState()) {

			// 如果是正常服务状态
			case (0):

				loadingAnimation.stop();
				loadingImage.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {

		if (airplaneReceiver != null) {
			unregisterReceiver(airplaneReceiver);
			// Nulled after unregistering, so the check above never unregisters the same receiver
			// twice.
			airplaneReceiver = null;
		}
		// Both listeners are cleared so that TelephonyManager stops calling into this destroyed
		// activity's views.
		telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
		telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();

	}
}
