/*
 * Stores mobile-data usage per task in monthly buckets, each CacheTrafficEntity row keyed by task
 * id and the first instant of its month. addCacheTraffic resolves the task, returns early while
 * Wi-Fi is connected, then adds to the current month's row or creates one; the query methods read
 * rows for the month containing a given time. All public methods synchronize on the single
 * instance, so the read-modify-write in addCacheTraffic is serialized.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.preload.db.entity.CacheTrafficEntity;
import net.valvizo.preload.db.entity.TaskEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;
import org.droidparts.persist.sql.stmt.Where;

/**
 * 流量数据统计管理类
 */
public class CacheTrafficManager extends BaseManager<CacheTrafficEntity> {
	/**
	 * Lazily created singleton bound to MainApplication.mContext.
	 */
	private static CacheTrafficManager cacheTrafficManager = null;

	public synchronized static CacheTrafficManager getInstance() {
		if (cacheTrafficManager == null) {
			cacheTrafficManager = new CacheTrafficManager(MainApplication.mContext);
		}
		return cacheTrafficManager;
	}

	private CacheTrafficManager(Context ctx) {
		super(CacheTrafficEntity.class, ctx);
	}
	
	/**
	 * 根据时间查询流量
	 * @param currTime
	 * @return
	 */
	public synchronized List<CacheTrafficEntity> queryTrafficByDate(long currTime) {
		// Any time within a month maps to the same key, so this returns every task's row for that
		// month, sorted by appId.
		long trafficDate = getDateTime(currTime);
		
		List<CacheTrafficEntity> list = new ArrayList<CacheTrafficEntity>();
		Select<CacheTrafficEntity> select =  select()
				.where("creatTime", Is.EQUAL, trafficDate)
				.orderBy("appId", true);
		if (select != null) {
			list = readAll(select);
		}
		return list;
	}
	
	/**
	 * 根据时间查询当月缓存流量
	 * @param currTime
	 * @return
	 */
	public synchronized long sumTrafficByDate(long currTime) {
		long traffic = 0;
		// Adds the traffic fields of all rows for the month; an empty month gives 0.
		List<CacheTrafficEntity> list = queryTrafficByDate(currTime);
		if (list != null) {
			for(int i = 0; i < list.size(); i++) {
				traffic = traffic + list.get(i).traffic;
			}
		}
		return traffic;
	}
	
	
	/**
	 * 根据任务和时间查询流量
	 * @param currTime
	 * @return
	 */
	public synchronized CacheTrafficEntity queryTrafficByTask(String taskId, long currTime) {
		long trafficDate = getDateTime(currTime);
		// Task id plus month key selects the first matching row, or null when none exists.
		Where where = new Where("taskId", Is.EQUAL, taskId)
		.and("creatTime", Is.EQUAL, trafficDate);
		CacheTrafficEntity traffic = null;
		Select<CacheTrafficEntity> select =  select()
				.where(where);
		if (select != null) {
			traffic = readFirst(select);
		}
		return traffic;
	}
	
	/**
	 * 增加流量
	 * 
	 * @param taskId
	 * @param traffic
	 */
	public synchronized void addCacheTraffic(String taskId, long traffic) {
		try {
			TaskManager taskManager = TaskManager.getInstance();
			TaskEntity task = taskManager.queryTaskById(taskId);
			if (task != null) {
				// Traffic while Wi-Fi is connected is not counted.
				if (NetUtils.isWifiContected()) {
					return;
				}
				// 首先查找数据库中是否已经保存了缓存流量记录
				long trafficDate = getDateTime(System.currentTimeMillis());
				// getDateTime is applied again inside queryTrafficByTask; a month start maps to
				// itself, so the key is unchanged.
				CacheTrafficEntity dbTraffic = queryTrafficByTask(taskId, trafficDate);
				if (dbTraffic == null) {
					dbTraffic = new CacheTrafficEntity();
					dbTraffic.appId = task.appId;
					dbTraffic.taskId = task.taskId;
					dbTraffic.title = task.desc;
					dbTraffic.traffic = traffic;
					dbTraffic.creatTime = trafficDate;
				} else {
					dbTraffic.traffic = dbTraffic.traffic + traffic;
				}
				// Inserts the new row or updates the existing one; any exception in this method is
				// discarded without logging.
				createOrUpdate(dbTraffic);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Truncates to midnight on day 1 of the month in the default time zone, milliseconds included,
	 * so every time in a month gives the same value.
	 */
	private long getDateTime(long time){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
	
	
}
