/*
 * Runs the settings screen: it shows the image-quality level and the current acceleration line,
 * and turns the compression service on or off. onCreate binds the views, fills the two labels from
 * preferences, builds the click listeners and then attaches them. The compression toggle goes
 * through compressService. On SDK above 10 it opens or closes the VPN, and may first ask for
 * consent through onActivityResult. On SDK 10 or lower it edits APN entries instead. A background
 * thread posts message 0 to animate a progress dialog, and GetServer posts message 4 after storing
 * the first fetched line. Both reach the UI through the shared handler.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.turbomanage.httpclient.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.ValvizoWidget.FlashProgressDialog;
import net.valvizo.Proxy.AccelerateProxyFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.ChooseProxyInfo;
import net.valvizo.util.ApnUtil;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.NetUtil;
import net.valvizo.util.SystemUtils;
import net.valvizo.util.Utils;

import org.json.JSONArray;

import vpn.flashapp.activity.Vpn;

/**
 * Used as a child view of an activity group: setActivityController must run before the diagnosis
 * or help button is clicked, because those listeners call activityController directly.
 */
public class Setting extends Activity implements BaseActivityInterface {
	public ActivityController activityController;
	private ImageButton btnBack;
	private Button btnpicQuality;
	private Button btnaccelerateLine;
	private Button btnserviceDiagnosis;
	private TextView txtpicQuality;
	private TextView txtAccelerateLine;
	private RadioButton rbSetOpenCopress;
	private Button btnSetOpenCopress;
	public Button btnhelpandabout;
	/**
	 * Cached in onCreate. Above 10 selects the VPN path and 10 or lower selects the APN path, both
	 * in InitViews and in compressService.
	 */
	private int osVersion;
	private FlashProgressDialog mProgressDialog;

	/**
	 * Both are written by GetServer on its background thread and hold only the most recent
	 * proxy-line response.
	 */
	private JSONArray asJSONArray;
	private HttpResponse changeproxy;
	/*** 获取imsi*********************************************************************** */
	private String mcc;
	/**
	 * mcc holds the first 3 IMSI digits and mnc the next 2 (IMSI "12345…" gives "123" and "45").
	 * Both stay null when the IMSI is empty or shorter than 5, and are then sent as they are.
	 */
	private String mnc;
	/**
	 * Name of the first fetched line. It is written on the background thread and read on the UI
	 * thread when message 4 arrives.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting1);
		osVersion = Build.VERSION.SDK_INT;
		String host = MainApplication.mPref.getString("ValvizoProxyHost", "");
		String port = MainApplication.mPref.getString("ValvizoProxyPort", "");
		AccelerateProxyFactory.getAccelerateProxy(this, host, port);
		// findbtn must run before InitViews, changeImage and initAccelerateLine, which all
		// dereference the view fields.
		findbtn();
		InitViews();

		// click_time is stored as a string, so a non-numeric value makes Integer.valueOf throw
		// here. A stored "2" ends up showing "中".
		int clicknum = Integer.valueOf(MainApplication.mPref.getString(
				"click_time", "1"));
		changeImage(clicknum);
		initAccelerateLine();
		// The listener fields stay null until this call, so it must come before the
		// setOnClickListener calls below.
		btnOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnaccelerateLine.setOnClickListener(on_accelerateLine);
		btnhelpandabout.setOnClickListener(on_Helpandabout);
		btnpicQuality.setOnClickListener(on_picQuality);
		btnserviceDiagnosis.setOnClickListener(on_serviceDiagnosis);
		btnSetOpenCopress.setOnClickListener(on_btnSetOpenCopress);
		rbSetOpenCopress.setOnClickListener(on_rbSetOpenCopress);

	}

	/**
	 * No network or wifi shows "加速未启动". Mobile data shows the stored currentproxy, or starts
	 * GetServer when none is stored.
	 */
	public void initAccelerateLine() {
		if (MainApplication.isNetworkAvailable() == true) {
			if (NetUtil.getnetType(this).equals("wifi")) {
				txtAccelerateLine.setText("加速未启动");
			} else {
				if (MainApplication.mPref.getString("currentproxy", "") == null
						|| "".equals(MainApplication.mPref.getString(
								"currentproxy", "")) == true) {
					// GetServer runs asynchronously, so the read right after it still sees the
					// value stored before the task finishes; the task shows the fetched line
					// itself (handler message 4).
					new GetServer().execute("");
					String serveName = MainApplication.mPref.getString(
							"currentproxy", "");
					txtAccelerateLine.setText(serveName);
				} else {
					txtAccelerateLine.setText(MainApplication.mPref.getString(
							"currentproxy", ""));
				}

			}
		} else {
			txtAccelerateLine.setText("加速未启动");
		}
	}

