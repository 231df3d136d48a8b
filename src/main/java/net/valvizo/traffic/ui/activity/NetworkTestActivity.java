/*
 * Runs a two-stage network check and shows it on a gauge: first a latency figure from timed HTTP
 * requests to a fixed set of hosts, then a download speed measured by a TracfficSpeedRunnable
 * worker thread. A tap on the test button leads to runTestNetWork, which resets the display,
 * starts a 20 second watchdog and either refreshes the download address through GetURLTask or goes
 * straight to ExePing. The ping thread posts mUpdateResults, which shows the latency and calls
 * checkSpeed; the worker then reports through SpeedHandler messages, and the final one opens the
 * detail screen. The IsBackStop flag, set by back and onDestroy, is checked between stages to stop
 * the chain.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.traffic.service.TracfficSpeedRunnable;
import net.valvizo.traffic.ui.widget.NetWorkTestSpeedView;
import net.valvizo.util.HttpWebClientUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class NetworkTestActivity extends Activity{
	
	/**
	 * Download address for the speed test; set from preferences in runTestNetWork and overwritten
	 * by GetURLTask when a refresh runs, so checkSpeed uses whichever was written last.
	 */
	private String urlString;
	/**
	 * One string per what 0 speed sample; cleared at each new run and passed to the detail screen,
	 * which opens only when this list is non-empty.
	 */
	private ArrayList<String> datalist;
	private String net_speed;
	private String netname;
	private String testtime;
	/**
	 * Latency text without its unit; reset to "--" at each run and left that way if no host
	 * answered.
	 */
	private String networkAverge = "--";
	/**
	 * Cleared by testSpeed, set by back and onDestroy; the ping loop, GetURLTask, mUpdateResults
	 * and SpeedHandler each check it before moving on.
	 */
	private boolean IsBackStop = false;
	private NetWorkReceiver networkreceiver;
	/**
	 * True while no receiver is registered, so repeated calls from onCreate, onResume, onPause,
	 * onStop and onDestroy neither register twice nor unregister a receiver that is not
	 * registered.
	 */
	private boolean isUnRegister = true;
	private AnimationDrawable anim;
	@InjectView(R.id.txt_speed)
	public TextView txt_speedName;// 流量名称
	@InjectView(R.id.txtCurrentNetName)
	public TextView txt_CurrentNetName;// WIFI or Net
	@InjectView(R.id.btntestspeed)
	public Button btntestspeed;
	@InjectView(R.id.loading_imageView_info)
	public ImageView imgloading;
	@InjectView(R.id.txt_delayNum)
	public TextView txt_delayNum;
	@InjectView(R.id.myTestChart)
	public NetWorkTestSpeedView testSpeedView;
	@InjectView(R.id.txt_speedNum)
	public TextView txt_speedNum;
	@InjectView(R.id.delay_img)
	public ImageView img_delay;
	@InjectView(R.id.speed_img)
	public ImageView img_speed;
	@InjectView(R.id.btnback)
	public  ImageButton btnback;
	@InjectView(R.id.txt_delay)
	public TextView txt_delayName;// 延时
	private LayoutController layoutController;
    private MyCount mc;
	/**
	 *Thread工作线程
	 */
	private Thread speedThread;
	/**
	 *工作对象实例
	 */
	private TracfficSpeedRunnable SpeedRunnable;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_net_speed_test);
		ButterKnife.inject(this);
		initData();
	}
	
	private void initData(){
		// The loading image's background must be an AnimationDrawable or this cast fails; the same
		// instance is started in runTestNetWork, stopped by speed samples, and MyCount tests it
		// with isRunning.
		anim = (AnimationDrawable) imgloading.getBackground();
		 RelativeLayout r = (RelativeLayout) findViewById(R.id.testLayoutView);
		 datalist = new ArrayList<String>();
         registerReceiver();
         // For non-Wi-Fi runs this callback is the only path to runTestNetWork, since testSpeed
         // shows the NetTestDialog layout through this controller instead of starting directly.
         layoutController = new LayoutController(r, this, new LayoutController.LayoutCallback() {
			@Override
			public void eventCallback(Object... objects) {
			    runTestNetWork();
			}
		});
	}
	/**
	 * Sets the network label and enables the test button only while some connection exists;
	 * NetWorkReceiver calls it on every connectivity broadcast.
	 */
	public void Init(){
		if (!NetUtils.isNetContect()) {
			txt_CurrentNetName.setText(R.string.nonetwork);
			btntestspeed.setEnabled(false);
			btntestspeed.setClickable(false);
		} else {
			if (NetUtils.isWifiContected()) {
				txt_CurrentNetName.setText(R.string.wifi);
			} else {
				txt_CurrentNetName.setText(R.string.net);
			}
			btntestspeed.setEnabled(true);
			btntestspeed.setClickable(true);
		}
	}
	private void registerReceiver() {
		if (isUnRegister) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			networkreceiver = new NetWorkReceiver();
			registerReceiver(networkreceiver, filter);
			isUnRegister = false;
		}
	}
	private void unregisterReceiver() {
		if (!isUnRegister) {
			if (networkreceiver != null) {
				unregisterReceiver(networkreceiver);
			}
			isUnRegister = true;
		}
	}
	/**
	 * Built on the main thread as a field of the activity, so it handles the worker's messages
	 * there and can change views directly; the worker gets it in checkSpeed.
	 */
	private final Handler SpeedHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			// what 0 carries one speed sample: the highlight moves from latency to speed, the
			// loading animation stops, and the sample moves the gauge and is recorded. After back,
			// samples are not shown; the worker is detached and interrupted instead.
			case 0:
				img_delay.setBackgroundResource(R.drawable.test_default);
				txt_delayNum.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_delayName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				img_speed.setBackgroundResource(R.drawable.test_pressed);
				txt_speedName.setTextColor(getResources().getColor(R.color.share_bg));
				txt_speedNum.setTextColor(getResources().getColor(R.color.share_bg));
				anim.stop();
				imgloading.setVisibility(View.GONE);
				if(!IsBackStop  ){
					TracfficSpeedRunnable.SpeedInfo sf = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
					testSpeedView.setEndX((float) sf.downspeed,0);
					txt_speedNum.setText(String.valueOf((float) sf.downspeed)+ "KB/s");
					datalist.add(String.valueOf((float) sf.downspeed));
				}else{
					if(speedThread != null){
		                SpeedRunnable.removeHandler();
		                speedThread.interrupt();
					}
				}
				break;
			// what 2 is the final result: the speed is formatted to at most one decimal, so 523.47
			// becomes "523.5", and the detail screen opens only if at least one what 0 sample was
			// recorded.
			case 2:
				TracfficSpeedRunnable.SpeedInfo sf = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
				DecimalFormat mDecimalFormater = new DecimalFormat("##.#");
				net_speed = mDecimalFormater.format(sf.downspeed);
				Bundle b = new Bundle();
				b.putString("delaytime", networkAverge);
				b.putString("netspeed", net_speed);
				b.putString("netname", netname);
				b.putStringArrayList("list", datalist);
				 if(datalist.size() > 0){
					btntestspeed.setText(R. string.test_again);
					Intent intent = new Intent(NetworkTestActivity.this,NetWorkTestDetailActivity.class);
					intent.putExtras(b);
					startActivity(intent);
					NetworkTestActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				 }
				break;
			// what 3 and what 4 take the same path: both reset the readings to "--", return the
			// gauge to rest and re-enable the button with an error toast.
			case 3:
				img_delay.setBackgroundResource(R.drawable.test_default);
				txt_delayNum.setText("--");
				txt_delayNum.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_delayName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				img_speed.setBackgroundResource(R.drawable.test_default);
				txt_speedNum.setText("--");
				txt_speedName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_speedNum.setTextColor(getResources().getColor(R.color.text_net_test_color));
				testSpeedView.restRotate();
				testSpeedView.postInvalidate();
				btntestspeed.setEnabled(true);
				btntestspeed.setText(R.string.test_again);
				btntestspeed.setVisibility(View.VISIBLE);
				imgloading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.net_connectexception, Toast.LENGTH_SHORT) .show();
				break;
			case 4:
				img_delay.setBackgroundResource(R.drawable.test_default);
				txt_delayNum.setText("--");
				txt_delayNum.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_delayName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				img_speed.setBackgroundResource(R.drawable.test_default);
				txt_speedNum.setText("--");
				txt_speedName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_speedNum.setTextColor(getResources().getColor(R.color.text_net_test_color));
				testSpeedView.restRotate();
				testSpeedView.postInvalidate();
				btntestspeed.setEnabled(true);
				btntestspeed.setText(R.string.test_again);
				btntestspeed.setVisibility(View.VISIBLE);
				imgloading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), R.string.net_connectexception, Toast.LENGTH_SHORT) .show();
				break;
			// what 5 moves the gauge without recording a sample; setEndX gets 1 as its second
			// argument here and 0 for what 0.
			case 5:
				TracfficSpeedRunnable.SpeedInfo sff = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
				testSpeedView.setEndX((float) sff.downspeed,1);
				break;
			default:
				break;
			}
		}
    };
    @OnClick(R.id.btnback)
    public void back(){
    	// Set first so that the ping thread, a pending GetURLTask and mUpdateResults all see it
    	// and stop instead of starting the next stage after finish.
    	IsBackStop =true;
    	if(speedThread != null){
            SpeedRunnable.removeHandler();
            speedThread.interrupt();
            btntestspeed.setEnabled(true);
			btntestspeed.setText(R.string.test_again);
			btntestspeed.setVisibility(View.VISIBLE);
			imgloading.setVisibility(View.GONE);
		}
    	 if(mc != null){
             mc .cancel();
		}
    	finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	
    /**
     * Fetches a download address for the current connection type, stores it with a timestamp, then
     * starts the latency stage from onPostExecute on the main thread.
     */
    private class GetURLTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			//更新下一次的下载地址、更新时间
			testSpeedView.restRotate();
	    	testSpeedView.postInvalidate();
			// 向测速地址服务器要本网络类型的下载地址，用回答数组的第一个
			try {
				// The reply is parsed as a JSON array and its first element taken; on a
				// JSONException urlString keeps the value read in runTestNetWork, and that value
				// is stored below with a fresh timestamp, so no new fetch happens for a day.
				urlString = new JSONArray(HttpWebClientUtil.getHtmlContent("http://p.speedtest-host.example/api/data/spdtest?deviceId="
						+ PreferencesUtils.getInstance().getString("ValvizoUserId", "") + "&connType=" + (NetUtils.isWifiContected() ? "wifi" : "3g"))).getString(0);
			} catch (JSONException e) {
			}
			SharedPreferences.Editor editor2 = PreferencesUtils.getInstance().getSharedPreferences().edit();
			// Wi-Fi and mobile addresses sit under separate keys, matching the key runTestNetWork
			// reads for the same connection type.
			if(NetUtils.isWifiContected()){
				editor2.putString("network_testurl", urlString);
			}else{
				editor2.putString("net3gwork_testurl", urlString);
			}
			editor2.putLong("networktesturlupdatatime", System.currentTimeMillis());
			editor2.commit();
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// 拿到下载地址后再测延时，延时测完才用它测速
			if(!IsBackStop){
				ExePing();
			}
		}
    }
	/**
	 * Starts the download speed test against the given URL on a worker thread.
	 * @param _urlString
	 */
	public void checkSpeed(String _urlString){
		// Each run gets a new runnable and thread; back and onDestroy detach the handler with
		// removeHandler before interrupting the thread.
		this.SpeedRunnable = new TracfficSpeedRunnable(SpeedHandler);
        this.SpeedRunnable.SetUrlString(_urlString);
        this.speedThread = new Thread( SpeedRunnable );
    	this.speedThread.start();
	}
	final Handler resultHandler = new Handler();
	/**
	 * Posted on resultHandler by the ping thread so the latency is shown on the main thread; it
	 * cancels the watchdog before the speed stage, so MyCount's 20 seconds cover only the address
	 * and latency stages.
	 */
	final Runnable mUpdateResults = new Runnable(){
    	public void run()
        {
    		if(IsBackStop){
    			return;
    		}
    		img_delay.setBackgroundResource(R.drawable.test_pressed);
			txt_delayNum.setTextColor(getResources().getColor(R.color.share_bg));
			txt_delayName.setTextColor(getResources().getColor(R.color.share_bg));
			txt_delayNum.setText(String.valueOf(networkAverge)+"ms");
			mc .cancel();
        	   if(!IsBackStop){
	        		checkSpeed(urlString);
	    		}
        }  
    };                 
	@OnClick(R.id.btntestspeed)
	public void testSpeed(){
		IsBackStop = false;
		// Wi-Fi runs at once; on mobile data the NetTestDialog layout is shown and the run starts
		// from the callback set in initData.
		if (NetUtils.isNetContect()) {
			if (NetUtils.isWifiContected()) {
				netname = "Wi-Fi";
				runTestNetWork();
			} else {
				netname = "2G/3G";
			    layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.NetTestDialog, true,"");
			}
		} else{
			Toast.makeText(getApplicationContext(), R.string.fail_checknet, Toast.LENGTH_SHORT) .show();
		}
	}
	
	private void runTestNetWork(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss"); 
	   	Calendar date = Calendar.getInstance(); 
	    long startTime = System.currentTimeMillis(); 
	    date.setTimeInMillis(startTime); 
	    testtime = sdf.format(date.getTime()); 
	    testSpeedView.initAngel();
	    txt_delayNum.setText("--");
    	txt_speedNum.setText("--");
    	networkAverge = "--";
    	if(datalist.size() > 0){
    		datalist.clear();
    	}
    	btntestspeed.setEnabled(false);
    	btntestspeed.setText(R.string.testing);
    	btntestspeed.postInvalidate();
    	imgloading.setVisibility(View.VISIBLE);
		anim.start();
    	// Read from the key GetURLTask writes for this network type; the default applies until
    	// that key has been stored.
    	urlString = PreferencesUtils.getInstance().getString(NetUtils.isWifiContected() ? "network_testurl" : "net3gwork_testurl","http://gdown.baidu.com/data/wisegame/85ad1f006932b09e/fangkainasanguo_2.apk");
		// 20000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
		mc = new MyCount(20000, 1000);
		mc .start();
    	long timespan = PreferencesUtils.getInstance().getLong("networktesturlupdatatime", 0);
		// 24 * 3600 * 1000 is 86,400,000 ms, one day; the default timestamp of 0 always passes
		// this test, so the first run on a device fetches an address before pinging.
		if (System.currentTimeMillis() - timespan > 24 * 3600 * 1000) {
			GetURLTask testNetwork = new GetURLTask();
			testNetwork.execute(new String[]{"====="});
		} else if(!IsBackStop){
			ExePing();
		}
	}
	/**
	 * If the loading animation is still running when the 20 seconds end, it shows the delay
	 * timeout text, resets the speed side, re-enables the button and shows a tip toast.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if(anim.isRunning()){
			    img_delay.setBackgroundResource(R.drawable.test_pressed);
				txt_delayNum.setTextColor(getResources().getColor(R.color.share_bg));
				txt_delayName.setTextColor(getResources().getColor(R.color.share_bg));
				txt_delayNum.setText(getString(R.string.result_delay));
				img_speed.setBackgroundResource(R.drawable.test_default);
				txt_speedNum.setText("--");
				txt_speedName.setTextColor(getResources().getColor(R.color.text_net_test_color));
				txt_speedNum.setTextColor(getResources().getColor(R.color.text_net_test_color));	
				btntestspeed.setEnabled(true);
				btntestspeed.setText(R.string.test_again);
				btntestspeed.setVisibility(View.VISIBLE);
				imgloading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), getString(R.string.result_tip), Toast.LENGTH_SHORT) .show();
			}
		}
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	//ping处理
	private  void ExePing(){
		// Probes each host in turn off the main thread; a failed probe returns 0 and is left out
		// of both the sum and the count.
		Thread process = new Thread(){
			private String[] domainArray ={
			"www.baidu.com",
		    "www.163.com",
		    "www.sina.com.cn",
		    "www.qq.com",
		    "www.taobao.com"
			 };
	    	public void run(){
				long DelayTime = 0;
				int time = 0;
				for (int i=0;i<domainArray.length;i++){
					if(IsBackStop == true){
						return;
					}
					long connectTime = tcpConnectionReal(domainArray[i]);
					if(connectTime > 0){
					   DelayTime += connectTime;
					   time++ ;
					}
				}
				if(time > 0){
					DecimalFormat mDecimalFormater = new DecimalFormat("##");
					// The mean time is also divided by 2.5: hosts answering in 100, 150 and 200 ms
					// give 450 / (3 × 2.5) = 60, shown as "60ms".
					networkAverge = mDecimalFormater.format(DelayTime/(time*2.5));
					resultHandler.post(mUpdateResults);
				}else{
					resultHandler.post(mUpdateResults);
				}
	    	}
	    };
	    process.start();
	}
	
	 /**
	  * Times one HTTP GET to port 80 from just before connect to the end of the reads, using
	  * uptimeMillis so wall-clock changes do not affect it. Connect waits up to 5000 ms and each
	  * read up to 3000 ms; any exception, such as a host that does not resolve, closes the socket
	  * and returns 0.
	  */
	 private long tcpConnectionReal(String strDomain){
	    	Socket sock = new Socket();
	    	SocketAddress localaddr = new InetSocketAddress((InetAddress)null, 0);
	    	SocketAddress remoteaddr= null;
			try {
				remoteaddr = new InetSocketAddress(strDomain, 80);
			} catch (Exception e1) {
			}
	    	long endtime = 0;
	    	try {
				sock.bind(localaddr);
				long  time_begin = SystemClock.uptimeMillis();
				sock.connect(remoteaddr, 5000);
				StringBuffer sb = new StringBuffer( "GET / HTTP/1.1\r\n"); 
				sb.append("Host: " + strDomain + "\r\n");
				sb.append("Connection: close\r\n");
				sb.append("Accept: */*\r\n");
				sb.append( "User-Agent: "); 
				sb.append( "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.116 Safari/537.36\r\n"); 
				sb.append("Accept-Encoding: gzip,deflate,sdch\r\n"); 
				sb.append("Accept-Language: en-US,en;q=0.8,zh-CN;q=0.6,zh;q=0.4\r\n\r\n");  
				OutputStream os = sock.getOutputStream();
				os.write(sb.toString().getBytes("US-ASCII"));
				InputStream is= sock.getInputStream();
	
				sock.setSoTimeout(3000);
				byte[] b = new byte[4096];
				
				int total_read = 0;
				// The response is read in up to two calls, the first into at most 1024 bytes; the
				// bytes are not used, only the elapsed time.
				is.read(b, 0, 1024);
				int read_count = is.read(b, 0, 4096);
				if( read_count != -1 )
				total_read += read_count;
				endtime = SystemClock.uptimeMillis() - time_begin;
				sock.close();
			} catch (Exception e) {
				try {
					sock.close();
				} catch (Exception e2) {
				}
			}
	        return endtime;
	    }
	
    /**
	 * 网络状态监听
	*/
	public class  NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any other action is ignored; only connectivity changes refresh the label and button
			// through Init.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Init();
			}
		}
	}
    @Override
	public void onResume() {
		super.onResume();
		registerReceiver();
	}
	@Override
	public void onPause() {
		unregisterReceiver();
		super.onPause();
	}
	@Override
	public void onStop() {
		unregisterReceiver();
		super.onStop();
	}
	@Override
	public void onDestroy() {
		unregisterReceiver();
		IsBackStop = true;
		if(speedThread != null){
			SpeedRunnable.removeHandler();
			speedThread.interrupt();
		}
		if(mc != null){
			mc.cancel();
		}
		resultHandler.removeCallbacks(mUpdateResults);
		SpeedHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
