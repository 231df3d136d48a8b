/*
 * Shows two swipeable pages of red packets, with unclaimed ones on page 0 and claimed ones on page
 * 1, plus tab labels, a count badge, an alert line and a draggable floating ball. onCreate runs
 * initViews, initData and initListeners in that order. setupPages, called at the end of initData,
 * needs the views and the helpers created just before it. Each refresh first shows counts read
 * from local cache or config, then asks the server. The server callbacks write straight into this
 * activity's fields and show a page's alert text only while currentPage is that page. A failed
 * request reveals the no-internet bar, and clicking it repeats both refreshes when the network is
 * up.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.ViewPagerAdapter;
import com.veltaZa.UI.view.BasePagerView;
import com.veltaZa.UI.view.IndercactionListener;
import com.veltaZa.UI.view.TrafficPagerView;
import com.veltaZa.api.ActionApi;
import com.veltaZa.api.ApiRequestListener;
import com.veltaZa.api.ApiRequester;
import com.veltaZa.api.AsyncCallback;
import com.veltaZa.db.TrafficDbHelper;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.NetworkUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.Trafficing;
import com.veltaZa.model.UserActionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The callback classes below read and write these fields directly, chiefly currentPage, the two
 * alert strings and the views.
 */
public class TrafficRPActivity extends Activity {

	private ClickListener clickListener;

	private TextView getTrafficText;

	private TextView getTrafficImageText;

	private TextView gotTrafficImageText;

	private TextView gotTrafficText;

	private ImageButton backButton;

	private PageChangeListener pageChangeListener;

	private ViewPager viewPager;

	private ViewPagerAdapter pagerAdapter;

	private List<View> pageViews = null;

	private BasePagerView firstPageView;

	private BasePagerView secondPageView;

	TextView redPacketCountText;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Starts at a zero count and is rebuilt by refreshRedPacketCount and RedPacketCountCallback.
	 * It is shown in alertText only while page 0 is selected.
	 */
	String redPacketNotClaimedText = "您还有0个红包未领取";

	/**
	 * Rebuilt by refreshClaimedCount and RedPacketTotalCallback. It is shown in alertText only
	 * while page 1 is selected.
	 */
	String redPacketClaimedText = "您已领取0个红包,共0MB";

	/**
	 * Loaded from the prefs key redpacketcount in setupPages, then used to colour the ball and
	 * passed to FloatMenu.
	 */
	int redPacketCount = 0;

	// 正在下载的数量
	int downloadingCount = 0;

	/**
	 * setupPages seeds keys 0 and 1 with -1, one per page.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> statusMap = new HashMap<Integer, Integer>();

	private ApiRequester redPacketService;

	TextView alertText;

	int screenWidth;

	int screenHeight;

	double trafficMb;

	ImageView floatImage;

	/**
	 * The ball's saved margins come from the prefs keys lastx and lasty, defaulting to x 1 and
	 * half the screen height, e.g. y 960 on a 1920-pixel screen.
	 */
	int lastX, lastY;

	SharedPreferences prefs;

	RelativeLayout.LayoutParams floatLayoutParams;

	/**
	 * Holds 0 for the unclaimed page and 1 for the claimed page. It is set by onPageSelected and
	 * setupPages and read by both refreshes and both server callbacks.
	 */
	int currentPage;

