/*
 * Shows the news of one app as a row of channel tabs above a ViewPager of NewsFragment pages,
 * using the app id and optional channel id passed in the launching intent. onCreate loads the app
 * and its channels, then initChannelTab builds one tab per channel and initNewsFragment one
 * fragment per channel, both in list order, so tab position, page position and list index always
 * match. selectChannelIndex is shared between those builders, tab clicks, page changes and
 * selectTab, which restyles the tabs and scrolls the row. A refresh header is driven by stored
 * preferences, a broadcast receiver and the task service. Returning from ChannelActivity with
 * CHANNEL_RESULT rebuilds tabs and pages, and each onResume resets the refresh state.
 */
package net.valvizo.preload.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;
import net.valvizo.preload.ui.adapter.NewsFragmentPagerAdapter;
import net.valvizo.preload.ui.widget.ChannelHorizontalScrollView;
import net.valvizo.preload.ui.widget.ChannelTitleTextView;

public class NewsMainActivity extends FragmentActivity {

	@InjectView(R.id.channe_left_iv)
	ImageView leftIv;
	@InjectView(R.id.channel_rg_layout)
	LinearLayout channelRgLayout;
	@InjectView(R.id.add_channel_iv)
	ImageView addChannelIv;
	@InjectView(R.id.channel_news_vp)
	ViewPager channelNewsVp;
	@InjectView(R.id.show_channel_layout)
	LinearLayout showChannelLayout;
	@InjectView(R.id.add_channel_layout)
	LinearLayout addChannelLayout;
	@InjectView(R.id.back_btn)
	Button backBtn;
	@InjectView(R.id.refresh_news_rl)//闪卡头部刷新
	RelativeLayout refreshTitleRl;
	@InjectView(R.id.channel_hsv)
	ChannelHorizontalScrollView channelHsv;
	@InjectView(R.id.tv_news_refresh)
	TextView refreshTitleTv;
	@InjectView(R.id.channel_layout)
	RelativeLayout channelLayout;
	@InjectView(R.id.btn_news_refresh_cancel)
	RelativeLayout refreshCancelBtn;
	@InjectView(R.id.channe_right_iv)
	ImageView rightIv;
	@InjectView(R.id.title_tv)
	TextView titleTv;
	

	/**
	 * Taken from the "aid" extra; when null or empty no app, channels or pages are loaded.
	 */
	private String appId;

	private AppEntity app;

	private AppManager appManager;

	private ChannelManager channelManager;

	/**
	 * Channels currently shown; its order defines tab and page indexes, and it may be null after a
	 * query, which the builders check.
	 */
	private List<ChannelEntity> userChannelList = new ArrayList<ChannelEntity>();
	private List<ChannelEntity> userChannelListTemp = new ArrayList<ChannelEntity>();

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * Request code for ChannelActivity; onActivityResult ignores it and acts on the result code
	 * alone.
	 */
	public static final int CHANNEL_REQUEST = 1;
	public static final int CHANNEL_RESULT = 10;

	/**
	 * Position of the selected tab; reset to 0 when it falls outside a smaller channel list.
	 */
	private int selectChannelIndex = 0;
	/**
	 * Channel to open first; when null, neither the row scroll nor the starting page is set from
	 * it.
	 */
	private String cid;
	private int screenWidth = 0;

	/**
	 * A quarter of the screen width, e.g. 1080 px gives 270 px per tab before the 5 px side
	 * margins.
	 */
	private int channelItemWidth = 0;

	private NewsManager newsManager;
	private NewsFragmentPagerAdapter newsAdapetr = null;

	private DataReceiver dataReceiver;
	/**
	 * True while no receiver is registered; both register and unregister check it, so repeated
	 * calls do nothing.
	 */
	private boolean isUnRegister = true;

	/**
	 * -2 when the preference is missing, the same value the cancel button and onResume write back.
	 */
	private int refreshId;