	/**
	 * Maps 0–3 to the four quality labels. Any other value leaves the label text as it was.
	 */
	private void changeImage(int clicknum) {
		// 默认节省流量比较高，选值为1
		switch (clicknum) {
		case 0: {
			txtpicQuality.setText("原图");
			break;
		}
		case 1: {
			txtpicQuality.setText("高");
			break;
		}
		case 2: {
			txtpicQuality.setText("中");
			break;
		}
		case 3: {
			txtpicQuality.setText("低");
			break;
		}
		}

	}

	/**
	 * 初始化信息框
	 */
	private void InitViews() {
		// On SDK above 10 the toggle mirrors Vpn.isConnected. On older versions it is off on wifi
		// and otherwise follows the APN check.
		if (Build.VERSION.SDK_INT > 10) {
			if (Vpn.isConnected()) {
				rbSetOpenCopress.setChecked(true);
			} else {
				rbSetOpenCopress.setChecked(false);
			}
		} else {
			if (NetUtil.getnetType(this).equals("wifi")) {
				rbSetOpenCopress.setChecked(false);
			} else {
				if (ApnUtils.isCheckApnSucc(getApplicationContext()) == true
						|| Build.VERSION.SDK_INT > 10) {
					rbSetOpenCopress.setChecked(true);
				} else {
					rbSetOpenCopress.setChecked(false);
				}
			}
		}
	}

	/**
	 * flag keeps the progress thread posting ticks and index counts them. Both are read and reset
	 * by handler case 0.
	 */
	boolean flag = false;
	String alertTitle = "正在开启服务";
	int index = 0;