	RelativeLayout noInternetAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.activity_traffic_mainpage);
		initViews();
		initData();
		initListeners();
	}

	private void initViews() {
		getTrafficText = (TextView) findViewById(AppResources.Id.txt_get_tracffic);
		gotTrafficText = (TextView) findViewById(AppResources.Id.txt_geted_tracffic);
		getTrafficImageText = (TextView) findViewById(AppResources.Id.txt_get_tracfficimage);
		gotTrafficImageText = (TextView) findViewById(AppResources.Id.txt_geted_tracfficimage);
		// 获取红包数量
		redPacketCountText = (TextView) findViewById(AppResources.Id.txt_redpack_count);
		backButton = (ImageButton) findViewById(AppResources.Id.left_backbutton);
		// 指出没有领取的红包
		alertText = (TextView) findViewById(AppResources.Id.txt_alert);
		viewPager = (ViewPager) findViewById(AppResources.Id.viewpager);
		// 网络中断,点击重新连接
		noInternetAlert = (RelativeLayout) findViewById(AppResources.Id.rlt_nointernet_alert);
		// 悬浮球
		floatImage = (ImageView) findViewById(AppResources.Id.float_image);
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
	}

	private void initData() {
		gotTrafficText.setTextColor(getResources().getColor(
				AppResources.ColorRes.radiobutton_textcolor_default));
		getTrafficText.setTextColor(getResources().getColor(
				AppResources.ColorRes.text));
		gotTrafficImageText.setVisibility(View.INVISIBLE);
		getTrafficImageText.setVisibility(View.VISIBLE);
		pageViews = new ArrayList<View>();
		redPacketService = new ApiRequester();
		// These must exist before setupPages runs below: it reads downloadDbHelper and hands
		// trafficDbHelper to both pages.
		downloadDbHelper = DownloadDbHelper.getAppDownloadDBHelper();
		rpCountService = new ActionApi();
		trafficDbHelper = new TrafficDbHelper<Trafficing>(this, Trafficing.class);
		setupPages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 300 is handled. A successful exchange with a real id refreshes page 0
		// for that id; -1 means the id extra was absent.
		if (300 == resultCode) {
			boolean isExchangeSuccess = data.getBooleanExtra("isExchangeSuccess", false);
			int id = data.getIntExtra("id", -1);
			if (isExchangeSuccess && id != -1 && firstPageView != null) {
				firstPageView.refresh(id);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 gets its stored claimed text here. Both refreshes then run on every resume, so
		// counts are reloaded after returning from any screen this one opened.
		if (currentPage != 0) {
			alertText.setText(redPacketClaimedText);
		}
		refreshRedPacketCount();
		refreshClaimedCount();
	}

	private void initListeners() {
		clickListener = new ClickListener();
		backButton.setOnClickListener(clickListener);
		getTrafficText.setOnClickListener(clickListener);
		gotTrafficText.setOnClickListener(clickListener);
		noInternetAlert.setOnClickListener(clickListener);
		pageChangeListener = new PageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrolled(int currentPageData, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {
		}

		/**
		 * With only two pages every selection passes the guard. Each tab method also calls
		 * setCurrentItem for the page just selected.
		 */
		public void onPageSelected(int currentPageData) {
			currentPage = currentPageData;
			if (currentPage < 2) {
				if (currentPage == 0) {
					showGetTab();
				} else {
					showGotTab();
				}
			}
		}
	}

	private void setupPages() {
		statusMap.put(0, -1);
		statusMap.put(1, -1);
		firstPageView = new TrafficPagerView();
		secondPageView = new TrafficPagerView();
		// Both pages use the same view type and database helper. The fourth argument, 0 or 1,
		// selects the page, and each page gets its own click callback.
		pageViews.add(firstPageView.createView(this, 0, "", 0, imageLoader, trafficDbHelper, new GetTrafficPageCallback(this)));
		pageViews.add(secondPageView.createView(this, 0, "", 1, imageLoader, trafficDbHelper, new GotTrafficPageCallback(this)));
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 2 covers both pages, so neither page view is destroyed while swiping.
		viewPager.setOffscreenPageLimit(2);
		firstPageView.initViews();
		// The first page gets its events here. The second page's initEvents(1) runs in
		// showGotTab, on every switch to that tab, and here when the activity opens on that tab.
		firstPageView.initEvents(0);
		secondPageView.initViews();
		// A launch intent carrying isExchangeSuccess opens on the claimed page with the tabs
		// styled as showGotTab styles them. No refresh happens here; onResume, which follows
		// onCreate, loads the counts.
		boolean isExchangeSuccess = getIntent().getBooleanExtra("isExchangeSuccess", false);
		if (isExchangeSuccess) {
			viewPager.setCurrentItem(1);
			currentPage = 1;
			secondPageView.initEvents(1);
			getTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
			gotTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.text));
			gotTrafficImageText.setVisibility(View.VISIBLE);
			getTrafficImageText.setVisibility(View.INVISIBLE);
		} else {
			viewPager.setCurrentItem(0);
			currentPage = 0;
			gotTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
			getTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.text));
			gotTrafficImageText.setVisibility(View.INVISIBLE);
			getTrafficImageText.setVisibility(View.VISIBLE);
		}
		// 悬浮球
		prefs = getSharedPreferences("config", 0);
		floatImage.setOnClickListener(new FloatBallClickListener(this));
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", (screenHeight / 2));
		// The cast holds only while the ball's parent is a RelativeLayout; the margins then place
		// it at the saved position.
		floatLayoutParams = (RelativeLayout.LayoutParams) floatImage.getLayoutParams();
		floatLayoutParams.leftMargin = lastX;
		floatLayoutParams.topMargin = lastY;
		floatImage.setLayoutParams(floatLayoutParams);
		downloadingCount = downloadDbHelper.quarryDownloadingCount();
		redPacketCount = prefs.getInt("redpacketcount", redPacketCount);
		// The ball turns red when any download runs or any packet waits, e.g. 0 downloads and 2
		// packets gives red. The else-if catches every other case.
		if (downloadingCount > 0 || redPacketCount > 0) {
			floatImage.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else if (redPacketCount <= 0 && downloadingCount <= 0) {
			floatImage.setBackgroundResource(AppResources.Drawable2.floatball);
		}
		// Created after prefs and the screen size are set, because its constructor reads them.
		floatImage.setOnTouchListener(new FloatBallTouchListener(this));

	}

	private class ClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (v.getId() == AppResources.Id.txt_get_tracffic) {
				showGetTab();
			} else if (v.getId() == AppResources.Id.txt_geted_tracffic) {
				showGotTab();
			} else if (v.getId() == AppResources.Id.left_backbutton) {
				TrafficRPActivity.this.finish();
			} else if (v.getId() == AppResources.Id.rlt_nointernet_alert) {
				// The retry only runs the two refreshes; their callbacks hide the bar again once a
				// request succeeds.
				if (NetworkUtils.isNetworkAvailable(TrafficRPActivity.this)) {
					refreshRedPacketCount();
					refreshClaimedCount();
				} else {
					Toast.makeText(TrafficRPActivity.this,getString(AppResources.StringRes.nointernet), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Shows the cached count at once, then asks the server. The cached count goes to
	 * RedPacketCountCallback, which redraws only when the server's number differs. Example: cache
	 * 3 with server 3 leaves the views as they are; server 5 sets the badge, and on page 0 the
	 * alert, to 5.
	 */
	private void refreshRedPacketCount() {
		int count = CacheTimeUtils.getRedPcount();
		redPacketCountText.setText(String.valueOf(count));
		// Made visible on either page; only page 0 can hide it again when the count is 0.
		alertText.setVisibility(View.VISIBLE);
		redPacketNotClaimedText = "您还有" + count + "个红包未领取";
		if (count != 0) {
			redPacketCountText.setVisibility(View.VISIBLE);
			redPacketCountText.setText(String.valueOf(count));
		} else {
			redPacketCountText.setVisibility(View.GONE);
		}
		if (currentPage == 0) {
			if (count != 0) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(redPacketNotClaimedText);
			} else {
				alertText.setVisibility(View.GONE);
			}
		}
		ParameterMap params = new ParameterMap();
		// The stored fuss value, or an empty string if none is stored, is sent with the request.
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		redPacketService.getRedPacketCountData(ApiUrls.RED_PACKET_COUNT_URL, params, new RedPacketCountCallback(this, count));
	}

	/**
	 * The config values read here are compared by RedPacketTotalCallback with those present after
	 * the request. Only a change in the claimed count redraws the text.
	 */
	private void refreshClaimedCount() {
		int countedNum = AppConfig.getConfigure().getInt("countedNum", 0);
		String flowedCount = AppConfig.getConfigure().getString("flowedCount", "0");
		Log.i("ApplicationApi", flowedCount);
		// E.g. countedNum 2 and flowedCount "30" give 您已领取2个红包,共30MB.
		redPacketClaimedText = "您已领取" + countedNum + "个红包," + "共" + flowedCount + "MB";
		if (currentPage == 1) {
			if (countedNum != 0) {
				alertText.setVisibility(View.VISIBLE);
				alertText.setText(redPacketClaimedText);
			} else {
				alertText.setVisibility(View.GONE);
			}
		}
		ParameterMap params = new ParameterMap();
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		rpCountService.getRPCountAndTotal(ApiUrls.RP_COUNT_TOTAL_URL, params, new RedPacketTotalCallback(this, countedNum));
	}

	private DownloadDbHelper downloadDbHelper;

	private ActionApi rpCountService;

	private TrafficDbHelper<Trafficing> trafficDbHelper;


	/**
	 * The alert follows the badge: it shows only when the last count from cache or server was
	 * non-zero.
	 */
	private void showGetTab() {
		gotTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
		getTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.text));
		alertText.setText(redPacketNotClaimedText);
		alertText.setVisibility(redPacketCountText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		viewPager.setCurrentItem(0);
		gotTrafficImageText.setVisibility(View.INVISIBLE);
		getTrafficImageText.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves alertText visibility to refreshClaimedCount, which acts only while currentPage is 1.
	 */
	private void showGotTab() {
		getTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
		gotTrafficText.setTextColor(getResources().getColor(AppResources.ColorRes.text));
		alertText.setText(redPacketClaimedText);
		viewPager.setCurrentItem(1);
		gotTrafficImageText.setVisibility(View.VISIBLE);
		getTrafficImageText.setVisibility(View.INVISIBLE);
		refreshClaimedCount();
		secondPageView.initEvents(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The helper is created in initData, and its database is released when the activity is
		// destroyed.
		if (trafficDbHelper != null) {
			trafficDbHelper.releaseSQLiteDatabase();
		}
	}

	/** 点一个未领取的红包: 打开拆红包界面 (请求码 300, 领到后按红包 id 从这一页去掉) */
	private static class GetTrafficPageCallback implements IndercactionListener {
		private TrafficRPActivity activity;

		GetTrafficPageCallback(TrafficRPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			Intent intent = new Intent(activity, RPMainActivity.class);
			intent.putExtra("id", actionInfo.getHbaoid());
			intent.putExtra("flow", actionInfo.getFlow());
			activity.startActivityForResult(intent, 300);
		}
	}

	/** 点一个已领取的红包: 打开分享 */
	private static class GotTrafficPageCallback implements IndercactionListener {
		private TrafficRPActivity activity;

		GotTrafficPageCallback(TrafficRPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			activity.startActivity(new Intent(activity, ShareActivity.class));
		}
	}

	/** 点悬浮球: 打开悬浮菜单 */
	private static class FloatBallClickListener implements View.OnClickListener {
		private TrafficRPActivity activity;

		FloatBallClickListener(TrafficRPActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, FloatMenu.class);
			intent.putExtra("downnum", activity.downloadingCount);
			intent.putExtra("redpacketnum", activity.redPacketCount);
			activity.startActivity(intent);
		}
	}

	/**
	 * Passes the screen size and prefs held at construction time to the drag logic.
	 */
	private static class FloatBallTouchListener extends FloatBallDragListener {
		FloatBallTouchListener(TrafficRPActivity activity) {
			super(activity.screenWidth, activity.screenHeight, activity.prefs);
		}
	}

	/**
	 * 服务器给的未领取红包个数: 和先显示的缓存个数不同时更新角标和提示; 请求失败时显示"网络中断, 点击重新连接"
	 */
	private static class RedPacketCountCallback implements ApiRequestListener {
		private TrafficRPActivity activity;
		private int count;

		RedPacketCountCallback(TrafficRPActivity activity, int count) {
			this.activity = activity;
			this.count = count;
		}

		@Override
		public void onSuccess(Object obj) {
			activity.noInternetAlert.setVisibility(View.GONE);
			// A null result leaves the views unchanged. The count arrives as a string, and a value
			// equal to the cached count returns early.
			if (obj == null || Integer.parseInt((String) obj) == count) {
				return;
			}
			int newCount = Integer.parseInt((String) obj);
			activity.redPacketNotClaimedText = "您还有" + newCount + "个红包未领取";
			if (newCount != 0) {
				activity.redPacketCountText.setVisibility(View.VISIBLE);
				activity.redPacketCountText.setText(String.valueOf(newCount));
			} else {
				activity.redPacketCountText.setVisibility(View.GONE);
			}
			if (activity.currentPage == 0) {
				if (newCount != 0) {
					activity.alertText.setVisibility(View.VISIBLE);
					activity.alertText.setText(activity.redPacketNotClaimedText);
				} else {
					activity.alertText.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure(String error) {
			activity.noInternetAlert.setVisibility(View.VISIBLE);
		}

		@Override
		public void cache(Object obj) {
		}
	}

	/**
	 * 服务器给的已领取红包个数和流量 (ActionApi 已记进配置): 个数变了时更新提示; 请求失败时显示"网络中断, 点击重新连接"
	 */
	private static class RedPacketTotalCallback implements AsyncCallback<String> {
		private TrafficRPActivity activity;
		private int countedNum;

		RedPacketTotalCallback(TrafficRPActivity activity, int countedNum) {
			this.activity = activity;
			this.countedNum = countedNum;
		}

		@Override
		public void onComplete(String result) {
			activity.noInternetAlert.setVisibility(View.GONE);
			// Compares the config value rather than result, e.g. 2 before the request and 3 after
			// rebuilds the text with the flowedCount stored now.
			int newCount = AppConfig.getConfigure().getInt("countedNum", 0);
			if (newCount == countedNum) {
				return;
			}
			String flowedCount = AppConfig.getConfigure().getString("flowedCount", "0");
			activity.redPacketClaimedText = "您已领取" + newCount + "个红包," + "共" + flowedCount + "MB";
			if (activity.currentPage == 1) {
				if (newCount != 0) {
					activity.alertText.setVisibility(View.VISIBLE);
					activity.alertText.setText(activity.redPacketClaimedText);
				} else {
					activity.alertText.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onFailure() {
			// Counts already on screen stay as they were; only the retry bar appears.
			activity.noInternetAlert.setVisibility(View.VISIBLE);
		}
	}

}
