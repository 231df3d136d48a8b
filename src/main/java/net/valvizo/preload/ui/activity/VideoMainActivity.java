/*
 * Shows the cached videos of the app whose id arrives as the "aid" extra, loading them ten at a
 * time from VideoManager. A tapped row plays through the local server's cache URLs, and each row
 * can also be shared or deleted. onCreate binds the views, then initData loads the first page and
 * picks the list or the empty state, then initListener wires clicks, pull-to-refresh and
 * load-more. A pull sends a refresh command to TaskCenterService and registers PlayerDataReceiver,
 * whose broadcasts show or hide the progress bar. When the refresh ends, the receiver resets
 * canRefresh and the refresh preferences; the cancel button resets the same state.
 */
package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.ui.widget.PullRefreshAndLoadMoreListView;
import net.valvizo.common.ui.widget.PullToRefreshListView;
import net.valvizo.common.utils.ImageLoaderUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.common.utils.TimeUtils;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.VideoUrlEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.VideoUrlManager;
import net.valvizo.preload.task.TaskCenterService;
import net.valvizo.preload.task.handler.download.DownLoadBroadcast;

public class VideoMainActivity extends Activity {
	
	@InjectView(R.id.back_btn)
	Button backBtn;
	@InjectView(R.id.refresh_video_rl)
	RelativeLayout refreshRl;
	@InjectView(R.id.no_content_txt_tv)
	TextView noContentTxtTv;
	@InjectView(R.id.no_content_bg_tv)
	TextView noContentBgTv;
	@InjectView(R.id.btn_refresh_video_cancel)
	RelativeLayout cancelBtn;
	@InjectView(R.id.add_channel_tv)
	TextView addChannelTv;
	@InjectView(R.id.no_content_layout)
	LinearLayout noContentLayout;
	@InjectView(R.id.task_refresh_tv)
	TextView refreshContentTv;
	
	@InjectView(R.id.share_layout)
	RelativeLayout shareLayout;
	@InjectView(R.id.video_lv)
	PullRefreshAndLoadMoreListView videoListView;
	@InjectView(R.id.title_tv)
	TextView titleTv;
	
