/*
 * Coordinates the preload cache across the per-type data managers and the MiniServer file cache.
 * refreshServerData pulls apps, then channels and software lists for all stored app ids, then
 * tasks; the app, channel and task requests send the latest creation time already stored as stime.
 * The size and clearing methods walk runnable or stopped tasks, look up each task's app, and
 * dispatch on the app's type code to the news, video, weibo or book manager. clearTaskData is the
 * single-item delete that clearTaskCache, clearReadCache and checkCache funnel through, returning
 * the size that manager's delete reports.
 */
package net.valvizo.preload.db.manager;

import com.turbomanage.httpclient.ParameterMap;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.AppInfos;
import net.valvizo.preload.api.bean.Channel;
import net.valvizo.preload.api.bean.ChannelList;
import net.valvizo.preload.api.bean.SoftwarelList;
import net.valvizo.preload.api.bean.TaskList;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.entity.WeiboEntity;

public class CacheDataManager {

	/**
	 * Type codes compared against AppEntity.type with equals; an app whose type matches none of
	 * them is passed over by every dispatch below. SNS and MONEY share the weibo manager
	 * everywhere except clearReadCache, which handles SNS alone.
	 */
	public final static String APP_TYPE_SNS = "1";
	public final static String APP_TYPE_NEWS = "2";
	public final static String APP_TYPE_VEDIO = "3";
	public final static String APP_TYPE_MONEY = "8";
	public final static String APP_TYPE_BOOK = "7";

	/**
	 * Lazily created by getInstance; the constructor fetches every manager singleton and the
	 * application's MiniServer once, so they stay fixed for this object's lifetime.
	 */
	private static CacheDataManager _instance = null;

	private AppManager appManager = null;
	private ChannelManager channelManager = null;
	private TaskManager taskManager = null;
	private NewsManager newsManager = null;
	private VideoManager videoManager = null;
	private WeiboManager weiboManager = null;
	private BookManager bookManager = null;
	private TimeLineManager timeLineManager = null;
	private SoftwareManager softwareManager = null;
	private MiniServer miniServer = null;
	private PreferencesUtils preferencesUtils = null;