	/**
	 * Each call builds a new dialog and replaces mProgressDialog. The thread posts a tick every 50
	 * ms, so the dialog finishes after about 102 ticks (index climbs 0→101, then the next tick
	 * sees >100), roughly 5.1 s.
	 */
	private void shwoAlertView(String s) {
		flag = true;
		mProgressDialog = new FlashProgressDialog(Setting.this);
		// 设置进度条对话框标题
		mProgressDialog.setTitle(s);
		// 设置进度条的形式为水平
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// 进度最大值
		mProgressDialog.setMax(100);
		mProgressDialog.show();
		new Thread() {
			@Override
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
	 * Created during activity construction, so it is bound to the main looper. This lets the
	 * progress thread and GetServer change views only through these messages.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (index > 100) {
					// Completing the progress dismisses the dialog, stops the thread, resets the
					// counter and replaces this screen with MainActivity.
					mProgressDialog.dismiss();
					flag = false;
					index = 0;
					mProgressDialog = null;
					Intent mainIntent = new Intent(Setting.this,
							MainActivity.class);
					mainIntent.putExtra("ImageCompress", "ImageCompressf");
					startActivity(mainIntent);
					finish();
				} else {
					index++;
					// Ticks already queued after flag turns false can still arrive once
					// mProgressDialog is null, so the null check keeps them harmless.
					if (mProgressDialog != null) {
						mProgressDialog.setMessage("进度");
						mProgressDialog.setProgress(index);
					}
				}
				break;
			case 4:
				// Only a non-empty name replaces the label text.
				if (!"".equals(name)) {
					txtAccelerateLine.setText(name);
				}
				break;
			}
		}
	};

	/**
	 * requestCode is not checked. A consent result (request 0), a direct call from compressService
	 * with -1 (RESULT_OK) and a return from APN settings (request 1) are all handled by resultCode
	 * alone.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			/*
			 * 转菊花
			 */
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			shwoAlertView("正在开启服务");
			Vpn.openvpn(Setting.this, "vnpConnectionBroadcast");

		} else {
			Intent intents = new Intent(this, MainActivityGroup.class);
			startActivity(intents);
			finish();
		}

	}

	/**
	 * The positive button opens the system APN settings with request code 1, and the result comes
	 * back through onActivityResult.
	 */
	private void dialog(String title, CharSequence message) {
		AlertDialog.Builder _builder = new AlertDialog.Builder(this);
		_builder.setTitle(title);
		_builder.setMessage(message);
		_builder.setPositiveButton("现在就去",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent _intent = new Intent();
						_intent.setAction(Settings.ACTION_APN_SETTINGS);
						startActivityForResult(_intent, 1);
					}
				});
		_builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		_builder.create().show();

	}

	/**
	 * _iscompress is the toggle state read by the caller. The VPN branch ignores it and toggles
	 * based on Vpn.isConnected.
	 */
	private void compressService(boolean _iscompress) {
		String UserSettingApnId = MainApplication.mPref.getString(
				"UserSettingApn", "");
		// 用户默认接入点信息
		String[] userApn = null;
		// UserSettingApn holds an APN row id as text. A non-numeric value makes parseInt throw
		// here.
		if (!UserSettingApnId.equals("")) {
			userApn = ApnUtils.queryAPNProxy(this,
					Integer.parseInt(UserSettingApnId));
		}

		// A saved default APN on a non-system install sends the user to a dialog to pick the APN
		// by hand. Otherwise the VPN is closed or opened.
		if (osVersion > 10) {
			if (userApn != null
					&& !SystemUtils.isSystemApp(getApplicationContext(),
							"net.valvizo.Activity")) {
				// userApn[3] is used as the APN's name, as in the name checks below. The span
				// covers chars 0–33: the 33 chars up to and including ":", leaving out the line
				// break and the name.
				String tip = "由于您的手机没有root,无法直接关闭,请手动选择您的默认接入点:\r\n  " + userApn[3];
				// 强文字配色
				SpannableStringBuilder style = new SpannableStringBuilder(tip);
				// 设置文字的前景色
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFF0")), 0, 33,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 第二个参数起始位置
															// 第三个结束位置

				dialog("暂停压缩服务", style);
			} else {
				if (Vpn.isConnected()) {
					Vpn.closevpn(this);
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					// Records the close moment in milliseconds since the epoch.
					editor.putLong("vpn_close_time", System.currentTimeMillis());
					editor.commit();
					alertTitle = "正在关闭服务";
					shwoAlertView(alertTitle);

				} else {
					if (MainApplication.isWifi() == true) {
						Intent intent = new Intent(this,
								MainActivityGroup.class);
						startActivity(intent);
						Toast.makeText(getApplicationContext(),
								"wifi下无法启动压缩服务", Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					// A non-null intent means the user must grant consent first, and the answer
					// returns as request 0. A null intent skips the prompt by calling
					// onActivityResult with -1, which is RESULT_OK.
					Intent intent = Vpn.trustIntent(this);
					if (intent != null) {
						startActivityForResult(intent, 0);
					} else {
						onActivityResult(0, -1, null);
					}
				}
			}
		} else {
			ApnUtil apn = new ApnUtil();
			if (_iscompress == true) {
				// When no default APN is saved or it is the app's own entry, a new default APN is built
				// from the IMSI numeric. Its id replaces UserSettingApn.
				if (UserSettingApnId.equals("") || (userApn != null
						&& (userApn[3].equals("加速宝")
								|| userApn[3].equals("FalshApp APN")))) {
					String numeric = apn.getNumericByIMSI(this);
					String strId = apn.addDefaultApn(this, numeric);
					if (!Utils.isEmpty(strId)) {
						SharedPreferences.Editor editor = MainApplication.mPref.edit();
						editor.putString("UserSettingApn", strId);
						editor.commit();
					}
				}
				// host and port are the same preference values read in onCreate.
				try {
					String host = MainApplication.mPref.getString(
							"ValvizoProxyHost", "");
					String port = MainApplication.mPref.getString(
							"ValvizoProxyPort", "");

					if (host != null && port != null) {
						// An existing APN with this name is switched to directly. Otherwise an APN
						// for host:port is generated when queryNetAPN returns -1 or the APN check
						// fails. In every case inside this block, pressservice ends up "true".
						if (ApnUtils.queryAPNByName(this, "加速宝") != null) {
							apn.startValviZoApn(this);
							SharedPreferences.Editor editor = MainApplication.mPref.edit();
							editor.putString("pressservice", "true");
							editor.commit();
						} else {
							if (!Utils.isEmpty(host)
									&& !Utils.isEmpty(port)
									&& ApnUtils.queryNetAPN(
											getApplicationContext(), host, port) == -1) {
								apn.generateAPN(getApplicationContext(), host,
										port);
							} else {
								if (ApnUtils.isCheckApnSucc(this) == false
										&& !Utils.isEmpty(host)
										&& !Utils.isEmpty(port)) {
									apn.generateAPN(getApplicationContext(),
											host, port);
								}
							}
							SharedPreferences.Editor editor = MainApplication.mPref.edit();
							editor.putString("pressservice", "true");
							editor.commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "压缩服务开启失败",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					apn.startValviZoApn(this);
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					editor.putString("pressservice", "true");
					editor.commit();
				} catch (Exception e) {
				}
			}

		}

	}

	private View.OnClickListener on_rbSetOpenCopress, on_btnSetOpenCopress,
			on_picQuality, on_accelerateLine, on_Helpandabout,
			on_serviceDiagnosis, on_back;

	private void btnOnClickListener() {
		on_back = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Setting.this,
						MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		};
		// Wifi or no network forces the toggle off with a toast. Otherwise compressService gets
		// the current checked state. On SDK 10 or lower the shown state is reversed right after
		// the call.
		on_rbSetOpenCopress = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "compressService");
				if (NetUtil.getnetType(Setting.this).equals("wifi")) {
					rbSetOpenCopress.setChecked(false);
					Toast.makeText(getApplicationContext(),
							"WIFI下无法开启压缩服务,请开启移动数据模式使用加速服务", Toast.LENGTH_SHORT)
							.show();

				} else {
					if (!MainApplication.isNetworkAvailable()) {
						rbSetOpenCopress.setChecked(false);
						Toast.makeText(getApplicationContext(), "请检查网络,请开启移动数据模式使用加速服务",
								Toast.LENGTH_SHORT).show();

					} else {
						if (rbSetOpenCopress.isChecked()) {
							compressService(true);
							if (osVersion <= 10) {
								rbSetOpenCopress.setChecked(false);
							}
						} else {
							compressService(false);
							if (osVersion <= 10) {
								rbSetOpenCopress.setChecked(true);
							}
						}
					}
				}
			}
		};
		// Same flow as the radio listener, but the plain button has no check state, so
		// rbSetOpenCopress's current state decides the branch.
		on_btnSetOpenCopress = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "compressService");
				if (NetUtil.getnetType(Setting.this).equals("wifi")) {
					rbSetOpenCopress.setChecked(false);
					Toast.makeText(getApplicationContext(),
							"WIFI下无法开启压缩服务,请开启移动数据模式使用加速服务", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (!MainApplication.isNetworkAvailable()) {
						rbSetOpenCopress.setChecked(false);
						Toast.makeText(getApplicationContext(), "请检查网络,请开启移动数据模式使用加速服务",
								Toast.LENGTH_SHORT).show();
					} else {
						if (rbSetOpenCopress.isChecked()) {
							compressService(true);
							if (osVersion <= 10) {
								rbSetOpenCopress.setChecked(false);
							}
						} else {
							compressService(false);
							if (osVersion <= 10) {
								rbSetOpenCopress.setChecked(true);
							}
						}
					}
				}
			}
		};
		on_picQuality = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "imgquality");
				Intent intent = new Intent(Setting.this,
						TrafficCompress.class);
				startActivity(intent);

			}
		};
		on_accelerateLine = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "jifangchange");
				Intent intent = new Intent(Setting.this,
						ServerChoose.class);
				startActivity(intent);
			}
		};
		on_serviceDiagnosis = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "netdiagnosis");
				activityController.LoadNextAcitivity(
						ActivityFactory.ActivityViewEnum.NetworkDiagnosis, null);

			}
		};
		on_Helpandabout = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activityController.LoadNextAcitivity(
						ActivityFactory.ActivityViewEnum.helpandabout, null);

			}
		};
	}

	/**
	 * 按钮查找方法
	 */
	private void findbtn() {
		// Every id must exist in the setting1 layout with a matching widget type, otherwise the
		// cast or a later call fails.
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		rbSetOpenCopress = (RadioButton) findViewById(R.id.rbSetOpenCopress);
		btnSetOpenCopress = (Button) findViewById(R.id.btnSetOpenCopress);
		btnpicQuality = (Button) findViewById(R.id.btnpic);
		btnaccelerateLine = (Button) findViewById(R.id.btnaccelerateline);

		btnserviceDiagnosis = (Button) findViewById(R.id.btnservicedialog);
		txtpicQuality = (TextView) findViewById(R.id.texts1);
		txtAccelerateLine = (TextView) findViewById(R.id.texts2);
		btnhelpandabout = (Button) findViewById(R.id.helpandabout);
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;

	}

	/**
	 * Re-reads click_time and currentproxy so the labels reflect changes made while this view was
	 * hidden.
	 */
	@Override
	public void exeAfterViewShow() {
		// This refresh defaults to 1, "高", when click_time is unset.
		int clicknum = Integer.valueOf(MainApplication.mPref.getString(
				"click_time", "1"));
		changeImage(clicknum);
		initAccelerateLine();

	}

	/**
	 * All of its work happens in doInBackground, which returns null. The result reaches the screen
	 * only through the stored preference and handler message 4.
	 */
	class GetServer extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				TelephonyManager telManager = (TelephonyManager) MainApplication.mContext
						.getSystemService(Context.TELEPHONY_SERVICE);

				// getSubscriberId can be empty when no SIM is present. Utils.isEmpty then skips
				// the split, and mcc and mnc keep their previous values.
				String imsi = telManager.getSubscriberId();
				if (!Utils.isEmpty(imsi)) {
					if (imsi.length() >= 5) {
						mcc = imsi.substring(0, 3);
						mnc = imsi.substring(3, 5);
					}
				}

				changeproxy = MainApplication.mApi.changeproxy(
						MainApplication.mPref.getString("ValvizoUserId", ""),
						mcc, mnc);

				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (changeproxy != null) {
					// The body must be a JSON array of objects with a "name" field. A missing
					// field throws and ends in the catch. Only entry 0 is stored as currentproxy
					// and name.
					asJSONArray = new JSONArray(changeproxy.getBodyAsString());
					for (int i = 0; i < asJSONArray.length(); i++) {
						ChooseProxyInfo cpisnfo = new ChooseProxyInfo();
						cpisnfo.setName(asJSONArray.getJSONObject(i).getString("name"));
						if (i == 0) {
							// 存储第一条为当前路线
							SharedPreferences.Editor editor = MainApplication.mPref.edit();
							editor.putString("currentproxy", cpisnfo.getName());
							editor.commit();// 将路线名称存储
							name = cpisnfo.getName();
						}

					}
					// Sent only when a response arrived. On an exception, or a null response, the
					// label is not updated.
					handler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				e.printStackTrace();
			}

			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The back key always returns to MainActivityGroup and consumes the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			finish();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
}
