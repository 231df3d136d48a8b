/*
 * Caches a task's pending news items and their ad images for offline reading. download() first
 * asks CacheDataManager whether there is room. It then takes the news rows and ad rows the
 * managers return for status -1 and, for each one, caches the image and then the page through the
 * MiniServer. Rows that cache get status 0 with their cached size and battery level written back;
 * rows that don't are deleted. Progress goes out as broadcasts, and the first news cached after
 * login reports its delay since login to the analytics SDK.
 */
package net.valvizo.preload.task.handler.download;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.service.MonitorService;
import net.valvizo.util.DateUtils;
import net.valvizo.preload.db.entity.NewsAdEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheDataManager;
import net.valvizo.preload.db.manager.NewsAdManager;
import net.valvizo.preload.db.manager.NewsManager;

/**
 * 离线下载资讯任务
 */
public class DownloadNewsHandler extends DownloadHandler
{
	private NewsManager newsManager = null;

	private NewsAdManager newsAdManager = null;

	private MiniServer miniServer = null;

	/**
	 * Resolves the manager singletons and the shared MiniServer once, so every call below reuses
	 * them.
	 */
	public DownloadNewsHandler(TaskEntity task, String id)
	{
		super(task, id);
		newsManager = NewsManager.getInstance();
		newsAdManager = NewsAdManager.getInstance();
		miniServer = MainApplication.getMiniServer();
	}

	@Override
	public void download()
	{
		try
		{
			CacheDataManager dataHandle = CacheDataManager.getInstance();
			if ( task.canDownload() )
			{
				// A false result stops the whole run before any network work, and nothing is
				// marked or deleted.
				boolean cache = dataHandle.checkCache(DateUtils.getTodayTime());
				if(!cache){
					MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download " + (data == null ? "" : data) + " no disk size");
					return;
				}
				
				// allNum counts pending news, updateNum cached ones, failNum failed ones, and
				// giveupNum those skipped once the task may no longer download; they feed only the
				// broadcasts and the final log line.
				int allNum = 0;
				int updateNum = 0;
				int failNum = 0;
				int giveupNum = 0;
				List<NewsEntity> waitNewsList = newsManager.queryNewsByStatus(task.appId, -1, 0);
				if ( waitNewsList != null )
				{
					allNum = waitNewsList.size();
					for ( int i = 0; i < waitNewsList.size(); i++ )
					{
						// canDownload() is rechecked per item so a stopped task stops fetching
						// while the loop still counts the rest: with 10 pending and a stop after
						// 4, giveupNum ends at 6.
						if ( task.canDownload() )
						{
							NewsEntity newsEntity = waitNewsList.get(i);
							if ( downloadNews(newsEntity) )
							{
								updateNum++;
								// A broadcast is sent on every second success, so 5 successes send
								// messages at 2 and 4.
								if ( updateNum % 2 == 0 )
								{
									DownLoadBroadcast.sendRefresBroads(task.appId, "正在下载第" + updateNum + "条" + task.desc + "，共" + allNum + "条" , isRefresh());
								}
							}
							else
							{
								failNum++;
							}
						}
						else
						{
							giveupNum++;
						}
					}
				}
				
				//下载广告图片
				int newsAdNum = 0;
				List<NewsAdEntity> waitNewsAdList = newsAdManager.queryNewsAdByStatus(task.appId, -1);
				if ( waitNewsAdList != null )
				{
					int allNewsAdNum = waitNewsAdList.size();
					for ( int i = 0; i < waitNewsAdList.size(); i++ )
					{
						if ( task.canDownload() )
						{
							NewsAdEntity newsAdEntity = waitNewsAdList.get(i);
							// downloadNewsAd returns true for any non-null row, so newsAdNum
							// counts every ad processed, whether it was cached or deleted.
							if ( downloadNewsAd(newsAdEntity) )
							{
								newsAdNum++;
								if ( newsAdNum % 2 == 0 )
								{
									DownLoadBroadcast.sendRefresBroads(task.appId, "正在下载第" + newsAdNum + "条" +"图片"+ task.desc + "，共" + allNewsAdNum + "条" , isRefresh());
								}
							}
						}
					}
				}
				
				
				// The completion broadcast depends only on pending news; a run with ads but no
				// news sends none.
				if ( allNum > 0 )
				{
					DownLoadBroadcast.sendRefresBroads(task.appId, task.desc + "下载完成", isRefresh());
				}
				MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download  总共" + allNum + "条" + " 成功" + updateNum + "条" + " 失败" + failNum + "条" + " 放弃" + giveupNum + "条");
			}
			else
			{
				MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download  no can");
			}
			if ( isRefresh() )
			{
				// The result is ignored here; the call only runs on refresh passes.
				dataHandle.checkCache(DateUtils.getTodayTime());
			}
		}
		catch (Exception e)
		{
			// Any exception is logged and swallowed, so download() always returns normally and the
			// loop simply ends early.
			MainApplication.mLog.debug("DownloadHandler", " " + task.desc + " download exception " + e);
		}
	}

