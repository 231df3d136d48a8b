/*
 * Reads user tag and app link rows that match one tagId, through a lazily built shared instance
 * created from MainApplication.mContext. Unlike the other managers, queryTagAppList is not
 * synchronized, so calls to it do not lock the instance.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.UserTagAppEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class UserTagAppManager extends BaseManager<UserTagAppEntity> {
	private static UserTagAppManager appManager = null;

	public synchronized static UserTagAppManager getInstance() {
		if (null == appManager) {
			appManager = new UserTagAppManager(MainApplication.mContext);
		}
		return appManager;
	}
	private UserTagAppManager(Context ctx) {
		super(UserTagAppEntity.class, ctx);
	}

	/**
	 * Returns the readAll result for rows whose tagId equals the argument, in no specified order.
	 */
	public List<UserTagAppEntity> queryTagAppList(String tagId){
		List<UserTagAppEntity> list = new ArrayList<UserTagAppEntity>();
		Where where = new Where("tagId",Is.EQUAL,tagId);
		Select<UserTagAppEntity> select = select().where(where) ;
		if(select!= null){
			list = readAll(select);
		}
		return list;
	}
}
