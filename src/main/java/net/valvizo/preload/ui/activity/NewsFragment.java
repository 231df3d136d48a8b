/*
 * Shows one channel's news from the local database: a header with a rotating ad gallery and, for
 * channel type 2, cached weather, above a pull-to-refresh, load-more list. initData reloads the
 * channel, its ads and the first 10 news, and sets hasRefreshData by comparing the first news id
 * before and after. refreshView then sets the header, weather and empty-state visibility from that
 * data. A pull refresh stores the app and channel ids in preferences and starts TaskCenterService;
 * task broadcasts come back through DataReceiver, which reloads the data and shows or hides the
 * refresh banner. The static canRefresh flag blocks a second refresh until a completion broadcast
 * reaches refreshHead.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.GsonUtils;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.preload.api.bean.Weather;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.NewsAdManager;
import net.valvizo.preload.db.manager.NewsManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;
import net.valvizo.preload.ui.adapter.NewsListAdapter;
import net.valvizo.preload.ui.widget.NewsAdGallery;

public class NewsFragment extends Fragment {
	/**
	 * Both ids come from the fragment arguments: they are "" when there are no arguments, and null
	 * when a key is missing.
	 */
	private String appId;
	private String channelId;
	private PreferencesUtils preferencesUtils;
	private ChannelManager channelManager;
	private NewsManager newsManager;
	private NewsAdManager newsAdManager;
	/**
	 * The list the adapter shows. initData and onRefresh replace it whole, and initData reads its
	 * first id before replacing it.
	 */
	private List<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private NewsListAdapter newsAdapter;
	private ChannelEntity channel;
	/**
	 * Ads of this channel, in the order the gallery shows them; the gallery click index reads from
	 * this list.
	 */
	private List<NewsAdEntity> newsAdList = new ArrayList<NewsAdEntity>();
	@InjectView(R.id.news_ad_layout)
	RelativeLayout newsAdLayout;
	@InjectView(R.id.weather_layout)
	LinearLayout weatherLayout;
	@InjectView(R.id.local_layout)
	LinearLayout localLayout;
	@InjectView(R.id.news_ad_img_group_layout)
	LinearLayout newsAdImgGroupLayout;
	@InjectView(R.id.news_ad_title_tv)
	TextView newsAdTitleTv;
	@InjectView(R.id.news_ad_gallery)
	NewsAdGallery newsAdGallery;
	@InjectView(R.id.temperature_tv)
	TextView temperatureTv;
	@InjectView(R.id.weather_icon_iv)
	ImageView weatherIconIv;
	@InjectView(R.id.news_lv)
	PullRefreshAndLoadMoreListView newsListView;
	@InjectView(R.id.no_content_layout)
	LinearLayout noContentLayout;
	@InjectView(R.id.no_content_bg_tv)
	TextView noContentBgTv;
	@InjectView(R.id.no_content_txt_tv)
	TextView noContentTxtTv;
	@InjectView(R.id.city_name_tv)
	TextView cityNameTv;
	@InjectView(R.id.location_icon_iv)
	ImageView locationIconIv;
	@InjectView(R.id.update_city_tv)
	TextView updateCityTv;
	@InjectView(R.id.pm25_tv)
	TextView pm25Tv;
	@InjectView(R.id.pm25_level_tv)
	TextView pm25levelTv;
	/**
	 * Header inflated on its own from news_ad_list; refreshView adds it to or removes it from
	 * newsListView.
	 */
	private View newsAdView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity activity;
	/**
	 * Holds the refresh banner of this instance's view.
	 * Its cancel button and receiver show or hide that banner.
	 */
	private RelativeLayout refreshRl;
	/**
	 * True while no receiver is registered. It makes a second register or unregister a no-op,
	 * which matters because unregisterReceiver throws for a receiver that is not registered.
	 */
	private boolean isUnRegister = true;
	private RelativeLayout cancelBtn;
	/**
	 * Static, so it is shared by every NewsFragment. onRefresh clears it when it starts a refresh,
	 * and only refreshHead sets it back.
	 */
	public static boolean canRefresh = true;
	/**
	 * A single Toast is kept so that repeated messages replace its text instead of queuing new
	 * toasts.
	 */
	private Toast toast = null;
	private TextView refreshTitle;
	public static final int HANDELER_REFRESH_HEAD = 1;
	/**
	 * Set by initData and read by refreshHead to decide whether to tell the user that no newer
	 * news arrived.
	 */
	private boolean hasRefreshData = false;
	
	public static void setRefresh(boolean isRefresh){
		canRefresh = isRefresh;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		appId = bundle != null ? bundle.getString("appId") : "";
		channelId = bundle != null ? bundle.getString("id") : "";
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for intents, NetUtils and the gallery; click handlers use it even when
		// getActivity() is not called.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header views are found by hand in newsAdView, so these fields point into the header
		// and not into the view returned below.
		newsAdView = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_ad_list, null);
		newsAdLayout = (RelativeLayout) newsAdView
				.findViewById(R.id.news_ad_layout);
		newsAdImgGroupLayout = (LinearLayout) newsAdView
				.findViewById(R.id.news_ad_img_group_layout);
		newsAdGallery = (NewsAdGallery) newsAdView
				.findViewById(R.id.news_ad_gallery);
		newsAdTitleTv = (TextView) newsAdView.findViewById(R.id.news_ad_title_tv);
		localLayout = (LinearLayout) newsAdView.findViewById(R.id.local_layout);
		weatherLayout = (LinearLayout) newsAdView
				.findViewById(R.id.weather_layout);
		cityNameTv = (TextView) newsAdView.findViewById(R.id.city_name_tv);
		weatherIconIv = (ImageView) newsAdView
				.findViewById(R.id.weather_icon_iv);
		temperatureTv = (TextView) newsAdView.findViewById(R.id.temperature_tv);
		pm25levelTv = (TextView) newsAdView.findViewById(R.id.pm25_level_tv);
		pm25Tv = (TextView) newsAdView.findViewById(R.id.pm25_tv);
		locationIconIv = (ImageView) newsAdView.findViewById(R.id.location_icon_iv);
		updateCityTv = (TextView) newsAdView.findViewById(R.id.update_city_tv);

		// 设置新闻广告头条的图片广告item点击
		newsAdGallery
				.setNewAdItemClickListener(new NewsAdGalleryItemClickListener());
		// 设置"当前城市"的点击
		locationIconIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SelectCityActivity.class);
				intent.putExtra("channelId", channelId);
				startActivity(intent);
			}
		});
		// 设置"城市名称"的点击
		updateCityTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, SelectCityActivity.class);
				intent.putExtra("channelId", channelId);
				startActivity(intent);
			}
		});

		// Main layout holding the list, the empty-state block and the refresh banner with its
		// cancel button.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news_list, null);
		newsListView = (PullRefreshAndLoadMoreListView) view
				.findViewById(R.id.news_lv);
		noContentLayout = (LinearLayout) view
				.findViewById(R.id.no_content_layout);
		noContentBgTv = (TextView) view.findViewById(R.id.no_content_bg_tv);
		noContentTxtTv = (TextView) view.findViewById(R.id.no_content_txt_tv);
		refreshRl = (RelativeLayout) view.findViewById(R.id.refresh_rl);
		cancelBtn = (RelativeLayout) view.findViewById(R.id.btn_refresh_cancel);
		refreshTitle = (TextView) view.findViewById(R.id.task_refresh_tv);

		// The header is added before initData sets the adapter, since older ListView versions
		// reject addHeaderView after setAdapter.
		newsListView.addHeaderView(newsAdView);
		newsListView.setOnItemClickListener(newsItemListener);
		newsListView.setOnLoadMoreListener(loadMoreListener);
		newsListView.setOnRefreshListener(refreshListener);
		// The order matters: initData needs newsListView to attach the adapter, and it loads
		// channel and the lists that refreshView reads. initListener needs cancelBtn, which was
		// found above.
		initData();
		initListener();
		refreshView();
		registerDataReceiver();
		return view;
	}

	private void initListener() {
		// 取消刷新
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stops listening for task broadcasts, clears the stored message, reports
				// completion and asks the service to wait. If any step throws, the error is
				// printed and the banner stays visible. The receiver stays unregistered until the
				// next onResume.
				try {
					//注销DataReceiver
					unregisterDataReceiver();
					//清除刷新的提示语
					preferencesUtils.putString("refreshMessage", "");
					Intent taskintent = new Intent(MainApplication.mContext,
							TaskCenterService.class).setAction("CMD_WAIT");
					//发送刷新完成广播
					DownLoadBroadcast.sendCompleteBroads("");
					MainApplication.mContext.startService(taskintent);
					refreshRl.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Example: the old first news id is "A" and the reloaded first id is "B", so hasRefreshData
	 * becomes true, unless "B" equals the old first ad id. It is false when the ids match or on
	 * the first load, where there is no old id. When the reload is empty, hasRefreshData keeps its
	 * previous value.
	 */
	private void initData() {
		preferencesUtils = PreferencesUtils.getInstance();
		channelManager = ChannelManager.getInstance();
		newsManager = NewsManager.getInstance();
		newsAdManager = NewsAdManager.getInstance();
		channel = channelManager.queryChannelById(channelId);
		// The old first ad id must be read before newsAdList is replaced on the next line.
		String oldnewsAdId = null;
		if (newsAdList == null) {
			newsAdList = new ArrayList<NewsAdEntity>();
		}else if(newsAdList.size()>0){
			oldnewsAdId = newsAdList.get(0).newsId;
		}
		newsAdList = newsAdManager.queryNewsAdByCid(channelId);
		if (newsAdList != null && newsAdList.size()>0) {
			String newsid = newsAdList.get(0).newsId;
		}
		//获取旧新闻集合的第一条新闻
		String publishId = null;
		if(newsList != null && newsList.size() > 0){
			publishId = newsList.get(0).newsId;
		}
		// Passes null as the second argument, where onLoadMore passes the last item's publishDate,
		// and asks for up to 10 news.
		newsList = newsManager.queryNewsByCid(channelId, null,10 ,false);
		if (newsList == null) {
			newsList = new ArrayList<NewsEntity>();
		}else if(newsList.size() > 0){
			//获取新新闻集合中的第一条新闻
			String newpublishId = newsList.get(0).newsId;
			if(publishId == null){
				hasRefreshData = false;
			}else{
			 if(newpublishId.equals(publishId)){
				 hasRefreshData = false;
			 }else{
				 if(oldnewsAdId != null && newpublishId !=null && oldnewsAdId.equals(newpublishId)){
					 hasRefreshData = false;
				 }else{
					 hasRefreshData = true;
				 }
			 }	
			}
		}
		// The adapter is created once per view; onDestroyView nulls it, so a recreated view gets a
		// new adapter attached to the new list view.
		if (newsAdapter == null) {
			newsAdapter = new NewsListAdapter(getActivity(), newsList);
			newsListView.setAdapter(newsAdapter);
		} else {
			newsAdapter.setNewsList(newsList);
		}

	}

	/**
	 * Ad header has three cases. With ads, the gallery is shown and rotates every 5000 ms. A local
	 * channel (type 2) without ads keeps the header for weather and only hides the ad part.
	 * Otherwise the header is removed, and it is added back once ads are present again.
	 */
	private void refreshView() {
		// 广告为0代表没广告
		if (newsAdList != null && newsAdList.size() > 0) {
			// Removing before adding keeps a single copy of the header and restores it if an
			// earlier call removed it.
			newsListView.removeHeaderView(newsAdView);
			newsListView.addHeaderView(newsAdView);
			newsAdLayout.setVisibility(View.VISIBLE);
			newsAdGallery.start(activity, newsAdList, null, 5 * 1000,
					newsAdImgGroupLayout, R.drawable.blue_point,
					R.drawable.white_point, imageLoader, newsAdTitleTv);
		} else if (channel != null && channel.type == 2) {
			newsAdLayout.setVisibility(View.GONE);
		} else {
			newsListView.removeHeaderView(newsAdView);
		}

		// 获取到缓存的天气数据
		if (channel != null && channel.type == 2) {
			// Cached weather JSON from preferences is shown only when its updatetime is under 24 h
			// old (86,400,000 ms). For example, data updated 25 hours ago falls below now minus
			// that span and is hidden. An empty cache also hides the weather block.
			String jsonString = PreferencesUtils.getInstance().getString(
					"news_localtion_weather", "");
			if (!TextUtils.isEmpty(jsonString)) {
				Gson gson = GsonUtils.getGson();
				Weather weather = gson.fromJson(jsonString, Weather.class);
				if (weather.updatetime < System.currentTimeMillis()
						- 1000 * 60 * 60 * 24) {
					weatherLayout.setVisibility(View.GONE);
				} else {
					weatherLayout.setVisibility(View.VISIBLE);
					cityNameTv.setText(weather.city);
					if (TextUtils.isEmpty(weather.icon)) {
						weatherIconIv.setVisibility(View.GONE);
					} else {
						weatherIconIv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(weather.icon, weatherIconIv,
								ImageLoaderUtils.normalOptions);
					}
					temperatureTv.setText(weather.weather + " " + weather.temperature);
					pm25levelTv.setText(weather.pm25level);
					pm25Tv.setText(weather.pm25);
				}
			} else {
				weatherLayout.setVisibility(View.GONE);
			}
		} else {
			localLayout.setVisibility(View.GONE);
		}

		// With no news, the list is hidden, and the empty-state image and text are chosen by
		// whether WiFi is enabled.
		if (newsList == null || newsList.size() <= 0) {
			newsListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			if (NetUtils.isWifiEnabled(activity)) {
				noContentBgTv.setBackgroundResource(R.drawable.wifi_no_content_bg);
				noContentTxtTv.setText(getResources().getString(
						R.string.news_no_content_wifi));
			} else {
				noContentBgTv.setBackgroundResource(R.drawable.no_content_bg);
				noContentTxtTv.setText(getResources().getString(
						R.string.news_no_content));
			}
		} else {
			noContentLayout.setVisibility(View.GONE);
			newsListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads from the database on every resume. On first display, onCreateView has already loaded
	 * once, so this second initData compares against that list, and the register call is a no-op
	 * while the receiver is still registered.
	 */
	@Override
	public void onResume() {
		initData();
		refreshView();
		registerDataReceiver();
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	/**
	 * The isUnRegister guard makes the later unregister calls in onStop, onDestroyView and
	 * onDestroy no-ops after this one.
	 */
	@Override
	public void onPause() {
		// 注销Broadcast
		unregisterDataReceiver();
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	/**
	 * Nulling the adapter lets the next onCreateView bind a new one. ButterKnife.reset then clears
	 * the view fields listed in its injector.
	 */
	@Override
	public void onDestroyView() {
		newsAdapter = null;
		unregisterDataReceiver();
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	@Override
	public void onDestroy() {
		unregisterDataReceiver();
		super.onDestroy();
	}

	/**
	 * A new receiver is built on each registration. It listens only for the TaskDataAdd action and
	 * is registered on the host activity, so this must run while attached.
	 */
	private void registerDataReceiver() {
		if (isUnRegister) {
			dataReceiver = new DataReceiver();
			IntentFilter miniFilter = new IntentFilter();
			miniFilter.addAction("net.valvizo.Activity.TaskDataAdd");
			getActivity().registerReceiver(dataReceiver, miniFilter);
			isUnRegister = false;
		}
	}

	/**
	 * dataReceiver stays non-null after unregistering; only the flag records whether it is
	 * registered.
	 */
	private void unregisterDataReceiver() {
		if (!isUnRegister) {
			if (dataReceiver != null)
				getActivity().unregisterReceiver(dataReceiver);
			isUnRegister = true;
		}
	}

	/**
	 * 新闻Item的Listener监听
	 */
	AdapterView.OnItemClickListener newsItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The item is read through the parent's adapter, not newsList, because positions also
			// count header rows.
			NewsEntity news = (NewsEntity) parent.getAdapter().getItem(position);
			if (news != null) {
				Intent intent = new Intent(activity, NewsWebViewActivity.class);
				intent.putExtra("url", news.url);
				intent.putExtra("appId", appId);
				intent.putExtra("newsId", news.newsId);
				intent.putExtra("fromActivity", "list");
				startActivity(intent);
			}
		}
	};

	/**
	 * 滑轮刷新数据
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		// A non-numeric or null appId makes parseInt throw. Then neither the channel id nor
		// refresh_is_item is stored, and DataReceiver ignores task broadcasts.
		@Override
		public void onRefresh() {
			try {
				preferencesUtils.putInt("refresh_task_id", Integer.parseInt((appId)));
				if(channelId != null){
					Integer channelid = Integer.parseInt(channelId);
					preferencesUtils.putInt("refresh_task_channelid", channelid);
				}
				preferencesUtils.putBoolean("refresh_is_item", true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 是wifi并且没有下拉刷新，才可以执行
			if (NetUtils.isWifiContected() && canRefresh) {
				// A refresh starts only on a WiFi connection when no refresh is pending. Otherwise
				// a hint toast is shown; either way the pull indicator is closed at once.
				TaskManager.getInstance().queryTaskByAid(appId);
				canRefresh = false;
				Intent intentRefresh = new Intent(MainApplication.mContext,
						TaskCenterService.class).setAction("DMD_REFRESH");
				MainApplication.mContext.startService(intentRefresh);
				newsListView.onRefreshComplete();
			} else {
				Toast.makeText(MainApplication.mContext,
						R.string.refresh_wifi_hint, Toast.LENGTH_SHORT).show();
				newsListView.onRefreshComplete();
			}
			// Reloads from the database right away with "" as the cursor. The list is replaced
			// only when the result is non-empty, so an empty result keeps the old news on screen.
			List<NewsEntity> refreshedList = newsManager.queryNewsByCid(channelId, "", 10, false);
			//本地已有新闻时更新列表
			if (refreshedList != null && refreshedList.size() > 0) {
				newsList = refreshedList;
				if (newsAdapter == null) {
					newsAdapter = new NewsListAdapter(getActivity(), newsList);
					newsListView.setAdapter(newsAdapter);
				} else {
					newsAdapter.setNewsList(newsList);
				}
				newsListView.onRefreshComplete();
				refreshView();
			}
		}
	};

	/**
	 * 上拉加载数据
	 */
	private PullRefreshAndLoadMoreListView.OnLoadMoreListener loadMoreListener = new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {

		@Override
		public void onLoadMore() {

			// 新闻列表的滑动到底部加载
			if (newsAdapter != null && newsAdapter.getCount() > 0) {
				// The last shown item's publishDate is the cursor for fetching up to 10 news
				// before it; these are appended through the adapter.
				NewsEntity news = newsList.get(newsList.size() - 1);
				if (news != null) {
					// 获取当前最后一条新闻之前的10条新闻
					List<NewsEntity> loadMoreNewsList = newsManager
							.queryNewsByCid(channelId,
									String.valueOf(news.publishDate), 10,
									false);
					if (loadMoreNewsList != null && loadMoreNewsList.size() > 0) {
						newsAdapter.addNewsList(loadMoreNewsList);
					} else {
						Toast.makeText(activity,
								getString(R.string.news_no_content_toast),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			// Called on every path, so the footer closes even when nothing was loaded.
			newsListView.onLoadMoreComplete();
		}
	};
	
	/**
	 * 新闻广告头点击
	 * 
	 */
	class NewsAdGalleryItemClickListener implements NewsAdGallery.NewsAdItemClickListener {

		@Override
		public void onItemClick(int currentIndex) {
			// currentIndex indexes newsAdList, the same list refreshView gave the gallery.
			NewsAdEntity newsAd = newsAdList.get(currentIndex);
			Intent intent = new Intent(activity, NewsWebViewActivity.class);
			intent.putExtra("url", newsAd.url);
			intent.putExtra("appId", appId);
			intent.putExtra("newsId", newsAd.newsId);
			intent.putExtra("fromActivity", "list");
			startActivity(intent);
		}

	}
	
	private DataReceiver dataReceiver;

	/**
	 * Acts only after onRefresh has set refresh_is_item. initData runs before refreshHead, so
	 * hasRefreshData reflects the data just reloaded.
	 */
	public class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(preferencesUtils.getBoolean("refresh_is_item", false)){
				String receiveAppId = intent.getStringExtra("appId");
				String receiveChannelId = intent.getStringExtra("channelId");
				if(!TextUtils.isEmpty(receiveChannelId) && "item_news_brocast".equals(action)&& appId.equals(receiveAppId) && channelId.equals(receiveChannelId)){
					initData();
					refreshHead(intent);
					refreshView();
				}
				// For TaskDataAdd, the list and header are redrawn before the banner state is
				// applied.
				if ("net.valvizo.Activity.TaskDataAdd".equals(action)) {
					initData();
					refreshView();
					refreshHead(intent);
				}
			}
		}
		/**
		 * A broadcast_refresh value of true shows the banner with the broadcast message. False
		 * means the refresh ended: the banner is hidden, and without new data a toast is shown and
		 * completion is broadcast. In both false cases canRefresh is restored, so the next pull
		 * refresh can start.
		 */
		private void refreshHead(Intent intent) {
			boolean isRefresh = intent.getBooleanExtra("broadcast_refresh", false);
			if(isRefresh){
				refreshRl.setVisibility(View.VISIBLE);
				String message = intent.getStringExtra("broadcast_refresh_message");
				refreshTitle.setText(message);
			}else{
				refreshRl.setVisibility(View.GONE);
				if(!hasRefreshData){
					System.out.println("hasRefreshData == false");
					hasRefreshData = false;
					showTextToast("已无最新数据");
					refreshRl.setVisibility(View.GONE);
					DownLoadBroadcast.sendCompleteBroads("");
				}else{
					System.out.println("hasRefreshData == true");
				}
				refreshTitle.setText("等待下载 ");
				setRefresh(true);
			}
		}

	}
	/**
	 * Reusing the stored toast shows the latest text instead of stacking several toasts.
	 */
	private void showTextToast(String info) {
		if (null == toast) {
			toast = Toast.makeText(MainApplication.mContext, info,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(info);
		}
		toast.show();
	}

}
