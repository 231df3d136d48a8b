/*
 * Main dashboard for a traffic-compression service: it shows this month's saved traffic, the
 * remaining or overrun plan traffic, the login avatar, and one of four status panels chosen by
 * network type and service state. onCreate binds views, builds the click listeners and calls
 * initdata, which registers a receiver for VPN-state and connectivity broadcasts. onResume
 * refreshes the avatar, plan button and savings figures. Starting the service goes through
 * compressService: above API 10 it asks for VPN consent and opens the VPN under a timed progress
 * dialog; on API 10 and below it creates or switches APN entries. Shared state lives in
 * MainApplication.mPref and in the fields flags and count.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.ValvizoWidget.FlashProgressDialog;
import net.valvizo.ValvizoWidget.MyButton1;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.databll.TrafficSavingBLL;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.traffic.task.TaskParams;
import net.valvizo.task.UserRefreshRetrieveTask;
import net.valvizo.util.AnimUtils;
import net.valvizo.util.ApnUtil;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.AsyncImageLoader;
import net.valvizo.util.NetUtil;
import net.valvizo.util.SystemUtils;
import net.valvizo.util.Utils;

import vpn.flashapp.activity.Vpn;

/**
 * Both implemented interfaces are satisfied with minimal bodies: setActivityController stores its
 * argument, while setLayoutContainer and exeAfterViewShow do nothing.
 */
public class MainActivity extends Activity implements BaseMainActivityInterface, BaseActivityInterface {
	private RelativeLayout layout_noNetwork;
	private RelativeLayout layout_wifi;
	private RelativeLayout layout_jiasuService;
	private RelativeLayout layout_startService;
	private RelativeLayout layout_login;
	private MyButton1 layout_taocan;
	private MyButton1 layout_recommend;
	private MyButton1 layout_testNetwork;
	private MyButton1 layout_jiasuSet;
	private ImageButton btn_login;
	private TextView txt_noNetWorkSave;

	private TextView txt_loginName, txt_wifistopjiasu, txt_nonetstopjiasu,
			txt_red;
	private TextView txt_blueSave;
	private TextView txt_redSave;
	private TextView txt_blue_danwei;
	private TextView txt_wifi_danwei;
	private TextView txt_wifiSave;
	private TextView txt_nonet_danwei;
	private SharedPreferences sp;

	private RelativeLayout LayoutContent;
	private LayoutController layoutcontroller;
	public ActivityController activityController;
	private TrafficSavingBLL tDatabll;
	private ComboInfo packageInfo;
	private DecimalFormat decimalFormat;
	/**
	 * Set by loginimage from whether a non-empty "NickName" preference exists; OnLogin uses it to
	 * choose between the account screen and the login list.
	 */
	private boolean IsLogin = false;
	/**
	 * Whether the VPN is up: read from Vpn.isConnected in onResume until the first broadcast
	 * arrives, then taken from the "is_vpn_connected" extra of each VPN broadcast; initisStart
	 * reads it above API 10.
	 */
	private boolean flags = false;

	public static final String FILE_NAME = "/share.png";
	MainActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Reads the screen size only to log it; nothing else uses dm.
		 DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("ssssssssssssssss", dm.widthPixels+"===="+dm.heightPixels);
		
		this.setContentView(R.layout.activity_main_old);
		// findView must run first because initdata, reached through InitView, writes
		// layout_recommend.flag1. BtnOnclickListener must run before the setOnClickListener calls
		// below, since it is what fills the listener fields; before that they are null.
		findView();
		InitView();
		BtnOnclickListener();
		layout_taocan.setOnClickListener(OnTaoCan);
		layout_jiasuSet.setOnClickListener(OnSet);
		layout_login.setOnClickListener(OnLogin);

