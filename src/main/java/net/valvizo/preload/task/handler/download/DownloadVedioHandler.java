/*
 * Caches one video, whose id is the handler's data, for offline playback. After a space check it
 * caches the cover image, then downloads each of the video's URL rows in order through
 * MiniServer.startDownloadTask. When a download returns 0 it asks REVIDEOS_URL for fresh addresses
 * and retries with the one at the same index. If no part ends with a result of 0 or less, the
 * video row is stamped with status 0 and each URL row gets its cached size and battery level. The
 * video and URL list stay in fields, so error() can stop and remove whatever the last download()
 * touched.
 */
package net.valvizo.preload.task.handler.download;

import android.text.TextUtils;

import com.turbomanage.httpclient.ParameterMap;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.util.DateUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.VideoUrlEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.VideoUrlManager;

/**
 * 离线下载视频任务
 */
public class DownloadVedioHandler extends DownloadHandler
{
	private VideoManager videoManager = null;

	private VideoUrlManager videoUrlManager = null;

	private MiniServer miniServer = null;

	private CacheDataManager dataHandle = null;

	/**
	 * Set by download() and read by error(); they hold the last video and URL list attempted.
	 */
	private VideoEntity downloadVideo = null;

	private List<VideoUrlEntity> urlList = null;

	private PreloadHttpApi api = null;
	private PreferencesUtils preferencesUtils;

	public DownloadVedioHandler(TaskEntity task, String id)
	{
		super(task, id);
		videoManager = VideoManager.getInstance();
		videoUrlManager = VideoUrlManager.getInstance();
		miniServer = MainApplication.getMiniServer();
		dataHandle = CacheDataManager.getInstance();
		api = PreloadHttpApi.getInstance();
		preferencesUtils = PreferencesUtils.getInstance();
	}

