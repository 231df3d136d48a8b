/*
 * Runs a two-stage network test: a latency probe over a raw socket, then a download speed test on
 * its own thread, with results handed back to resultHandler on the UI thread. startTest resets the
 * display, starts a 20 s countdown that shows a timeout tip if the loading animation is still
 * running, and launches a worker thread that measures the delay and then calls checkSpeed. On the
 * completion message the result is written as one row to the NetHelper table, and refreshRunnable
 * reloads the history screen if it is open. A connectivity receiver registered in onCreate and
 * removed in onDestroy calls Init to enable or disable the test button. The paused flag, set by
 * onPause and both back handlers and cleared by onResume, is checked before a probe thread starts.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ConfigurationListener;
import net.valvizo.util.NetUtil;
import net.valvizo.util.StrUtil;
import net.valvizo.traffic.ui.widget.NetWorkTestSpeedView;
import net.valvizo.app.MainApplication;
import net.valvizo.helper.NetHelper;
import net.valvizo.proxy.ProxyController;
import net.valvizo.proxy.ProxyFactory;
import net.valvizo.traffic.service.TracfficSpeedRunnable;

public class NetworkTest extends Activity {

	private ImageButton backButton;
	private Button lookDetailButton;
	Button testSpeedButton;
	ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	NetWorkTestSpeedView speedChart;
	ImageView delayImage, speedImage;
	TextView delayLabel, delayValue, speedLabel, speedValue;
	private NetWorkReceiver netReceiver;

	/**
	 * Download URL for the speed test, read from preferences in startTest and written back by
	 * TestUrlSaveTask under a key chosen by network type.
	 */
	String testUrl;

	/**
	 * Speed samples as strings, one per MSG_UPDATE_STATUS message, emptied at the start of each
	 * test.
	 */
	ArrayList<String> results;
	/**
	 * Holds the latest delay as text: reset to "--" in startTest, replaced by the delay message,
	 * and stored as delay_time in the history row on completion.
	 */
	String placeholderText = "--";

	TracfficSpeedRunnable speedTester;

	String reserveText1, reserveText2;
	boolean paused = false;

	ActivityControllerHost testLayoutController;
	// 加速器代理
	private ProxyController accelerateProxy;

	NetHelper netHelper;

	TestCountdownTimer resultTimer;

	/**
	 * Null until the first checkSpeed call; checkSpeed sets speedTester just before it, so
	 * speedTester is non-null whenever this is.
	 */
	Thread speedThread;

	// Start time of the current test
	String testTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews has to run before loadingImage's background is read, and before the receiver
		// is registered, because Init writes to netNameText and testSpeedButton. initListeners has
		// to run before the setOnClickListener calls, which would otherwise pass null.
		setContentView(R.layout.activity_networktest);

		netHelper = new NetHelper(this);
		// Host and port come from preferences and fall back to empty strings; measureDelay asks
		// this proxy's ProxyState to choose port 1935 or 80.
		accelerateProxy = ProxyFactory.getAccelerateProxy(this, MainApplication.preferences.getString("ValvizoProxyHost", ""), MainApplication.preferences.getString(
				"ValvizoProxyPort", ""));
		initViews();
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		// Register the broadcast receiver to monitor the change of the network;
		registerNetReceiver();
		initListeners();
		backButton.setOnClickListener(backClickListener);
		lookDetailButton.setOnClickListener(detailClickListener);
		testSpeedButton.setOnClickListener(testClickListener);
	}

	/**
	 * Register the broadcast receiver
	 */
	private void registerNetReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netReceiver = new NetWorkReceiver();
		this.registerReceiver(netReceiver, filter);
	}

	/**
	 * Initiate the network status
	 */
	public void Init() {
		// With no network the button is both disabled and made unclickable, and the network name
		// is left as the "no network" text.
		if (!MainApplication.isNetworkAvailable()) {
			netNameText.setText(R.string.nonetwork);
			testSpeedButton.setEnabled(false);
			testSpeedButton.setClickable(false);
			return;
		}
		// Any type other than "wifi" is labelled as the mobile network.
		if (NetUtil.getnetType(this).equals("wifi")) {
			netNameText.setText(R.string.wifi);
		} else {
			netNameText.setText(R.string.net);
		}
		testSpeedButton.setEnabled(true);
		testSpeedButton.setClickable(true);
	}

	/**
	 * This class is use for refresh the ui: the delay, each speed sample, then the result, which
	 * goes into the test history.
	 */
	private final Handler resultHandler = new Handler() {

		// Three message kinds arrive: DELAYTESTRESULT from the probe thread, then one
		// MSG_UPDATE_STATUS per sample and one MSG_COMPLETE_STATUS from the speed runnable.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyConfiguration.DELAYTESTRESULT:
				// 0 when the test host could not be reached
				placeholderText = String.valueOf(msg.obj);
				delayImage.setBackgroundResource(R.drawable.test_pressed);
				delayValue.setText(placeholderText + getString(R.string.delay_unit));
				break;
			case TracfficSpeedRunnable.MSG_UPDATE_STATUS:
				TracfficSpeedRunnable.SpeedInfo sample = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
				// Stopping the animation here also stops the 20 s timer's onFinish from showing
				// the timeout tip, since it returns early when the animation is not running.
				loadingAnimation.stop();
				loadingImage.setVisibility(View.GONE);
				speedImage.setBackgroundResource(R.drawable.test_pressed);
				speedChart.setEndX((float) sample.downspeed, 0);
				// The speed is multiplied by 1024 before formatting; a downspeed of 2.5 becomes
				// 2560 passed to getTrafficSpeedStr.
				speedValue.setText(StrUtil.getTrafficSpeedStr((float) sample.downspeed * 1024));
				results.add(String.valueOf((float) sample.downspeed));
				break;
			case TracfficSpeedRunnable.MSG_COMPLETE_STATUS:
				TracfficSpeedRunnable.SpeedInfo speed = (TracfficSpeedRunnable.SpeedInfo) msg.obj;
				loadingAnimation.stop();
				loadingImage.setVisibility(View.GONE);
				speedValue.setText(StrUtil.getTrafficSpeedStr((float) speed.downspeed * 1024));
				testSpeedButton.setEnabled(true);
				testSpeedButton.setText(R.string.test_again);
				// 测速历史：网络类型的写法同 NetWorkTestDetail
				ContentValues values = new ContentValues();
				values.put("network_name", NetUtil.getnetType(NetworkTest.this).equals("wifi") ? "Wi-Fi" : "2G/3G");
				values.put("test_time", testTime);
				values.put("delay_time", placeholderText);
				// The stored speed is cut to a whole number, so 123.9 is saved as "123".
				values.put("neet_speed", String.valueOf((long) speed.downspeed));
				// The database is opened for this one insert and closed straight after.
				SQLiteDatabase db = netHelper.getWritableDatabase();
				db.insert(NetHelper.TABLE_NAME, null, values);
				db.close();
				// Posted rather than run inline, so the history reload and layout refresh happen
				// after this message has finished.
				uiHandler.post(refreshRunnable);
				break;
			}
		}
	};

	/**
	 * The handler for the ui thred;
	 */
	final Handler uiHandler = new Handler();

	private View.OnClickListener backClickListener, detailClickListener, testClickListener;
	private TextView netNameText;

	/**
	 * Refreshes the history list and the layout.
	 */
	final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			// The history screen registers itself in the shared configuration; if it is open, its
			// list is re-read so the new row appears. Exceptions from the layout controller are
			// ignored.
			if (MainApplication.myConfiguration.historyActivity != null) {
				((NetWorkTestHistory) MainApplication.myConfiguration.historyActivity).getDataFromDB();
			}
			try {
				testLayoutController.onConfigurationChanged();
			} catch (Exception e) {
			}
		}

	};

	/**
	 * Initialise the listeners
	 */
	private void initListeners() {

		backClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same shutdown as the hardware back key in onKeyDown: mark paused, stop the speed
				// thread and timer, then return to MainActivity.
				paused = true;
				if (speedThread != null) {
					speedTester.removeHandler();
					speedThread.interrupt();
				}
				if (resultTimer != null) {
					resultTimer.cancel();

				}
				Intent i = new Intent(NetworkTest.this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};

		detailClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NetworkTest.this, NetWorkTestHistory.class);
				startActivity(i);
			}
		};

		testClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared isTest flag blocks starting a test from this button.
				if (MainApplication.myConfiguration.isTest) {
					return;
				}
				startTest();
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		MobclickAgent.onResume(this);
	}

	/**
	 * Start the speed test and latency test
	 */
	final void startTest() {
		// The start time is kept as colon-separated year, month, day, hour, minute and second
		// fields and stored as test_time in the history row.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		testTime = simpleDateFormat.format(calendar.getTime());
		// Reset visibility.
		speedChart.initAngel();
		delayValue.setText("--");
		speedValue.setText("--");
		placeholderText = "--";
		if (results.size() > 0) {
			results.clear();
		}
		testSpeedButton.setEnabled(false);
		testSpeedButton.setText(R.string.testing);
		testSpeedButton.postInvalidate();
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnimation.start();
		testUrl = MainApplication.preferences.getString("net3gwork_testurl",
				"http://gdown.baidu.com/data/wisegame/85ad1f006932b09e/fangkainasanguo_2.apk");
		// Test speed.
		// Limit 20s,if the result not return from the server show the tip;
		resultTimer = new TestCountdownTimer(20000L, 1000L);
		resultTimer.start();
		// paused is set by onPause and both back handlers and cleared in onResume, so while the
		// screen is paused no new probe thread starts from this method.
		if (!paused) {
			startTestThread();
		}

		// Check the testurl udate time,if it is older than one day
		// ,then update the test url;
		long updateTime = MainApplication.preferences.getLong("networktesturlupdatatime", 0);
		long cuTime = System.currentTimeMillis();
		if (cuTime - updateTime > 86400000L) {
			TestUrlSaveTask task = new TestUrlSaveTask();
			// The argument is passed through to saveTestUrl, which does not read it.
			task.execute("=====");
		}
	}

	/**
	 * AsyncTask to save the testurl.
	 */
	private class TestUrlSaveTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return saveTestUrl(params);
		}

		/**
		 * Resets the chart's rotation, stores testUrl under the Wi-Fi or mobile key depending on
		 * the current network, and stamps the update time; commit writes synchronously and an
		 * empty string is returned.
		 */
		protected String saveTestUrl(String... reserve) {
			speedChart.restRotate();
			speedChart.postInvalidate();
			// Update the testurl 's updatetime
			SharedPreferences.Editor editor = MainApplication.preferences.edit();
			if (NetUtil.getnetType(NetworkTest.this).equals("wifi")) {
				editor.putString("network_testurl", testUrl);
			} else {
				editor.putString("net3gwork_testurl", testUrl);
			}
			editor.putLong("networktesturlupdatatime", System.currentTimeMillis());
			editor.commit();
			return "";
		}
	}

	/**
	 * Measure the speed of the network.Use the thread and the handle to
	 * implement the AsyncTask.
	 * 
	 * @param testUrl
	 */
	public void checkSpeed(String testUrl) {
		// A new runnable and thread are created for every test; the runnable is given
		// resultHandler, which receives its progress and completion messages.
		speedTester = new TracfficSpeedRunnable(resultHandler);
		speedTester.SetUrlString(testUrl);
		speedThread = new Thread(speedTester);
		speedThread.start();
	}

	/**
	 * When the network monitor start the speed test, this thread start
	 */
	private void startTestThread() {
		// The probe runs off the UI thread because measureDelay blocks for up to 5 s to connect
		// and 3 s per read. The speed test starts only after the delay message has been sent, so
		// delay always reaches the handler first.
		Thread t = new Thread() {
			@Override
			public void run() {
				long delayResult = measureDelay(MyConfiguration.testHost);
				// When the app is exiting, neither a delay message nor a speed test follows.
				if (MainApplication.myConfiguration.isExit) {
					return;
				}
				// Get the result of delay test;
				if (delayResult > 0) {
					Message msg = resultHandler.obtainMessage();
					msg.what = MyConfiguration.DELAYTESTRESULT;
					msg.obj = delayResult;
					resultHandler.sendMessage(msg);
				} else {
					Message msg = resultHandler.obtainMessage();
					msg.what = MyConfiguration.DELAYTESTRESULT;
					msg.obj = 0;
					resultHandler.sendMessage(msg);
				}
				// Start speed test;
				checkSpeed(testUrl);
			}
		};
		t.start();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btnback);
		lookDetailButton = (Button) findViewById(R.id.btnlookdetail);
		testSpeedButton = (Button) findViewById(R.id.btntestspeed);
		loadingImage = (ImageView) findViewById(R.id.loading_imageView_info);
		// The loading indicator stays hidden until startTest shows it.
		loadingImage.setVisibility(View.GONE);
		netNameText = (TextView) findViewById(R.id.txtCurrentNetName);
		speedChart = (NetWorkTestSpeedView) findViewById(R.id.myTestChart);
		delayImage = (ImageView) findViewById(R.id.delay_img);
		speedImage = (ImageView) findViewById(R.id.speed_img);
		delayLabel = (TextView) findViewById(R.id.txt_delay);
		delayValue = (TextView) findViewById(R.id.txt_delayNum);
		speedLabel = (TextView) findViewById(R.id.txt_speed);
		speedValue = (TextView) findViewById(R.id.txt_speedNum);
		results = new ArrayList<String>();

		RelativeLayout testView = (RelativeLayout) findViewById(R.id.testLayoutView);
		testLayoutController = new ActivityControllerHost(testView, NetworkTest.this, new ConfigurationListener() {

			@Override
			public void configurationReceiver() {
				// A configuration change only redraws the speed chart.
				speedChart.postInvalidate();
			}
		});
	}

	@Override
	protected void onPause() {

		paused = true;
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key with the same steps as backClickListener and returns true so
			// the default back handling does not also run.
			paused = true;
			if (speedThread != null) {
				speedTester.removeHandler();
				speedThread.interrupt();
			}
			if (resultTimer != null) {
				resultTimer.cancel();
			}
			Intent i = new Intent(NetworkTest.this, MainActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * Measure the network latency.
	 * 
	 * @param uri_str
	 * @return the delay in milliseconds, 0 on failure
	 */
	final long measureDelay(String uri_str) {
		Socket so = new Socket();
		String request;
		long start, delay = 0;
		int count = 0, TIMEOUT_MAX = 5000, MAX_READ = 4096;
		// Binding to a null address and port 0 lets the system pick the local address and an
		// ephemeral port.
		InetSocketAddress saddr = new InetSocketAddress((InetAddress) null, 0);
		InetSocketAddress daddr = null;
		if (accelerateProxy.ProxyState()) {
			try {
				daddr = new InetSocketAddress(uri_str, 1935);
			} catch (Exception e1) {
			}
		} else {
			try {
				daddr = new InetSocketAddress(uri_str, 80);
			} catch (Exception e1) {
			}
		}
		try {
			so.bind(saddr);
			start = SystemClock.uptimeMillis();
			so.connect(daddr, TIMEOUT_MAX);
			StringBuffer sb = new StringBuffer("GET / HTTP/1.1\r\n").append("Host: " + uri_str + "\r\n").append("Connection: close\r\n")
					.append("Accept: */*\r\n")
					.append(
							"User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.116 Safari/537.36\r\n")
					.append("Accept-Encoding: gzip,deflate,sdch\r\n").append("Accept-Language: en-US,en;q=0.8,zh-CN;q=0.6,zh;q=0.4\r\n\r\n");
			request = sb.toString();
			OutputStream os = so.getOutputStream();
			os.write(request.getBytes("US-ASCII"));
			InputStream is = so.getInputStream();
			int baseTimeout = 3000;
			// The read timeout is set after the request is written, so each read waits at most
			// 3000 ms.
			so.setSoTimeout(baseTimeout);
			byte[] response = new byte[MAX_READ];
			is.read(response, count, 1024);
			count = is.read(response, count, MAX_READ);
			if (count != -1) {
				int total = count + 0;
			}
			// Taken after the reads, so the value includes waiting for the server's first bytes,
			// not just the TCP handshake.
			delay = SystemClock.uptimeMillis() - start;
			so.close();
		} catch (Exception e) {
			delay = 0;
			try { so.close(); } catch (Exception e2) { }
		}
		return delay;
	}

	/**
	 * Shows the timeout tip when the test has not finished in time
	 */
	class TestCountdownTimer extends CountDownTimer {

		public TestCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!loadingAnimation.isRunning()) {
				return;
			}
			delayImage.setBackgroundResource(R.drawable.test_pressed);
			delayValue.setTextColor(getResources().getColor(R.color.share_bg));
			delayLabel.setTextColor(getResources().getColor(R.color.share_bg));
			delayValue.setText(getString(R.string.result_delay));

			speedImage.setBackgroundResource(R.drawable.test_default);
			speedValue.setText("--");
			speedLabel.setTextColor(getResources().getColor(R.color.date_color));
			speedValue.setTextColor(getResources().getColor(R.color.date_color));
			
			// Re-enables the button so the user can retry after a timeout.
			testSpeedButton.setEnabled(true);
			testSpeedButton.setText(R.string.test_again);
			testSpeedButton.setVisibility(View.VISIBLE);
			loadingImage.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), getString(R.string.result_tip), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The chart is released and the field cleared after super.onDestroy; the receiver is
		// unregistered here to pair with registerNetReceiver in onCreate.
		speedChart.onDestroy();
		speedChart = null;
		unregisterReceiver(netReceiver);
	}

	public class NetWorkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any connectivity change re-runs Init, which updates the network label and the test
			// button.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Init();
			}
		}
	}
}