		layout_recommend.setOnClickListener(OnRecommend);
		layout_testNetwork.setOnClickListener(OnTestNet);
		layout_wifi.setOnClickListener(Onwifi);
		layout_noNetwork.setOnClickListener(OnNonet);
		layout_jiasuService.setOnClickListener(OnJiasu);
		layout_startService.setOnClickListener(OnStart);
		txt_wifistopjiasu.setOnClickListener(OnStopWifi);
		txt_nonetstopjiasu.setOnClickListener(OnStopNoNet);
		txt_red.setOnClickListener(OnStartJiasu);

		// Member info is refreshed at most once an hour: with no stored time the default 0 makes
		// the difference huge, so the task runs on the first launch. The time is saved right after
		// execute is called, not after the task succeeds, so a failed refresh still waits an hour.
		long times = MainApplication.mPref.getLong("getmemberinfo_time", 0);
		if ((System.currentTimeMillis() - times) > 3600 * 1000){
			UserRefreshRetrieveTask mUserRefreshTask = new UserRefreshRetrieveTask();
			net.valvizo.traffic.task.TaskParams params = new TaskParams();
			mUserRefreshTask.execute(params);
			
			Editor editor1 = MainApplication.mPref.edit();
			editor1.putLong("getmemberinfo_time", System.currentTimeMillis());
			editor1.commit();
		}
		
	}

	public static final String FILE_NAME1 = "/example.jpg";

	public static String TEST_IMAGE;
	/**
	 * Path of the example image written by initImagePath, or null when writing it failed.
	 */
	public static String TEST_IMAGE1;
	public static String upgradeImagePath;
	public static String upgradingImagePath;
	public static String shareImagePath;

	/**
	 * 准备分享用的示例图片，不存在时从资源中写出
	 */
	private void initImagePath() {
		try {
			// Uses external storage only when it is mounted and its directory exists; otherwise
			// falls back to the app's private files directory.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE1 = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + FILE_NAME1;
			} else {
				TEST_IMAGE1 = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME1;
			}

			File file = new File(TEST_IMAGE1);
			// The image is written only once; an existing file is left as it is on later launches.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.example);

				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// Any failure, including a missing resource or an I/O error, leaves the path null
			// rather than pointing at an unusable file.
			TEST_IMAGE1 = null;
		}
	}

	/**
	 * A non-empty "NickName" preference counts as logged in. The avatar is built as two layers
	 * with zero insets, the user picture below and login_icon drawn over it at the same bounds. A
	 * bitmap returned right away is used at once; when the call returns null, an empty first layer
	 * is shown until the callback rebuilds the same two-layer drawable. login_icon comes from
	 * initdata, so this must run after it, as onResume does.
	 */
	public void loginimage() {
		String nicknamevalue = MainApplication.mPref.getString("NickName", "");
		if (!nicknamevalue.equals("")) {
			txt_loginName.setText(nicknamevalue);
			String headUrl = MainApplication.mPref.getString("UserHeadIcon", "");
			
			Bitmap bmp = new AsyncImageLoader(this).loadDrawable(headUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
							Drawable[] array = new Drawable[2];
							array[0] = new BitmapDrawable(imageDrawable);
							array[1] = new BitmapDrawable(login_icon);
							
							LayerDrawable la = new LayerDrawable(array);
							la.setLayerInset(0, 0, 0, 0, 0);
							la.setLayerInset(1, 0, 0, 0, 0);
							btn_login.setImageDrawable(la);
						}
					});
			if (bmp == null) {
				Drawable[] array = new Drawable[2];
				array[0] = new BitmapDrawable();
				array[1] = new BitmapDrawable(login_icon);
				LayerDrawable la = new LayerDrawable(array);
				la.setLayerInset(0, 0, 0, 0, 0);
				la.setLayerInset(1, 0, 0, 0, 0);

				btn_login.setImageDrawable(la);
			} else {

				Drawable[] array = new Drawable[2];
				array[0] = new BitmapDrawable(bmp);
				array[1] = new BitmapDrawable(login_icon);
				LayerDrawable la = new LayerDrawable(array);
				la.setLayerInset(0, 0, 0, 0, 0);
				la.setLayerInset(1, 0, 0, 0, 0);
				btn_login.setImageDrawable(la);
			}
			IsLogin = true;
		} else {
			IsLogin = false;
		}
	}

	public void initdata() {
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);

		// The receiver registered here is unregistered in onDestroy; initdata must therefore run
		// once per activity instance.
		registerVpnReceiver();

		// 2.1重置字体
		font1 = Typeface.createFromAsset(this.getAssets(),
				"fonts/samplefont.ttf");

		// At most one decimal digit with no trailing zero, so 87.61 shows as "87.6" and 2.0 as
		// "2".
		decimalFormat = new DecimalFormat("#.#");// 设置保留位数
		login_icon = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.login_bg);

		sp = MainApplication.mPref;
		// "num" is set to 1 by OnRecommend, so after the share screen has been opened once, the
		// recommend button gets flag1 on later launches.
		int s = sp.getInt("num", 0);

		if (s == 1) {
			layout_recommend.flag1 = true;
		} else {

			layout_recommend.flag1 = false;
		}
		final Handler handler = new Handler();
		// The example image is decoded and written as JPEG on a worker thread so the disk and
		// encoding work stays off the UI thread.
		new Thread() {
			public void run() {
				initImagePath();
				handler.sendEmptyMessageDelayed(1, 100);
			}
		}.start();

	}

	private FlashProgressDialog mProgressDialog;
	/**
	 * Keeps the ticker thread in shwoAlertView running; the handler clears it when the dialog
	 * reaches its end.
	 */
	private boolean flag = false;
	/**
	 * Number of broadcasts VpnReceiver has received; onResume polls Vpn.isConnected only while it
	 * is still 0.
	 */
	private int count = 0;
	/**
	 * Fake progress value driven by the handler, counting from 0 up past 100.
	 */
	private int index = 0;

	/**
	 * shwoAlertView(显示进度对话框).
	 * 
	 * @param _string
	 *            提示内容
	 */
	private void shwoAlertView(String _string) {

		// The progress is not tied to real work: a worker thread posts message 0 every 50 ms while
		// flag is true, and the handler advances index by 1. Index reaches 101 after 101 ticks and
		// the dialog closes on the next, so it stays open for about 102 × 50 ms ≈ 5.1 s.
		flag = true;
		mProgressDialog = new FlashProgressDialog(this);

		mProgressDialog.setTitle(_string);
		// 设置进度条风格，风格为长形，有标题，有进度精度
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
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
			};
		}.start();

	}

	/**
	 * 用于显示加载进度
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// End of the fake run: closing the dialog and clearing flag stops the ticker loop,
				// and resetting index lets the next shwoAlertView start again from 0.
				if (index > 100) {
					mProgressDialog.dismiss();
					flag = false;
					index = 0;
					mProgressDialog = null;
					break;
				}
				index++;
				// Guards against a tick that arrives after the dialog has been cleared.
				if (mProgressDialog != null) {
					mProgressDialog.setMessage("进度");
					mProgressDialog.setProgress(index);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows exactly one of four panels: no network, Wi-Fi, mobile with the service off
	 * (startService), or mobile with it on (jiasuService). On mobile above API 10 the choice
	 * follows flags, the VPN state; on API 10 and below it follows whether the APN check succeeds.
	 * It is called from VpnReceiver, so the panels change only when a broadcast arrives.
	 */
	public void initisStart() {
		
		if (!MainApplication.isNetworkAvailable()) {
			layout_noNetwork.setVisibility(View.VISIBLE);
			layout_startService.setVisibility(View.GONE);
			layout_jiasuService.setVisibility(View.GONE);
			layout_wifi.setVisibility(View.GONE);
			layout_noNetwork.postInvalidate();
		} else {
			// NetUtil's type string must equal "wifi" exactly for the Wi-Fi panel to be chosen;
			// any other value counts as mobile.
			if (NetUtil.getnetType(this).equals("wifi")) {
				layout_startService.setVisibility(View.GONE);
				layout_jiasuService.setVisibility(View.GONE);
				layout_wifi.setVisibility(View.VISIBLE);
				layout_noNetwork.setVisibility(View.GONE);
				layout_wifi.postInvalidate();
			} else {
				if (Build.VERSION.SDK_INT>10) {
					if(flags){
						layout_startService.setVisibility(View.GONE);
						layout_jiasuService.setVisibility(View.VISIBLE);
						layout_wifi.setVisibility(View.GONE);
						layout_noNetwork.setVisibility(View.GONE);
						layout_jiasuService.postInvalidate();
					}else{
						layout_startService.setVisibility(View.VISIBLE);
						layout_jiasuService.setVisibility(View.GONE);
						layout_wifi.setVisibility(View.GONE);
						layout_noNetwork.setVisibility(View.GONE);
						layout_startService.postInvalidate();
					}
				}else{
					//刷新页面数据
					if (!ApnUtils.isCheckApnSucc(getApplicationContext()) && Build.VERSION.SDK_INT<=10) {
						layout_startService.setVisibility(View.VISIBLE);
						layout_jiasuService.setVisibility(View.GONE);
						layout_wifi.setVisibility(View.GONE);
						layout_noNetwork.setVisibility(View.GONE);
						layout_startService.postInvalidate();
					} else {
						layout_startService.setVisibility(View.GONE);
						layout_jiasuService.setVisibility(View.VISIBLE);
						layout_wifi.setVisibility(View.GONE);
						layout_noNetwork.setVisibility(View.GONE);
						layout_jiasuService.postInvalidate();
					}
				}
			}
		}
	}

	/**
	 * InitView(初始化数据)
	 */
	public void InitView() {
		initdata();
	}

	/**
	 * InitFlowButton(首页本月节省流量)
	 */
	public void InitFlowButton() {
		tDatabll = new TrafficSavingBLL();
		// The month key is the four-digit year and two-digit month joined with the Chinese year
		// and month characters, matching the format used to look up the month's row.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月",
				Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());
		String Datestr = formatter.format(curDate);
		// 1.1 取出对应节省流量
		TotalStats monthStats = tDatabll.getOneMonthData(Datestr, "  ");
		// A negative total leaves every text untouched, keeping whatever it showed before.
		if (monthStats.getCompressTotal() >= 0) {
			// 2.1重置字体
			txt_blueSave.setTypeface(font1);
			txt_noNetWorkSave.setTypeface(font1);
			txt_wifiSave.setTypeface(font1);

			// setFlags replaces the whole flag set, so anti-aliasing is added back next to the
			// underline.
			txt_redSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			txt_redSave.setText("当前已节省"+decimalFormat.format(monthStats.getCompressTotalNoUint())
					+ monthStats.getUnit());
			txt_blueSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			txt_noNetWorkSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			txt_wifiSave.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

			String c = String.valueOf(decimalFormat.format(monthStats
					.getCompressTotalNoUint()));

			txt_blueSave.setText(c);
			txt_blue_danwei.setTypeface(font1);
			txt_blue_danwei.setText(monthStats.getUnit());

			txt_noNetWorkSave.setText(c);
			txt_nonet_danwei.setTypeface(font1);
			txt_nonet_danwei.setText(monthStats.getUnit());

			txt_wifiSave.setText(c);
			txt_wifi_danwei.setTypeface(font1);
			txt_wifi_danwei.setText(monthStats.getUnit());
		}
	}

	/**
	 * InitTaoCanButton(初始化首页套餐按钮)
	 */
	public void InitTaoCanButton() {
		int Loginttime = MainApplication.mPref.getInt("Loginttime", 0);
		if (Loginttime < 2) {
			layout_taocan.flag = true;
			layout_taocan.flag1 = true;
		} else {
			boolean speedUp = MainApplication.mPref.getBoolean(
					"boot_completed", false);
			if(speedUp){
				layout_taocan.flag = true;
				layout_taocan.flag1 = true;
				Editor editor1 = MainApplication.mPref.edit();
				editor1.putBoolean("boot_completed",false);
				editor1.commit();
			}else{
				layout_taocan.flag = false;
				layout_taocan.flag1 = false;
				
				// The defaults from JiaSuBaoTrafficService apply when no plan totals have been
				// stored yet.
				long trafficPackage = MainApplication.mPref.getLong("trafficPackageTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
				long trafficPackageUsed = MainApplication.mPref.getLong("trafficPackageUsedTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
				packageInfo = new ComboInfo(trafficPackage, trafficPackageUsed);
				// A negative plan value leaves the button unchanged.
				if (packageInfo.getDivTrafficPackage().floatValue() >= 0) {
					layout_taocan.setText("剩余流量");
					if (trafficPackage >= trafficPackageUsed) {
						float saveCount = packageInfo.getDivTrafficPackage().floatValue()
								- packageInfo.getDivTrafficPackageUsed().floatValue();
						// Rounds to two decimals before formatting: 87.6123 becomes 8761.23,
						// rounds to 8761, and gives 87.61, which "#.#" shows as "87.6".
						float b = (float) ((Math.round(saveCount * 100)) / 100f);
	
						// Values above 1000 are divided by 1024 and labelled GB: 2048 becomes 2.0
						// and shows as "2" GB. Values from 1000 to 1024 therefore read just under
						// 1 GB, for example 1010 / 1024 ≈ 0.986, which shows as "1".
						if (b > 1000) {
							b = b / 1024;
							String c = String.valueOf(decimalFormat.format(b));
							layout_taocan.setTypeface(font1);
							layout_taocan.setString(c);
							layout_taocan.setString1("GB");
						} else {
							String c = String.valueOf(decimalFormat.format(b));
							layout_taocan.setTypeface(font1);
							layout_taocan.setString(c);
							layout_taocan.setString1("MB");
						}
					} else {
						// Overrun branch: usage minus plan, rounded and converted to GB the same
						// way as the remaining amount.
						layout_taocan.setText("流量超出");
						float saveCount = packageInfo.getDivTrafficPackageUsed().floatValue()
								- packageInfo.getDivTrafficPackage().floatValue();
						float b = (float) ((Math.round(saveCount * 100)) / 100f);
	
						if (b > 1000) {
							b = b / 1024;
							String c = String.valueOf(decimalFormat.format(b));
							layout_taocan.setTypeface(font1);
							layout_taocan.setString(c);
							layout_taocan.setString1("GB");
						} else {
							String c = String.valueOf(decimalFormat.format(b));
							layout_taocan.setTypeface(font1);
							layout_taocan.setString(c);
							layout_taocan.setString1("MB");
						}
					}
	
				}
			}
		}
	}

	/**
	 * Reached either from the system VPN consent screen started by compressService with request
	 * code 0, or called directly there when no consent is needed. The request code is not checked.
	 * Any old dialog is closed before the fake progress starts, and Vpn.openvpn is given the same
	 * action string that registerVpnReceiver listens for.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			shwoAlertView("正在开启服务");
			Vpn.openvpn(this, "vnpConnectionBroadcast");
		}
	}

	/**
	 * compressService(是否开启加速服务)
	 * 
	 * @param _iscompress
	 */
	private void compressService(boolean _iscompress) {
		// The stored value is an APN id kept as a string; it must parse as an int, since parseInt
		// here sits outside any try. Element 3 of the returned array is used as the APN's display
		// name below.
		String[] queryAPNProxy = null;
		String userSettingApn = MainApplication.mPref.getString("UserSettingApn", "");
		if (!"".equals(userSettingApn)) {
			queryAPNProxy = ApnUtils.queryAPNProxy(this
					, Integer.parseInt(userSettingApn));
		}

		/** 系统版本高于 API 10 时走 VPN 方式 */
		if (Build.VERSION.SDK_INT > 10) {
			// While a user-chosen APN exists and the app is not a system app, the VPN is not
			// started; a long toast names that APN and asks the user to select the default access
			// point by hand. The colour span covers the first 33 characters.
			if (queryAPNProxy != null &&
					!SystemUtils.isSystemApp(getApplicationContext(), "net.valvizo.Activity")) {
				String str2 = ("由于您的手机没有root," + "无法直接关闭,请手动选择您的默认接入点:\r\n  " + queryAPNProxy[3]);
				SpannableStringBuilder style = new SpannableStringBuilder(str2);
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFF0")), 0, 33, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				Toast.makeText(MainActivity.this, style, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = Vpn.trustIntent(MainActivity.this);
				// A non-null intent means the user must approve the VPN first, and the result
				// comes back through onActivityResult; null means approval was already given, so
				// the same path is entered directly.
				if (intent != null) {
					startActivityForResult(intent, 0);
				} else {
					onActivityResult(0, RESULT_OK, null);
				}
			}
		} else {
			ApnUtil apnUtil = new ApnUtil();
			if (_iscompress) {
				// With no saved user APN, or when the saved one is one of the two names matched
				// here, a default APN is added from the SIM's IMSI numeric and its id is saved, so
				// later calls find a user APN.
				if ("".equals(userSettingApn) || (queryAPNProxy != null && (queryAPNProxy[3].equals("加速宝")
						|| queryAPNProxy[3].equals("FalshApp APN")))) {
					String imsi = apnUtil.getNumericByIMSI(MainActivity
							.this);
					userSettingApn = apnUtil.addDefaultApn(MainActivity.this,
							imsi);
					if (!Utils.isEmpty(userSettingApn)) {
						Editor editor1 = MainApplication.mPref.edit();
						editor1.putString("UserSettingApn", userSettingApn);
						editor1.commit();
					}
				}

				// Any exception in this block ends it with a message and leaves pressservice as it was.
				try {
					String host = MainApplication.mPref.getString("ValvizoProxyHost", "");
					String port = MainApplication.mPref.getString("ValvizoProxyPort", "");
					if (host == null || port == null) {
						return;
					}

					// An existing APN with this name is switched to directly. Otherwise a new one
					// is generated from the stored proxy host and port when no APN matches them,
					// or when the APN check fails; in both cases "pressservice" is then set to
					// "true".
					if (ApnUtils.queryAPNByName(MainActivity.this,"加速宝") != null) {
						apnUtil.startValviZoApn(MainActivity.this);

						Editor editor = MainApplication.mPref.edit();
						editor.putString("pressservice", "true");
						editor.commit();
					} else {
						if (!Utils.isEmpty(host)
								&& !Utils.isEmpty(port)
								&& ApnUtils.queryNetAPN(getApplicationContext(),
										host, port) == -1) {
							apnUtil.generateAPN(getApplicationContext(),
									host, port);
						} else if (!ApnUtils.isCheckApnSucc(this) && (!Utils.isEmpty(host) && !Utils.isEmpty(port))) {
							apnUtil.generateAPN(getApplicationContext(),host, port);
						}

						Editor editor = MainApplication.mPref.edit();
						editor.putString("pressservice", "true");
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(MainActivity.this, "服务开启失败",
							Toast.LENGTH_LONG).show();
				}
			} else {// 关闭加速
				// Exceptions on this path are swallowed without any message.
				try {
					apnUtil.startValviZoApn(MainActivity.this);
					Editor editor = MainApplication.mPref.edit();
					editor.putString("pressservice", "true");
					editor.commit();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Builds every click listener and stores it in the public fields that onCreate then registers.
	 * Most of them log an analytics event, play a 0.9 scale animation on the tapped view and open
	 * another screen.
	 */
	private void BtnOnclickListener() {
		// The Wi-Fi and no-network panels refuse to stop the service and ask the user to switch to
		// mobile data instead.
		OnStopWifi = new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(MainActivity.this,
						"请在移动网络状态下开启服务后使用",
						Toast.LENGTH_LONG).show();
			}
		};

		OnStopNoNet = new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(MainActivity.this,
						"请在移动网络状态下开启服务后使用",
						Toast.LENGTH_LONG).show();
			}
		};

		OnJiasu = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "save");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				startActivity(new Intent(MainActivity.this,
						TrafficActivityGroup.class));
			}
		};

		OnStart = new OnClickListener() {
			public void onClick(View v) {
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
					// onClick already runs on the UI thread, and runOnUiThread runs the action
					// immediately in that case, so compressService(true) is called synchronously.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MobclickAgent.onEvent(MainActivity.this, "start");
							compressService(true);
						}
					});
			}
		};

		Onwifi = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "save");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				startActivity(new Intent(MainActivity.this,
						TrafficActivityGroup.class));
			}
		};

		OnNonet = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "save");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				startActivity(new Intent(MainActivity.this,
						TrafficActivityGroup.class));
			}
		};

		OnTestNet = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "nettest");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				Intent intent = new Intent();
				intent.setClass(MainActivity.this,
						TrafficCheckoutDashboard.class);
				startActivity(intent);
			}
		};

		OnLogin = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "login");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				// Both targets receive "isMain" = true; which one opens follows IsLogin as last
				// set by loginimage.
				if (IsLogin) {
					Intent intent = new Intent();
					intent.putExtra("isMain", true);
					intent.setClass(MainActivity.this,
							AccountActivityGroup.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("isMain", true);
					intent.setClass(MainActivity.this, OauthCommunityList.class);
					startActivity(intent);
				}
			}
		};

		OnSet = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "speedset");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				Intent intent = new Intent(MainActivity.this,
						SettingActivityGroup.class);
				startActivity(intent);
			}
		};

		OnTaoCan = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "trafficflow");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, TaocanActivityGroup.class);
				startActivity(intent);
			}
		};
		OnRecommend = new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "applyrecommend");
				// Marks the recommend entry as visited; initdata reads "num" to set
				// layout_recommend.flag1.
				Editor e =sp.edit();
				e.putInt("num", 1);
				e.commit();
				String fname = "/sdcard/share.png";
				View view = v.getRootView();
				// Captures the whole window through the root view's drawing cache and saves it as
				// a PNG at a fixed path. The cache is destroyed and disabled afterwards to release
				// its bitmap. A write failure is only printed, and the share layout still opens.
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Bitmap bitmap = view.getDrawingCache();
				if (bitmap != null) {
					try {
						FileOutputStream out = new FileOutputStream(fname);
						try {
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));

				Animation animation = AnimationUtils.loadAnimation(
						MainActivity.this, R.anim.push_down_in);
				layoutcontroller.AddAnimation(animation);
				// Shown inside the overlay container that findView hands to layoutcontroller, with
				// the push-down animation set just before it.
				layoutcontroller.showLayout(
						LayoutFactory.RelativeLayoutEnum.TellFreidLayout, "");
			}
		};

		OnStartJiasu = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "save");
				v.startAnimation(AnimUtils.getScaleAnim(0.9f, 0.9f, false));
				startActivity(new Intent(MainActivity.this,
						TrafficActivityGroup.class));
			}
		};
	}

	/**
	 * These listener fields stay null until BtnOnclickListener assigns them.
	 */
	public OnClickListener OnTestNet;
	public OnClickListener OnStartJiasu;

	public OnClickListener OnNonet;
	public OnClickListener OnRecommend;
	public OnClickListener OnStopWifi;
	public OnClickListener OnStopNoNet;

	public OnClickListener OnLogin;

	public OnClickListener OnSet;

	public OnClickListener OnTaoCan;

	public OnClickListener OnStart;

	public OnClickListener OnJiasu;

	public OnClickListener Onwifi;


	/**
	 * Frame image decoded once in initdata and layered over the avatar in loginimage.
	 */
	private Bitmap login_icon;
	private Typeface font1;

	private void findView() {
		layout_wifi = (RelativeLayout) findViewById(R.id.wifilayout);
		layout_jiasuService = (RelativeLayout) findViewById(R.id.startspeedlayout);
		layout_startService = (RelativeLayout) findViewById(R.id.nostartlayout);
		layout_testNetwork = (MyButton1) findViewById(R.id.image3);
		layout_jiasuSet = (MyButton1) findViewById(R.id.set);
		layout_taocan = (MyButton1) findViewById(R.id.image2);
		layout_recommend = (MyButton1) findViewById(R.id.rl02);
		layout_login = (RelativeLayout) findViewById(R.id.rl01);
		layout_noNetwork = (RelativeLayout) findViewById(R.id.nonetworklayout);

		txt_blue_danwei = (TextView) findViewById(R.id.danwei);
		txt_wifi_danwei = (TextView) findViewById(R.id.txt_wifidanwei);
		txt_nonet_danwei = (TextView) findViewById(R.id.txt_nonetdanwei);

		txt_noNetWorkSave = (TextView) findViewById(R.id.txt_nonetsave);
		txt_loginName = (TextView) findViewById(R.id.logintext);
		txt_redSave = (TextView) findViewById(R.id.dangyuejisheng2);
		txt_blueSave = (TextView) findViewById(R.id.jieshengliuliang1);
		txt_wifiSave = (TextView) findViewById(R.id.txt_wifisave);

		txt_wifistopjiasu = (TextView) findViewById(R.id.recommend_nums);
		txt_nonetstopjiasu = (TextView) findViewById(R.id.recommend_nums1);
		// Uses the same view id as txt_redSave, so both fields refer to one TextView: the savings
		// text set in InitFlowButton is also the view that opens the traffic screen through
		// OnStartJiasu.
		txt_red = (TextView) findViewById(R.id.dangyuejisheng2);

		btn_login = (ImageButton) findViewById(R.id.btntjback);

		// The controller shows overlay layouts inside this container; OnRecommend uses it for the
		// share screen.
		LayoutContent = (RelativeLayout) findViewById(R.id.jiaozhunAlertView);
		layoutcontroller = new LayoutController(LayoutContent, this);
		tDatabll = new TrafficSavingBLL();

	}

	/**
	 * Kept so that onDestroy can unregister the same receiver instance.
	 */
	private VpnReceiver vnpreceiver;
	ProgressBar pb2;
	TextView tv;
	int currMonthIndex = -1;

	@Override
	public void setLayoutContainer(LayoutController _layoutController) {

	}

	/**
	 * 注册广播
	 */
	private void registerVpnReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("vnpConnectionBroadcast");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		vnpreceiver = new VpnReceiver();
		registerReceiver(vnpreceiver, filter);
	}

	@Override
	protected void onResume() {
		// Vpn.isConnected is polled only until the first broadcast arrives (count < 1); after
		// that, flags is updated only by VpnReceiver. The login, plan and savings views are
		// rebuilt on every resume so they reflect changes made on other screens.
		if (Build.VERSION.SDK_INT>10) {
			if(count<1){
				flags = Vpn.isConnected(); 
			}
		}
		loginimage();
		InitTaoCanButton();
		InitFlowButton();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Must stay paired with the registration in initdata, since unregistering a receiver that
		// was never registered throws.
		unregisterReceiver(vnpreceiver);
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		this.activityController = _activitycontroller;
	}

	int downLoadFileSize;
	int fileSize;
	String fileEx, fileNa;
	private String content;
	String filename;
	private boolean hasUpgrade;

	@Override
	public void exeAfterViewShow() {
	}

	private String url = "";
	private String vname = "";
	String JSONString = "";

	/**
	 * Registered without a handler, so onReceive runs on the main thread and can change views
	 * directly. Every broadcast increments count. A VPN broadcast updates flags from its extra,
	 * which defaults to false when the extra is absent; a connectivity change keeps the current
	 * flags. Both then call initisStart to pick the panel again.
	 */
	public class VpnReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			count++;
			if (intent.getAction().equals("vnpConnectionBroadcast")) {
				flags = intent.getBooleanExtra("is_vpn_connected", false);
				initisStart();
			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				initisStart();
			}
		}
	}
	
}
