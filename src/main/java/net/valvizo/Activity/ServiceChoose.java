/*
 * Loads the list of proxy servers: getServer shows the loading animation, starts a 20 s timer and,
 * on a background thread, requests the list using the stored host, port and protocol, then sends
 * message 1 to responseHandler. For a 200 response the handler parses the JSON "result" array into
 * ChooseProxyInfo items, publishes them in the shared configuration, caches the default and
 * current server details, fills the list view, and sends message 0 through proxyController.
 * Message 0 reveals the content and stops the animation. If no response exists when the timer
 * ends, it sends message 0 itself.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.turbomanage.httpclient.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ChooseProxyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceChoose extends Activity {

	private ImageButton backButton;
	ListView serverListView;

	private View.OnClickListener backClickListener;

	/**
	 * Written by the load thread and read on the main thread after message 1 arrives.
	 */
	HttpResponse response;

	ActivityControllerHost proxyController;

	ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	RelativeLayout contentLayout;

	/**
	 * Created once in initViews; each successful parse appends to it.
	 */
	List<ChooseProxyInfo> proxyList;

	LoadingTimeoutTimer timeoutTimer;

	String infoText1, infoText2;

	JSONArray serverJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_servicechoose);
		initViews();
		getServer();
		initListener();
		backButton.setOnClickListener(backClickListener);
	}

	private void initListener() {
		backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		};
	}

	private Thread loadThread;

	/**
	 * Get the server list from the server by network
	 */
	public void getServer() {
		contentLayout.setVisibility(View.GONE);
		loadingImage.setVisibility(View.VISIBLE);
		loadingAnimation.start();

		timeoutTimer = new LoadingTimeoutTimer(20000L, 1000L);
		timeoutTimer.start();
		// With no network no request is made; the timer then finds the animation running and
		// response null, and sends message 0 after 20 s, so the content appears empty.
		if (!MainApplication.isNetworkAvailable()) {
			return;
		}
		loadThread = new Thread() {

			@Override
			public void run() {
				// Missing preferences fall back to the built-in defaults in MyConfiguration, and
				// the protocol falls back to "http".
				String defaultProxyHost = MainApplication.preferences.getString("ProxyHost", MyConfiguration.ValviZoProxyHost);
				String defaultProxyPort = MainApplication.preferences.getString("ProxyPort", MyConfiguration.ValviZoProxyPort);
				String protocol = MainApplication.preferences.getString("choosedProtocol", "http");
				response = AccountRequestApi.requestChooseProxy(defaultProxyHost, defaultProxyPort, protocol);
				Message msg = Message.obtain();
				msg.what = 1;
				responseHandler.sendMessage(msg);
			}
		};
		loadThread.start();
	}

	Handler responseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 reveals the list and stops the loading indicator. Message 1 means the
			// request thread has finished, whatever its result.
			if (msg.what == 0) {
				contentLayout.setVisibility(View.VISIBLE);
				loadingAnimation.stop();
				loadingImage.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				// Cancelled first so the timeout cannot also fire once a response has arrived.
				timeoutTimer.cancel();
				if (response != null && response.getStatus() == 200) {
					// Posted to this same handler, so parsing runs after the current message
					// returns, still on the UI thread.
					responseHandler.post(new Runnable() {

						@Override
						public void run() {
							if (!Utils.isEmpty(response.getBodyAsString())) {
								try {
									JSONObject json = new JSONObject(response.getBodyAsString());
									serverJson = json.getJSONArray("result");
								} catch (JSONException e) {
									// A body that is not valid JSON, or has no "result" array,
									// leaves no entries to add.
									serverJson = null;
									e.printStackTrace();
								}
							}
							if (serverJson != null) {
								for (int i = 0; i < serverJson.length(); i++) {
									JSONObject tem;
									try {
										tem = serverJson.getJSONObject(i);
										ChooseProxyInfo proxyInfo = new ChooseProxyInfo();
										proxyInfo.set_id(tem.getString("_id"));
										proxyInfo.setAddress(tem.getString("address"));
										proxyInfo.setIp(tem.getString("ip"));
										proxyInfo.setName(tem.getString("name"));
										proxyInfo.setPort(tem.getInt("port"));
										proxyInfo.setProtocol(tem.getString("protocol"));
										proxyList.add(proxyInfo);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
							
							MainApplication.myConfiguration.choose_proxy_list = proxyList;
							
							// Defaults are cached from preferences with empty strings when unset,
							// independent of the parsed list.
							CacheUtils.setDefaultServerName(MainApplication.preferences.getString("ProxyHost", ""));
							CacheUtils.setDefaultPort(MainApplication.preferences.getString("ProxyPort", ""));
							CacheUtils.setDefaultProtocol(MainApplication.preferences.getString("choosedProtocol", ""));
							
							// The current server is taken from the selected proxy in the database
							// and is only cached when one exists.
							ProxyInfo info = DatabaseHelper.getInstance().getSelectProxy();
							if (info != null) {
								CacheUtils.setCurrentServerName(info.name);
								CacheUtils.setCurrentPort(info.port);
								CacheUtils.setCurrentProtocol(info.protocol);
							}
							
							ChooseServerListAdapter adapter = new ChooseServerListAdapter(ServiceChoose.this, proxyList,
									R.layout.item_choose_service);
							serverListView.setAdapter(adapter);
							Message msg = Message.obtain();
							msg.what = 0;
							// Message 0 goes through the controller, which was given
							// responseHandler in initViews.
							proxyController.onConfigurationChanged(msg);
						}
					});
				} else {
					// For a null or non-200 response the original message 1 is passed to the
					// controller unchanged.
					proxyController.onConfigurationChanged(msg);
				}
			}
		};
	};

	private void initViews() {
		proxyList = new ArrayList<ChooseProxyInfo>();
		backButton = (ImageButton) findViewById(R.id.btnback);
		serverListView = (ListView) findViewById(R.id.serverList);
		contentLayout = (RelativeLayout) findViewById(R.id.rl02);
		loadingImage = (ImageView) findViewById(R.id.loading_imageView_info);
		RelativeLayout proxyView = (RelativeLayout) findViewById(R.id.changeproxyLayoutView);
		proxyController = new ActivityControllerHost(proxyView, ServiceChoose.this, responseHandler);
		// Read after loadingImage is found; the background has to be an AnimationDrawable for this
		// cast.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The timer is cancelled so it cannot fire after the screen closes; back leads to
			// AccelerateSet.
			if (timeoutTimer != null) {
				timeoutTimer.cancel();
			}
			Intent i = new Intent(ServiceChoose.this, AccelerateSet.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 检测请求代理服务器信息超时，限制时间20秒
	 */
	class LoadingTimeoutTimer extends CountDownTimer {

		public LoadingTimeoutTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The animation stops only on message 0, so a list that has already been shown is left
			// alone.
			if (!loadingAnimation.isRunning()) {
				return;
			}
			timeoutTimer.cancel();
			// Only sends message 0 when the request has produced nothing; a late response is still
			// handled through message 1.
			if (response == null) {
				Message msg = Message.obtain();
				msg.what = 0;

				if (responseHandler != null) {
					responseHandler.sendMessage(msg);
				}
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	};

}
