/*
 * Runs a stepwise connection check on screen: initView, called on every resume and from the
 * network-setting button, first tests whether any network is up, then whether it is WIFI, and
 * otherwise starts the mobile step by posting a delayed message to the shared handler. The
 * handler's first message shows the mobile result and starts the server check, by VPN state on SDK
 * levels above 10 or by the APN check and a timed download below that. Its second message shows
 * the server result. A connectivity receiver, registered in onCreate and removed in onDestroy,
 * offers a re-run when a non-WIFI network appears. compressService starts the acceleration service
 * from a button, and navigation uses an injected ActivityController.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.Proxy.AccelerateProxyFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.util.ApnUtil;
import net.valvizo.util.ApnUtils;
import net.valvizo.util.DownloadUtils;
import net.valvizo.util.NetUtil;
import net.valvizo.util.SystemUtils;
import net.valvizo.util.Utils;

import vpn.flashapp.activity.Vpn;

public class NetworkDiagnosis extends Activity implements BaseActivityInterface{
	private ActivityController activityController;
	private Button btnSendMessge, btnNormalQuestion, btnvpnksetting,btnnetworksetting, btn_know;
	private TextView txtTitleInfo,txtnetwork_info,txtserver_info;
	private ImageButton btnBack;
	private ProgressBar progressbar;
	private ImageView imgCheckFlag;
	/**
	 * Holds the drawable the layout gives img_ok, so the success icon can be restored after the
	 * check has replaced it with the error icon.
	 */
	private Drawable imgCheckOk;
	private LinearLayout layout_wifi_alert,layout_show_buttom;
	private View.OnClickListener on_back, on_know, on_networksetting, on_normalquestion, on_sendmessage, on_vpnsetting;
    /**
     * Download path used with the test host for the server speed test on SDK 10 and below.
     */
    private static String FILE_PATH = "/data/1.txt";
	/**
	 * Fallback host for that speed test when the "test_speed_host" preference is unset.
	 */
	private static final String PROXY_HOST = "proxy.speedup.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_diagnosis);		
		// Host and port default to empty strings when the preferences were never saved.
		String proxyHost = MainApplication.mPref.getString("ValvizoProxyHost","");
		String port = MainApplication.mPref.getString("ValvizoProxyPort","");
		AccelerateProxyFactory.getAccelerateProxy(this,proxyHost, port);	
		
		btnBack = (ImageButton) findViewById(R.id.btnndBack);
		btnSendMessge = (Button)findViewById(R.id.btnnqSendMessage);
		btnNormalQuestion = (Button)findViewById(R.id.btnndQuestion);
		progressbar = (ProgressBar)findViewById(R.id.progressBar1);
		imgCheckFlag=(ImageView)findViewById(R.id.img_ok);
		imgCheckOk=imgCheckFlag.getDrawable();
		btnnetworksetting=(Button)findViewById(R.id.btn_networksetting);
		btnvpnksetting=(Button)findViewById(R.id.btn_vpnsetting);
		txtTitleInfo=(TextView)findViewById(R.id.txtTitleInfo);
		btn_know=(Button)findViewById(R.id.btn_know);
		txtnetwork_info=(TextView)findViewById(R.id.txtnetwork_info);
		txtserver_info=(TextView)findViewById(R.id.txtserver_info);
		layout_wifi_alert=(LinearLayout)findViewById(R.id.layout_wifi_alert);
		layout_show_buttom=(LinearLayout)findViewById(R.id.layout_show_buttom);
		
		// Must run before the setOnClickListener calls below; until then the listener fields are
		// null.
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnSendMessge.setOnClickListener(on_sendmessage);
		btnNormalQuestion.setOnClickListener(on_normalquestion);
		btnnetworksetting.setOnClickListener(on_networksetting);
		btn_know.setOnClickListener(on_know);
		btnvpnksetting.setOnClickListener(on_vpnsetting);
		// Registered here and unregistered in onDestroy, so the two calls stay paired per activity
		// instance.
		registerNetWorkTransReceiver();
	}
	
	
	private void CreateOnClickListener()
	{		
		on_know=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent=new Intent(NetworkDiagnosis.this, MainActivityGroup.class);
				startActivity(intent);
				// Finishing removes this screen, so Back from the main screen does not return to
				// the diagnosis.
				finish();
			}
		};
		on_back=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Needs setActivityController to have been called first; otherwise
				// activityController is null here.
				activityController.LoadPreviousAcitvity();
			}
			
		};
	
		on_sendmessage=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.SuggestionMessage, null, true);
			}
			
		};
		
		on_normalquestion=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.HelpActivity, null, true);
			}
			
		};
		
		
		on_networksetting=new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// With no network or with WIFI, the button opens system wireless settings; on a
				// working mobile network it re-runs the diagnosis instead.
				if(!MainApplication.isNetworkAvailable()||NetUtil.getnetType(NetworkDiagnosis.this).equals("wifi"))
				{
					Intent intent;
					// Above SDK 10 the public settings action is used; on older levels the
					// settings app's wireless screen is opened by explicit component.
					if(Build.VERSION.SDK_INT>10)
					{
						intent=new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					}
					else
					{
						intent  = new Intent();
				        ComponentName component  = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
				        intent.setComponent(component);
				        intent.setAction("android.intent.action.VIEW");		        		
					}
					startActivity(intent);
				}
				else if(MainApplication.isNetworkAvailable())
				{				
					initView();
				}
			}
		};

		on_vpnsetting=new View.OnClickListener()
		{
			public void onClick(View v)
			{	
				// Always passes true, so compressService takes its set-up path.
				compressService(true);
			}
		};
	}
	
	/**
	 * Hides every result view and shows only the progress bar before picking a branch, so a re-run
	 * starts from a clean screen.
	 */
	public void initView()
	{
		btnvpnksetting.setVisibility(View.GONE);
		btnnetworksetting.setVisibility(View.GONE);
		btn_know.setVisibility(View.GONE);
		txtnetwork_info.setVisibility(View.GONE);
		txtserver_info.setVisibility(View.GONE);
		layout_wifi_alert.setVisibility(View.GONE);
		layout_show_buttom.setVisibility(View.GONE);
		imgCheckFlag.setVisibility(View.GONE);
		progressbar.setVisibility(View.VISIBLE);
		if(!MainApplication.isNetworkAvailable())
		{
			txtTitleInfo.setText("没有网络连接，请检查网络");
			txtnetwork_info.setText("没有网络连接，请检查网络");
			txtnetwork_info.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			imgCheckFlag.setImageResource(R.drawable.erroricon);
			imgCheckFlag.setVisibility(View.VISIBLE);
			btnnetworksetting.setVisibility(View.VISIBLE);
		}
		else if(NetUtil.getnetType(NetworkDiagnosis.this).equals("wifi"))
		{
			txtTitleInfo.setText("通过WIFI连接");
			imgCheckFlag.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			layout_wifi_alert.setVisibility(View.VISIBLE);
			imgCheckFlag.setImageResource(R.drawable.erroricon);
			btnnetworksetting.setVisibility(View.VISIBLE);
		}
		else
		{
			txtTitleInfo.setText("检测本机2G/3G网络连接");
			txtnetwork_info.setText("正在检测2G/3G网络连接状况");
			txtnetwork_info.setVisibility(View.VISIBLE);
			// The thread only posts message 1 after one second with a fixed arg1 of 10; 10 is not
			// below 1, so case 1 shows the normal-connection text.
			Thread temp = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 10;
				// Reads the field once into a local, because onDestroy sets it to null; after
				// destroy, nothing is posted.
				Handler h = handler;
				if (h != null) {
					h.sendMessageDelayed(msg, 1000);
					return;
				}
			}
		};
		temp.start();
		}
	}
	/**
	 * Runs on the main thread, so it can update views that the worker threads above must not
	 * touch.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Drops messages still queued when onDestroy nulled the field, so views of a destroyed
			// screen are not updated.
			if (handler == null) return;
			switch (msg.what) {
			case 1:		
				int networkspeed =(int) msg.arg1;
				if(networkspeed<1)
				{
					txtnetwork_info.setText("您目前的2G/3G网速非常慢,请检查网络设置，或者咨询当地运营商^.^");
				}
				else
				{
					txtnetwork_info.setText("2G/3G网络连接正常");
				}					
				txtTitleInfo.setText("正在检测加速宝服务器网络,请稍候...");
				txtserver_info.setText("正在检测加速宝服务器网络,请稍候...");
				txtserver_info.setVisibility(View.VISIBLE);	
				
				// Above SDK 10 the server check only asks whether the VPN is connected; no
				// download is timed.
				if(Build.VERSION.SDK_INT>10)
				{
					if(Vpn.isConnected())
					{
						// With the VPN up, message 2 arrives after two seconds carrying a fixed
						// 100, which case 2 reports as normal.
						Thread temp=new Thread()
						{
							public void run()
							{
								Message msg = new Message();
								msg.what = 2;
								msg.arg2=100;
								Handler h = handler;
								if(h!=null)
								{
									h.sendMessageDelayed(msg,2000);
									return;
								}
							}
						};
						temp.start();
					}	
					else
					{
						txtserver_info.setText("您没有开启服务，请开启服务");
						txtTitleInfo.setText("您没有开启服务，请开启服务");
						progressbar.setVisibility(View.GONE);
						imgCheckFlag.setVisibility(View.VISIBLE);
						imgCheckFlag.setImageResource(R.drawable.erroricon);
						btnvpnksetting.setVisibility(View.VISIBLE);
					}
				}				
				else if(ApnUtils.isCheckApnSucc(getApplicationContext()))
				{	
					Thread temp = new Thread() 
					{
							public void run() {
								String  proxyHost = MainApplication.mPref.getString("test_speed_host", PROXY_HOST);
								float speed = DownloadUtils.downloadFile(proxyHost,FILE_PATH);
								// Scales the download result by 100 and truncates it: 0.5 gives
								// 50, reported as normal; 0.005 gives 0, which case 2 treats as
								// too slow.
								int percent =(int)(speed*100);
								Message msg = new Message();
								msg.what = 2;
								msg.arg2=percent;
								Handler h = handler;
								if (h != null) {
									h.sendMessageDelayed(msg,2000);
									return;
								}
							}							
					};
					temp.start();
				}				
					
				else
				{
					txtserver_info.setText("您没有开启服务，请开启服务");
					txtTitleInfo.setText("您没有开启服务，请开启服务");
					progressbar.setVisibility(View.GONE);
					imgCheckFlag.setVisibility(View.VISIBLE);
					imgCheckFlag.setImageResource(R.drawable.erroricon);
					btnvpnksetting.setVisibility(View.VISIBLE);
				}	
				
				break;
			case 2:	
				int flashappspeed =(int) msg.arg2;
				// Below 1 the slow-server text and error icon are shown, but the title keeps the
				// "checking" text set in case 1.
				if(flashappspeed<1)
				{
					txtserver_info.setText("到达加速宝代理服务器时间过长,建议暂停压缩服务");
					progressbar.setVisibility(View.GONE);
					imgCheckFlag.setVisibility(View.VISIBLE);
					imgCheckFlag.setImageResource(R.drawable.erroricon);				
				}
				else
				{
					txtserver_info.setText("加速宝压缩服务器工作正常");
					layout_show_buttom.setVisibility(View.VISIBLE);
					btn_know.setVisibility(View.VISIBLE);
					txtTitleInfo.setText("加速宝服务器工作正常");
					progressbar.setVisibility(View.GONE);
					// Restores the drawable saved in onCreate, since earlier branches may have set
					// the error icon.
					imgCheckFlag.setImageDrawable(imgCheckOk);
					imgCheckFlag.setVisibility(View.VISIBLE);
				}	
				break;
			}
		}
	};
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Runs the whole diagnosis again each time the screen returns to the foreground.
		initView();
	}
	
	private class NetWorkReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
				// Only reacts once a non-WIFI network is available; it relabels the button and
				// title as a re-run, and the diagnosis starts only when the user taps it.
				if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
				{
					if(MainApplication.isNetworkAvailable()&&!NetUtil.getnetType(NetworkDiagnosis.this).equals("wifi"))
					{
						btnnetworksetting.setText("重新诊断");
						txtTitleInfo.setText("重新诊断");
						layout_wifi_alert.setVisibility(View.GONE);
					}				
				}
			}
	}

	private NetWorkReceiver networkreceiver;
	private void registerNetWorkTransReceiver() 
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.setPriority(1000);
		networkreceiver = new NetWorkReceiver();
		registerReceiver(networkreceiver, intentFilter);
	}
	
	/**
	 * Reads the saved APN id; Integer.parseInt throws NumberFormatException for a non-numeric
	 * stored id, and this method does not catch it.
	 */
	private void compressService(boolean iscompress) {

		String id = MainApplication.mPref.getString("UserSettingApn", "");
		String[] entity = null;
		if (!"".equals(id)) {
			 entity = ApnUtils.queryAPNProxy(NetworkDiagnosis.this,Integer.parseInt(id));
		}
		if (Build.VERSION.SDK_INT > 10) {
			// On SDK above 10, a saved APN combined with a non-system install only shows a toast
			// naming entity[3]; any other case opens InstallSetupContrainer.
			if (entity != null && !SystemUtils.isSystemApp(getApplicationContext(), "net.valvizo.Activity")) {
				final String messageText = "由于您的手机没有root,无法直接关闭,请手动选择您的默认接入点:\r\n  "
								+ entity[3];
				final SpannableStringBuilder style = new SpannableStringBuilder(
						messageText);
				// Colours characters 0 to 33 of the message; SPAN_INCLUSIVE_INCLUSIVE extends the
				// span to text inserted at either end.
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFF0")),
						0, 33,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				Toast.makeText(NetworkDiagnosis.this, style, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(
						NetworkDiagnosis.this,
						InstallSetupContrainer.class);
				Bundle mbundle = new Bundle();
				mbundle.putString("userAgent", "dddddddd");
				intent.putExtras(mbundle);
				startActivity(intent);
			}
		} else {
			// SDK 10 and below: the service is set up by creating or switching APNs through
			// ApnUtil.
			ApnUtil util = new ApnUtil();
			if (iscompress) {
				// When no APN is saved or the saved one is this app's own, a default APN is added for the SIM's
				// MCC/MNC. Its id is stored as the user's APN, but only when the add returned one.
				if ("".equals(id) || (entity != null
						&& (entity[3].equals("加速宝")
								|| entity[3].equals("FalshApp APN")))) {
					String mccMnc = util.getNumericByIMSI(this);
					id = util.addDefaultApn(this, mccMnc);
					if (!Utils.isEmpty(id)) {
						SharedPreferences.Editor editor = MainApplication.mPref
								.edit();
						editor.putString("UserSettingApn", id);
						editor.commit();
					}
				}
				try {
					String proxyHost = MainApplication.mPref.getString(
							"ValvizoProxyHost", "");
					String port = MainApplication.mPref.getString(
							"ValvizoProxyPort", "");
					// getString was given empty defaults, so these values are not null; empty
					// values are filtered later by Utils.isEmpty.
					if (proxyHost != null && port != null) {
						// If an APN with the app's name already exists it is activated directly;
						// otherwise one is generated from the stored host and port.
						String[] entity1 = ApnUtils.queryAPNByName(this,"加速宝");
						if (entity1 != null) {
							util.startValviZoApn(this);
							SharedPreferences.Editor editor = MainApplication.mPref
									.edit();
							editor.putString("pressservice", "true");
							editor.commit();
							Intent intent = new Intent(getApplicationContext(),
									SettingActivityGroup.class);
							startActivity(intent);
						} else {
							// An APN is generated when the host and port are set and queryNetAPN
							// returns -1; otherwise it is generated only if isCheckApnSucc fails.
							if (!Utils.isEmpty(proxyHost)
									&& !Utils.isEmpty(port)
									&& ApnUtils.queryNetAPN(
											getApplicationContext(), proxyHost,
											port) == -1) {
								util.generateAPN(getApplicationContext(),
										proxyHost, port);
							} else {
								if (!ApnUtils.isCheckApnSucc(this)) {
									if (!Utils.isEmpty(proxyHost)
											&& !Utils.isEmpty(port)) {
										util.generateAPN(
												getApplicationContext(),
												proxyHost, port);
									}
								}
							}
							// Both paths set "pressservice" to "true" and open
							// SettingActivityGroup, whether or not an APN was generated.
							SharedPreferences.Editor editor = MainApplication.mPref
									.edit();
							editor.putString("pressservice", "true");
							editor.commit();
							Intent intent = new Intent(getApplicationContext(),
									SettingActivityGroup.class);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					// Any failure in the APN steps ends in the failure toast, and the settings
					// screen is not opened.
					e.printStackTrace();
					Toast.makeText(NetworkDiagnosis.this, "服务开启失败",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// Other path: activates the app's APN and sets "pressservice" without any checks;
				// exceptions are ignored.
				try {
					util.startValviZoApn(this);
					SharedPreferences.Editor editor = MainApplication.mPref.edit();
					editor.putString("pressservice", "true");
					editor.commit();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Nulling the handler stops the pending worker threads from posting and makes queued
		// messages no-ops.
		handler = null;
		// Unregistering here keeps the receiver from outliving the activity; it matches the
		// registration in onCreate.
		unregisterReceiver(networkreceiver);
		super.onDestroy();
	}
		
	/**
	 * Called from outside after creation; the back, message and help actions need this value.
	 */
	public void setActivityController(ActivityController activityController)
	{
		this.activityController = activityController;
		
	}
	/**
	 * Required by BaseActivityInterface; nothing needs to happen after the view is shown.
	 */
	public void exeAfterViewShow()
	{
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks the controller for the previous screen, then still passes the key to the
		// default handling.
		if (keyCode  == KeyEvent.KEYCODE_BACK ) 
		{
			activityController.LoadPreviousAcitvity();	
				
		}	
		return super.onKeyDown(keyCode, event);
	}
}