	private PreferencesUtils preferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_main);
		ButterKnife.inject(this);
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		appId = extras.getString("aid");
		cid = extras.getString("cid");
		
		screenWidth = DeviceUtils.getScreenWidth(this);
		channelItemWidth = screenWidth / 4;

		appManager = AppManager.getInstance();
		newsManager = NewsManager.getInstance();
		channelManager = ChannelManager.getInstance();

		if (appId != null && !appId.equals("")) {
			app = appManager.queryAppById(appId);
			// The title stays blank when no app row matches the id.
			titleTv.setText(app == null ? "" : app.name);
			if (app != null && !app.showChancel()) {
				showChannelLayout.setVisibility(View.GONE);
			}
		}
		preferencesUtils = PreferencesUtils.getInstance();

		// The task id is compared with appId as text, e.g. stored 12 shows the header only for
		// appId "12".
		refreshId = preferencesUtils.getInt("refresh_task_id", -2);
		boolean isRefresh = preferencesUtils.getBoolean("refresh_is_item", false);
		// When no refresh is marked, the header keeps the visibility it has in the layout.
		if (isRefresh) {
			// The stored task id is compared with appId as text, so the header shows only for
			// the app being refreshed.
			if (!String.valueOf(refreshId).equals(appId)) {
				refreshTitleRl.setVisibility(View.GONE);
			} else {
				refreshTitleRl.setVisibility(View.VISIBLE);
			}
		}

		// The news status update for this app runs on its own thread so the database call stays
		// off the main thread.
		new Thread() {
			@Override
			public void run() {
				if (StringUtils.isNotEmpty(appId)) {
					newsManager.updateNewsStatus(appId, 0, 1);
				}
			}

		}.start();

		// Views and data come first, listeners next, and the receiver last, because the receiver's
		// handler writes to injected views.
		initData();
		initListener();

		registerDataReceiver();
	}

	private void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsMainActivity.this.finish();
				// The slide animation must be set right after finish to apply to this exit.
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		addChannelIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_channel = new Intent(getApplicationContext(), ChannelActivity.class);
				intent_channel.putExtra("aid", appId);
				// The result comes back through onActivityResult, which rebuilds the channels when
				// CHANNEL_RESULT is returned.
				startActivityForResult(intent_channel, CHANNEL_REQUEST);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		refreshCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset sequence as onResume: stop listening, clear the stored refresh flag,
				// id and message, tell the task service to wait, let fragments refresh again and
				// hide the header.
				unregisterDataReceiver();
				preferencesUtils.putBoolean("refresh_is_item", false);
				preferencesUtils.putInt("refresh_task_id", -2);
				preferencesUtils.putString("refreshMessage", "");
				Intent taskIntent = new Intent(NewsMainActivity.this, TaskCenterService.class).setAction("CMD_WAIT");
				DownLoadBroadcast.sendCompleteBroads("");
				NewsMainActivity.this.startService(taskIntent);

				NewsFragment.setRefresh(true);
				refreshTitleRl.setVisibility(View.GONE);
			}
		});
	}

	private void initData() {
		initChannelData();
	}

	private void initChannelData() {
		if (appId != null && !appId.equals("")) {
			// Replaces the list outright; both builders below read it, so they run only after this
			// query.
			userChannelList = channelManager.queryNoHotChannelByAid(appId, 1);
			initChannelTab();
			initNewsFragment();
		}
	}

	private void initChannelTab() {
		// Clearing first lets a rebuild after channel editing replace the tabs instead of
		// appending to them.
		channelRgLayout.removeAllViews();
		if (userChannelList == null || userChannelList.size() <= 0) {
			return;
		}
		int count = userChannelList.size();
		// Keeps the index in range when the list shrinks, e.g. index 5 with 3 channels becomes 0.
		if (selectChannelIndex >= count) {
			selectChannelIndex = 0;
		}

		channelHsv.setParam(NewsMainActivity.this, screenWidth, channelRgLayout, leftIv, rightIv, addChannelLayout,
				channelLayout);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(channelItemWidth,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = 5;
			params.rightMargin = 5;

			ChannelTitleTextView columnTextView = new ChannelTitleTextView(this);

			columnTextView.setTextAppearance(this, R.style.news_channel_select);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id equals the position, so tab n is child n of the row.
			columnTextView.setId(i);
			columnTextView.setText(userChannelList.get(i).name);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.channel_scroll_text_color));
			// If several channels share the cid, the last match wins; tabs built before the match
			// were styled against the earlier index.
			if (cid != null && cid.equals(userChannelList.get(i).cid)) {
				selectChannelIndex = i;
			}
			if (selectChannelIndex == i) {
				columnTextView.setSelected(true);
				columnTextView.setIsHorizontaline(true);
			} else {
				columnTextView.setIsHorizontaline(false);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks every tab, selects only the clicked one and moves the pager to its
					// position; the page listener then runs selectTab.
					for (int i = 0; i < channelRgLayout.getChildCount(); i++) {
						View localView = channelRgLayout.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							channelNewsVp.setCurrentItem(i);
						}
					}
				}
			});
			// Inserted at position i, so child order follows list order.
			channelRgLayout.addView(columnTextView, i, params);
		}
		// Restyles every tab against the final index when a cid was given; without one, the
		// styling set in the loop stands.
		if (cid != null) {
			selectTab(selectChannelIndex);
		}

	}

	private void initNewsFragment() {
		// Emptied before refilling so a rebuild holds exactly one fragment per current channel.
		fragments.clear();
		Bundle data;
		if (userChannelList == null || userChannelList.size() <= 0) {
			return;
		}

		int count = userChannelList.size();

		for (int i = 0; i < count; i++) {
			data = new Bundle();
			data.putString("text", userChannelList.get(i).name);
			data.putString("id", userChannelList.get(i).cid);
			data.putString("appId", userChannelList.get(i).appId);
			// Repeats the tab builder's cid match over the same list, so both reach the same
			// index.
			if (StringUtils.isNotEmpty(cid) && cid.equals(userChannelList.get(i).cid)) {
				selectChannelIndex = i;
			}
			NewsFragment newfragment = new NewsFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		// The adapter is created once; later rebuilds hand it the new fragment list.
		if (newsAdapetr == null) {
			newsAdapetr = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
			channelNewsVp.setAdapter(newsAdapetr);
		} else {
			newsAdapetr.setFragments(fragments);
		}
		channelNewsVp.setOnPageChangeListener(pageListener);
		if (cid != null) {
			channelNewsVp.setCurrentItem(selectChannelIndex);
		}
	}

	/**
	 * Centres the chosen tab in the scroll row, then enlarges and marks it while shrinking and
	 * unmarking the rest.
	 */
	private void selectTab(int tab_postion) {
		selectChannelIndex = tab_postion;
		for (int i = 0; i < channelRgLayout.getChildCount(); i++) {
			ChannelTitleTextView checkView = (ChannelTitleTextView) channelRgLayout.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			// Scroll x that puts the tab centre at screen centre, e.g. left 540, width 270, screen
			// 1080 gives 540 + 135 - 540 = 135.
			int i2 = l + k / 2 - screenWidth / 2;
			channelHsv.smoothScrollTo(i2, 0);
		}
		for (int j = 0; j < channelRgLayout.getChildCount(); j++) {
			boolean ischeck;
			ChannelTitleTextView checkView2 = (ChannelTitleTextView) channelRgLayout.getChildAt(j);
			if (j == tab_postion) {
				ischeck = true;
				checkView2.setIsHorizontaline(true);
				// setTextSize takes sp, so the selected tab is 17 sp and the others 14 sp.
				checkView2.setTextSize(17);
			} else {
				checkView2.setIsHorizontaline(false);
				checkView2.setTextSize(14);
				ischeck = false;
			}
			checkView2.setSelected(ischeck);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only CHANNEL_RESULT triggers a reload; other results fall through to the base class.
		switch (resultCode) {
		case CHANNEL_RESULT:
			initChannelData();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 当ViewPager切换页面的时候tab标签的切换、
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		// Runs on every scroll state change, including the start of a drag, so any swipe hides the
		// refresh header.
		@Override
		public void onPageScrollStateChanged(int arg0) {
			DownLoadBroadcast.sendCompleteBroads("");
			refreshTitleRl.setVisibility(View.GONE);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// 判断当前选中的channel，是否是本地频道，是的话，去读取本地所在城市
			ChannelEntity channel = userChannelList.get(index);
			if (channel != null) {
				String city = PreferencesUtils.getInstance().getString("news_localtion_city", "");
				if (channel.type == 2 && TextUtils.isEmpty(city)) {
					// 当前channel为地域频道且当前城市为空
					Intent intent = new Intent(MainApplication.mContext, SelectCityActivity.class);
					intent.putExtra("channelId", channel.cid);
					startActivity(intent);
				} else {
					// 当前channel的新闻数量为0
					int count = newsManager.queryNewsCountByCid(channel.cid);
					if (count == 0 && !TextUtils.isEmpty(appId)) {
						List<TaskEntity> taskList = TaskManager.getInstance().queryTaskByAid(appId);
						if (taskList != null && taskList.size() > 0) {
							// Only the first task listed for the app is used.
							TaskEntity task = taskList.get(0);
							// 重新发送下载任务
							Intent intent = new Intent(NewsMainActivity.this, TaskCenterService.class)
									.setAction("CMD_RUN_DOWNLOAD");
							// The service is told which handler to run, the task id and the
							// channel id as the data id.
							intent.putExtra("taskClassName", "DownloadNewsChannelHandler");
							intent.putExtra("taskId", task.taskId);
							intent.putExtra("dataId", channel.cid);
							startService(intent);
						}
					}
				}
			}
			// Moving to the page that is already current does nothing; selectTab then restyles the
			// tabs and scrolls the row.
			channelNewsVp.setCurrentItem(index);
			selectTab(index);
		}

	};

	/**
	 * Indexes beyond the last tab are ignored; a valid one goes through the tab's own click
	 * listener, which switches the page.
	 */
	public void performLabelClick(int index) {
		if (channelRgLayout != null) {
			if (channelRgLayout.getChildCount() > index) {
				ChannelTitleTextView tv = (ChannelTitleTextView) channelRgLayout.getChildAt(index);
				tv.performClick();
			}
		}
	}

	/**
	 * 注册消息中心数据添加广播
	 */
	private void registerDataReceiver() {
		// Creates and registers a new receiver only when none is registered.
		if (isUnRegister) {
			dataReceiver = new DataReceiver();
			IntentFilter miniFilter = new IntentFilter();
			miniFilter.addAction("net.valvizo.Activity.TaskDataAdd");
			registerReceiver(dataReceiver, miniFilter);
			isUnRegister = false;
		}
	}

	private void unregisterDataReceiver() {
		if (!isUnRegister) {
			// The flag is reset even when no receiver object exists.
			if (dataReceiver != null) {
				unregisterReceiver(dataReceiver);
			}
			isUnRegister = true;
		}
	}

	public class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the item_news_brocast action updates the header; any other action is ignored.
			if ("item_news_brocast".equals(action)) {
				refreshHead(intent);
			}
		}

		private void refreshHead(Intent intent) {
			// A true flag shows the message from the broadcast; false hides the header, shows a
			// short toast, resets the text and lets fragments refresh again.
			boolean isRefresh = intent.getBooleanExtra("broadcast_refresh", false);
			if (isRefresh) {
				String message = intent.getStringExtra("broadcast_refresh_message");
				refreshTitleTv.setText(message);
			} else {
				refreshTitleRl.setVisibility(View.GONE);
				Toast.makeText(NewsMainActivity.this, "已无最新内容", Toast.LENGTH_SHORT).show();
				refreshTitleTv.setText("等待下载 ");
				NewsFragment.setRefresh(true);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so the analytics library can time the screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs on every resume, including the first one after onCreate, so the receiver registered
		// there is removed and the refresh flag, id and message return to their defaults.
		unregisterDataReceiver();
		preferencesUtils.putBoolean("refresh_is_item", false);
		preferencesUtils.putInt("refresh_task_id", -2);
		preferencesUtils.putString("refreshMessage", "");
		Intent taskIntent = new Intent(NewsMainActivity.this, TaskCenterService.class).setAction("CMD_WAIT");
		DownLoadBroadcast.sendCompleteBroads("");
		// The complete broadcast goes out before the service is started with CMD_WAIT, the same
		// order the cancel button uses.
		NewsMainActivity.this.startService(taskIntent);

		NewsFragment.setRefresh(true);
		refreshTitleRl.setVisibility(View.GONE);
	}
}
