/*
 * Reads and writes channel rows through the inherited BaseManager query helpers, using one lazily
 * created instance built on MainApplication.mContext. Every instance method is synchronized on
 * that instance, so lookups, the merge of an incoming Channel bean and the user edits below cannot
 * interleave. The status and selected columns drive most filters: display queries keep status 1
 * and sort by displayOrder, while selected splits channels into groups that callers choose
 * between.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.api.bean.Channel;
import net.valvizo.preload.db.entity.ChannelEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

public class ChannelManager extends BaseManager<ChannelEntity> {

	/**
	 * Single shared instance, created on the first getInstance call and reused after that.
	 */
	private static ChannelManager channelManager = null;
	
	/**
	 * Synchronized on the class, so two threads calling at once cannot build two instances; the
	 * instance keeps whatever MainApplication.mContext held at that first call.
	 */
	public synchronized static ChannelManager getInstance() {
		if (channelManager == null) {
			channelManager = new ChannelManager(MainApplication.mContext);
		}
		return channelManager;
	}


	private ChannelManager(Context ctx) {
		super(ChannelEntity.class, ctx);
	}
	
	/**
	 * Sorts by creatTime descending and takes one row, so the result is the newest creation time;
	 * returns 0 when the table has no rows.
	 */
	public synchronized long queryMaxCreatTime() {
		long maxCreatTime = 0;
		Select<ChannelEntity> select = select()
				.orderBy("creatTime", false).limit(1);
		ChannelEntity dbChancel = readFirst(select);
		if (dbChancel != null) {
			maxCreatTime = dbChancel.creatTime;
		}
		return maxCreatTime;
	}

	/**
	 * Returns every channel with the given status in ascending displayOrder.
	 */
	public synchronized List<ChannelEntity> queryChannelByStatus(int status) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Select<ChannelEntity> select = select()
				.where("status", Is.EQUAL, status)
				.orderBy("displayOrder", true);
		
		if (select != null) {
			channelList = readAll(select);
		}
		return channelList;
	}
	
	/**
	 * Matches the given type but excludes selected value 1, so rows whose selected is 0, 2 or any
	 * other value come back, in displayOrder.
	 */
	public synchronized List<ChannelEntity> queryChannelByType(int type) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("type", Is.EQUAL, type)
				.and("selected",
						Is.NOT_EQUAL, 1);
		Select<ChannelEntity> select = select().where(where)
				.orderBy("displayOrder", true);
		
		if (select != null) {
			channelList = readAll(select);
		}
		return channelList;
	}

	/**
	 * Queries unselected channels of type 3; the type argument is not used.
	 */
	public synchronized List<ChannelEntity> queryHotChannelByType(int type) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("type", Is.EQUAL,
				3).and("selected",
				Is.EQUAL, 0);
		Select<ChannelEntity> select = select().where(where)
				.orderBy("displayOrder", true);
		
		if (select != null) {
			channelList = readAll(select);
		}
		return channelList;
	}
	
	/**
	 * The placeholder entity is replaced by whatever readFirst finds for the cid, so an unmatched
	 * cid yields readFirst's no-match result rather than the empty entity.
	 */
	public synchronized ChannelEntity queryChannelById(String cid) {
		ChannelEntity entity = new ChannelEntity();
		Select<ChannelEntity> select = select().where("cid", Is.EQUAL,
				cid);
		
		if (select != null) {
			entity = readFirst(select);
		}
		return entity;
	}
	
	public synchronized ChannelEntity queryChannelByName(String name) {
		ChannelEntity entity = new ChannelEntity();
		Select<ChannelEntity> select = select().where("name", Is.EQUAL,
				name);
		
		if (select != null) {
			entity = readFirst(select);
		}
		return entity;
	}
	
	/**
	 * Only active channels (status 1) of one app, in displayOrder.
	 */
	public synchronized List<ChannelEntity> queryChannelByAid(String aid) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("status", Is.EQUAL,
				1).and("appId", Is.EQUAL,
				aid);
		Select<ChannelEntity> select = select().where(where)
				.orderBy("displayOrder", true);
		
		if (select != null) {
			channelList = readAll(select);
		}
		return channelList;
	}
	
	/**
	 * Same filter as the two-argument queryChannelByAid below, but it also drops type 3, the type
	 * queryHotChannelByType returns.
	 */
	public synchronized List<ChannelEntity> queryNoHotChannelByAid(String aid, int select) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("status", Is.EQUAL,
				1).and("appId", Is.EQUAL,
				aid).and("type", Is.NOT_EQUAL,
						3);
		// select 1 means selected >= 1, so both 1 and 2 match; 0 or 2 match exactly; any other
		// value adds no selected filter, e.g. select 5 returns every active non-type-3 channel of
		// the app.
		if (select == 1) {
			where = where.and("selected", Is.GREATER_OR_EQUAL,
					select);
		} else if (select == 2
				|| select == 0) {
			where = where.and("selected", Is.EQUAL,
					select);
		}
		// Higher selected values sort first, then displayOrder ascending within each group.
		Select<ChannelEntity> select2 = select().where(where)
				.orderBy("selected", false)
				.orderBy("displayOrder", true);
		
		if (select2 != null) {
			channelList = readAll(select2);
		}
		return channelList;
	}

	/**
	 * Active channels of one app, filtered on selected exactly as in queryNoHotChannelByAid, with
	 * type 3 included.
	 */
	public synchronized List<ChannelEntity> queryChannelByAid(String aid, int select) {
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("status", Is.EQUAL,
				1).and("appId", Is.EQUAL,
				aid);
		if (select == 1) {
			where = where.and("selected", Is.GREATER_OR_EQUAL,
					select);
		} else if (select == 2
				|| select == 0) {
			where = where.and("selected", Is.EQUAL,
					select);
		}
		Select<ChannelEntity> select2 = select().where(where)
				.orderBy("selected", false)
				.orderBy("displayOrder", true);
		
		if (select2 != null) {
			channelList = readAll(select2);
		}
		return channelList;
	}
	
	/**
	 * Merges an incoming Channel bean by matching each entry in cates to a stored row by cid.
	 * Unknown entries are stored only when their status is 1; known entries change only when the
	 * incoming status is 9, which is copied onto the stored row. Every other combination leaves
	 * the table as it was.
	 */
	public synchronized void addChannelList(Channel channelInfo) {
		if (channelInfo != null) {
			try {
				long stime = channelInfo.stime;
				String appId = channelInfo.aid;
				ChannelEntity[] channelList = channelInfo.cates;
				for (int i = 0; channelList != null && i < channelList.length; i++) {
					ChannelEntity chancel = channelList[i];
					Select<ChannelEntity> select = select()
							.where("cid", Is.EQUAL, chancel.cid);
					ChannelEntity dbChancel = readFirst(select);
					if (dbChancel == null) {
						if (chancel.status == 1) {
							MainApplication.lLog.i("chancel.status为new");
							// fix sets the initial selected value: fix 1 gives selected 2, fix 2
							// gives selected 1, anything else gives 0.
							if (chancel.fix == 1) {
								chancel.selected = 2;
							} else if (chancel.fix == 2) {
								chancel.selected = 1;
							} else {
								chancel.selected = 0;
							}
							// Every new row from one bean gets the bean's stime as creatTime,
							// which queryMaxCreatTime later reads back.
							chancel.creatTime = stime;
							chancel.appId = appId;
							createOrUpdate(chancel);
						}
					} else {
						MainApplication.lLog.i("dbchancel为null");
						if (chancel.status != 1) {
							if (chancel.status == 9) {
								dbChancel.status= 9;
								update(dbChancel);
							}
						}
					}
				}
	
			} catch (Exception e) {
				// An exception ends the loop, so entries after the failing one are not processed;
				// the error is only logged.
				MainApplication.lLog.e(e.toString());
			}
		}
	}

	/**
	 * 添加用户自定义频道
	 * 
	 * @param channel
	 */
	public synchronized void addUserChannel(ChannelEntity channel) {
		// create must run first because the generated id is known only afterwards; the second
		// write stores a cid built from it, e.g. id 42 gives cid c42. Exceptions are discarded.
		if (channel != null) {
			try {
				create(channel);
				channel.cid = "c" + channel.id;
				update(channel);
			} catch (Exception e) {

			}
		}
	}
	
	public synchronized void updateChannel(List<ChannelEntity> channelList) {
		// A null or empty list is skipped; the batch goes to the inherited update and any
		// exception is discarded.
		if (channelList != null && channelList.size() > 0) {
			try {
				update(channelList);
			} catch (Exception e) {

			}
		}
	}
	/**
	 * 删除频道
	 * @param channelList
	 */
	public synchronized void deleteChannel(List<ChannelEntity> channelList) {
		if (channelList != null && channelList.size() > 0) {
			try {
				// 从数据库中删除
				delete(channelList);
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * True when at least one row has status 1 and selected exactly 1; rows with selected 2 do not
	 * count.
	 */
	public synchronized boolean hasSelectChannel() {
		boolean hasSelect = false;
		List<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
		Where where = new Where("status", Is.EQUAL,
				1).and("selected", Is.EQUAL,
				1);
		Select<ChannelEntity> select2 = select().where(where);
		
		if (select2 != null) {
			channelList = readAll(select2);
		}
		if (channelList != null && channelList.size() > 0) {
			hasSelect = true;
		}
		return hasSelect;
	}
}