	@Override
	public void download()
	{
		try
		{
			// data must be a non-empty video id; otherwise the run only logs, then rechecks the
			// cache.
			if ( task.canDownload() && !TextUtils.isEmpty(data) )
			{
				downloadVideo = videoManager.queryVideoById(data);
				if ( downloadVideo != null )
				{	
					boolean cache = dataHandle.checkCache(DateUtils.getTodayTime());
					// Without room the method returns here and skips the cache check at its end.
					if(!cache){
						MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " no disk size");
						return;
					}
					
					boolean cacheAllVideo = true;
					// If the cover image fails to cache, cacheAllVideo stays false and no part is
					// downloaded.
					if ( StringUtils.isNotEmpty(downloadVideo.imgurl) )
					{
						// 先缓存视频图片，然后缓存视频内容
						cacheAllVideo = miniServer.cacheContent(downloadVideo.imgurl, 1);
						MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " cacheImage=" + cacheAllVideo);
					}
					if ( cacheAllVideo )
					{
						// The counter is kept in preferences, so it grows across handler
						// instances; progress is broadcast only when a total greater than 0 is
						// stored.
						int currCount = preferencesUtils.getInt("videoCurrentCount", 0);
						int videoCount = preferencesUtils.getInt("videoAllCount", 0);
						currCount++;
						preferencesUtils.putInt("videoCurrentCount", currCount);
						if (videoCount > 0)
						{
							DownLoadBroadcast.sendRefresBroads(task.appId, "正在下载第" + currCount + "条视频，共" + videoCount + "条", isRefresh());
						}
						
						MainApplication.lLog.i("视频，开始查询");
						long startTime = System.currentTimeMillis();
						urlList = videoUrlManager.queryByVid(downloadVideo.vid);
						MainApplication.lLog.i("视频任务共" + (urlList == null ? 0 : urlList.size()) + "个");
						long currentTime = System.currentTimeMillis();
						MainApplication.lLog.i("查询耗时  " + getConsumeTime(startTime));
						if ( urlList != null )
						{
							for ( int k = 0; k < urlList.size(); k++ )
							{
								
								//下载返回0时，重新请求一次视频地址
								long time_01 = System.currentTimeMillis();
								VideoUrlEntity vUrl = urlList.get(k);
								int cacheResult = miniServer.startDownloadTask(vUrl.videoUrl, 0, 0, 1);
								
								MainApplication.lLog.i("startDownloadTask耗时  " + getConsumeTime(time_01));
								
								MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " cacheVideo1=" + cacheResult);
								// On 0 the video is fetched again by vid and cid, and the address
								// at the same index k is tried. A 1 rewrites vUrl.videoUrl so the
								// size lookup and update below use the new address. If the refetch
								// gives no such index, cacheResult stays 0 and the loop breaks.
								if (cacheResult == 0)
								{
									ParameterMap paraMap = new ParameterMap();
									paraMap.put("vid", downloadVideo.vid);
									paraMap.put("cid", downloadVideo.channelId);
									VideoEntity newVideo = (VideoEntity) api.get(PreloadHttpApi.REVIDEOS_URL, paraMap, VideoEntity.class);
									if ( newVideo != null && newVideo.url != null && newVideo.url.length > k )
									{
										cacheResult = miniServer.startDownloadTask(newVideo.url[k], 0, 0, 1);
										MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " cacheVideo2=" + cacheResult);
										MainApplication.lLog.i("开始下载第" + k + "条视频，视频大小为  " + urlList.get(k).cacheSize);
										if (cacheResult == 1)
										{
											vUrl.videoUrl = newVideo.url[k];
											MainApplication.lLog.i("下载成功");
										}
										else if ( cacheResult <= 0 )
										{
											miniServer.removeCacheFile(newVideo.url[k]);
											MainApplication.lLog.i("下载失败");
										}
									}
								}
								else if (  cacheResult < 0 )
								{
									miniServer.removeCacheFile(vUrl.videoUrl);
									MainApplication.lLog.i("下载失败");
								}
								
								//一条视频下载完毕开始下一条
								if(cacheResult==1){
									cacheAllVideo = true;
								}
								
								MainApplication.lLog.i("第" + k + "条视频下载完毕，耗时  " + getConsumeTime(time_01) + "  视频大小为" + urlList.get(k).cacheSize);
								
								// Results other than 0 or below, such as 1, continue to the next
								// part. The first failure ends the loop, leaving the remaining
								// parts unattempted and the video row unchanged.
								if ( cacheResult <= 0 )
								{
									cacheAllVideo = false;
									break;
								}
							}
							
							// 缓存视频成功
							if ( cacheAllVideo )
							{
								//登录后首次下载完成时，上报距登录的耗时
								int num = PreferencesUtils.getInstance().getInt("login_num", 1);
								if ( num == 1 )
								{
									// Counted before this video's status is set below, so zero
									// means no earlier video of this app was cached; the 180 s cap
									// matches the news handler.
									int downloadCount = videoManager.queryVideoCountByAid(task.appId, 0);
									if ( downloadCount == 0 )
									{
										try
										{
											long login_time = PreferencesUtils.getInstance().getLong("login_time_sys", 0);
											if (login_time > 0)
											{
												long downTime = (System.currentTimeMillis() - login_time) / 1000;
												if (downTime > 0)
												{
													if ( downTime < 180 )
													{
														HashMap<String,String> map = new HashMap<String,String>();
														map.put("appId",task.appId);
														MobclickAgent.onEventDuration(MainApplication.mContext, "download_time_test", map, downTime);
														
														HashMap<String,String> mapnew = new HashMap<String,String>();
														mapnew.put("appId",task.appId);
														mapnew.put("time", String.valueOf(downTime));
														MobclickAgent.onEvent(MainApplication.mContext, "download_time_num", mapnew);
														MobclickAgent.onEvent(MainApplication.mContext, "download_time", mapnew);
													}
													else
													{
														HashMap<String,String> map = new HashMap<String,String>();
														map.put("appId",task.appId);
														MobclickAgent.onEventDuration(MainApplication.mContext, "download_time_test", map, 180);
														
														HashMap<String,String> mapnew = new HashMap<String,String>();
														mapnew.put("appId",task.appId);
														mapnew.put("time", "180");
														MobclickAgent.onEvent(MainApplication.mContext, "download_time_num", mapnew);
														MobclickAgent.onEvent(MainApplication.mContext, "download_time", mapnew);
													}
												}
											}
									    }
										catch (Exception e)
										{
										}
									}
								}
								
								
								
								
								// created is reset to the moment caching finished.
								downloadVideo.created = System.currentTimeMillis();
								downloadVideo.status = 0;
								videoManager.update(downloadVideo);
								for ( int k = 0; k < urlList.size(); k++ )
								{
									VideoUrlEntity vUrl = urlList.get(k);
									// Sizes are read per address as it stands now, including any
									// address replaced after a refetch.
									long cacheSize = miniServer.getCacheFileSize(vUrl.videoUrl);
									if ( cacheSize > 0 )
									{
										vUrl.cacheSize = cacheSize;
									}
									else
									{
										vUrl.cacheSize = 0;
									}
									vUrl.hitSize = 0;
									vUrl.battery = MonitorService.batteryCurrLevel;
									videoUrlManager.update(vUrl);
								}
							}
						}
					}
				}
			}
			else
			{
				MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " no can");
			}
			// Runs on every path except the no-space return and exceptions, passing the current
			// time rather than today's time.
			dataHandle.checkCache(System.currentTimeMillis());
		}
		catch (Exception e)
		{
			MainApplication.lLog.i(e.toString());
			// The exception is only logged; status 2 is recorded on the handler instead of
			// rethrowing.
			status = 2;
		}
	}

	@Override
	public void error()
	{
		if ( downloadVideo != null )
		{
			if ( !TextUtils.isEmpty(downloadVideo.imgurl) )
			{
				miniServer.removeCacheFile(downloadVideo.imgurl);
			}
		}
		if ( urlList != null )
		{
			for ( int k = 0; k < urlList.size(); k++ )
			{
				VideoUrlEntity vUrl = urlList.get(k);
				miniServer.stopDownloadTask(vUrl.videoUrl);
				miniServer.removeCacheFile(vUrl.videoUrl);
			}
		}
	}
	
	/**
	 * Milliseconds since lastTime, used only in log lines.
	 */
	private long getConsumeTime(long lastTime){
		long curTime = System.currentTimeMillis();
		long conTime = curTime - lastTime ;
		return conTime;
	}
}