	private CacheDataManager() {
		appManager = AppManager.getInstance();
		taskManager = TaskManager.getInstance();
		newsManager = NewsManager.getInstance();
		videoManager = VideoManager.getInstance();
		weiboManager = WeiboManager.getInstance();
		timeLineManager = TimeLineManager.getInstance();
		channelManager = ChannelManager.getInstance();
		softwareManager = SoftwareManager.getInstance();
		bookManager = BookManager.getInstance();
		miniServer = MainApplication.getMiniServer();

		preferencesUtils = PreferencesUtils.getInstance();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public synchronized static CacheDataManager getInstance() {
		if (_instance == null) {
			_instance = new CacheDataManager();
		}
		return _instance;
	}

	/**
	 * 从服务器更新数据 (更新 app、task 等基础数据)
	 */
	public void refreshServerData() {
		// Apps, channels (with the apps' tools) and tasks are synced in order inside one try. An
		// exception in any step is logged, and the remaining steps are skipped until the next call.
		try {
			// Largest stored app creation time, sent as stime in the app request.
			long maxStime = appManager.queryMaxCreatTime();

			PreloadHttpApi preloadHttpApi = PreloadHttpApi.getInstance();
			ParameterMap param = new ParameterMap();
			param.add("stime", String.valueOf(maxStime));
			AppInfos appInfos = (AppInfos) preloadHttpApi.get(
					PreloadHttpApi.APPS_URL, param, AppInfos.class);
			if (appInfos != null) {
				// The server's stime is handed to addAppList along with the apps, even when apps
				// is null.
				appManager.addAppList(appInfos.apps, appInfos.stime);
				if (appInfos.apps != null) {
					for (int i = 0; i < appInfos.apps.length; i++) {
						AppEntity app = appInfos.apps[i];
						// Only non-empty icons starting with "http" are handed to MiniServer for
						// caching; the 3 is passed through as given.
						if (StringUtils.isNotEmpty(app.icon)
								&& app.icon.startsWith("http")) {
							miniServer.cacheContent(app.icon, 3);
						}
					}
				}
			}

			// Each id is prefixed with a comma and substring(1) drops the first one: ids a and b
			// give ",a,b", then "a,b". With no stored apps the buffer stays empty and channels and
			// software are not requested.
			StringBuffer appIdStr = new StringBuffer();
			List<AppEntity> appList = appManager.queryAllApp();
			for (int i = 0; (appList != null && i < appList.size()); i++) {
				AppEntity app = appList.get(i);
				appIdStr.append(",").append(app.aid);
			}
			if (appIdStr.length() > 0) {
				maxStime = channelManager.queryMaxCreatTime();
				ParameterMap channelParam = new ParameterMap();
				channelParam.add("aids", appIdStr.substring(1));
				channelParam.add("stime", String.valueOf(maxStime));

				ChannelList channelList = (ChannelList) preloadHttpApi.get(
						PreloadHttpApi.APP_CHANNEL_URL, channelParam,
						ChannelList.class);
				// Null channel entries are skipped; each non-null one is stored individually.
				if (channelList != null && channelList.allcates != null) {
					MainApplication.lLog.w(channelList.allcates.length);
					for (int i = 0; i < channelList.allcates.length; i++) {
						Channel channel = channelList.allcates[i];

						if (channel != null) {
							channelManager.addChannelList(channel);
						}
					}
				}

				// 工具：每个应用的软件列表，同频道一样按 aids 取
				ParameterMap softParam = new ParameterMap();
				// No stime is sent here, unlike the app, channel and task requests.
				softParam.add("aids", appIdStr.substring(1));
				SoftwarelList softList = (SoftwarelList) preloadHttpApi.get(
						PreloadHttpApi.SOFTWARE_URL, softParam,
						SoftwarelList.class);
				if (softList != null && softList.infos != null) {
					for (int i = 0; i < softList.infos.length; i++) {
						softwareManager.addSoftwareList(softList.infos[i]);
					}
				}
			}

			// The id list is rebuilt from the database before fetching tasks, so it reflects the
			// app rows as they stand after the steps above; with no apps, tasks are not requested.
			appList = appManager.queryAllApp();
			appIdStr = new StringBuffer();
			for (int i = 0; (appList != null && i < appList.size()); i++) {
				AppEntity app = appList.get(i);
				appIdStr.append(",").append(app.aid);
			}

			if (appIdStr.length() > 0) {
				long taskMaxStime = taskManager.queryMaxCreatTime();

				ParameterMap taskParam = new ParameterMap();
				// The task request carries the latest stored task creation time as stime.
				taskParam.put("stime", String.valueOf(taskMaxStime));
				taskParam.add("aids", appIdStr.substring(1));

				TaskList taskList = (TaskList) preloadHttpApi.get(
						PreloadHttpApi.APP_TASKS_URL, taskParam,
						TaskList.class);

				if (taskList != null) {
					taskManager.addTask(taskList.tasks, taskList.stime);
					if (taskList.tasks != null) {
						for (int i = 0; i < taskList.tasks.length; i++) {
							TaskEntity task = taskList.tasks[i];
							// Unlike app icons, task icons are cached with no empty or http check.
							miniServer.cacheContent(task.icon, 3);
						}
					}
				}
			}

		} catch (Exception e) {
			MainApplication.lLog.e(e.toString());
		}
	}

	/**
	 * 检查缓存空间是否足够
	 * 
	 * @param lastTime
	 * @return
	 */
	public synchronized boolean checkCache(long lastTime) {
		// Total cache size for argument 0, checked against the configurable limit whose default is
		// 524288000, that is 500 × 1024 × 1024.
		long cacheSize = miniServer.getCacheFileSize(0);
		long cacheSizeMax = preferencesUtils.getLong(
				"minitscachespace",
				524288000L);

		int clearTime = 0;
		// At most two trimming passes; each pass first clears every stopped task's cache, then
		// trims items of runnable tasks, and cacheSize is re-measured at the end of the pass.
		while (cacheSize > cacheSizeMax && clearTime < 2) {
			clearTime++;
			List<TaskEntity> stopTaskList = taskManager.queryNotRunTask();
			if (stopTaskList != null) {
				for (TaskEntity taskEntity : stopTaskList) {
					clearTaskCache(taskEntity.taskId);
				}
			}

			List<TaskEntity> taskList = taskManager.queryRunnableTask();
			for (int i = 0; (taskList != null && i < taskList.size()); i++) {
				TaskEntity task = taskList.get(i);
				AppEntity app = appManager.queryAppById(task.appId);
				// Tasks whose app is missing or has no type are skipped.
				if(app==null || app.type==null) {
					continue;
				}
				
				if (APP_TYPE_NEWS.equals(app.type)) {
					// News channels are trimmed in two groups, queried with second argument 1 and
					// then 0, each channel on its own count.
					List<ChannelEntity> userChannelList = channelManager
							.queryNoHotChannelByAid(task.appId, 1);
					if (userChannelList != null) {
						for (ChannelEntity channelEntity : userChannelList) {
							int cCount = newsManager.queryClearNewsCountByCid(
									channelEntity.cid, lastTime);
							// Only channels with more than 3 clearable items lose any; the
							// BigDecimal product is truncated by intValue, so 10 items give 3
							// deletions and 4 items give 1.
							if (cCount > 3) {
								int delCount = new BigDecimal(cCount)
										.multiply(new BigDecimal("0.3"))
										.intValue();
								List<NewsEntity> delList = newsManager
										.queryAllNewsByCid(channelEntity.cid,
												lastTime, delCount, true);
								if (delList != null) {
									for (NewsEntity newsEntity : delList) {
										clearTaskData(task.appId, task.taskId,
												newsEntity.newsId);
									}
								}
							}
						}
					}

					List<ChannelEntity> otherChannelList = channelManager
							.queryNoHotChannelByAid(task.appId, 0);
					if (otherChannelList != null) {
						for (ChannelEntity channelEntity : otherChannelList) {
							int cCount = newsManager.queryClearNewsCountByCid(
									channelEntity.cid, lastTime);
							if (cCount > 3) {
								int delCount = new BigDecimal(cCount)
										.multiply(new BigDecimal("0.3"))
										.intValue();
								List<NewsEntity> delList = newsManager
										.queryAllNewsByCid(channelEntity.cid,
												lastTime, delCount, true);
								if (delList != null) {
									for (NewsEntity newsEntity : delList) {
										clearTaskData(task.appId, task.taskId,
												newsEntity.newsId);
									}
								}
							}
						}
					}
				} else if (APP_TYPE_VEDIO.equals(app.type)) {
					int cCount = videoManager.queryClearVideoCountByAid(
							task.appId, lastTime);
					// Videos are cut by half once more than one is clearable: 5 give 2 deletions,
					// 2 give 1.
					if (cCount > 1) {
						int delCount = new BigDecimal(cCount)
								.multiply(new BigDecimal("0.5")).intValue();
						List<VideoEntity> delList = videoManager
								.queryAllVideoByAid(task.appId, lastTime,
										delCount, true);
						if (delList != null) {
							for (VideoEntity videoEntity : delList) {
								clearTaskData(task.appId, task.taskId,
										videoEntity.vid);
							}
						}
					}
				} else if (APP_TYPE_SNS.equals(app.type)
						|| APP_TYPE_MONEY.equals(app.type)) {
					int cCount = weiboManager.queryClearWeiboCount(task.appId,
							lastTime);
					// Same 30 percent rule as news, counted per app rather than per channel: 7
					// items give 2 deletions.
					if (cCount > 3) {
						int delCount = new BigDecimal(cCount)
								.multiply(new BigDecimal("0.3")).intValue();
						List<WeiboEntity> delList = weiboManager.queryWeibo(
								task.appId, lastTime, delCount, true);
						if (delList != null) {
							for (WeiboEntity weiboEntity : delList) {
								clearTaskData(task.appId, task.taskId,
										weiboEntity.wid);
							}
						}
					}
				} else if (APP_TYPE_BOOK.equals(app.type)) {
					int cCount = bookManager.queryClearBookCount(task.appId,
							0, lastTime);
					// Books use the half rule too, but the deletion list is queried by task id
					// rather than app id.
					if (cCount > 1) {
						int delCount = new BigDecimal(cCount)
								.multiply(new BigDecimal("0.5")).intValue();
						List<BookEntity> delList = bookManager.queryBookByTid(
								task.taskId, 0, lastTime, delCount);
						if (delList != null) {
							for (BookEntity bookEntity : delList) {
								clearTaskData(task.appId, task.taskId,
										bookEntity.bookId);
							}
						}
					}
				}
			}
			// Re-measured so the while condition sees the effect of this pass.
			cacheSize = miniServer.getCacheFileSize(0);
		}
		// Still over the limit after both passes: clearCache runs with today's local midnight
		// (milliseconds left as they are), and true comes back only if the size then fits.
		if (cacheSize > cacheSizeMax) {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			clearCache(today.getTimeInMillis());

			cacheSize = miniServer.getCacheFileSize(0);
			if (cacheSize > cacheSizeMax) {
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * 获取缓存的大小
	 * 
	 * @param lastTime
	 * @return
	 */
	public long getCacheSize(long lastTime) {
		// Sums each runnable task's cached size for lastTime through the manager matching its app
		// type; null tasks, empty app ids, missing apps and empty types are skipped, and unknown
		// types add 0.
		long sizeTotal = 0;
		List<TaskEntity> taskList = taskManager.queryRunnableTask();
		if (taskList != null) {
			for (TaskEntity task : taskList) {
				if(task == null){
					continue;
				}
				if(!StringUtils.isNotEmpty(task.appId)){
					continue;
				}
				AppEntity app = appManager.queryAppById(task.appId);
				if(app == null||!StringUtils.isNotEmpty(app.type)){
					continue;
				}
				long size = 0;
				if (APP_TYPE_NEWS.equals(app.type)) {
					size = newsManager
							.queryNewsCacheSize(task.taskId, lastTime);
				} else if (APP_TYPE_VEDIO.equals(app.type)) {
					size = videoManager.queryVideoCache(task.taskId, lastTime);
				} else if (APP_TYPE_SNS.equals(app.type)
						|| APP_TYPE_MONEY.equals(app.type)) {
					size = weiboManager
							.queryWeiboCache(task.taskId, lastTime);
				} else if (APP_TYPE_BOOK.equals(app.type)) {
					size = bookManager
							.queryBookCacheSize(task.taskId, lastTime);
				}
				sizeTotal += size;
			}
		}

		long cacheSizeMax = preferencesUtils.getLong(
				"minitscachespace",
				524288000L);
		// Capped at the configured limit, so the result never exceeds the value checkCache
		// compares against.
		if (sizeTotal > cacheSizeMax) {
			sizeTotal = cacheSizeMax;
		}
		return sizeTotal;
	}
	
	/**
	 * 获取各任务缓存的大小
	 * 
	 * @return
	 */
	public Map<String, Long> getTaskCacheSize() {
		// Maps each runnable task's id to its size with time 0; tasks whose app is missing are
		// left out, unknown types map to 0, and a repeated task id keeps the last size computed.
		Map<String, Long> taskCacheMap = new HashMap<String, Long>();
		List<TaskEntity> taskList = taskManager.queryRunnableTask();
		if (taskList != null) {
			for (TaskEntity task : taskList) {
				AppEntity app = appManager.queryAppById(task.appId);
				if (app == null) {
					continue;
				}
				long size = 0;
				if (APP_TYPE_NEWS.equals(app.type)) {
					size = newsManager
							.queryNewsCacheSize(task.taskId, 0);
				} else if (APP_TYPE_VEDIO.equals(app.type)) {
					size = videoManager.queryVideoCache(task.taskId, 0);
				} else if (APP_TYPE_SNS.equals(app.type)
						|| APP_TYPE_MONEY.equals(app.type)) {
					size = weiboManager
							.queryWeiboCache(task.taskId, 0);
				} else if (APP_TYPE_BOOK.equals(app.type)) {
					size = bookManager
							.queryBookCacheSize(task.taskId, 0);
				}
				taskCacheMap.put(task.taskId, size);
			}
		}
		return taskCacheMap;
	}

	/**
	 * 清除缓存
	 */
	public long clearCache(long lastTime) {
		// lastTime is in milliseconds while MiniServer takes seconds, rounded half up: 1500
		// becomes 2, 1499 becomes 1.
		long secondTime = new BigDecimal(lastTime).divide(new BigDecimal(1000),
				0, BigDecimal.ROUND_HALF_UP).longValue();
		// Measured before removal, so the returned size starts with what the removal targets.
		long size = miniServer.getCacheFileSize(secondTime);
		miniServer.removeCacheFile(secondTime);

		List<TaskEntity> taskList = taskManager.queryRunnableTask();
		for (int i = 0; (taskList != null && i < taskList.size()); i++) {
			TaskEntity task = taskList.get(i);
			AppEntity app = appManager.queryAppById(task.appId);
			if(app==null || app.type==null) {
				continue;
			}
			
			// Rows of runnable tasks are deleted directly through each manager's delete; their
			// sizes are not added to the result.
			if (APP_TYPE_NEWS.equals(app.type)) {
				List<NewsEntity> oldNewsList = newsManager.queryAllNewsByTid(
						task.taskId, lastTime);
				if (oldNewsList != null && oldNewsList.size() > 0) {
					for (NewsEntity oldNews : oldNewsList) {
						newsManager.delete(oldNews);
					}
				}
			} else if (APP_TYPE_VEDIO.equals(app.type)) {
				List<VideoEntity> oldVideoList = videoManager
						.queryAllVideoByTid(task.taskId, lastTime);
				if (oldVideoList != null && oldVideoList.size() > 0) {
					for (VideoEntity oldvideo : oldVideoList) {
						videoManager.delete(oldvideo);
					}
				}
			} else if (APP_TYPE_SNS.equals(app.type)
					|| APP_TYPE_MONEY.equals(app.type)) {
				List<WeiboEntity> oldWeiboList = weiboManager
						.queryAllWeiboByTid(task.taskId, lastTime);
				if (oldWeiboList != null && oldWeiboList.size() > 0) {
					for (WeiboEntity oldWeibo : oldWeiboList) {
						weiboManager.delete(oldWeibo);
					}
				}
			} else if (APP_TYPE_BOOK.equals(app.type)) {
				List<BookEntity> oldBookList = bookManager.queryBookByTid(
						task.taskId, 0, lastTime, 0);
				if (oldBookList != null && oldBookList.size() > 0) {
					for (BookEntity oldBook : oldBookList) {
						bookManager.delete(oldBook);
					}
				}

				if (bookManager.queryMinCreatTime() == 0) {
					long minTime = System.currentTimeMillis();
				}
			}
		}

		// A positive lastTime also empties every stopped task's cache and adds what clearTaskCache
		// returns; lastTime of 0 or less instead deletes all timeline entries.
		if (lastTime > 0) {
			List<TaskEntity> stopTaskList = taskManager.queryNotRunTask();
			if (stopTaskList != null) {
				for (TaskEntity taskEntity : stopTaskList) {
					long temp = clearTaskCache(taskEntity.taskId);
					size += temp;
				}
			}
		} else {
			timeLineManager.deleteAllTimeLine();
		}
		return size;
	}

	/**
	 * 清除已读缓存
	 */
	public long clearReadCache() {
		// Deletes items with status 2 for news, video and SNS apps of runnable tasks, summing what
		// clearTaskData reports; other types, MONEY and BOOK included, contribute 0.
		long size = 0;
		List<TaskEntity> taskList = taskManager.queryRunnableTask();
		for (int i = 0; (taskList != null && i < taskList.size()); i++) {
			TaskEntity task = taskList.get(i);
			AppEntity app = appManager.queryAppById(task.appId);
			if(app==null || app.type==null) {
				continue;
			}
			
			if (APP_TYPE_NEWS.equals(app.type)) {
				List<NewsEntity> oldNewsList = newsManager.queryNewsByStatus(
						task.appId, 2, 0);
				if (oldNewsList != null && oldNewsList.size() > 0) {
					for (NewsEntity oldNews : oldNewsList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldNews.newsId);
						size += temp;
					}
				}
			} else if (APP_TYPE_VEDIO.equals(app.type)) {
				List<VideoEntity> oldVideoList = videoManager.queryVideoByAid(
						task.appId, 2);
				if (oldVideoList != null && oldVideoList.size() > 0) {
					for (VideoEntity oldvideo : oldVideoList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldvideo.vid);
						size += temp;
					}
				}
			} else if (APP_TYPE_SNS.equals(app.type)) {
				List<WeiboEntity> oldWeiboList = weiboManager
						.queryWeiboByStatus(task.appId, 2);
				if (oldWeiboList != null && oldWeiboList.size() > 0) {
					for (WeiboEntity oldWeibo : oldWeiboList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldWeibo.wid);
						size += temp;
					}
				}
			}
		}
		return size;
	}

	/**
	 * 清除任务缓存
	 */
	public long clearTaskCache(String taskId) {
		long size = 0;
		// Returns 0 when the task or its app is missing or the app has no type.
		TaskEntity task = taskManager.queryTaskById(taskId);
		if (task != null) {
			AppEntity app = appManager.queryAppById(task.appId);
			if(app==null || app.type==null) {
				return size;
			}
			
			if (APP_TYPE_NEWS.equals(app.type)) {
				// Passes time 0 where clearCache passes lastTime; each row is removed through
				// clearTaskData so its reported size is summed.
				List<NewsEntity> oldNewsList = newsManager.queryAllNewsByTid(
						task.taskId, 0);
				if (oldNewsList != null && oldNewsList.size() > 0) {
					for (NewsEntity oldNews : oldNewsList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldNews.newsId);
						size += temp;
					}
				}
			} else if (APP_TYPE_VEDIO.equals(app.type)) {
				List<VideoEntity> oldVideoList = videoManager
						.queryAllVideoByTid(task.taskId, 0);
				if (oldVideoList != null && oldVideoList.size() > 0) {
					for (VideoEntity oldvideo : oldVideoList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldvideo.vid);
						size += temp;
					}
				}
			} else if (APP_TYPE_SNS.equals(app.type)
					|| APP_TYPE_MONEY.equals(app.type)) {
				List<WeiboEntity> oldWeiboList = weiboManager
						.queryAllWeiboByTid(task.taskId, 0);
				if (oldWeiboList != null && oldWeiboList.size() > 0) {
					for (WeiboEntity oldWeibo : oldWeiboList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldWeibo.wid);
						size += temp;
					}
				}
			} else if (APP_TYPE_BOOK.equals(app.type)) {
				// Books are listed by app id and status 0, not by task id like the other types.
				List<BookEntity> oldBookList = bookManager.queryBookByStatus(
						task.appId, 0, 0);
				if (oldBookList != null && oldBookList.size() > 0) {
					for (BookEntity oldBook : oldBookList) {
						long temp = clearTaskData(task.appId, task.taskId,
								oldBook.bookId);
						size += temp;
					}
				}

				if (bookManager.queryMinCreatTime() == 0) {
					long minTime = System.currentTimeMillis();
				}
			}
		}
		return size;
	}

	/**
	 * 清除具体任务数据
	 */
	public long clearTaskData(String appId, String taskId, String dataId) {
		long size = 0;
		// The app's type decides which manager looks up dataId; the result is that manager's
		// delete value, or 0 when the app, its type or the item is missing.
		AppEntity app = appManager.queryAppById(appId);
		if(app==null || app.type==null) {
			return size;
		}
		
		if (APP_TYPE_NEWS.equals(app.type)) {
			NewsEntity oldNews = newsManager.queryNewsById(dataId);
			if (oldNews != null) {
				size = newsManager.delete(oldNews);
			}
		} else if (APP_TYPE_VEDIO.equals(app.type)) {
			VideoEntity oldVideo = videoManager.queryVideoById(dataId);
			if (oldVideo != null) {
				size = videoManager.delete(oldVideo);
			}
		} else if (APP_TYPE_SNS.equals(app.type)
				|| APP_TYPE_MONEY.equals(app.type)) {
			// The weibo lookup is keyed by the app's aid as well as the item id.
			WeiboEntity oldWeibo = weiboManager.queryWeiboById(app.aid, dataId);
			if (oldWeibo != null) {
				size = weiboManager.delete(oldWeibo);
			}
		} else if (APP_TYPE_BOOK.equals(app.type)) {
			BookEntity oldBook = bookManager.queryBookById(dataId);
			if (oldBook != null) {
				size = bookManager.delete(oldBook);
			}
		}
		return size;
	}
}
