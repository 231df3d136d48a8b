/*
 * Runs a network speed test screen. A button click checks connectivity, then GetURLTask fetches a
 * JSON array from a server whose first element is the URL to download from. A
 * TracfficSpeedRunnable thread started on that URL reports back through one of two Handlers,
 * chosen by network type, which move the dashboard needle, step the progress bar, track the peak
 * in seepUpMax and show the average and maximum at the end. A receiver registered in onCreate
 * calls Init on connectivity changes to create the runnable for the current network, so Init must
 * have run for that network type before a test starts.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.ValvizoWidget.TafficDashboard;
import net.valvizo.app.MainApplication;
import net.valvizo.traffic.service.TracfficSpeedRunnable;
import net.valvizo.util.HttpWebClientUtil;
import net.valvizo.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class TrafficCheckoutDashboard extends Activity {
	private TafficDashboard trafficdashboard;//流量汽车仪表盘
	private TextView txtSpeedAverage;//平均网速
	private TextView txtSpeedMax;//最高网速
	private TextView txtCurrentSpeed;//当前网速
	private ImageView imgDashboardBg;//表盘背景图
	private ProgressBar PBpercent;//进度条
	private TextView txtCurrentNetWork;//网络状态
	private LinearLayout llendShow;//测试结束后显示
	private TextView startTest;//测试动画出现
	private Button btnchecknetwork;//测试网络按钮
	/**
	 * Pattern "##.##" keeps at most two decimals, so an average of 87.5 shows as "87.5KB" and
	 * 100.0 shows as "100KB".
	 */
	private DecimalFormat mDecimalFormater;
	AlertDialog.Builder dialog ;
	SimpleDateFormat formatter;
	SharedPreferences sp;
	private ImageButton btnback;//返回按钮
	private NetWorkReceiver networkreceiver;
	private View.OnClickListener on_back;
	private View.OnClickListener on_checknetwork;
	/**
	 * Peak sample of the current run: reset to 0 on each test click and raised by case 0 of either
	 * handler, so it only compares samples from one run.
	 */
	private double seepUpMax = 0;
	public boolean flag = true;

	/**
	 * Created by Init for whichever network type is in use; each stays null until Init has seen
	 * that type, and checkWifiSpeed or check3GSpeed uses the matching one.
	 */
	private TracfficSpeedRunnable WIFIRunnable;
	private TracfficSpeedRunnable TWOGRunnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_checkout_dashboard);
		
		mDecimalFormater = new DecimalFormat("##.##");
		//inite Elements
		btnback = (ImageButton) findViewById(R.id.btntjback);
		trafficdashboard = (TafficDashboard) findViewById(R.id.myTrafficChart);
		txtSpeedAverage = (TextView) findViewById(R.id.txtSeepdAvrage);
		txtSpeedMax = (TextView) findViewById(R.id.txtSeepdMax);
		txtCurrentSpeed = (TextView) findViewById(R.id.txtCurrentSpeed);
		imgDashboardBg = (ImageView) findViewById(R.id.imgDashboardBg);
		PBpercent = (ProgressBar) findViewById(R.id.progress_horizontal);
		txtCurrentNetWork = (TextView) findViewById(R.id.txtCurrentNetWork);
		llendShow = (LinearLayout) findViewById(R.id.llendshow);
		startTest = (TextView) findViewById(R.id.startest);
		btnchecknetwork = (Button) findViewById(R.id.btntcchecknetwork);
		
		//设置点击事件
        CreateOnClickListener();
        // CreateOnClickListener must run before these two calls, because until then both listener
        // fields are null and the buttons would get no listener.
        btnchecknetwork.setOnClickListener(on_checknetwork);
        btnback.setOnClickListener(on_back);
        
        
        // Formats the date stored with each test run as year, month and day joined by Chinese unit
        // characters.
        formatter = new SimpleDateFormat ("yyyy年MM月dd日",Locale.CHINA);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerVpnReceiver();
        
		// Built once and shown by on_checknetwork whenever no network is available; the negative
		// button leaves for MainActivityGroup and the positive one opens wireless settings.
		dialog = new AlertDialog.Builder(this);
		dialog.setMessage("抱歉，加速宝无法检测到您的手机存在网络连接，无法进行网络测速！请尝试开启wifi或者移动数据后进行测试");
		dialog.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(TrafficCheckoutDashboard.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		});
		dialog.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = null;
				// API 11 and later accept the settings action string; older releases are reached
				// through the settings app's wireless activity by explicit component.
				if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(
                            "android.settings.WIRELESS_SETTINGS");
                } else {
                    intent = new Intent();
                    ComponentName comp = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction("android.intent.action.VIEW");
                }
				 startActivity(intent);
			}
		});
		dialog.create();
	}
	private void registerVpnReceiver() {
		IntentFilter filter = new IntentFilter();
		// Both actions reach NetWorkReceiver, but it only reacts to the connectivity change, so
		// the first action is received and ignored.
		filter.addAction("vnpConnectionBroadcast");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//网络变化通知
		networkreceiver = new NetWorkReceiver();
		registerReceiver(networkreceiver, filter);// 注册网络通知监听者

	}
	/**
	 * Relabels the screen from current connectivity; with no network it leaves both runnables as
	 * they were, otherwise it replaces the runnable for the current type with a new one bound to
	 * that type's handler.
	 */
	public void Init() {
		if (!MainApplication.isNetworkAvailable()) {
			txtCurrentNetWork.setText("无网络连接");
			btnchecknetwork.setText("无网络连接");
		}else if(NetUtil.getnetType(this).equals("wifi")){
			WIFIRunnable = new TracfficSpeedRunnable(WifiHandler);
			txtCurrentNetWork.setText("WIFI测速");
			btnchecknetwork.setText("开始测速");
			imgDashboardBg.setBackgroundResource(R.drawable.traffic_dashboard_wifi);
		}else{
			TWOGRunnable = new TracfficSpeedRunnable(TWOGHandler);
			txtCurrentNetWork.setText("2G/3G测速");
			btnchecknetwork.setText("开始测速");
			imgDashboardBg.setBackgroundResource(R.drawable.traffic_dashboard);
		}


	}

	private void CreateOnClickListener() {
        on_checknetwork = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	MobclickAgent.onEvent(TrafficCheckoutDashboard.this, "traffictest");
        		if (!MainApplication.isNetworkAvailable()) {
        			dialog.show();
        		}else{
					// Resets needle, peak, current speed and progress before a run, and disables
					// the button so a second task cannot start; it is re-enabled by onPostExecute
					// on failure or by handler case 2 or the error case.
					trafficdashboard.initAngel();
	        		seepUpMax=0;
	        		txtCurrentSpeed.setText("0.0KB");
	        		btnchecknetwork.setEnabled(false);
	        		btnchecknetwork.setText("正在测速");
	        		btnchecknetwork.postInvalidate();
	        		PBpercent.setProgress(0);
        			llendShow.setVisibility(View.GONE);
        			startTest.setVisibility(View.VISIBLE);
        			GetURLTask testNetwork = new GetURLTask();
        			// The argument is not read by doInBackground, which builds its own request.
        			testNetwork.execute(new String[] { "=====" });

        			
        		}
            }
        };
        

		on_back = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficCheckoutDashboard.this,MainActivityGroup.class);
				startActivity(intent);
				finish();
			}
		};
	}
	/**
     * 执行网络连接测试类
     */
    private class GetURLTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
        	// postInvalidate is used because this runs off the UI thread.
        	trafficdashboard.restRotate();
        	trafficdashboard.postInvalidate();
			try {
				// Device id defaults to an empty string when never stored; the connection type
				// sent is "wifi" for Wi-Fi and "3g" for every other network.
				String id = MainApplication.mPref.getString("ValvizoUserId", "");
				String netStutas;
				if (NetUtil.getnetType(TrafficCheckoutDashboard.this).equals("wifi")){
					netStutas = "wifi";
				}else {
					netStutas = "3g";
				}
				return HttpWebClientUtil.getHtmlContent("http://p.speedtest-host.example/api/data/spdtest?deviceId="+id+"&connType="+netStutas);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure is reported as this sentinel string rather than an exception, so
				// onPostExecute can show the retry state on the UI thread.
				return "失败";
			}
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
		}

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            startTest.setVisibility(View.GONE);
            String urlString = null;
            // Matches the sentinel returned by doInBackground's catch block and shows the retry
            // state instead of starting a download.
            if(result.equals("失败")){
            	PBpercent.setVisibility(View.GONE);
    			Toast.makeText(TrafficCheckoutDashboard.this, "失败,请检查网络", Toast.LENGTH_SHORT).show();
            	btnchecknetwork.setEnabled(true);
        		btnchecknetwork.setText("重新测试");
        		btnchecknetwork.setVisibility(View.VISIBLE);
            }else {
            	PBpercent.setVisibility(View.GONE);
	            // Expects a JSON array whose first element is the download URL, so a response of
	            // ["u"] gives urlString "u"; an empty response skips parsing and passes urlString
	            // on as null.
	            if(result.length() > 0){
	            	try {
	   					JSONArray jSon = new JSONArray(result);
	   					urlString = jSon.getString(0);
	   				} catch (JSONException e) {
	   					startTest.setVisibility(View.GONE);
	   					PBpercent.setVisibility(View.GONE);
	   	    			Toast.makeText(TrafficCheckoutDashboard.this, "失败,请检查网络", Toast.LENGTH_SHORT).show();
	   	            	btnchecknetwork.setEnabled(true);
	   	        		btnchecknetwork.setText("重新测试");
	   					return;
	   				}
	            }
	            // Network type is read again at this point to choose which runnable, handler and
	            // needle scale carry the test.
	            if (NetUtil.getnetType(TrafficCheckoutDashboard.this).equals("wifi")){
					checkWifiSpeed(urlString);
				}else {
					check3GSpeed(urlString);
				}
            }
        }

    }
	/**
	 * wifi网络测速
	 */
	public void checkWifiSpeed(String _urlString) {
			// Stores today's date under the Wi-Fi key with commit, which writes synchronously,
			// then starts a new thread on WIFIRunnable; each call starts another thread on the
			// same runnable object.
			Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间 
	        String Timestr    =    formatter.format(curDate);  
	        SharedPreferences.Editor editor = MainApplication.mPref.edit();
			editor.putString("network_wifi_traffic_test_time", Timestr);
			editor.commit();
			WIFIRunnable.SetUrlString(_urlString);//添加url
			new Thread(WIFIRunnable).start();//开始测速
			startTest.setVisibility(View.GONE);
			PBpercent.setVisibility(View.VISIBLE);
	}
	/**
	 * 2G/3G网测
	 */
	public void check3GSpeed(String _urlString) {
			// Same sequence as checkWifiSpeed, but with the 2G/3G date key and TWOGRunnable, so
			// results reach TWOGHandler and the 3G needle scale.
			Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间 
	        String Timestr    =    formatter.format(curDate);  
	        SharedPreferences.Editor editor = MainApplication.mPref.edit();
			editor.putString("network_2g3g_traffic_test_time", Timestr);
			editor.commit();
			TWOGRunnable.SetUrlString(_urlString);//添加url
			new Thread(TWOGRunnable).start();//开始测速
			startTest.setVisibility(View.GONE);
			PBpercent.setVisibility(View.VISIBLE);
	}
	
    /**
     * Message codes from the runnable: 0 carries one speed sample, 2 carries the average and ends
     * the test, 4 (a failed download) ends it with the retry state, and 1 is ignored.
     */
    private final Handler WifiHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	TracfficSpeedRunnable.SpeedInfo cInfo = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
                	//当前网速
                	trafficdashboard.setEndXWifi((float)cInfo.downspeed);
                	// Current speed is printed via float conversion rather than mDecimalFormater,
                	// so a sample of 87.5 shows "87.5KB".
                	txtCurrentSpeed.setText((float)cInfo.downspeed + "KB");
                    // Each sample adds 10, so ten samples fill the bar; case 2 sets it to 100
                    // anyway, whatever the count.
                    PBpercent.incrementProgressBy(10);//设置进度条
                	if(seepUpMax < cInfo.downspeed){
                		seepUpMax = cInfo.downspeed;
                	}
                    break;
                case 1:
                    break;
                case 2: 
                	TracfficSpeedRunnable.SpeedInfo avgInfo = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
                	txtSpeedAverage.setText(mDecimalFormater.format(avgInfo.downspeed) + "KB");
                	txtSpeedAverage.postInvalidate();
                	// Shows the peak gathered from case 0 samples; for samples 40, 87.5 and 60 it
                	// shows "87.5KB".
                	txtSpeedMax.setText(mDecimalFormater.format(seepUpMax) + "KB");
                	txtSpeedMax.postInvalidate();
                	PBpercent.setProgress(100);//设置进度条
                	PBpercent.setVisibility(View.GONE);
                	llendShow.setVisibility(View.VISIBLE);
                	btnchecknetwork.setEnabled(true);
            		btnchecknetwork.setText("再测一次");
            		btnchecknetwork.setVisibility(View.VISIBLE);
                    break;
                case TracfficSpeedRunnable.MSG_CONETCT_ERR_STATUS:
                	PBpercent.setVisibility(View.GONE);
                	Toast.makeText(TrafficCheckoutDashboard.this, "失败,请检查网络", Toast.LENGTH_SHORT).show();
                	btnchecknetwork.setEnabled(true);
                	btnchecknetwork.setText("重新测试");
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
    
    /**
     * Mirrors WifiHandler except that the needle is driven by setEndX3G, so a change to one
     * handler usually needs the same change in the other.
     */
    private final Handler TWOGHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	TracfficSpeedRunnable.SpeedInfo cInfo = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
                	//当前网速
                	trafficdashboard.setEndX3G((float)cInfo.downspeed);
                	txtCurrentSpeed.setText((float)cInfo.downspeed + "KB");
                    PBpercent.incrementProgressBy(10);//设置进度条
                	if(seepUpMax < cInfo.downspeed){
                		seepUpMax = cInfo.downspeed;
                	}
                    break;
                case 1:
                    break;
                case 2: 
                	TracfficSpeedRunnable.SpeedInfo avgInfo = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
                	txtSpeedAverage.setText(mDecimalFormater.format(avgInfo.downspeed) + "KB");
                	txtSpeedAverage.postInvalidate();
                	txtSpeedMax.setText(mDecimalFormater.format(seepUpMax) + "KB");
                	txtSpeedMax.postInvalidate();
                	PBpercent.setProgress(100);//设置进度条
                	PBpercent.setVisibility(View.GONE);
                	llendShow.setVisibility(View.VISIBLE);
                	btnchecknetwork.setEnabled(true);
                	btnchecknetwork.setText("再测一次");
            		btnchecknetwork.setVisibility(View.VISIBLE);
                    break;
                case TracfficSpeedRunnable.MSG_CONETCT_ERR_STATUS:
                	PBpercent.setVisibility(View.GONE);
                	Toast.makeText(TrafficCheckoutDashboard.this, "失败,请检查网络", Toast.LENGTH_SHORT).show();
                	btnchecknetwork.setEnabled(true);
                	btnchecknetwork.setText("重新测试");
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

	/* 創建Options Menu     */
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Item id 1 is not checked in onOptionsItemSelected, which opens SettingActivityGroup for
		// any selection and returns false.
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
		return true; 
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item){ 
		
		//点击设置后进入设置界面 
		Intent intent = new Intent();
	    intent.setClass(getApplicationContext(), SettingActivityGroup.class);
	    startActivity(intent);
		return false; 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity returns to MainActivityGroup instead of the
		// previous screen; other keys go to the default handling.
		boolean result = false;
		// 如果按下的是返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both null checks are needed because Init creates a runnable only for network types
			// it has seen, so either field may still be null.
			if(WIFIRunnable!=null){
				WIFIRunnable.removeHandler();
			}
			if(TWOGRunnable!=null){
				TWOGRunnable.removeHandler();
			}
			Intent intent = new Intent(getApplicationContext(), MainActivityGroup.class);
			startActivity(intent);
			finish();
			result = true;
		} else {
			// 如果不是就用父类的方法处理
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Calls Init on each connectivity change, so labels, dashboard background and the active
	 * runnable follow the current network.
	 */
	public class NetWorkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("android.net.conn.CONNECTIVITY_CHANGE")){//网络状态发生变化
				Log.e("TrafficCheckoutDashboard", "网络发生变化");
				Init();
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; without it the activity would stay registered
		// after it is destroyed.
		unregisterReceiver(networkreceiver);
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the analytics session for this screen; the test click also records a
		// "traffictest" event.
		MobclickAgent.onResume(this);
	}


}
