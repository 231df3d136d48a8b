/*
 * Shows a help page in a web view next to a draggable floating ball. The ball turns red while
 * downloads are running or unclaimed red packets exist. onCreate measures the screen, binds views,
 * runs setupViews and then asks the server for the red packet count. setupViews runs again on
 * every onResume and reloads the page, the ball position from the "config" preferences and the
 * downloading count. The count callback and the nested listeners hold the activity and read its
 * package-private fields directly, so those fields must be set before the listeners fire.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.api.ApiRequester;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.view.CustomWebView;
import com.turbomanage.httpclient.ParameterMap;

public class PlayGuideActivity extends Activity {
	
	// UI references.
	private ImageButton backButton;
	private CustomWebView helpWebView;
	private ApiRequester redPacketService;

	/**
	 * Screen size in pixels, set in onCreate before setupViews; the default ball top and the drag
	 * listener both depend on it.
	 */
	int screenHeight;
	int screenWidth;
	ImageView floatImage;
	// 上次的位置
	int lastX;
	int lastY;
	SharedPreferences sProjectname;
	/**
	 * Unclaimed red packet count. setupViews replaces it with the stored "redpacketcount"
	 * preference, and the server callback replaces it with the fetched value.
	 */
	int redPacketCount = 0;
	/**
	 * Number of downloads in progress, refreshed from the download database on each setupViews
	 * call.
	 */
	int downloadingCount = 0;

	RelativeLayout.LayoutParams ps2;
	private DownloadDbHelper appDownloadDBHelper;
	
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.layout.activity_playguide);
		// 获取Android设备屏幕的宽和高
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		redPacketService = new ApiRequester();
		bindViews();
		setupViews();
		// Runs after setupViews so the callback finds floatImage bound and downloadingCount
		// already filled.
		requestRedPacketCount();        
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs the whole setup so the ball colour and position reflect changes made while
		// another screen was in front; on first start this follows the call in onCreate.
		setupViews();        
	}

	private void requestRedPacketCount() {
		ParameterMap params = new ParameterMap();
		// Sends the stored "fuss" configuration value, or an empty string when none is stored.
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		redPacketService.getRedPacketCountData(ApiUrls.redPacketCountUrl,params,new PlayGuideRedPacketCountCallback(this));
	}

	private void bindViews() {
		backButton = (ImageButton) findViewById(AppResources.id.txt_back_button);
		helpWebView = (CustomWebView) findViewById(AppResources.id.wv_playhelp);
		floatImage = (ImageView) findViewById(AppResources.id.float_image);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupViews() {
		backButton.setOnClickListener(new PlayGuideBackClickListener(this));
		helpWebView.getSettings().setJavaScriptEnabled(true);
		helpWebView.setDownloadListener(new PlayGuideDownloadListener(this));
		// The page URL carries the app's version name; if the package lookup returns null or
		// throws, a fixed page without the version is loaded instead.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(null != packageInfo){
				helpWebView.loadUrl("http://www.vendor.example/huodong/20140428/jsb_ad_hbao.jsp?vr="+ packageInfo.versionName);
			}else{
				helpWebView.loadUrl("http://www.vendor.example/huodong/20140428/android_hbao.html");
			}
		} catch (Exception e) {
			helpWebView.loadUrl("http://www.vendor.example/huodong/20140428/android_hbao.html");
		}
		
		appDownloadDBHelper = DownloadDbHelper.getAppDownloadDBHelper();
		sProjectname = getSharedPreferences("config", Activity.MODE_PRIVATE);
		floatImage.setOnClickListener(new PlayGuideFloatClickListener(this));
		// 读取上次悬浮球的位置坐标
		lastX = sProjectname.getInt("lastx", 1);
		lastY = sProjectname.getInt("lasty", (screenHeight / 2));
		ps2 = (RelativeLayout.LayoutParams) floatImage.getLayoutParams();
		ps2.leftMargin = lastX;
		ps2.topMargin = lastY;
		floatImage.setLayoutParams(ps2);
		// 查询在下载中的个数
		downloadingCount = appDownloadDBHelper.quarryDownloadingCount();
		// The stored count wins; the field's current value is only the fallback when the key is
		// absent.
		redPacketCount = sProjectname.getInt("redpacketcount", redPacketCount);
		// Red when either count is positive; the else branch covers exactly the remaining case,
		// where both are zero or below.
		if (downloadingCount > 0 || redPacketCount > 0) {
			floatImage.setBackgroundResource(AppResources.drawable.floatball_red);
		} else if (redPacketCount <= 0 && downloadingCount <= 0) {
			floatImage.setBackgroundResource(AppResources.drawable.floatball);
		}

		// 设置悬浮球的OnTouch监听
		floatImage.setOnTouchListener(new PlayGuideFloatTouchListener(this));
	}

	
	/** 服务器给的未领取红包个数: 有红包时悬浮球变红 */
	private static class PlayGuideRedPacketCountCallback implements ApiRequestListener {
		private PlayGuideActivity activity;

		PlayGuideRedPacketCountCallback(PlayGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object obj) {
			if (obj == null) {
				return;
			}
			// The server value arrives as a String and is parsed as a decimal integer. It can only
			// switch the ball to red: a count of zero leaves whatever background setupViews chose,
			// and the value is not written back to the "redpacketcount" preference.
			activity.redPacketCount = Integer.parseInt((String) obj);
			if (activity.redPacketCount > 0 || activity.downloadingCount > 0) {
				activity.floatImage.setBackgroundResource(AppResources.drawable.floatball_red);
			}
		}

		@Override
		public void onFailure(String error) {
		}

		@Override
		public void cache(Object obj) {
		}
	}

	/** 返回 */
	private static class PlayGuideBackClickListener implements View.OnClickListener {
		private PlayGuideActivity activity;

		PlayGuideBackClickListener(PlayGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 网页里的下载链接交给系统(浏览器)去下载 */
	private static class PlayGuideDownloadListener implements DownloadListener {
		private PlayGuideActivity activity;

		PlayGuideDownloadListener(PlayGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// A file link tapped in the page is handed to whichever app handles ACTION_VIEW for
			// that URL, instead of being downloaded inside the web view.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	/** 点悬浮球: 打开悬浮菜单 */
	private static class PlayGuideFloatClickListener implements View.OnClickListener {
		private PlayGuideActivity activity;

		PlayGuideFloatClickListener(PlayGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, FloatMenu.class);
			// Both counts travel to FloatMenu as int extras under "downnum" and "redpacketnum".
			intent.putExtra("downnum", activity.downloadingCount);
			intent.putExtra("redpacketnum", activity.redPacketCount);
			activity.startActivity(intent);
		}
	}

	private static class PlayGuideFloatTouchListener extends FloatBallDragListener {
		PlayGuideFloatTouchListener(PlayGuideActivity activity) {
			// Dragging comes from FloatBallDragListener, which gets the screen bounds and the same
			// "config" preferences that setupViews reads lastx and lasty from.
			super(activity.screenWidth, activity.screenHeight, activity.sProjectname);
		}
	}
}
