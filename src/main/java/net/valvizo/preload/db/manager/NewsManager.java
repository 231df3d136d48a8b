/*
 * Stores downloaded news items and serves the queries that list, count, age out and clean them up
 * by app, channel and task. One lazily built instance is shared, and every method is synchronized
 * on it. Several listing and counting queries skip rows with status -1 or lower through a status >
 * -1 filter, while the "All" variants, queryNewsLastTime and the clear count ignore status.
 * Deletion removes an item's cached URLs, zip, unpacked directory and timeline entries before its
 * row. queryTopNewsByAid combines ChannelManager's channel list with queryOfflineNews to build the
 * home list.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.NewsEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class NewsManager extends BaseManager<NewsEntity> {

	private static NewsManager newsManager = null;
	
	public synchronized static NewsManager getInstance() {
		if (newsManager == null) {
			newsManager = new NewsManager(MainApplication.mContext);
		}
		return newsManager;
	}


	private NewsManager(Context ctx) {
		super(NewsEntity.class, ctx);
	}
	
	/**
	 * 新增单条新闻
	 * 
	 * @param news
	 */
	public synchronized boolean addNews(NewsEntity news) {
		// Inserts only when the newsId is not yet stored; returns true only for an actual insert,
		// and false for null, a duplicate or an exception.
		boolean res = false;
		if (news != null) {
			try {
				NewsEntity dbNews = queryNewsById(news.newsId);
				if (dbNews == null) {
					create(news);
					res = true;
				}
			} catch (Exception e) {

			}
		}
		return res;
	}

	/**
	 * 删除
	 * @param news
	 * @return 新闻缓存大小
	 */
	public synchronized long delete(NewsEntity news) {
		// cacheSize is read before any cleanup, so the caller gets the item's size even if a later
		// step throws.
		long cacheSize = 0;
		if (news != null) {
			try {
				cacheSize = news.cacheSize;
				// Same cleanup order as the ad delete: cache files, zip, directory, timeline, then
				// the row by id.
				MiniServer miniServer = MainApplication.getMiniServer();
				if (StringUtils.isNotEmpty(news.imgUrl)) {
					miniServer.removeCacheFile(news.imgUrl);
				}
				if (StringUtils.isNotEmpty(news.url)) {
					miniServer.removeCacheFile(news.url);
				}
				StorageUtils.deleteFile(StorageUtils.ZIP_ROOT + news.newsId
						+ ".zip");
				StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT
						+ news.newsId + File.separator);
				// 删除时间线
				TimeLineManager tm = TimeLineManager.getInstance();
				tm.deleteTimeLine(news.taskId,
						news.newsId);
				// 删除新闻
				delete(news.id);
			} catch (Exception e) {
			}
		}
		return cacheSize;
	}

	/**
	 * 通过cid 删除新闻
	 * @param cid
	 */
	public synchronized void deleteByCid(String cid) {
		if (!TextUtils.isEmpty(cid)) {
			try {
				// publishDate 0 and count 0 turn off the date bound and the limit, so every row of
				// the channel comes back whatever its status.
				List<NewsEntity> newsList = queryAllNewsByCid(cid, 0, 0, false);
				for (int i = 0; newsList != null
						&& i < newsList.size(); i++) {
					NewsEntity news = newsList.get(i);
					// 删除离线文件
					MiniServer miniServer = MainApplication.getMiniServer();
					if (StringUtils.isNotEmpty(news.imgUrl)) {
						miniServer.removeCacheFile(news.imgUrl);
					}
					if (StringUtils.isNotEmpty(news.url)) {
						miniServer.removeCacheFile(news.url);
					}
					StorageUtils.deleteFile(StorageUtils.ZIP_ROOT
							+ news.newsId + ".zip");
					StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT
							+ news.newsId + File.separator);
					//删除时间线
					TimeLineManager tm = TimeLineManager.getInstance();
					tm.deleteTimeLine(news.taskId, news.newsId);
				}
				// 从数据库中删除
				if (newsList != null && newsList.size() > 0) {
					delete(newsList);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 将某状态的新闻改为新状态
	 * @param appid
	 * @param oldStatus
	 * @param newStatus
	 */
	public synchronized void updateNewsStatus(String appid, int oldStatus, int newStatus) {
		// count 0 means no limit, so every row with oldStatus for the app is rewritten in one
		// batch update.
		List<NewsEntity> updateList = queryNewsByStatus(appid, oldStatus,
				0);
		if (updateList != null && updateList.size() > 0) {
			try {
				for (NewsEntity news : updateList) {
					news.status = newStatus;
				}
				update(updateList);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 根据newsId 查询
	 * 
	 * @param newsId
	 * @return
	 */
	public synchronized NewsEntity queryNewsById(String newsId) {
		NewsEntity news = null;
		Select<NewsEntity> select = select().where("newsId", Is.EQUAL,
				newsId);
		if (select != null) {
			news = readFirst(select);
		}
		return news;
	}
	
	/**
	 * 大于最大读取文章量
	 * @param taskId
	 * @param maxNum 0 时返回全部
	 * @return
	 */
	public synchronized List<NewsEntity> queryNewsThanMax(String taskId, int maxNum) {
		// Rows of the task with status > -1 are read oldest first; maxNum 0 returns them all, and
		// any other value returns only the surplus oldest rows.
		List<NewsEntity> allNewsList = new ArrayList<NewsEntity>();
		Where where = new Where("status", Is.GREATER,
				-1).and("taskId",
				Is.EQUAL, taskId);
		Select<NewsEntity> select = select().where(where).orderBy(
				"publishDate", true);
		
		if (select != null) {
			List<NewsEntity> newsList = readAll(select);
			if (maxNum == 0) {
				return newsList;
			}
			// Example: 10 rows and maxNum 7 give the 3 oldest rows; 7 or fewer rows give an empty
			// list.
			if (newsList.size() > maxNum) {
				for (int i = 0; i < (newsList.size() - maxNum); i++) {
					allNewsList.add(newsList.get(i));
				}
			}
		}
		return allNewsList;
	}
	
	/**
	 * 根据状态查询新闻
	 * @param appId
	 * @param status
	 * @param count
	 * @return
	 */
	public synchronized List<NewsEntity> queryNewsByStatus(String appId, int status, int count) {
		// Newest first by publishDate; count > 0 caps the list, and count 0 or less returns every
		// match.
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		Where where = new Where("status",
				Is.EQUAL, status).and("appId", Is.EQUAL,
				appId);
		Select<NewsEntity> select;
		if (count > 0) {
			select = select().where(where).orderBy(
					"publishDate", false).limit(count);
		} else {
			select = select().where(where).orderBy(
					"publishDate", false);
		}
		
		if (select != null) {
			newsList = readAll(select);
		}
		return newsList;
	}
	
	/**
	 * Without a channelId, lists across the whole app with the newest item that has a non-empty
	 * imgUrl placed first, followed by the newest others. With a channelId, it returns the newest
	 * count items of that channel. Both branches skip status -1.
	 */
	public synchronized List<NewsEntity> queryOfflineNews(String appId, String channelId, int count) {
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		if (StringUtils.isEmpty(channelId)) {
			Where where2;
			Select<NewsEntity> select2;
			NewsEntity img = null;
			// latest news that has an image goes first
			Where where = new Where("status", Is.GREATER,
					-1).and("appId",
					Is.EQUAL, appId).and("imgUrl",
					Is.NOT_EQUAL, "");
			Select<NewsEntity> select = select().where(where)
					.orderBy("publishDate", false).limit(1);
			if (select != null) {
				img = readFirst(select);
			}
			// Example count 5: the image item plus up to 4 of the newest remaining rows, which
			// exclude its newsId so it is not listed twice.
			if (img != null) {
				newsList.add(img);
				where2 = new Where("status", Is.GREATER,
						-1).and("appId",
						Is.EQUAL, appId).and("newsId",
						Is.NOT_EQUAL,
						img.newsId);
				select2 = select().where(where2)
						.orderBy("publishDate", false).limit(count-1);
			} else {
				where2 = new Where("status", Is.GREATER,
						-1).and("appId",
						Is.EQUAL, appId);
				select2 = select().where(where2)
						.orderBy("publishDate", false).limit(count);
			}
			if (select2 != null) {
				List<NewsEntity> news = readAll(select2);
				newsList.addAll(news);
			}
		} else {
			Where where = new Where("status", Is.GREATER,
					-1).and("appId",
					Is.EQUAL, appId).and("channelId",
					Is.EQUAL, channelId);
			Select<NewsEntity> select = select().where(where)
					.orderBy("publishDate", false).limit(count);
			if (select != null) {
				newsList = readAll(select);
			}
		}
		return newsList;
	}
	
	/**
	 * 根据cid发布日期之前的新闻 按时间排序查询
	 * 
	 * @param channelId      频道id
	 * @param publishDate    起始日期
	 * @param count          最多多少条
	 * @param asc            正反查询 true：正序
	 * @return               新闻
	 */
	public synchronized List<NewsEntity> queryNewsByCid(String channelId, String publishDate, int count ,boolean asc) {
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		Where where;
		// publishDate is a string here and is compared with LESS against the column; an empty
		// value drops the date bound. asc true sorts oldest first.
		if (StringUtils.isEmpty(publishDate)) {
			where = new Where("channelId", Is.EQUAL, channelId)
			.and("status", Is.GREATER, -1);
		} else {
			where = new Where("channelId", Is.EQUAL, channelId)
			.and("status", Is.GREATER, -1)
			.and("publishDate", Is.LESS, publishDate);
		}
		
		Select<NewsEntity> select;
		// count 0 or less means no limit.
		if (count > 0) {
			select = select().where(where).orderBy(
					"publishDate", asc).limit(count);
		} else {
			select = select().where(where).orderBy(
					"publishDate", asc);
		}
		
		if (select != null) {
			newsList = readAll(select);
		}
		return newsList;
	}
	
	/**
	 * 根据cid发布日期之前的全部新闻（不论状态） 按时间排序查询
	 * 
	 * @param cid           频道id
	 * @param publishDate   起始日期
	 * @param count         最多多少条
	 * @param asc           正反查询 true：正序
	 * @return              新闻
	 */
	public synchronized List<NewsEntity> queryAllNewsByCid(String cid, long publishDate, int count ,boolean asc) {
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		Where where;
		// Unlike queryNewsByCid, this applies no status filter and takes the date as a long; 0 or
		// less drops the date bound.
		if (publishDate > 0) {
			where = new Where("channelId", Is.EQUAL, cid)
			.and("publishDate", Is.LESS, publishDate);
		} else {
			where = new Where("channelId", Is.EQUAL, cid);
		}
		
		Select<NewsEntity> select;
		if (count > 0) {
			select = select().where(where).orderBy(
					"publishDate", asc).limit(count);
		} else {
			select = select().where(where).orderBy(
					"publishDate", asc);
		}
		
		if (select != null) {
			newsList = readAll(select);
		}
		return newsList;
	}
	
	/**
	 * 根据taskId发布日期之前的全部新闻（不论状态）
	 * 
	 * @param taskId        任务id
	 * @param publishDate   起始日期
	 * @return              新闻
	 */
	public synchronized List<NewsEntity> queryAllNewsByTid(String taskId, long publishDate) {
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		// Returns every row of the task, limited to those before publishDate when it is positive,
		// with no status filter and no ordering.
		if (publishDate > 0) {
			Where where = new Where("taskId", Is.EQUAL, taskId)
			.and("publishDate", Is.LESS, publishDate);
			Select<NewsEntity> select = select().where(where);
			
			if (select != null) {
				newsList = readAll(select);
			}
		} else {
			Where where = new Where("taskId", Is.EQUAL, taskId);
			Select<NewsEntity> select = select().where(where);

			if (select != null) {
				newsList = readAll(select);
			}
		}
		return newsList;
	}

	/**
	 * 查询某任务， 某时间段已下载的新闻缓存
	 * @param taskId
	 * @param publishDate
	 * @return
	 */
	public synchronized long queryNewsCacheSize(String taskId, long publishDate) {
		// Adds up cacheSize over the task's rows with status > -1, limited to those before
		// publishDate when it is positive; returns 0 when none match.
		Select<NewsEntity> select;
		long size = 0;
		if (publishDate > 0) {
			Where where = new Where("taskId", Is.EQUAL, taskId)
			.and("status", Is.GREATER, -1)
			.and("publishDate", Is.LESS, publishDate);
			select = select().where(where);
		} else {
			Where where = new Where("taskId", Is.EQUAL, taskId)
			.and("status", Is.GREATER, -1);
			select = select().where(where);
			
		}
		if (select != null) {
			List<NewsEntity> newsList = readAll(select);
			if (newsList != null) {
				for (int i = 0; i < newsList.size(); i++) {
					NewsEntity temp = newsList.get(i);
					size += temp.cacheSize;
				}
			}
		}
		return size;
	}
	
	/**
	 * 获取最新新闻时间
	 * @param appId
	 * @return
	 */
	public synchronized long queryNewsLastTime(String appId) {
		// Newest publishDate among all the app's rows whatever their status; 0 when the app has
		// none.
		Select<NewsEntity> select = select().where("appId", Is.EQUAL, appId)
				.orderBy("publishDate", false).limit(1);
		long lastTime = 0;
		if (select != null) {
			NewsEntity news = readFirst(select);
			if (news != null) {
				lastTime = news.publishDate;
			}
		}
		return lastTime;
	}
	/**
	 * 查询清理时间之前的新闻数量
	 * @param cid
	 * @return
	 */
	public synchronized int queryClearNewsCountByCid(String cid, long saveTime) {
		// Counts the channel's rows older than saveTime regardless of status, using a count query
		// instead of loading the rows.
		Where where = new Where("channelId", Is.EQUAL, cid)
				.and("publishDate", Is.LESS, saveTime);
		int count = 0;
		Select<NewsEntity> select = select().where(where);
		if (select != null) {
			count = select.count();
		}
		return count;
	}
	
	/**
	 * 查询cid下新闻的数量
	 * @param cid
	 * @return count
	 */
	public synchronized int queryNewsCountByCid(String cid) {
		// Counts only rows with status > -1.
		Where where = new Where("channelId", Is.EQUAL, cid)
		.and("status", Is.GREATER, -1);
		int count = 0;
		Select<NewsEntity> select = select().where(where);
		if (select != null) {
			count = select.count();
		}
		return count;
	}
	
	/**
	 * 根据状态查询新闻数量
	 * @param appId
	 * @param status
	 * @return
	 */
	public synchronized int queryNewsCountByStatus(String appId, int status) {
		Where where = new Where("status",
				Is.EQUAL, status).and("appId", Is.EQUAL,
				appId);
		int count = 0;
		Select<NewsEntity> select2 = select().where(where);
		if (select2 != null) {
			count = select2.count();
		}
		return count;
	}
	
	/**
	 * 查询新闻数量
	 * @return 
	 */
	public synchronized int queryNewsCount() {
		// The select has no filter, so the count covers every row of every app.
		Select<NewsEntity> select = select();
		int count = 0;
		if (select != null) {
			count = select.count();
		}
		return count;
	}
	
	/**
	 * 获取首页新闻
	 * @param appId
	 * @return
	 */
	public synchronized List<NewsEntity> queryTopNewsByAid(String appId) {
		// Channels come from queryNoHotChannelByAid with select 1: active, not type 3, selected 1
		// or 2, with selected 2 first and then by displayOrder.
		ChannelManager manager = ChannelManager.getInstance();
		// 首页user频道 + bg频道
		List<ChannelEntity> channelList = manager
				.queryNoHotChannelByAid(appId, 1);
		List<NewsEntity> newsList = new ArrayList<NewsEntity>();
		// 默认每个频道最多新闻数量
		int maxCount;
		// Each channel contributes at most one item, except the last, which may fill the list up
		// to three.
		maxCount = 1;
		for (int i = 0; channelList != null && i < channelList.size(); i++) {
			ChannelEntity channel = channelList.get(i);
			// Example: with two channels where the first yields one item, the last sees size 1 <
			// 2, so maxCount becomes 2 and the list can reach 3. A single channel sees size 0 and
			// gets maxCount 3. If two or more items are already collected, the last channel still
			// gives only one.
			if (i == channelList.size() - 1){
				// 最后一项， 不足三条则补齐
				if (newsList.size() < 2) {
					maxCount = 3 - newsList.size();
				}
			}
			List<NewsEntity> temp = queryOfflineNews(appId, channel.cid,
					maxCount);
			if (temp != null && temp.size() > 0) {
				for (int j = 0; j < temp.size(); j++) {
					NewsEntity news = temp.get(j);
					// The channel name is set on the returned entity only; nothing here writes it
					// back to the database.
					news.channelName = channel.name;
					newsList.add(news);
				}
			}
		}
		return newsList;
	}
}
