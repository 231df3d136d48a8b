/*
 * Shows a network diagnosis as one of three result panels (Wi-Fi, mobile data or no network), with
 * buttons to rerun it, toggle or change the proxy, or leave for other screens. runDiagnosis starts
 * a short thread that posts a code to the main-thread handler: 1 Wi-Fi, 2 mobile, 3 none. For code
 * 2 the handler starts a worker that reads signalLevel, kept current by a phone-state listener,
 * and times an HTTP request unless the signal is poor; a poor signal posts 21, a failed request
 * 22. A broadcast receiver reruns the check whenever connectivity changes.
 */
package net.valvizo.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.proxy.ProxyController;
import net.valvizo.proxy.ProxyFactory;

public class AccelerateService extends Activity {
	/**
	 * Kept so onDestroy can unregister it.
	 */
	private NetWorkReceiver receiver;
	ImageView serviceIcon,netOkIcon,netFalseIcon;
	private Button adviceTextButton,checkNetworkButton,testCompleteButton;
	Button testComplete2gButton,changeProxyButton,pauseServiceButton,startServiceButton,signalStrengthButton;
	/**
	 * Each run replaces these references; each thread posts one message and ends.
	 */
	private Thread wifiThread, mobileThread,noNetworkThread;
	private ImageButton backButton, adviceButton;
	RelativeLayout wifiResultLayout, mobileResultLayout, noNetworkResultLayout;
	TextView diagnosingView, netTestResultView;
	ProgressBar progressBar;
	private TelephonyManager telephonyManager;
	private CellSignalListener cellListener;
	/**
	 * sdkVersion is read in initViews; signalLevel starts at levelGood and is rewritten by
	 * CellSignalListener.
	 */
	int sdkVersion, signalLevel = 1;
	int signalDbm = 0;
	private final int levelGood = 1, levelFair = 2, levelPoor = 3;
	private int cellNetworkType = 1;
	ProxyController proxy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accelerateservice);
		
		// Built even when host or port is empty; pauseListener, onActivityResult and
		// measureLatency call proxy without a null check.
		this.proxy = ProxyFactory.getAccelerateProxy(this, MainApplication.preferences.getString("ValvizoProxyHost", ""),
				MainApplication.preferences.getString("ValvizoProxyPort", ""));

		initViews();
		registerNetworkReceiver();
		// Runs before the signal listener is registered at the end of onCreate, so a mobile check
		// can read the default signalLevel if no callback has arrived by the time its worker
		// thread reads it.
		runDiagnosis();
		// 创建监听器
		createListeners();
		// 监听器
		backButton.setOnClickListener(backListener);
		// Every listener field used here is assigned by the createListeners call above; attaching
		// before it would pass null.
		adviceButton.setOnClickListener(helpListener);
		adviceTextButton.setOnClickListener(adviceListener);
		checkNetworkButton.setOnClickListener(checkListener);
		testCompleteButton.setOnClickListener(completeListener);
		testComplete2gButton.setOnClickListener(completeListener);
		changeProxyButton.setOnClickListener(changeProxyListener);
		pauseServiceButton.setOnClickListener(pauseListener);
		startServiceButton.setOnClickListener(startListener);
		signalStrengthButton.setOnClickListener(signalListener);
		
		//////////////////////Telephony Manager//////////////////////////////////////
		
		telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		cellListener = new CellSignalListener();
		// Signal updates arrive on the main thread and rewrite signalLevel, which the code-2
		// worker reads.
		telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

	}

	// 诊断网络
	private void runDiagnosis() {
		// Hides all three panels and shows progress before deciding; the handler then reveals the
		// panel that matches the code it receives.
		mobileResultLayout.setVisibility(View.GONE);
		wifiResultLayout.setVisibility(View.GONE);
		noNetworkResultLayout.setVisibility(View.GONE);

		progressBar.setVisibility(View.VISIBLE);
		diagnosingView.setText(R.string.diagonsing);
		// Each branch only posts a code from a short thread; the handler does the view work on the
		// main thread. Example: on Wi-Fi obj is 1 and handleMessage shows wifiResultLayout.
		if (!MainApplication.isNetworkAvailable()){
			noNetworkThread = new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					msg.obj = 3;
					handler.sendMessage(msg);
				}
			};
			noNetworkThread.start();
		}
		else {
			// The service icon is hidden only when a network exists; on the no-network path code 3
			// shows it again.
			serviceIcon.setVisibility(View.GONE);
			if (MainApplication.isWifi()) {
				wifiThread = new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						msg.obj = 1;
						handler.sendMessage(msg);
					}
				};
				wifiThread.start();
			} else {
				mobileThread = new Thread() {
					public void run() {
						Message msg = handler.obtainMessage();
						msg.obj = 2;
						handler.sendMessage(msg);
					}
				};
				mobileThread.start();
			}

		}
	}

	/**
	 * Besides connectivity changes, listens for the action "vnpConnectionBroadcast"; either one
	 * reruns the whole diagnosis.
	 */
	private void registerNetworkReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("vnpConnectionBroadcast");
		receiver = new NetWorkReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Runs on the main thread, so runDiagnosis can touch views directly; each broadcast starts a
	 * fresh run and its own worker thread.
	 */
	public class NetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			runDiagnosis();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session calls are paired: onResume here, onPause below.
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
 // 创建监听器
 	private void createListeners() {
 		// Only assigns the listener fields; onCreate attaches them afterwards. Most listeners open
 		// another screen and finish this one; checkListener reruns the check, pauseListener
 		// toggles the proxy in place, and startListener waits for a result.
 		backListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(AccelerateService.this, MainActivity.class);
 				startActivity(intent);
 				AccelerateService.this.finish();
 			}
 		};
 		helpListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(AccelerateService.this, HelpActivity.class);
 				startActivity(intent);
 				overridePendingTransition(R.anim.push_right_in,
 						R.anim.push_right_out);
 				AccelerateService.this.finish();
 			}
 		};
 		adviceListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				// No diagnosis extras are passed to SolutionActivity here.
 				Intent intent = new Intent(AccelerateService.this,
 						SolutionActivity.class);
 				startActivity(intent);
 				overridePendingTransition(R.anim.push_right_in,
 						R.anim.push_right_out);
 				AccelerateService.this.finish();
 			}
 		};
 		checkListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				runDiagnosis();
 			}
 		};
 		// Shared by both completion buttons, the Wi-Fi one and the mobile one.
 		completeListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(AccelerateService.this, MainActivity.class);
 				startActivity(intent);
 				AccelerateService.this.finish();
 			}
 		};
 		changeProxyListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(AccelerateService.this, ServiceChoose.class);
 				startActivity(intent);
 				overridePendingTransition(R.anim.push_right_in,
 						R.anim.push_right_out);
 				AccelerateService.this.finish();
 			}
 		};
 		pauseListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				// Flips the proxy according to its state at click time.
 				boolean vpnState = proxy.ProxyState();
 				if (vpnState)
 					proxy.closeProxy();
 				else
 					proxy.openProxy();
 			}
 		};
 		startListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				// MainVpn is opened with cancel set to true; a RESULT_OK reply makes
 				// onActivityResult flip the proxy.
 				Intent intent = new Intent(AccelerateService.this, MainVpn.class);
 				intent.putExtra("cancel", true);
 				startActivityForResult(intent, 0);
 			}
 		};
 		signalListener = new OnClickListener() {
 			@Override
 			public void onClick(View arg0) {
 				Intent intent = new Intent(AccelerateService.this, EnhanceSignal.class);
 				startActivity(intent);
 				overridePendingTransition(R.anim.push_right_in,
 						R.anim.push_right_out);
 				AccelerateService.this.finish();
 			}
 		};
 	}

 	@Override
 	protected void onDestroy() {
 		// receiver is nulled after unregistering, so a repeated call skips it.
 		if (receiver != null) {
 			unregisterReceiver(receiver);
 			receiver = null;
 		}
 		if (telephonyManager != null && cellListener != null) {
 			telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_NONE);
 		}
 		super.onDestroy();
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		// Any other result code, such as a cancel when the user backs out, leaves the proxy as it
 		// is.
 		if (resultCode == RESULT_OK) {
 			boolean vpnState = proxy.ProxyState();
 			if (vpnState)
 				proxy.closeProxy();
 			else
 				proxy.openProxy();
 		}
 	}

 	private void initViews() {
 		backButton = (ImageButton) findViewById(R.id.btnback);
 		adviceButton = (ImageButton) findViewById(R.id.btnadvice);
 		adviceTextButton = (Button) findViewById(R.id.txt_advice);
 		mobileResultLayout = (RelativeLayout) findViewById(R.id.result_2g3g);
 		wifiResultLayout = (RelativeLayout) findViewById(R.id.result_wifi);
 		noNetworkResultLayout = (RelativeLayout) findViewById(R.id.result_checknetwork);
 		checkNetworkButton = (Button) findViewById(R.id.btnchecknetwork);
 		testCompleteButton = (Button) findViewById(R.id.btntest_complete);
 		testComplete2gButton = (Button) findViewById(R.id.btntest_complete2g);
 		changeProxyButton = (Button) findViewById(R.id.btnChangeProxy);
 		pauseServiceButton = (Button) findViewById(R.id.btnPauseService);
 		progressBar = (ProgressBar) findViewById(R.id.service_icon);
 		netOkIcon = (ImageView) findViewById(R.id.netok);
 		netFalseIcon = (ImageView) findViewById(R.id.netfalse);
 		sdkVersion = Build.VERSION.SDK_INT;
 		serviceIcon = (ImageView) findViewById(R.id.service_icons);
 		startServiceButton = (Button) findViewById(R.id.btnStartService);
 		diagnosingView = (TextView) findViewById(R.id.txt_diagnosing);
 		netTestResultView = (TextView) findViewById(R.id.netTestResult);
 		signalStrengthButton = (Button) findViewById(R.id.btnSignalStrength);
 	}

 	/**
 	 * Assigned in createListeners and attached to the buttons in onCreate.
 	 */
 	private OnClickListener backListener, helpListener, adviceListener,
 			checkListener, completeListener, changeProxyListener,
 			pauseListener, startListener, signalListener;

 	/**
 	 * Created as a field on the main thread, so handleMessage runs there; msg.obj carries an
 	 * Integer code, and msg.what is not used.
 	 */
 	@SuppressLint("HandlerLeak")
 	Handler handler = new Handler() {
 		@SuppressLint("NewApi")
		@Override
 		public void handleMessage(Message msg) {
			
 			// Codes 1 (Wi-Fi), 2 (mobile) and 3 (no network) come from runDiagnosis; 21 (poor
 			// signal) and 22 (failed request) come from the worker started under code 2. Any other
 			// code does nothing.
 			int what = (Integer) msg.obj;
 			switch (what) {
 			case 1:
 				wifiResultLayout.setVisibility(View.VISIBLE);
 				backButton.setVisibility(View.VISIBLE);
 				progressBar.setVisibility(View.GONE);
 				serviceIcon.setVisibility(View.VISIBLE);
 				diagnosingView.setText(getString(R.string.diagnose_result));
 				break;
 			case 2:
 				mobileResultLayout.setVisibility(View.VISIBLE);
 				backButton.setVisibility(View.VISIBLE);
 				serviceIcon.setVisibility(View.VISIBLE);
 				progressBar.setVisibility(View.GONE);
 				diagnosingView.setText(getString(R.string.diagnose_result));
 				// The mobile panel is already visible; this thread only adds a warning. A good or
 				// fair signal with a positive latency posts nothing, so the message line stays
 				// hidden.
 				new Thread() {
 					public void run() {
 						long getLatency = 0;
 						ConnectivityManager connectivity = (ConnectivityManager) AccelerateService.this
 								.getSystemService(Context.CONNECTIVITY_SERVICE);
 						boolean isNWAvailable = MainApplication.isNetworkAvailable();
 						if (connectivity != null && isNWAvailable) {
 							// Below levelPoor means good or fair. Example: at level 2 the request
 							// runs and a result of 0 posts 22; at level 3 no request is made and
 							// 21 is posted.
 							if (signalLevel < levelPoor) {
 								getLatency = measureLatency("www.baidu.com", "/favicon.ico");
 								if (getLatency <= 0) {
 									Message msg = handler.obtainMessage();
 									msg.obj = 22;
 									handler.sendMessage(msg);
 								}
 							} else {
 								Message msg = handler.obtainMessage();
 								msg.obj = 21;
 								handler.sendMessage(msg);
 							}
 						}
 					}
 				}.start();
 				break;
 			// Codes 21 and 22 repeat the same finishing steps and differ only in the text of
 			// netTestResultView.
 			case 21:
 				backButton.setVisibility(View.VISIBLE);
 				serviceIcon.setVisibility(View.VISIBLE);
 				progressBar.setVisibility(View.GONE);
 				diagnosingView.setText(getString(R.string.diagnose_result));
 				netTestResultView.setVisibility(View.VISIBLE);
 				netTestResultView.setText(getString(R.string.diagnose_signal_err));
 				break;
 			case 22:
 				backButton.setVisibility(View.VISIBLE);
 				serviceIcon.setVisibility(View.VISIBLE);
 				progressBar.setVisibility(View.GONE);
 				diagnosingView.setText(getString(R.string.diagnose_result));
 				netTestResultView.setVisibility(View.VISIBLE);
 				netTestResultView.setText(getString(R.string.diagnose_unknow_err));
 				break;
 			case 3:
 				serviceIcon.setVisibility(View.VISIBLE);
 				progressBar.setVisibility(View.GONE);
 				diagnosingView.setText(getString(R.string.diagnose_result));
 				noNetworkResultLayout.setVisibility(View.VISIBLE);
 				break;
 			}
 		}
 	};

 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			if (serviceIcon.isShown()) {
 				serviceIcon.setVisibility(View.GONE);
 			}
 			Intent intent = new Intent(this, MainActivity.class);
 			startActivity(intent);
 			finish();
 			overridePendingTransition(R.anim.push_right_in,
 					R.anim.push_right_out);
 			return true;
 		}
 		return super.onKeyDown(keyCode, event);
 	}
 	  /**
 	   * Uses fixed limits of 5 s to connect and 3 s per read, with the read limit set before the
 	   * request is written. Returns milliseconds from just before connect to just after the second
 	   * read, or 0 on any exception. Example: an unreachable host times out after 5 s and returns
 	   * 0.
 	   */
 	  final long measureLatency(String host, String resource) {
      	    Socket s = new Socket();
      	    InetSocketAddress localAddress = new InetSocketAddress((InetAddress) null, 0);
      	    InetSocketAddress serverAddress = null;
      	    
      	    // Port 1935 when the proxy is running, 80 otherwise.
      	    if(proxy.ProxyState()){
      	    	try{
      	    		serverAddress = new InetSocketAddress(host, 1935); // The default port of RTMP is 1935
      	    	} catch(Exception e){}
      	    }else{
      	    	try{
      	    		serverAddress = new InetSocketAddress(host, 80);
      	    	} catch(Exception e){}
      	    }
      	    long connectTime = 0l;
      	    try {
      	      s.bind(localAddress);
      	      long start = SystemClock.uptimeMillis();	
      	      s.connect(serverAddress, 5000);

      	      s.setSoTimeout(3000);
      	      StringBuffer pingRequest = new StringBuffer("GET " + resource + " HTTP/1.1\r\n");
      	      pingRequest.append("Host: " + host + "\r\n");
      	      pingRequest.append("Connection: close\r\n");
      	      pingRequest.append("Accept: */*\r\n");
      	      pingRequest.append("User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/27.0.1453.116 Safari/537.36\r\n");
      	      pingRequest.append("Accept-Encoding: gzip,deflate,sdch\r\n");
      	      pingRequest.append("Accept-Language: en-US,en;q=0.8,zh-CN;q=0.6,zh;q=0.4\r\n\r\n");

      	      OutputStream os = s.getOutputStream();
      	      os.write(pingRequest.toString().getBytes("US-ASCII"));
      	      InputStream is = s.getInputStream();
      	      byte buff[] = new byte[4096];
      	      int len = 0;
      	      // The first read's bytes are overwritten by the second; a -1 at end of stream on the
      	      // second read throws nothing and still yields a time.
      	      len = is.read(buff, 0, 1024);

      	      len = is.read(buff,0,buff.length);
      	      int recvCount=0;

      	      if (len != -1) {
      		recvCount+=len;
      	      }
      	      connectTime = SystemClock.uptimeMillis() - start;

      	      s.close();
      	    } catch (Exception e) {
      	      connectTime = 0L;
      	      try {
      	        s.close();
      	      } catch (Exception ignored) {}
      	    }
      	    return connectTime;
      	  }
 	/**
 	 * Same conversion as in AccelerateActivity: for GSM, signalDbm = 2 × ASU − 113, graded good
 	 * only from −60 to −50, fair above −85 and poor at −85 or below.
 	 */
 	private class CellSignalListener extends PhoneStateListener {

		@Override
		public void onCellLocationChanged(CellLocation location) {

			// Any non-GSM location selects the second formula as long as the CDMA class can be
			// loaded.
			if (location instanceof GsmCellLocation)
				cellNetworkType = 1;
			else {
				try {

					Class.forName("android.telephony.cdma.CdmaCellLocation");

					cellNetworkType = 2;
				} catch (ClassNotFoundException e) {

				}
			}

			super.onCellLocationChanged(location);
		}

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {

			int GsmStrength = signalStrength.getGsmSignalStrength();


			if (cellNetworkType == 1) {
				// Example: ASU 12 gives −89, which is poor; ASU 16 gives −81, which is fair.
				signalDbm = (GsmStrength * 2) - 113;

				if (signalDbm >= -60 && signalDbm <= -50) {
					signalLevel = levelGood;
				} else if (signalDbm > -85) {
					signalLevel = levelFair;
				} else if (signalDbm <= -85) {
					signalLevel = levelPoor;
				}

			} else if (cellNetworkType == 2) {
				signalDbm = (GsmStrength * 2) - 113;
				// A random 1 to 9 is added and the sum negated. Example: ASU 30 gives −53; with 7
				// added that is −46, negated 46, which is above −120 and so fair.
				int randomNum = (int) ((Math.random() * 9)) + 1;
				signalDbm = -(randomNum + signalDbm);
				if (signalDbm >= -60 && signalDbm <= -50) {
					signalLevel = levelGood;
				} else if (signalDbm > -120) {
					signalLevel = levelFair;
				} else if (signalDbm <= -120) {
					signalLevel = levelPoor;
				}
			}
			super.onSignalStrengthsChanged(signalStrength);
		}
	}

}
