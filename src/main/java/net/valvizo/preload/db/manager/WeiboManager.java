/*
 * Stores and reads weibo rows through the inherited data-access helpers, behind one lazily created
 * shared instance whose methods are all synchronized. Listing queries filter on type 0. Where a
 * row has an rwid, they look up the row whose wid equals it and attach it as retweetedWeibo, and
 * some also attach picture rows from WeiboUrlManager. delete() reverses this chain: it removes
 * picture cache files, picture rows, the retweeted row, the row itself and its timeline entry.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mini.valvizo.app.MiniServer;
import net.valvizo.util.Utils;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.WeiboEntity;
import net.valvizo.preload.db.entity.WeiboUrlEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class WeiboManager extends BaseManager<WeiboEntity> {
	/**
	 * Null until the first getInstance() call, which builds it with the application context.
	 */
	private static WeiboManager weiboManager = null;
	
	/**
	 * Static synchronization makes concurrent first calls share a single instance instead of
	 * racing to create two.
	 */
	public synchronized static WeiboManager getInstance(){
		if(weiboManager == null){
			weiboManager = new WeiboManager(MainApplication.mContext);
		}
		return weiboManager;
	}

	private WeiboManager(Context ctx) {
		super(WeiboEntity.class, ctx);
	}
	
	/**
	 * Inserts only when no row with the same wid is stored. Returns true just for a new insert,
	 * and false for null input, a duplicate or any exception, which is swallowed.
	 */
	public synchronized boolean addWeibo(WeiboEntity weibo){
		boolean result = false;
		
		if(weibo != null){
			try {
				// The lookup matches on wid alone, so appId plays no part in the duplicate check.
				WeiboEntity dbWeibo = queryWeiboById(weibo.appId, weibo.wid);
				if(dbWeibo == null){
					create(weibo);
					result = true;
				}
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * Moves every type-0 row of appId from oldStatus to newStatus in one batch update. Errors are
	 * swallowed, so the caller gets no signal of failure.
	 */
	public synchronized void updateWeiboStatus(String appId, int oldStatus, int newStatus){
		try {
			List<WeiboEntity> list = queryWeiboByStatus(appId, oldStatus);
			if(list != null && list.size()>0){
				for(WeiboEntity weiboEntity: list){
					weiboEntity.status = newStatus;
				}
				update(list);
			}
		} catch (Exception e) {
		}
	}
	
	public synchronized WeiboEntity queryWeiboById(String appId, String wid){
		WeiboEntity weibo = null;
		
		Select<WeiboEntity> select = select().where("wid", Is.EQUAL, wid);
		if(select != null){
			weibo = readFirst(select);
		}
		
		// A non-empty rwid marks a retweet, and the referenced row, if stored, is attached so
		// callers get both rows from one call.
		if(weibo != null && !Utils.isEmpty(weibo.rwid)){
			select = select().where("wid", Is.EQUAL, weibo.rwid);
			WeiboEntity rweibo = readFirst(select);
			weibo.retweetedWeibo = rweibo;
		}
		
		return weibo;
	}
	
	/**
	 * Returns a task's surplus type-0 rows beyond the newest maxNum, with retweets attached.
	 */
	public synchronized List<WeiboEntity> queryWeiboThanMax(String taskId, int maxNum){
		List<WeiboEntity> list = new ArrayList<WeiboEntity>();
		
		Where where = new Where("taskId", Is.EQUAL, taskId)
				.and("type", Is.EQUAL, 0);
		
		// Ascending created order puts the oldest rows first, which the surplus cut below relies
		// on.
		Select<WeiboEntity> select = select().where(where).orderBy("created", true);
		if(select != null){
			List<WeiboEntity> dblist = readAll(select);
			
			// maxNum 0 means no cap, so every row comes back.
			if(maxNum == 0){
				list = dblist;
			}else{
				// The first size-maxNum rows are the oldest surplus. With 10 rows and maxNum 7,
				// indices 0 to 2 are returned; with 7 or fewer rows the list stays empty.
				if(dblist.size() > maxNum){
					for(int i=0;i<dblist.size()-maxNum;i++){
						list.add(dblist.get(i));
					}
				}
			}
		}
		
		for(WeiboEntity weiboEntity :list){
			if(!Utils.isEmpty(weiboEntity.rwid)){
				select = select().where("wid", Is.EQUAL, weiboEntity.rwid);
				WeiboEntity rweibo = readFirst(select);
				weiboEntity.retweetedWeibo = rweibo;
			}
		}
		
		return list;
	}

	/**
	 * Lists type-0 rows of appId in the given status, with retweets attached; updateWeiboStatus
	 * builds on this.
	 */
	public synchronized List<WeiboEntity> queryWeiboByStatus(String appId, int status){
		List<WeiboEntity> list = new ArrayList<WeiboEntity>();
		
		Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId)
				.and("type", Is.EQUAL, 0);
		
		Select<WeiboEntity> select = select().where(where);
		if(select != null){
			list = readAll(select);
		}
		
		if(list != null){
			for(WeiboEntity weiboEntity :list){
				if(!Utils.isEmpty(weiboEntity.rwid)){
					select = select().where("wid", Is.EQUAL, weiboEntity.rwid);
					WeiboEntity rweibo = readFirst(select);
					weiboEntity.retweetedWeibo = rweibo;
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Pages an app's type-0 rows: maxCreated > 0 keeps only rows strictly older than it, count > 0
	 * caps the page size, and asc picks the created order.
	 */
	public synchronized List<WeiboEntity> queryWeibo(String appId, long maxCreated, int count, boolean asc){
		List<WeiboEntity> list = new ArrayList<WeiboEntity>();
		Where where = null;
		if(maxCreated <= 0){
			where = new Where("type", Is.EQUAL, 0).and("appId", Is.EQUAL, appId);
		}else{
			where = new Where("type", Is.EQUAL, 0).and("appId", Is.EQUAL, appId)
					.and("created", Is.LESS, maxCreated);
		}
		
		Select<WeiboEntity> select;
		if(count > 0){
			select = select().where(where)
					.orderBy("created", asc).limit(count);
		}else{
			select = select().where(where)
					.orderBy("created", asc);
		}
		if(select != null){
			list = readAll(select);
			if(list != null){
				WeiboUrlManager weiboUrlManager = WeiboUrlManager.getInstance();
				// Pictures go on the retweeted row for a retweet and on the row itself otherwise,
				// so a retweet's own picUrls stay unset. A retweet whose source row is missing
				// gets neither.
				for(WeiboEntity weiboEntity :list){
					if(!Utils.isEmpty(weiboEntity.rwid)){
						select = select().where("wid", Is.EQUAL, weiboEntity.rwid);
						WeiboEntity rweibo = readFirst(select);
						if(rweibo != null){
							List<WeiboUrlEntity> picUrlList = weiboUrlManager.queryByWid(rweibo.wid);
							rweibo.picUrls = picUrlList;
							weiboEntity.retweetedWeibo = rweibo;
						}
					}else{
						List<WeiboUrlEntity> picUrlList = weiboUrlManager.queryByWid(weiboEntity.wid);
						weiboEntity.picUrls = picUrlList;
					}
				}
			}
		}
		return list;
	}
	
	public synchronized List<WeiboEntity> queryAllWeiboByTid(String taskId, long created){
		List<WeiboEntity> list = new ArrayList<WeiboEntity>();
		Select<WeiboEntity> select;
		// A positive created keeps only rows strictly older than it; zero or below returns the
		// whole task.
		if(created > 0){
			Where where = new Where("taskId", Is.EQUAL, taskId)
					.and("type", Is.EQUAL, 0)
					.and("created", Is.LESS, created);
			select = select().where(where);
		}
		else{
			Where where = new Where("taskId", Is.EQUAL, taskId)
					.and("type", Is.EQUAL, 0);
			select = select().where(where);
		}
		if(select != null){
			list = readAll(select);
		}
		
		for(WeiboEntity weiboEntity :list){
			if(!Utils.isEmpty(weiboEntity.rwid)){
				select = select().where("wid", Is.EQUAL, weiboEntity.rwid);
				WeiboEntity rweibo = readFirst(select);
				weiboEntity.retweetedWeibo = rweibo;
			}
		}
		
		return list;
	}
	
	/**
	 * Sums the positive cacheSize of every picture of a task's type-0 rows, plus those of each
	 * row's retweeted row. A positive created limits this to rows older than it.
	 */
	public synchronized long queryWeiboCache(String taskId, long created){
		long cacheSize = 0;
		Select<WeiboEntity> select;
		if(created > 0){
			Where where = new Where("taskId", Is.EQUAL, taskId)
					.and("type", Is.EQUAL, 0)
					.and("created", Is.LESS, created);
			select = select().where(where);
		}
		else{
			Where where = new Where("taskId", Is.EQUAL, taskId)
					.and("type", Is.EQUAL, 0);
			select = select().where(where);
		}
		if(select != null){
			List<WeiboEntity> dblist = readAll(select);
			if(dblist != null){
				WeiboUrlManager weiboUrlManager = WeiboUrlManager.getInstance();
				for(int i=0;i<dblist.size();i++){
					WeiboEntity weibo = dblist.get(i);
					
					List<WeiboUrlEntity> picUrlList = weiboUrlManager.queryByWid(weibo.wid);
					if(picUrlList != null){
						for(WeiboUrlEntity weiboUrl :picUrlList){
							// Null entries and zero or negative sizes add nothing. A retweeted row
							// referenced by several rows is counted once per referencing row.
							if(weiboUrl != null && weiboUrl.cacheSize > 0){
								cacheSize += weiboUrl.cacheSize;
							}
						}
					}
					
					if(!Utils.isEmpty(weibo.rwid)){
						select = select().where("wid", Is.EQUAL, weibo.rwid);
						WeiboEntity rweibo = readFirst(select);
						if(rweibo != null){
							List<WeiboUrlEntity> rPicUrlList = weiboUrlManager.queryByWid(rweibo.wid);
							if(rPicUrlList != null){
								for(WeiboUrlEntity weiboUrl :rPicUrlList){
									if(weiboUrl != null && weiboUrl.cacheSize > 0){
										cacheSize += weiboUrl.cacheSize;
									}
								}
							}
						}
					}
				}
				
				return cacheSize;
			}
		}
		return cacheSize;
	}
	
	/**
	 * Counts an app's type-0 rows without loading them.
	 */
	public synchronized int queryWeiboCount(String appId){
		int count = 0;
		
		Where where = new Where("type", Is.EQUAL, 0).and("appId", Is.EQUAL, appId);
		Select<WeiboEntity> select = select().where(where);
		if(select != null){
			count = select.count();
		}
		
		return count;
	}
	
	/**
	 * Counts an app's type-0 rows created strictly before clearTime.
	 */
	public synchronized int queryClearWeiboCount(String appId, long clearTime){
		int count = 0;
		
		Where where = new Where("type", Is.EQUAL, 0).and("appId", Is.EQUAL, appId)
				.and("created", Is.LESS, clearTime);
		Select<WeiboEntity> select = select().where(where);
		
		if(select != null){
			count = select.count();
		}
		
		return count;
	}
	
	public synchronized int queryWeiboCountByStatus(String appId, int status){
		int count = 0;
		
		Where where = new Where("status", Is.EQUAL, status).and("appId", Is.EQUAL, appId)
				.and("type", Is.EQUAL, 0);
		
		Select<WeiboEntity> select = select().where(where);
		if(select != null){
			count = select.count();
		}
		
		return count;
	}
	
	/**
	 * Removes a weibo with its pictures and returns the summed cacheSize of the pictures handled.
	 * The retweeted row goes only when retweetedWeibo is already attached, as the query methods
	 * here do. An exception stops the work midway and is swallowed, and the size gathered so far
	 * is returned.
	 */
	public synchronized long delete(WeiboEntity weibo){
		long size = 0;
		
		if(weibo != null){
			try {
				MiniServer miniServer = MainApplication.getMiniServer();
				WeiboUrlManager weiboUrlManager = WeiboUrlManager.getInstance();
				
				// Picture rows are read before anything is removed, so their picUrl and cacheSize
				// are still available for the cache cleanup and the total.
				List<WeiboUrlEntity> picUrlList = weiboUrlManager.queryByWid(weibo.wid);
				if(picUrlList != null){
					for (WeiboUrlEntity weiboUrl : picUrlList) {
						size += weiboUrl.cacheSize;
						miniServer.removeCacheFile(weiboUrl.picUrl);
					}
					weiboUrlManager.delete(picUrlList);
				}
				
				if(weibo.retweetedWeibo != null){
					picUrlList = weiboUrlManager.queryByWid(weibo.rwid);
					if(picUrlList != null){
						for (WeiboUrlEntity weiboUrl : picUrlList) {
							size += weiboUrl.cacheSize;
							miniServer.removeCacheFile(weiboUrl.picUrl);
						}
					}
					weiboUrlManager.delete(picUrlList);

					// Both row deletions use the primary id, not wid.
					delete(weibo.retweetedWeibo.id);
				}
				
	            delete(weibo.id);
	            
	            // The timeline entry keyed by task and wid is cleared last, after the rows are
	            // gone.
	            TimeLineManager tm = TimeLineManager.getInstance();
				tm.deleteTimeLine(weibo.taskId, weibo.wid);
			} catch (Exception e) {
			}
		}
		
		return size;
	}
}
