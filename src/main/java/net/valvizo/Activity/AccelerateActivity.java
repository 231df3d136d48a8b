/*
 * Runs a step-by-step network check on screen: first whether any network is up, then, for mobile
 * data, whether the cell signal is strong enough, then a timed HTTP request over a raw socket. A
 * phone-state listener keeps signalLevel current, runDiagnosis reads it after a two-second pause,
 * and a worker thread hands the measured latency to the main-thread handler, which fills in the
 * proxy row and the final result. networkType carries the outcome to the check and advice buttons,
 * and proxy is built from the saved host and port only when both are non-empty.
 */
package net.valvizo.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.activity.HelpActivity;
import net.valvizo.proxy.ProxyController;
import net.valvizo.proxy.ProxyFactory;

public class AccelerateActivity extends Activity{

	/**
	 * The check button's action depends on networkType: it opens wireless settings or reruns the
	 * check.
	 */
	Button checkButton,pauseVpnButton;

	private ImageButton backButton,helpButton;
	private Button adviceButton;
	private LinearLayout netLayout,signalLayout,proxyLayout;
	private ImageView netIcon,signalIcon,serviceIcon;
	ImageView proxyIcon;
	private TextView netTipView, signalTipView,diagnosingView;
	TextView proxyTipView;
	private ProgressBar progressBar;
	
