/*
 * Runs the download manager screen: a two-page ViewPager lists unfinished and finished downloads
 * read from DownloadDbHelper, keeping tab labels, swipes and the back button in step, plus a
 * draggable float ball that turns red when downloads or red packets are pending. onCreate binds
 * views, then loadData registers the download callback, builds both pages and fills the
 * downloading list, and finally the downloaded list is filled. ManagerDownloadCallback reloads
 * lists from the database on each progress, success or failure event, and onResume reloads the
 * current tab and the float ball. currentTab and tabLoaded are the shared state that decide which
 * list a reload or removal targets.
 */
package com.veltaZa.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.UI.adapter.PageViewAdapter;
import com.veltaZa.UI.view.DownloadListView;
import com.veltaZa.UI.view.IndercactionListener;
import com.veltaZa.util.CacheTimeUtils;
import com.veltaZa.util.ScreenUtils;
import com.veltaZa.down.DownloadCallback;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.UserActionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 下载管理界面
 */
public class DownManagerActivity extends Activity {
	/** 当前选项 */
	private int currentTab = 1;
	/**
	 * Keyed by pager index: 0 is the downloading page and 1 the downloaded page. A page stays at
	 * -1 until one of its queries returns a non-null list, and onPageSelected queries again only
	 * pages still at -1.
	 */
	@SuppressLint("UseSparseArrays")
	HashMap<Integer, Integer> tabLoaded = new HashMap<Integer, Integer>();// 1表示加载成功，-1表示未加载成功
	/** 视图集合 */
	private List<View> views = null;
	/** 正在下载的listview */
	private DownloadListView downingView;
	/** 下载完成的listview */
	private DownloadListView downedVie;
	/**
	 * Last query results, replaced on every reload. A null result is still handed to the list
	 * view, but its page stays marked unloaded.
	 */
	private List<RecommendAppClassifyInfo> downingList;
	private List<RecommendAppClassifyInfo> downedList;
	/** 下载数据库 */
	private DownloadDbHelper dbHelper;
	SharedPreferences prefs;
	ImageView floatImage;
	RelativeLayout.LayoutParams layoutParams;
	private DownloadManager downloadManager;
	/** 屏幕高度 */
	int screenHeight;
	int screenWidth;
	/** 后退按钮 */
	private ImageButton backButton;
	/** 上一次保存的x值 */
	int lastX;
	/** 上一次保存的y值 */
	int lastY;
	/** 正在下载(选项卡) */
	private TextView downingTab;
	/** 下载完成(选项卡) */
	private TextView downedTab;
	/** 正在下载按钮 */
	private TextView downingButton;
	/** 下载完成按钮 */
	private TextView downedButton;
	/** 页面控件 */
	private ViewPager viewPager;
	/** 页面控件适配器 */
	private PageViewAdapter pagerAdapter;
	/** page监听器 */
	private PageChangeListener pageChangeListener;
	/** tab监听器 */
	private TabClickListener tabClickListener;
	/** 下载回调 */
	private DownloadCallback downloadCallback = new ManagerDownloadCallback(this);

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * redPacketCount is read once in bindViews, while downloadingCount is refreshed by
	 * showDownCount; the float menu receives both as they stood at the last refresh.
	 */
	int redPacketCount = 0;
	int downloadingCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.activity_downmanager);
		// bindViews must run first: loadData styles the tab views, and initPagers uses
		// screenHeight for the float ball's default position.
		bindViews();
		loadData();
		bindListeners();
		// The downloading list was already loaded in loadData(); this loads the downloaded list.
		loadDownloadedList();
	}

	private void bindViews() {
		screenHeight = ScreenUtils.getScreenHeight(this);
		screenWidth = ScreenUtils.getScreenWidth(this);
		// 获取红包数量
		redPacketCount = Integer.valueOf(CacheTimeUtils.getRedPacketCount());

		viewPager = (ViewPager) this.findViewById(AppResources.Id.viewpager);
		downingTab = (TextView) this.findViewById(AppResources.Id.tab_downinginfo);
		downedTab = (TextView) this.findViewById(AppResources.Id.tab_downedinfo);
		downingButton = (TextView) this.findViewById(AppResources.Id.txt_downloadingbtn);
		downedButton = (TextView) this.findViewById(AppResources.Id.txt_downloadedbtn);
		backButton = (ImageButton) this.findViewById(AppResources.Id.btnback);
		floatImage = (ImageView) this.findViewById(AppResources.Id.float_image);
	}

	private void loadData() {
		downedButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
		downingButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.text));
		downingTab.setVisibility(View.VISIBLE);
		downedTab.setVisibility(View.INVISIBLE);
		// dbHelper is fetched before initPagers because both list views are created with it.
		dbHelper = DownloadDbHelper.getAppDownloadDBHelper();
		downloadManager = DownloadManager.getDownloadManager();
		downloadManager.setDownLoadCallback(downloadCallback);
		tabLoaded.put(0, -1);
		tabLoaded.put(1, -1);
		views = new ArrayList<View>();
		initPagers();
		// 初始加载下载列表
		loadDownloadingList();
	}

	/**
	 * currentTab is one more than the pager index (1 = downloading, 2 = downloaded); any value
	 * other than 2 reloads the downloading list.
	 */
	private void loadCurrentTab() {
		if (currentTab == 2) {
			loadDownloadedList();
		} else {
			loadDownloadingList();
		}
	}

	/**
	 *  显示下载数量
	 */
	public void showDownCount() {
		// The ball is red if any download is unfinished or any red packet is counted. For example,
		// 0 downloads and 2 red packets still gives floatball_red, and plain floatball shows only
		// when both counts are 0 or less.
		downloadingCount = dbHelper.quarryDownloadingCount();
		if (downloadingCount > 0) {
			floatImage.setBackgroundResource(AppResources.Drawable2.floatball_red);
		} else {
			if (redPacketCount > 0) {
				floatImage.setBackgroundResource(AppResources.Drawable2.floatball_red);
			} else {
				floatImage.setBackgroundResource(AppResources.Drawable2.floatball);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCurrentTab();
		// 显示下载数量
		showDownCount();
		// The callback is set again on every resume, not only in loadData, so this screen's
		// callback is the one registered whenever it is in front.
		downloadManager.setDownLoadCallback(downloadCallback);
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 正在下载按钮
			if (v.getId() == AppResources.Id.txt_downloadingbtn) {
				showDownloadingTab();
			}
			// 下载完成按钮
			else if (v.getId() == AppResources.Id.txt_downloadedbtn) {
				showDownloadedTab();
			}
			// 后退
			else if (v.getId() == AppResources.Id.btnback) {
				finish();
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			viewPager.setCurrentItem(position);
			if (position == 0) {
				// 显示正在下载选项卡
				showDownloadingTab();
				// A page whose last query returned a list is not queried again on swipe; it is
				// refreshed only by callbacks, onResume or the downloaded-list reload on success.
				if (tabLoaded.get(0) == -1) {
					loadDownloadingList();
				}
			} else if (position == 1) {
				showDownloadedTab();
				if (tabLoaded.get(1) == -1) {
					loadDownloadedList();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ManagerDownloadCallback) downloadCallback).activity = null;
		if (dbHelper != null) {
			dbHelper.releaseSQLiteDatabase();
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		tabClickListener = new TabClickListener();
		// 绑定正在下载按钮监听器
		downingButton.setOnClickListener(tabClickListener);
		// 绑定下载完成按钮监听器
		downedButton.setOnClickListener(tabClickListener);
		// 绑定后退按钮
		backButton.setOnClickListener(tabClickListener);
		// 绑定页面改变监听器
		pageChangeListener = new PageChangeListener();
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 显示正在下载选项卡
	 */
	private void showDownloadingTab() {
		// Tab 1 maps to pager item 0 here, and showDownloadedTab maps tab 2 to item 1;
		// onActivityResult and loadCurrentTab rely on this mapping.
		currentTab = 1;
		viewPager.setCurrentItem(0);
		downedButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
		downingButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.text));
		downingTab.setVisibility(View.VISIBLE);
		downedTab.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示下载完成选项卡
	 */
	private void showDownloadedTab() {
		currentTab = 2;
		viewPager.setCurrentItem(1);
		downingButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.radiobutton_textcolor_default));
		downedButton.setTextColor(this.getResources().getColor(AppResources.ColorRes.text));
		downingTab.setVisibility(View.INVISIBLE);
		downedTab.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化页面
	 */
	private void initPagers() {
		tabLoaded.put(0, -1);
		tabLoaded.put(1, -1);
		downingView = new DownloadListView();
		downedVie = new DownloadListView();
		// The two pages are built the same way except for the fourth createView argument (0 or 1)
		// and their click listener; the list order here fixes page 0 as downloading.
		views.add(downingView.createView(this, 0, "", 0, imageLoader, dbHelper, new DownloadingListListener(this)));
		views.add(downedVie.createView(this, 0, "", 1, imageLoader, dbHelper, new DownloadedListListener(this)));
		// 联系适配器
		pagerAdapter = new PageViewAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 2 keeps both list views alive, so swiping back does not
		// rebuild a page.
		viewPager.setOffscreenPageLimit(2);
		downingView.initViews();
		downingView.initEvents();
		downedVie.initViews();
		downedVie.initEvents();

		// prefs must be assigned before FloatImageTouchListener is built below, because its
		// constructor passes activity.prefs on.
		prefs = getSharedPreferences("config", MODE_PRIVATE);

		// 悬浮图标
		floatImage.setOnClickListener(new FloatImageClickListener(this));

		// Until a position is saved under "lastx" and "lasty", the ball sits 1 px from the left
		// and halfway down; for example, a 1920 px screen height gives a top margin of 960.
		lastX = prefs.getInt("lastx", 1);
		lastY = prefs.getInt("lasty", (screenHeight / 2));

		layoutParams = (RelativeLayout.LayoutParams) floatImage.getLayoutParams();
		layoutParams.leftMargin = lastX;
		layoutParams.topMargin = lastY;

		floatImage.setLayoutParams(layoutParams);
		floatImage.setOnTouchListener(new FloatImageTouchListener(this));

	}

	/** 加载正在下载列表 */
	private void loadDownloadingList() {
		// 设置为正在加载
		downingView.showAlertView();
		// 查询未完成数据
		downingList = dbHelper.quarryDownloadinglist();
		// The list is passed on even when null, so the view leaves its alert state either way;
		// only the loaded flag depends on the result.
		if (downingList != null) {
			// 正在下载数据加载成功
			tabLoaded.put(0, 1);
		}
		downingView.receiveBackCallData(false, downingList);
	}

	/** 加载下载完成列表 */
	private void loadDownloadedList() {
		// 设置为正在加载
		downedVie.showAlertView();
		// 查询完成数据
		downedList = dbHelper.getDownLoadedList();
		if (downedList != null) {
			// 下载完成数据加载成功
			tabLoaded.put(1, 1);
		}
		downedVie.receiveBackCallData(false, downedList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 removes the returned url from whichever list the current tab shows, so
		// the removal follows currentTab, not the page that launched the dialog.
		if (100 == resultCode) {
			if (currentTab == 1) {
				downingView.remove(data.getStringExtra("url"));
			} else if (currentTab == 2) {
				downedVie.remove(data.getStringExtra("url"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 下载进度和结果: 重新查出两个列表, 更新悬浮球 */
	private static class ManagerDownloadCallback implements DownloadCallback {
		private DownManagerActivity activity;

		ManagerDownloadCallback(DownManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onLoading(String url, long totalSize, long currentSize) {
			// activity is nulled in onDestroy; each handler returns early after that.
			if (activity == null) {
				return;
			}
			// Progress changes only the unfinished list, so only that query runs on each progress
			// event.
			activity.loadDownloadingList();
		}

		@Override
		public void onSuccess(String url) {
			if (activity == null) {
				return;
			}
			// A finished download moves from one list to the other, so both are reloaded and the
			// float ball recount follows.
			activity.loadDownloadingList();
			activity.loadDownloadedList();
			activity.showDownCount();
		}

		@Override
		public void onFailure(String url, String strMsg) {
			if (activity == null) {
				return;
			}
			activity.loadDownloadingList();
		}
	}

	/** 点正在下载的一个应用: 打开它的详情 */
	private static class DownloadingListListener implements IndercactionListener {
		private DownManagerActivity activity;

		DownloadingListListener(DownManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			// Both list listeners open the same detail screen, identified only by the item's task
			// id.
			Intent intent = new Intent(activity, FragmentAppDetailActivity.class);
			intent.putExtra("taskId", actionInfo.getTaskId());
			activity.startActivity(intent);
		}
	}

	/** 点下载完成的一个应用: 打开它的详情 */
	private static class DownloadedListListener implements IndercactionListener {
		private DownManagerActivity activity;

		DownloadedListListener(DownManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void interAction(UserActionInfo actionInfo) {
			Intent intent = new Intent(activity, FragmentAppDetailActivity.class);
			intent.putExtra("taskId", actionInfo.getTaskId());
			activity.startActivity(intent);
		}
	}

	/** 点悬浮球: 打开悬浮菜单 */
	private static class FloatImageClickListener implements View.OnClickListener {
		private DownManagerActivity activity;

		FloatImageClickListener(DownManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The menu receives the counts from the last showDownCount and bindViews, not fresh
			// database values.
			Intent intent = new Intent(activity, FloatMenu.class);
			intent.putExtra("downnum", activity.downloadingCount);
			intent.putExtra("redpacketnum", activity.redPacketCount);
			activity.startActivity(intent);
		}
	}

	private static class FloatImageTouchListener extends FloatBallDragListener {
		FloatImageTouchListener(DownManagerActivity activity) {
			// Screen size and prefs are read from the activity at construction, so bindViews and
			// the prefs assignment in initPagers must have run first.
			super(activity.screenWidth, activity.screenHeight, activity.prefs);
		}
	}

}