	@Override
	public void error()
	{
	}

	/**
	 * Caches the image first when there is one and the page only if that image cached or was
	 * absent; returns true only when the page cached, and deletes the row otherwise, including
	 * when url is empty.
	 */
	private boolean downloadNews(NewsEntity news) throws Exception
	{
		boolean hasCacheContent = false;
		if ( news != null )
		{
			boolean cacheImage = true;
			if ( !TextUtils.isEmpty(news.imgUrl) )
			{
				cacheImage = miniServer.cacheContent(news.imgUrl, 2);
				if ( !cacheImage )
				{
					MainApplication.mLog.debug("DownloadHandler", " download img err " + news.imgUrl);
				}
			}

			boolean cacheNewsContent = false;
			if ( !TextUtils.isEmpty(news.url) && cacheImage )
			{
				cacheNewsContent = miniServer.cacheContent(news.url, 2);
				if ( !cacheNewsContent )
				{
					MainApplication.mLog.debug("DownloadHandler", " download img content " + news.url);
				}
			}
			
			if ( cacheNewsContent )
			{
				//登录后首次下载完成时，上报距登录的耗时
				if ( PreferencesUtils.getInstance().getInt("login_num", 1) == 1 )
				{
					int downloadCount = newsManager.queryNewsCountByStatus(task.appId, 0);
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

				// A non-positive size from the server is stored as 0.
				long cacheSize = miniServer.getCacheFileSize(news.url);
				if ( cacheSize > 0 )
				{
					news.cacheSize = cacheSize;
				}
				else
				{
					news.cacheSize = 0;
				}
				news.hitSize = 0;
				// A missing publish date is filled with the current time.
				if ( news.publishDate == 0 )
				{
					news.publishDate = System.currentTimeMillis();
				}
				news.battery = MonitorService.batteryCurrLevel;
				// Status 0 moves the row out of the -1 set that download() queries, so it is not
				// fetched again.
				news.status = 0;
				newsManager.update(news);
			}
			else
			{
				newsManager.delete(news);
			}
			hasCacheContent = cacheNewsContent;
		}
		return hasCacheContent;
	}
	
	/**
	 * Follows downloadNews without logging or analytics, deleting the row when the ad page does
	 * not cache.
	 */
	private boolean downloadNewsAd(NewsAdEntity newsAd) throws Exception
	{
		boolean hasCacheContent = false;
		if ( newsAd != null )
		{
			boolean cacheImage = true;
			if ( !TextUtils.isEmpty(newsAd.imgUrl) )
			{
				cacheImage = miniServer.cacheContent(newsAd.imgUrl, 2);
			}

			boolean cacheAdContent = false;
			if ( !TextUtils.isEmpty(newsAd.url) && cacheImage )
			{
				cacheAdContent = miniServer.cacheContent(newsAd.url, 2);
			}
			
			if ( cacheAdContent )
			{
				long cacheSize = miniServer.getCacheFileSize(newsAd.url);
				if ( cacheSize > 0 )
				{
					newsAd.cacheSize = cacheSize;
				}
				else
				{
					newsAd.cacheSize = 0;
				}
				newsAd.hitSize = 0;
				newsAd.battery = MonitorService.batteryCurrLevel;
				newsAd.status = 0;
				newsAdManager.update(newsAd);
			}
			else
			{
				newsAdManager.delete(newsAd);
			}
			hasCacheContent = true;
		}
		return hasCacheContent;
	}


}