	private TelephonyManager telephonyManager;
	private CellSignalListener cellListener;
	ProxyController proxy;
	/**
	 * Result of the last runDiagnosis: -1 for no network or a poor signal, 1 for Wi-Fi, 2 for
	 * mobile data with a usable signal; reset to -1 at the start of each run.
	 */
	int networkType = -1;
	/**
	 * Set only by the delayed rerun, so the second pass on mobile data reads signalLevel instead
	 * of waiting again.
	 */
	private boolean signalWaited = false;
	/**
	 * cellNetworkType picks the dBm formula in CellSignalListener and stays 1 until a non-GSM cell
	 * location is seen; signalLevel holds levelGood, levelFair or levelPoor and counts as good
	 * until the first signal callback.
	 */
	private int cellNetworkType = 1, signalLevel = 1;
	private int signalDbm = 0;
	private final int levelGood = 1, levelFair = 2, levelPoor = 3;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_accelerate);
		initViews();
		
		telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		cellListener = new CellSignalListener();
		// Only signal-strength updates are requested; each one rewrites signalLevel, which
		// runDiagnosis reads after its delay.
		telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		
		String host = MainApplication.preferences.getString("ValvizoProxyHost", "");
		String port = MainApplication.preferences.getString("ValvizoProxyPort", "");
		// With no saved host or port, proxy stays null, and each later use checks for that.
		if(!Utils.isEmpty(host) && !Utils.isEmpty(port)){
			this.proxy = ProxyFactory.getAccelerateProxy(this, host, port);
		}
		
		runDiagnosis();
	}
	
	private void initViews(){
		netLayout = (LinearLayout) findViewById(R.id.llNet);
		netIcon = (ImageView) findViewById(R.id.ivNetIcon);
		netTipView = (TextView)findViewById(R.id.tvNetTip);
		
		signalLayout = (LinearLayout) findViewById(R.id.llSignal);
		signalIcon = (ImageView) findViewById(R.id.ivSignalIcon);
		signalTipView = (TextView) findViewById(R.id.tvSignalTip);
		
		proxyLayout = (LinearLayout) findViewById(R.id.llProxy);
		proxyIcon = (ImageView) findViewById(R.id.ivProxyIcon);
		proxyTipView = (TextView) findViewById(R.id.tvProxyTip);
		serviceIcon = (ImageView) findViewById(R.id.ivServiceIcon);
		
		progressBar = (ProgressBar) findViewById(R.id.pbService);
		diagnosingView = (TextView) findViewById(R.id.tvDiagnosing);
		
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccelerateActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		helpButton = (ImageButton)findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccelerateActivity.this, HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				finish();
			}
		});
		adviceButton = (Button)findViewById(R.id.btnAdvice);
		adviceButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccelerateActivity.this, SolutionActivity.class);
				// SolutionActivity receives the signal level, whether a network was found
				// (networkType other than -1), the raw type and whether the proxy is running.
				intent.putExtra("signalLevel", signalLevel);
				if(networkType == -1){
					intent.putExtra("networkState", false);
				}else{
					intent.putExtra("networkState", true);
				}
				intent.putExtra("networkType", networkType);
				intent.putExtra("vpnState", proxy != null && proxy.ProxyState());
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				finish();
			}
		});
		checkButton= (Button)findViewById(R.id.btnCheck);
		checkButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// -1 means the last run found no network or a poor signal, so the button opens
				// wireless settings; 1 and 2 rerun the whole check.
				switch(networkType){
				case -1:
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					finish();
					break;
				case 1:
				case 2:
					runDiagnosis();
					break;
				}
			}
		});
		pauseVpnButton = (Button)findViewById(R.id.btnPauseVpn);
		pauseVpnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the proxy in place; the button label was set from the proxy state when
				// the latency result arrived and is not refreshed here.
				if(proxy == null){
					return;
				}
				if(proxy.ProxyState()){
					proxy.closeProxy();
				}else{
					proxy.openProxy();
				}
			}
		});
		// Only the network row shows at first; runDiagnosis reveals the signal and proxy rows as
		// it reaches them.
		netLayout.setVisibility(View.VISIBLE);
		signalLayout.setVisibility(View.GONE);
		proxyLayout.setVisibility(View.GONE);
		checkButton.setVisibility(View.GONE);
		pauseVpnButton.setVisibility(View.GONE);
		
		netIcon.setBackgroundResource(R.drawable.service_true);	
		netTipView.setText(getString(R.string.diagnose_check_net));

	}
	/**
	 * One pass of the check, entered twice on mobile data: the first pass schedules a rerun and
	 * returns, the second sees signalWaited set. Example on mobile with signalLevel 3: pass two
	 * shows the signal error, networkType stays -1, so the final branch also runs and shows the
	 * result. With signalLevel 2, networkType becomes 2 and the latency thread starts.
	 */
	private void runDiagnosis(){
		// The flag is copied and cleared at once, so any later run, such as one from the check
		// button, waits again.
		boolean waited = signalWaited;
		signalWaited = false;
		// Only the Wi-Fi branch or a usable signal raises this value.
		networkType = -1;
		diagnosingView.setText(R.string.diagonsing);
		if(MainApplication.isNetworkAvailable()){
			 if(MainApplication.isWifi()){
				 networkType = 1;
				 netTipView.setText(getString(R.string.diagnose_wifi));
			 }else{
				 netTipView.setText(getString(R.string.diagnose_2g3g));
				 signalLayout.setVisibility(View.VISIBLE);
				 signalIcon.setBackgroundResource(R.drawable.service_true);
				 signalTipView.setText(getString(R.string.diagnose_check_signal));
				 // Waits 2 s on the main looper, so signal callbacks can update signalLevel, then
				 // runs the check again to read it.
				 if(!waited){
					 checkButton.setVisibility(View.GONE);
					 handler.postDelayed(new Runnable(){
						 @Override
						 public void run() {
							 signalWaited = true;
							 runDiagnosis();
						 }
					 }, 2000);
					 return;
				 }
				 if(signalLevel == levelPoor){
					signalIcon.setBackgroundResource(R.drawable.service_false);
					signalTipView.setText(getString(R.string.diagnose_signal_err));
					checkButton.setVisibility(View.VISIBLE);
					checkButton.setText(getString(R.string.diagnose_signal_strong));
					showResult();
				 }else{
					 networkType = 2;
					 signalIcon.setBackgroundResource(R.drawable.service_true);	
					 signalTipView.setText(getString(R.string.diagnose_signal_ok));
				 }
			 }
						
		}else{
			netIcon.setBackgroundResource(R.drawable.service_false);
			netTipView.setText(getString(R.string.diagnose_nonetwork));	
			checkButton.setVisibility(View.VISIBLE);
			checkButton.setText(getString(R.string.diagonse_complete));
			showResult();
		}
		// A positive type means there is a usable link, so the proxy row is checked; otherwise the
		// run ends here.
		if(networkType > 0){
			proxyLayout.setVisibility(View.VISIBLE);
			proxyIcon.setBackgroundResource(R.drawable.service_true);
			proxyTipView.setText(getString(R.string.diagnose_check_proxy));	
			
			// the latency is measured off the UI thread and shown by the handler
			new Thread(new Runnable(){
				@Override
				public void run() {
					// measureLatency returns 0 on any failure, which handleMessage shows as a bad
					// connection.
					long latency = measureLatency("www.baidu.com", "/favicon.ico");
					handler.sendMessage(handler.obtainMessage(0,latency));	
				}
			}).start();
			
		}else{
			checkButton.setVisibility(View.VISIBLE);
			checkButton.setText(getString(R.string.diagonse_complete));
			showResult();
		}
			
	}
	@Override
	protected void onDestroy() {
		// Stops signal callbacks and drops a pending delayed rerun or latency message, so neither
		// reaches this activity's views after it is gone.
		telephonyManager.listen(cellListener, PhoneStateListener.LISTEN_NONE);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity directly instead of returning through the back stack.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void sleepQuietly(long millis){
		try {
			Thread.sleep(millis);
		}catch(Exception e){}
	}
	/**
	 * Called at each end of a check; on the poor-signal path it runs twice in one pass.
	 */
	final void showResult(){
		progressBar.setVisibility(View.GONE);
		serviceIcon.setVisibility(View.VISIBLE);
		diagnosingView.setText(R.string.diagnose_result);
	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread; obj is the
	 * Long latency in milliseconds from the worker thread.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			long latency = (Long) msg.obj;
			boolean proxyState = proxy != null && proxy.ProxyState();

			// Any positive latency counts as reachable; the pause button appears only then,
			// labelled from the proxy state at this moment.
			if(latency > 0){
				proxyIcon.setBackgroundResource(R.drawable.service_true);	
				pauseVpnButton.setVisibility(View.VISIBLE);
				if(proxyState){
					proxyTipView.setText(getString(R.string.proxy_good));
					pauseVpnButton.setText(getString(R.string.pause_vpn));
				}else{
					proxyTipView.setText(getString(R.string.noproxy_good));
					pauseVpnButton.setText(getString(R.string.start_vpn));
				}
			}else{
				proxyIcon.setBackgroundResource(R.drawable.service_false);
				if(proxyState){
					proxyTipView.setText(getString(R.string.proxy_bad));
				}else{
					proxyTipView.setText(getString(R.string.noproxy_bad));
				}
			}
			checkButton.setVisibility(View.VISIBLE);
			checkButton.setText(getString(R.string.diagonse_complete));
			showResult();
		}
	};
	
	/**
	 * Times one HTTP request in uptime milliseconds, from just before connect to just after the
	 * second read; any exception, including timeouts and failed name lookups, yields 0. Example: a
	 * reply read 340 ms after the start returns 340.
	 */
	final long measureLatency(String host, String resource) {
		Socket s = new Socket();
		InetSocketAddress localAddress = new InetSocketAddress((InetAddress) null, 0);
		InetSocketAddress serverAddress = null;
		
		long connectTime = 0l;
		try {
			// With the proxy running the request goes to port 1935 instead of 80.
			if(proxy != null && proxy.ProxyState()){
				serverAddress = new InetSocketAddress(host, 1935); // The default port of RTMP is 1935
			}else{
				serverAddress = new InetSocketAddress(host, 80);
			}
			s.bind(localAddress);
			long start = SystemClock.uptimeMillis();
			// Wi-Fi gets a 5 s connect limit, mobile data 20 s.
			if (networkType == 1){
				s.connect(serverAddress, 5000);
			}else{
				s.connect(serverAddress, 20000);
			}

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
			// Set after the request is written but before the reads, so each read can block up to
			// 20 s.
			s.setSoTimeout(20000);
			byte buff[] = new byte[4096];
			int len = 0;
			// The first read takes up to 1024 bytes, which the second read overwrites; a -1 at end
			// of stream throws nothing, so a time is still returned.
			len = is.read(buff, 0, 1024);

			len = is.read(buff, 0, buff.length);
			int recvCount = 0;

			if (len != -1) {
				recvCount += len;
			}
			connectTime = SystemClock.uptimeMillis() - start;

			s.close();
		} catch (Exception e) {
			connectTime = 0L;
			try {
				s.close();
			} catch (Exception ce) {}
		}
		return connectTime;
	}	
	/**
	 * Turns platform signal reports into signalDbm and signalLevel, which runDiagnosis reads.
	 */
	private class CellSignalListener extends PhoneStateListener {

		@Override
		public void onCellLocationChanged(CellLocation location) {

			// Any non-GSM location selects the second formula as long as the CDMA class can be
			// loaded; if it cannot, the type keeps its old value.
			if (location instanceof GsmCellLocation){
				cellNetworkType = 1;
			}else{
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

			// getGsmSignalStrength reports the GSM signal in ASU.
			int GsmStrength = signalStrength.getGsmSignalStrength();


			if (cellNetworkType == 1) {
				// dBm = 2 × ASU − 113. Example: ASU 20 gives −73, which is above −85 and so fair;
				// ASU 10 gives −93, poor; only ASU 27 to 31 (−59 to −51) count as good. A report
				// of 99 gives 85, which also lands in fair.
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
				// Adds a random 1 to 9 and negates the sum, so the same report can give different
				// values. Example: ASU 20 gives −73; with 4 added that is −69, negated 69, which
				// is above −120 and so fair.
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
