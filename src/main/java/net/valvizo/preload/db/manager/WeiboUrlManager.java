/*
 * Stores picture URL rows for weibo entries through one shared, lazily created instance. On insert
 * it keeps at most one row per wid and picUrl pair, and it returns a weibo's pictures in
 * displayOrder. WeiboManager reads these to attach pictures, sum cache sizes and delete picture
 * rows with their cache files.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.WeiboUrlEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class WeiboUrlManager extends BaseManager<WeiboUrlEntity> {
	
	/**
	 * Null until the first getInstance() call, which is synchronized on the class so only one
	 * instance is built.
	 */
	private static WeiboUrlManager weiboUrlManager = null;
	
	public synchronized static WeiboUrlManager getInstance(){
		if(weiboUrlManager == null){
			weiboUrlManager = new WeiboUrlManager(MainApplication.mContext);
		}
		return weiboUrlManager;
	}
	
	private WeiboUrlManager(Context ctx) {
		super(WeiboUrlEntity.class, ctx);
	}
	
	/**
	 * Returns true only when a new row is written. Null input, an existing wid and picUrl match,
	 * or a swallowed exception all give false.
	 */
	public synchronized boolean addWeiboUrl(WeiboUrlEntity weiboUrl){
		boolean result = false;
		
		if(weiboUrl != null){
			try {
				WeiboUrlEntity dbWeiboUrl = queryWeiboUrl(weiboUrl.wid, weiboUrl.picUrl);
				if(dbWeiboUrl == null){
					create(weiboUrl);
					result = true;
				}
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * Both wid and picUrl must match exactly, so the same URL under another wid counts as a
	 * separate row.
	 */
	public synchronized WeiboUrlEntity queryWeiboUrl(String wid, String url){
		WeiboUrlEntity weiboUrl = null;
		
		Where where = new Where("wid", Is.EQUAL, wid)
				.and("picUrl", Is.EQUAL, url);
		
		Select<WeiboUrlEntity> select = select().where(where);
		if(select != null){
			weiboUrl = readFirst(select);
		}
	
		return weiboUrl;
	}
	
	public synchronized List<WeiboUrlEntity> queryByWid(String wid){
		// Starts as an empty list, so the result is non-null even when no select is built; rows
		// come back in ascending displayOrder.
		List<WeiboUrlEntity> list = new ArrayList<WeiboUrlEntity>();
		
		Select<WeiboUrlEntity> select = select().where("wid", Is.EQUAL, wid)
				.orderBy("displayOrder", true);
		if(select != null){
			list = readAll(select);
		}
		
		return list;
	}
}
