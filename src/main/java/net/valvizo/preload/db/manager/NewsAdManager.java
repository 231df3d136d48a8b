/*
 * Stores ad news items keyed by newsId. On delete it also clears what each item left outside the
 * database: files the MiniServer cached for its image and page URLs, its zip archive and unpacked
 * directory under the StorageUtils roots, and its timeline entries in TimeLineManager. One lazily
 * built instance serves the process, and all of its methods are synchronized on it. Add and delete
 * report through a boolean and swallow exceptions, so false covers both "nothing to do" and
 * failure.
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
import net.valvizo.preload.db.entity.NewsAdEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class NewsAdManager extends BaseManager<NewsAdEntity> {

	private static NewsAdManager newsAdManager = null;
	
	public synchronized static NewsAdManager getInstance() {
		if (newsAdManager == null) {
			newsAdManager = new NewsAdManager(MainApplication.mContext);
		}
		return newsAdManager;
	}


	private NewsAdManager(Context ctx) {
		super(NewsAdEntity.class, ctx);
	}
	
	/**
	 * 新增单条新闻
	 * 
	 * @param newsAd
	 */
	public synchronized boolean addNewsAd(NewsAdEntity newsAd) {
		// Inserts only when no row shares the newsId, so repeated adds of one item return true
		// once and false after that.
		boolean res = false;
		if (newsAd != null) {
			try {
				NewsAdEntity dbNewsAd = queryNewsAdById(newsAd.newsId);
				if (dbNewsAd == null) {
					create(newsAd);
					res = true;
				}
			} catch (Exception e) {

			}
		}
		return res;
	}
	
	/**
	 * 删除
	 * @param newsAd
	 */
	public synchronized boolean delete(NewsAdEntity newsAd) {
		boolean res = false;
		if (newsAd != null) {
			try {
				// Cleanup runs in the order cache files, zip, directory, timeline, row; an
				// exception at any step skips the rest and the method returns false. For newsId n7
				// it removes ZIP_ROOT + n7.zip and the directory NEWS_ROOT + n7 + separator.
				MiniServer miniServer = MainApplication.getMiniServer();
				if (StringUtils.isNotEmpty(newsAd.imgUrl)) {
					miniServer.removeCacheFile(newsAd.imgUrl);
				}
				if (StringUtils.isNotEmpty(newsAd.url)) {
					miniServer.removeCacheFile(newsAd.url);
				}
				StorageUtils.deleteFile(StorageUtils.ZIP_ROOT + newsAd.newsId
						+ ".zip");
				StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT
						+ newsAd.newsId + File.separator);
				// 删除时间线
				TimeLineManager tm = TimeLineManager.getInstance();
				tm.deleteTimeLine(newsAd.taskId,
						newsAd.newsId);
				// 删除新闻
				res = delete(newsAd.id);
			} catch (Exception e) {
			}
		}
		return res;
	}
	
	/**
	 * 通过cid 删除新闻
	 * @param cid
	 */
	public synchronized void deleteByCid(String cid) {
		// A null or empty cid does nothing. Each matching row gets the same file and timeline
		// cleanup as delete, then all rows go in one batch delete; an exception mid-loop skips
		// that batch delete.
		if (!TextUtils.isEmpty(cid)) {
			try {
				List<NewsAdEntity> newsAdList = readAll(select().where(
						"channelId", Is.EQUAL, cid));
				for (int i = 0; newsAdList != null
						&& i < newsAdList.size(); i++) {
					NewsAdEntity newsAd = newsAdList.get(i);
					// 删除离线文件
					MiniServer miniServer = MainApplication.getMiniServer();
					if (StringUtils.isNotEmpty(newsAd.imgUrl)) {
						miniServer.removeCacheFile(newsAd.imgUrl);
					}
					if (StringUtils.isNotEmpty(newsAd.url)) {
						miniServer.removeCacheFile(newsAd.url);
					}
					StorageUtils.deleteFile(StorageUtils.ZIP_ROOT
							+ newsAd.newsId + ".zip");
					StorageUtils.deleteDirectory(StorageUtils.NEWS_ROOT
							+ newsAd.newsId + File.separator);
					//删除时间线
					TimeLineManager tm = TimeLineManager.getInstance();
					tm.deleteTimeLine(newsAd.taskId, newsAd.newsId);
				}
				// 从数据库中删除
				if (newsAdList != null && newsAdList.size() > 0) {
					delete(newsAdList);
				}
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
	public synchronized NewsAdEntity queryNewsAdById(String newsId) {
		// Returns null when no row has this newsId, which addNewsAd relies on to detect new items.
		NewsAdEntity newsAd = null;
		Select<NewsAdEntity> select = select().where("newsId", Is.EQUAL,
				newsId);
		if (select != null) {
			newsAd = readFirst(select);
		}
		return newsAd;
	}
	
	public synchronized NewsAdEntity queryNewsAdByUrl(String url) {
		NewsAdEntity newsAd = null;
		Select<NewsAdEntity> select = select().where("url", Is.EQUAL,
				url);
		if (select != null) {
			newsAd = readFirst(select);
		}
		return newsAd;
	}
	
	/**
	 * 按id倒序查询，最多三条
	 * 
	 * @param channelId 频道id
	 * @return 新闻
	 */
	public synchronized List<NewsAdEntity> queryNewsAdByCid(String channelId) {
		List<NewsAdEntity> newsAdList = new ArrayList<NewsAdEntity>();
		// Ordered by _id descending with limit 3, so this returns the three most recently inserted
		// rows of the channel.
		Select<NewsAdEntity> select = select().where("channelId",
				Is.EQUAL, channelId).orderBy("_id", false).limit(3);
		
		if (select != null) {
			newsAdList = readAll(select);
		}
		return newsAdList;
	}

	/**
	 * All rows with the given status for one app, most recently inserted first.
	 */
	public synchronized List<NewsAdEntity> queryNewsAdByStatus(String appId, int status) {
		List<NewsAdEntity> newsAdList = new ArrayList<NewsAdEntity>();
		Where where = new Where("status",
				Is.EQUAL, status).and("appId", Is.EQUAL,
				appId);

		Select<NewsAdEntity> select = select().where(where).orderBy(
				"_id", false);
		
		if (select != null) {
			newsAdList = readAll(select);
		}
		return newsAdList;
	}
}
