/*
 * Shows a paged list of weibo entries for the app whose id arrives as the "aid" intent extra, with
 * pull-to-refresh, load-more and a logout action. onCreate loads the app record, fills the adapter
 * through initData, restores the saved scroll position, wires the listeners and registers a
 * receiver for the TaskDataAdd broadcast. queryWeibo is the single read path: it fetches a page,
 * marks each picture's hit size and adds cache traffic for entries still at status 0. Refresh
 * starts TaskCenterService behind the static canRefresh gate, and the receiver reopens that gate
 * when a broadcast reports that refreshing has ended.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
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
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.entity.WeiboUrlEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.WeiboManager;
import net.valvizo.preload.db.manager.WeiboUrlManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.weibo.AccessTokenKeeper;
import net.valvizo.preload.ui.adapter.SinaWeiboAdapter;

public class SinaWeiboActivity extends Activity {

	@InjectView(R.id.back_btn)
	Button backBtn;
	@InjectView(R.id.title_tv)
	TextView titleTv;

	@InjectView(R.id.refresh_rl)
	RelativeLayout refreshRl;
	@InjectView(R.id.task_refresh_tv)
	TextView refreshTv;

	@InjectView(R.id.no_content_layout)
	LinearLayout noContentLayout;
	@InjectView(R.id.weibo_lv)
	PullRefreshAndLoadMoreListView weiboListView;

	@InjectView(R.id.no_content_txt_tv)
	TextView nocontentTxtTv;
	@InjectView(R.id.no_content_bg_tv)
	TextView nocontentBgTv;

	@InjectView(R.id.logout_tv)
	TextView logoutTv;

	/**
	 * Starts empty and is replaced with the first page by initData and by a non-empty
	 * pull-to-refresh result; onLoadMore reads its last element as the paging cursor.
	 */
	private List<WeiboEntity> weiboList = new ArrayList<WeiboEntity>();
	private AppManager appManager;
	private WeiboManager weiboManager;
	private WeiboUrlManager weiboUrlManager;

	private PreferencesUtils preferencesUtils;
	private SinaWeiboAdapter sinaWeiboAdapter;

	private String appId;
	private AppEntity app;

	/**
	 * Number of entries each queryWeibo call asks WeiboManager for.
	 */
	private int pageSize = 20;

	// 是否已注册数据接收广播
	private boolean isUnRegister = true;

	private Toast toast = null;

	/**
	 * Created on each registration; it stays set after unregistering, so the null check in
	 * unregisterDataReceiver only matters before the first registration.
	 */
	private DataReceiver dataReceiver;
	// 连续刷新是否可用
	public static boolean canRefresh = true;

	/**
	 * canRefresh is static, so this gate is shared by every instance of the activity and can be
	 * changed from outside it.
	 */
	public static void setRefresh(boolean isRefresh) {
		canRefresh = isRefresh;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_main);

		ButterKnife.inject(this);

		// The launching intent must carry extras, because getExtras() is dereferenced without a
		// check.
		appId = getIntent().getExtras().getString("aid");
		appManager = AppManager.getInstance();
		weiboManager = WeiboManager.getInstance();
		weiboUrlManager = WeiboUrlManager.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
		// With an empty aid, app stays null, so the title is left unset and skipLastPos returns at
		// once.
		if (!TextUtils.isEmpty(appId)) {
			app = appManager.queryAppById(appId);
		}
		// initData must run before skipLastPos, because skipLastPos walks the adapter and list
		// that initData builds.
		initData();
		skipLastPos();
		initListener();
		registerDataReceiver();
	}

	private void skipLastPos() {
		if (app == null)
			return;
		// If any entry is still at status 0, or the list is empty, no position is restored, so the
		// list opens at the top.
		int weiboNewCount = weiboManager.queryWeiboCountByStatus(app.aid, 0);
		if(weiboNewCount > 0 || weiboList.size() <=0)
			return;
		for(int i=0;i<weiboList.size();i++){
			WeiboEntity item =(WeiboEntity) sinaWeiboAdapter.getItem(i);
			// Only the loaded first page is searched, and "0" is the default when no wid has been
			// saved. If the saved wid falls beyond the first 20 entries, the list is not moved.
			if(item.wid.equals(preferencesUtils.getString("sina_read_position", "0"))){
				weiboListView.setSelection((int)sinaWeiboAdapter.getItemId(i));
				MainApplication.lLog.i("now position "+i);
				break;
			}
		}
		
	}

	private void initData() {
		if (app != null) {
			titleTv.setText(app.name);
		}
		// A maxTime of 0 requests the first page.
		weiboList = queryWeibo(appId, 0);
		if (weiboList == null) {
			weiboList = new ArrayList<WeiboEntity>();
		}
		if (sinaWeiboAdapter == null) {
			sinaWeiboAdapter = new SinaWeiboAdapter(this, weiboList);
			weiboListView.setAdapter(sinaWeiboAdapter);
		} else {
			sinaWeiboAdapter.setWeiboData(weiboList);
		}
		refreshView();
		// Moves this app's entries from status 0 to 1 off the UI thread. queryWeibo has already
		// counted cache traffic for the status-0 entries, so later queries see them at status 1
		// and do not count them again.
		new Thread() {
			@Override
			public void run() {
				if (StringUtils.isNotEmpty(appId)) {
					weiboManager.updateWeiboStatus(appId, 0, 1);
				}
			}
		}.start();
	}

	/**
	 * 刷新界面图片显示
	 */
	private void refreshView() {
		// A null or empty list swaps the list for the no-content layout, whose image and text
		// depend on whether Wi-Fi is enabled.
		if (weiboList == null || weiboList.size() <= 0) {
			weiboListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			if (NetUtils.isWifiEnabled(SinaWeiboActivity.this)) {
				nocontentBgTv.setBackgroundResource(R.drawable.wifi_no_content_bg);
				nocontentTxtTv.setText(getResources().getString(R.string.weibo_no_content_wifi));
			} else {
				nocontentBgTv.setBackgroundResource(R.drawable.no_content_bg);
				nocontentTxtTv.setText(getString(R.string.weibo_no_content));
			}
		}else{
			noContentLayout.setVisibility(View.GONE);
			weiboListView.setVisibility(View.VISIBLE);
		}
	}

	private void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		weiboListView.setOnRefreshListener(refreshListener);
		weiboListView.setOnLoadMoreListener(loadMoreListener);
		weiboListView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is SCROLL_STATE_IDLE. When scrolling stops, the wid of the first visible item
				// is saved for skipLastPos to restore next time.
				if(scrollState==0){	
					int position = weiboListView.getFirstVisiblePosition();
					WeiboEntity item =(WeiboEntity) sinaWeiboAdapter.getItem(position);
					String wid = item.wid;
					preferencesUtils.putString("sina_read_position", wid);
					MainApplication.lLog.i("save wid "+wid +"save position "+position);
				}
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {			
			}
			
			
		});

		logoutTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PreferencesUtils.getInstance().getString("sina_token", null);
				AccessTokenKeeper.clear(SinaWeiboActivity.this);
				Toast.makeText(SinaWeiboActivity.this,
						getString(R.string.weibo_logout_success),
						Toast.LENGTH_SHORT).show();

				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
	}

	// 下拉刷新微博
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		public void onRefresh() {
			// appId must parse as an int, otherwise this throws before any refresh starts. These
			// preference values are written even when the refresh is refused below.
			preferencesUtils.putInt("refresh_task_id", Integer.parseInt(appId));
			preferencesUtils.putBoolean("refresh_is_item", true);
			// The gate is closed here and opens again only through refreshHead's false branch or
			// setRefresh(true). A second pull before then shows the Wi-Fi hint instead of starting
			// the service again.
			if (NetUtils.isWifiContected() && canRefresh) {
				canRefresh = false;
				Intent undownload = new Intent(
						MainApplication.mContext, TaskCenterService.class)
						.setAction("DMD_REFRESH");
				MainApplication.mContext.startService(undownload);
				weiboListView.onRefreshComplete();
			} else {
				Toast.makeText(MainApplication.mContext,
						R.string.refresh_wifi_hint, Toast.LENGTH_SHORT).show();
				weiboListView.onRefreshComplete();
			}

			// The stored data is reloaded whether or not the service was started. An empty result
			// keeps the list that is already showing.
			List<WeiboEntity> list = queryWeibo(appId, 0);
			if (list != null && list.size() > 0) {
				weiboList = list;
				sinaWeiboAdapter.setWeiboData(weiboList);
				weiboListView.onRefreshComplete();	
				refreshView();
			}
		}
	};

	// 上拉加载更多微博
	private PullRefreshAndLoadMoreListView.OnLoadMoreListener loadMoreListener = new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The created time of the last loaded entry is the cursor for the next page. With an
			// empty adapter nothing is queried, but the footer is still completed below.
			if (sinaWeiboAdapter != null && sinaWeiboAdapter.getCount() > 0) {
				WeiboEntity last = weiboList.get(weiboList.size() - 1);
				if (last != null) {
					List<WeiboEntity> moreWeiboList = queryWeibo(appId,
							last.created);
					if (moreWeiboList != null && moreWeiboList.size() > 0) {
							sinaWeiboAdapter.addWeiboData(moreWeiboList);
					} else {
						Toast.makeText(SinaWeiboActivity.this,
								getString(R.string.weibo_no_content_toast),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			weiboListView.onLoadMoreComplete();
		}
	};

	private void registerDataReceiver() {
		// onCreate and onResume both call this on first start. The flag turns the second call into
		// a no-op, so the receiver is registered only once.
		if (isUnRegister) {
			dataReceiver = new DataReceiver();
			IntentFilter miniFilter = new IntentFilter();
			miniFilter.addAction("net.valvizo.Activity.TaskDataAdd");
			registerReceiver(dataReceiver, miniFilter);
			isUnRegister = false;
		}
	}

	private void unregisterDataReceiver() {
		// Called from onPause, so while paused the activity gets no data broadcasts and does not
		// reload.
		if (!isUnRegister) {
			if (dataReceiver != null) {
				unregisterReceiver(dataReceiver);
			}
			isUnRegister = true;
		}
	}

	// 广播接收数据 微博数据接收 ，下载轮播结束后的数据接收
	public class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Both actions refresh the empty-state view and the banner. TaskDataAdd also reloads
			// the first page through initData, which starts another status update.
			if ("item_news_brocast".equals(action)) {
				refreshView();
				refreshHead(intent);
			}
			if ("net.valvizo.Activity.TaskDataAdd".equals(action)) {
				// initData replaces weiboList with the first page, so entries added by load-more
				// are dropped.
				initData();
				refreshView();
				refreshHead(intent);
			}
		}

		private void refreshHead(Intent intent) {
			boolean isRefresh = intent.getBooleanExtra(
					"broadcast_refresh", false);
			// A true extra shows the banner with the broadcast message. A missing or false extra
			// hides the banner, resets its text and reopens canRefresh.
			if (isRefresh) {
				refreshRl.setVisibility(View.VISIBLE);
				String message = intent
						.getStringExtra("broadcast_refresh_message");
				refreshTv.setText(message);
			} else {
				refreshRl.setVisibility(View.GONE);
				refreshTv.setText("等待下载 ");
				canRefresh = true;
			}
		}
	}

	/**
	 * For example, a status-0 entry with two pictures whose hitSize is 0 and whose cacheSize is
	 * 100 and 50 gets hitSize 100 and 50 and adds 150 to cacheSize. The same pictures on a
	 * status-1 entry get their hitSize but add no traffic. Pictures with a nonzero hitSize are
	 * skipped, so each picture is counted at most once.
	 */
	private List<WeiboEntity> queryWeibo(String appId, long maxTime) {
		List<WeiboEntity> list = weiboManager.queryWeibo(appId, maxTime,
				pageSize, false);
		// 命中流量添加
		if (list != null && list.size() > 0) {
			long cacheSize = 0;
			for (WeiboEntity weibo : list) {
				boolean addCacheTraffic = false;
				if(weibo.status == 0){
					addCacheTraffic =true;
				}
				List<WeiboUrlEntity> picList = weibo.picUrls;
				if (picList != null && picList.size() > 0) {
					for (WeiboUrlEntity weiboPic : picList) {
						if (weiboPic.hitSize == 0) {
							weiboPic.hitSize = weiboPic.cacheSize;
							if(addCacheTraffic){
								cacheSize +=weiboPic.cacheSize;
							}
						}
					}
					// Saves the updated hitSize values so that later queries skip these pictures.
					weiboUrlManager.update(picList);
				}

				// Pictures of the retweeted entry follow the same rule and use the outer entry's
				// status to decide whether to count traffic.
				WeiboEntity rweibo = weibo.retweetedWeibo;
				if (rweibo != null && rweibo.picUrls != null
						&& rweibo.picUrls.size() > 0) {
					picList = rweibo.picUrls;
					for (WeiboUrlEntity weiboPic : picList) {
						if (weiboPic.hitSize == 0) {
							weiboPic.hitSize = weiboPic.cacheSize;
							if(addCacheTraffic){
							cacheSize = cacheSize + weiboPic.cacheSize;
							}
						}
					}
					weiboUrlManager.update(picList);
				}
			}
			// All of the page's traffic is booked under the taskId of its first entry.
			if (cacheSize > 0) {
				CacheTrafficManager ctm = CacheTrafficManager.getInstance();
				String taskId = list.get(0).taskId;
				ctm.addCacheTraffic(taskId, cacheSize);
			}
			return list;
		}
		return list;
	}

	@Override
	protected void onPause() {
		// The receiver is removed before the activity pauses, and onResume adds it back.
		unregisterDataReceiver();
		super.onPause();
		MobclickAgent.onPause(this);// umeng添加
	}

	@Override
	protected void onResume() {
		registerDataReceiver();
		super.onResume();
		MobclickAgent.onResume(this);// umeng添加
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reuses a single Toast, so a new message replaces the current text instead of queuing another
	 * toast.
	 */
	private void showTextToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(MainApplication.mContext, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

}