	/**
	 * A new instance is made on each registration; isUnRegister records whether one is currently
	 * registered.
	 */
	private PlayerDataReceiver  playerDataReceiver;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private VideoAdapter videoAdapter;
	private VideoManager videoManager = null;
	private VideoUrlManager videoUrlManager = null;
	private ChannelManager channelManager = null;
	private MiniServer miniServer = null;
	private List<VideoEntity> videoList;
	private LayoutController layoutController;
	private String appId;
	/**
	 * True while no receiver is registered. registerDataReceiver and unregisterDataReceiver flip
	 * it, so each acts at most once in a row.
	 */
	private boolean isUnRegister=true;
	/**
	 * Stops a second refresh command from being sent while one is pending. A pull clears it, and
	 * the refresh's end or the cancel button sets it again.
	 */
	private boolean canRefresh=true;
	private PreferencesUtils preferencesUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_main);
		ButterKnife.inject(this);
		// appId keys every query on this screen, and onRefresh also parses it as an int.
		appId = getIntent().getExtras().getString("aid");
		
		initView();
		initData();
		initListener();
	}
	
	private void initView() {
		// Hosts the share panel inside shareLayout; the share click in each row opens the panel
		// through it.
		layoutController = new LayoutController(shareLayout,this);
	}

	private void initData() {
		
		if (!TextUtils.isEmpty(appId)) {
			AppManager appManager = AppManager.getInstance();
			AppEntity app = appManager.queryAppById(appId);
			if (app != null) {
				titleTv.setText(app.name);
			}
		}
		miniServer = MainApplication.getMiniServer();
		videoManager = VideoManager.getInstance();
		videoUrlManager =VideoUrlManager.getInstance();
		channelManager = ChannelManager.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
		
		// The first page asks for 10 videos. onLoadMore passes the last loaded item's created
		// value in the second argument to get the next page.
		videoList = videoManager.queryVideoByAid(appId, "",10, false);
		// A null result becomes an empty list, so the adapter and refreshView never hold null.
		if (videoList==null) {
			videoList = new ArrayList<VideoEntity>();
		}
		if (videoAdapter==null) {
			// The adapter keeps this same list object, so items appended through the adapter are
			// also visible in videoList.
			videoAdapter = new VideoAdapter(this, videoList);
			videoListView.setAdapter(videoAdapter);
		}else {
			videoAdapter.setVideoData(videoList);
		}
		refreshView();
		
		//将该应用下状态为0的视频更新为1
		new Thread(){
			@Override
			public void run() {
				if (StringUtils.isNotEmpty(appId)) {
					videoManager.updateVideoStatus(appId, 0, 1);
				}
			};
		}.start();
		
	}
	
	/**
	 * Shows the list when it has at least one video. Otherwise it shows the empty layout, with the
	 * Wi-Fi background and text when Wi-Fi is enabled and the plain ones when it is not.
	 */
	private void refreshView() {
		if (videoList != null && videoList.size() > 0) {
			noContentLayout.setVisibility(View.GONE);
			videoListView.setVisibility(View.VISIBLE);
		} else {
			videoListView.setVisibility(View.GONE);
			noContentLayout.setVisibility(View.VISIBLE);
			if (NetUtils.isWifiEnabled(this)) {
				noContentBgTv.setBackgroundResource(R.drawable.wifi_no_content_bg);
				noContentTxtTv.setText(getResources().getString(R.string.video_no_content_wifi));
			} else {
				noContentBgTv.setBackgroundResource(R.drawable.no_content_bg);
				noContentTxtTv.setText(getResources().getString(R.string.video_no_content));
			}
		}
	}

	private void initListener() {
		
		addChannelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent_channel = new Intent(VideoMainActivity.this, ChannelActivity.class);
				intent_channel.putExtra("aid", appId);
				VideoMainActivity.this.startActivity(intent_channel);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		// Undoes a pending refresh. The receiver is unregistered first, so a late broadcast cannot
		// show the bar again. Then it re-allows pulls, resets the same preferences the receiver's
		// finished branch resets, clears the message, sends a completion broadcast and CMD_WAIT to
		// the service, and hides the bar. Any exception is only printed, so a failure part way
		// skips the remaining steps.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					unregisterDataReceiver();
					canRefresh=true;
					preferencesUtils.putInt("refresh_task_id", -2);
					preferencesUtils.putBoolean("refresh_is_item", false);
					preferencesUtils.putString("refreshMessage","");
					Intent taskIntent=new Intent(VideoMainActivity.this,TaskCenterService.class).setAction("CMD_WAIT");
					DownLoadBroadcast.sendCompleteBroads("");
					startService(taskIntent);
					refreshRl.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			
			}
		});
		videoListView.setOnRefreshListener(refreshListener);
		videoListView.setOnLoadMoreListener(loadMoreListener);
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null for a position outside the video list, and the null check
				// then ignores the tap.
				VideoEntity video = (VideoEntity)parent.getAdapter().getItem(position);
				
				if(video!=null){
					// Cache traffic is counted only the first time a video is opened, because
					// status is then saved as 2. Example: a video at status 1 with segments cached
					// at 300 and 0 gets hitSize 300 on the first segment and adds 300 traffic for
					// its taskId. A second tap adds nothing.
					boolean addCacheTraffic = false;
					if(video.status != 2){
						addCacheTraffic = true;
					}
					video.status = 2;
					videoManager.update(video);
					
					List<VideoUrlEntity> urlList = videoUrlManager.queryByVid(video.vid);
					if (urlList!=null && urlList.size()>0) {
						// 分段视频的各段按playOrder交给同一个播放界面依次播放
						ArrayList<String> videoUrls = new ArrayList<String>();
						for (VideoUrlEntity videoUrlEntity : urlList) {
							if(videoUrlEntity.cacheSize > 0){
								videoUrlEntity.hitSize = videoUrlEntity.cacheSize;//记录命中缓存的大小
								videoUrlManager.update(videoUrlEntity);
								//缓存命中流量统计
								if(addCacheTraffic){
									CacheTrafficManager ctm = CacheTrafficManager.getInstance();
									String taskId = video.taskId;
									ctm.addCacheTraffic(taskId,videoUrlEntity.cacheSize);
								}
							}
							// Each segment goes to the player as the local server's cache URL for
							// its video URL, whether or not it is cached, in the order queryByVid
							// returns them.
							videoUrls.add(miniServer.getCacheUrl(videoUrlEntity.videoUrl));
						}
						Intent intent = new Intent(VideoMainActivity.this,VideoPlayerActivity.class);
						intent.putStringArrayListExtra("videoUrls", videoUrls);
						startActivity(intent);
						// A video with no URL rows is still marked as status 2 and saved, but
						// nothing is played.
						return;
					}
				}
			 }
		});
	}
	/**
	 * The receiver is registered before the service is started, so the progress broadcasts from
	 * this refresh are received. appId must be a decimal integer here, because Integer.parseInt
	 * throws on anything else.
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			registerDataReceiver();
			preferencesUtils.putInt("refresh_task_id", Integer.parseInt(appId));
			preferencesUtils.putBoolean("refresh_is_item", true);
			// Sends DMD_REFRESH only when Wi-Fi is connected and no refresh is pending; canRefresh
			// then stays false until the refresh ends or is cancelled. Both branches end the pull
			// animation.
			if (NetUtils.isWifiContected()&&canRefresh) {
				canRefresh=false;
				Intent taskIntent=new Intent(VideoMainActivity.this,TaskCenterService.class).setAction("DMD_REFRESH");
				startService(taskIntent);
				videoListView.onRefreshComplete();
			}else {
				videoListView.onRefreshComplete();
			}
			// Reloads the first page from the database either way. Rows are replaced only when the
			// result is non-empty, so an empty result keeps the current rows. When they are
			// replaced, videoList and the adapter share the new list.
			List<VideoEntity> list = videoManager.queryVideoByAid(appId, "", 10, false);
			if (list!=null && list.size()>0) {
				videoList = list;
				videoAdapter.setVideoData(videoList);
				videoListView.onRefreshComplete();
				refreshView();
			}
		}
	};

	private PullRefreshAndLoadMoreListView.OnLoadMoreListener loadMoreListener = new PullRefreshAndLoadMoreListView.OnLoadMoreListener() {
		@Override
		public void onLoadMore() {
			// The last item's created value is the cursor for the next 10 videos. Appending
			// through the adapter also extends videoList, because both hold the same list.
			// onLoadMoreComplete runs even when nothing was added.
			if (videoAdapter!=null && videoAdapter.getCount()>0) {
				VideoEntity last = videoList.get(videoList.size()-1);
				if (last!=null) {
					List<VideoEntity> moreVideoList = videoManager.queryVideoByAid(appId,String.valueOf(last.created), 10,false);
					if (moreVideoList!=null && moreVideoList.size()>0) {
						videoAdapter.addVideoData(moreVideoList);
					}
				}
			}
			videoListView.onLoadMoreComplete();
		}
	};
	
	/**
	 * Serves rows from a list it does not copy. Its remove and add calls change that list and then
	 * redraw.
	 */
	public  class VideoAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private List<VideoEntity> videos;
		public VideoAdapter(Context context,List<VideoEntity> videos) {
			this.videos = videos;
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public VideoEntity getItem(int position) {

			VideoEntity video = null;
			// Guards the range so that callers such as the item click get null instead of an
			// exception.
			if (position > -1 && position < videos.size()) {
				video = videos.get(position);
			}
			return video;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public  void remove(VideoEntity item) {
			this.videos.remove(item);
			notifyDataSetChanged();
		}
		
		public  void add(int position,VideoEntity item) {
			this.videos.add(position,item);
			notifyDataSetChanged();
		}
		
		/**
		 * Stores the caller's list itself, so later changes to that list show up after the next
		 * redraw.
		 */
		public  void setVideoData(List<VideoEntity> data) {
			this.videos = data;
			notifyDataSetChanged();
		}
		
		/**
		 * Appends into the list the adapter holds; when that list is null, nothing happens.
		 */
		public  void addVideoData(List<VideoEntity> list) {
			if (this.videos!=null) {
				this.videos.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final VideoEntity video = videos.get(position);
			final ViewHolder holder;

			// Rows are reused: a new view is inflated and tagged with its holder only when none is
			// offered for reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_video_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (StringUtils.isNotEmpty(video.imgurl)) {
				imageLoader.displayImage(video.imgurl, holder.videoThumbIv, ImageLoaderUtils.bigOptions, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
		
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		
						}
		
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
	
					});

			}
			
			// The channel is looked up in the database on every bind; a missing channel or an
			// empty name leaves the field blank.
			ChannelEntity channel = channelManager.queryChannelById(video.channelId);
			if (channel!=null && StringUtils.isNotEmpty(channel.name)) {
				holder.videoChannelTv.setText(channel.name);
			}else {
				holder.videoChannelTv.setText("");
			}
			holder.videoNameTv.setText(video.title);

			// duration holds whole seconds as text, for example "95" becomes 95 before TimeUtils
			// formats it. Integer.parseInt throws on non-numeric text.
			int duration = Integer.parseInt(video.duration);
			holder.videoTimeTv.setText(TimeUtils.secondToTime(duration));
			
			holder.videoShareLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The thumbnail is fetched off the UI thread. The share panel opens only when
					// the video has an htmlurl, which is URL-encoded as UTF-8 and appended as the
					// frame query value.
					MobclickAgent.onEvent(VideoMainActivity.this, "share");
					final String imgurl = videos.get(position).imgurl;
					// The thumbnail is loaded on a worker thread (loadImageSync blocks until it is
					// loaded); the share panel is shown back on the UI thread.
					new Thread() {
						public void run() {
							Bitmap loaded = null;
							if (StringUtils.isNotEmpty(imgurl)) {
								loaded = imageLoader.loadImageSync(imgurl);
							}
							final Bitmap bitmap = loaded;
							runOnUiThread(new Runnable() {
								public void run() {
									if (bitmap!=null) {
										try {
											// The bitmap is written as PNG at quality 100 to one
											// fixed file, which each share overwrites, and that
											// path is handed to the panel.
											File file = new File(StorageUtils.IMAGE_ROOT+"ShareVideo.jpg");
											if (!file.getParentFile().exists())
												file.getParentFile().mkdirs();
											FileOutputStream out = new FileOutputStream(StorageUtils.IMAGE_ROOT+"ShareVideo.jpg");
											bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
											out.flush();
											out.close();
											if (StringUtils.isNotEmpty(video.htmlurl)) {
												String htmlurl = URLEncoder.encode(video.htmlurl, "utf-8");
												String share_html_url = "http://share.example/share/video_share.jsp?frame=" + htmlurl;
												String txt = "我在加速宝内发现一段视频《" + video.title + "》推荐给你们哦，视频地址：" + share_html_url + " 用加速宝，免流量看视频，大家快来试试吧！下载地址：http://www.download.example/app.shtml";
												layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare,true,txt,StorageUtils.IMAGE_ROOT+"ShareVideo.jpg",share_html_url);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}else if (StringUtils.isNotEmpty(video.htmlurl)) {
										try {
											String htmlurl = URLEncoder.encode(video.htmlurl, "utf-8");
											String share_html_url = "http://share.example/share/video_share.jsp?frame=" + htmlurl;
											String txt = "我在加速宝内发现一段视频《" + video.title + "》推荐给你们哦，视频地址：" + share_html_url + " 用加速宝，免流量看视频，大家快来试试吧！下载地址：http://www.download.example/app.shtml";
											layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.commendshare,true,txt,"",share_html_url);
										} catch (Exception e) {
										}
									}
								}
							});
						}
					}.start();
				}
			});
			
			holder.videoDeleteLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Clears this video's cached data by appId, taskId and vid, then removes the
					// row. The removal also shrinks videoList, because the adapter holds that same
					// list.
					CacheDataManager dataHandle = CacheDataManager.getInstance();
					dataHandle.clearTaskData(video.appId,video.taskId,video.vid);
					videoAdapter.remove(video);
				}
			});
			return convertView;
		}
		
	}

	/**
	 * The constructor looks up each view itself with findViewById. Any exception is swallowed,
	 * which leaves the fields not yet assigned as null.
	 */
	public class ViewHolder {
		@InjectView(R.id.video_thumbnail_iv)
		public ImageView videoThumbIv;
		@InjectView(R.id.video_play_tv)
		public TextView videoPlayTv;
		@InjectView(R.id.video_time_tv)
		public TextView videoTimeTv;
		@InjectView(R.id.video_name_tv)
		public TextView videoNameTv;
		@InjectView(R.id.video_share_layout)
		public LinearLayout videoShareLayout;
		@InjectView(R.id.video_del_layout)
		public LinearLayout videoDeleteLayout;
		@InjectView(R.id.video_channel_tv)
		public TextView videoChannelTv;
		
		public ViewHolder(View view) {
			try {
				videoThumbIv = (ImageView) view.findViewById(R.id.video_thumbnail_iv);
				videoPlayTv = (TextView) view.findViewById(R.id.video_play_tv);
				videoTimeTv = (TextView) view.findViewById(R.id.video_time_tv);
				videoNameTv = (TextView) view.findViewById(R.id.video_name_tv);
				videoShareLayout = (LinearLayout) view.findViewById(R.id.video_share_layout);
				videoDeleteLayout = (LinearLayout) view.findViewById(R.id.video_del_layout);
				videoChannelTv = (TextView) view.findViewById(R.id.video_channel_tv);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * Registers only while isUnRegister is true, so repeated pulls register one receiver. The
	 * filter admits only the TaskDataAdd action.
	 */
	private void registerDataReceiver() {
		if (isUnRegister) {
			playerDataReceiver=new  PlayerDataReceiver();
			IntentFilter miniFilter = new IntentFilter();
			miniFilter.addAction("net.valvizo.Activity.TaskDataAdd");
			registerReceiver(playerDataReceiver, miniFilter);
			isUnRegister=false;
		}
	}

	/**
	 * Unregisters only if a receiver was registered, then marks it as unregistered.
	 */
	private void unregisterDataReceiver() {
		if (!isUnRegister) {
			if (playerDataReceiver != null)
				unregisterReceiver(playerDataReceiver);
			isUnRegister=true;
		}
	}
	class PlayerDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action=intent.getAction();

			// Acts only while "refresh_is_item" is true. A pull sets it, and the end of a refresh
			// or the cancel button clears it.
			if (preferencesUtils.getBoolean("refresh_is_item", false)&&
					(action.equals("item_sohu_brocast") || action.equals("item_youku_brocast")
							|| action.equals("net.valvizo.Activity.TaskDataAdd"))) {
				refreshHead(intent);
			}
			
		}
		
		private void refreshHead(Intent intent) {
			// A true "broadcast_refresh" shows the bar with the broadcast's message. Otherwise the
			// refresh is over: the bar is hidden, pulls are allowed again and the preferences are
			// reset. The receiver itself stays registered.
			boolean isRefresh=intent.getBooleanExtra("broadcast_refresh", false);
			if (isRefresh) {
				refreshRl.setVisibility(View.VISIBLE);
				String message=intent.getStringExtra("broadcast_refresh_message");
				refreshContentTv.setText(message);
			}else {
				refreshRl.setVisibility(View.GONE);
				refreshContentTv.setText("等待下载 ");
				canRefresh=true;
				preferencesUtils.putInt("refresh_task_id", -2);
				preferencesUtils.putBoolean("refresh_is_item", false);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pairs onPause with onResume to time how long this screen is in use.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
