/*
 * Data access for AppEntity rows, reached through a lazily created singleton built on BaseManager.
 * Queries filter on the status column and sort by displayOrder; rows with status 9 are left out of
 * the full list. addAppList merges an incoming list into the table, and updateAppStatus sets a
 * row's status and copies a matching status to TaskManager for the same aid. Every public method
 * is synchronized on the single instance.
 */
package net.valvizo.preload.db.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.app.MainApplication;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.BookEntity;

import org.droidparts.persist.sql.stmt.Is;
import org.droidparts.persist.sql.stmt.Select;

public class AppManager extends BaseManager<AppEntity> {

	private static AppManager appManager = null;

	/**
	 * Created on first call with MainApplication.mContext, which must be set by then; synchronized
	 * so that concurrent first calls build only one instance.
	 */
	public static synchronized AppManager getInstance() {
		if (appManager == null) {
			appManager = new AppManager(MainApplication.mContext);
		}
		return appManager;
	}

	private AppManager(Context ctx) {
		super(AppEntity.class, ctx);
	}

	/**
	 * Sorts by creatTime descending and reads the first row, giving the newest creation time, or 0
	 * when the table has no rows.
	 */
	public synchronized long queryMaxCreatTime() {
		long max = 0;
		Select<AppEntity> select = select().where("creatTime").orderBy("creatTime", false);
		AppEntity ba = readFirst(select);
		if (ba != null) {
			max = ba.creatTime;
		}
		return max;
	}

	public synchronized List<AppEntity> queryAllApp() {
		List<AppEntity> aList = new ArrayList<AppEntity>();
		// Returns every row whose status is not 9, with the smallest displayOrder first.
		Select<AppEntity> select = select().where("status", Is.NOT_EQUAL, 9).orderBy("displayOrder", true);
		if (select != null) {
			aList = readAll(select);
		}
		return aList;
	}

	public synchronized List<AppEntity> queryAppByStatus(int status) {
		List<AppEntity> aList = new ArrayList<AppEntity>();
		Select<AppEntity> select = select().where("status", Is.EQUAL, status).orderBy("displayOrder", true);
		if (select != null) {
			aList = readAll(select);
		}

		// When the book app is not to be shown, the first entry whose aid is "14" is removed and
		// the list is returned at once, so only one such entry is dropped.
		if (!BookEntity.isShowBookApp()) {
			for (int i = 0; i < aList.size(); i++) {
				if (aList.get(i).aid.equals("14")) {
					aList.remove(i);
					return aList;
				}
			}
		}

		return aList;
	}

	/**
	 * Returns null when no row has this aid.
	 */
	public synchronized AppEntity queryAppById(String appId) {
		AppEntity ba = null;
		Select<AppEntity> select = select().where("aid", Is.EQUAL, appId);
		if (select != null) {
			ba = readFirst(select);
		}
		return ba;
	}

	/**
	 * Merge rules: an unknown aid is inserted only when its status is 1 (kept) or 10 (stored as
	 * 0), stamped with creatTime; other statuses are skipped. A known row gets the display fields
	 * copied and keeps its creatTime. Its status changes only to 9, or away from 9 to the incoming
	 * value. Example: stored 1, incoming 10, so it stays 1; stored 9, incoming 1, so it becomes 1.
	 * A null list does nothing.
	 */
	public synchronized void addAppList(AppEntity[] list, long creatTime) {
		try {
			if (list != null) {
				for (int i = 0; i < list.length; i++) {
					AppEntity apEntityNew = list[i];
					Select<AppEntity> select = select().where("aid", Is.EQUAL, apEntityNew.aid);
					AppEntity apEntityInDb = readFirst(select);
					if (apEntityInDb == null) {
						if (apEntityNew.status == 1) {
							apEntityNew.creatTime = creatTime;
							// Each write runs in its own BaseManager transaction, so if a later
							// entry throws, the rows already written stay, and the loop stops at
							// the catch below.
							createOrUpdate(apEntityNew);
						} else if (apEntityNew.status == 10) {
							apEntityNew.status = 0;
							apEntityNew.creatTime = creatTime;
							createOrUpdate(apEntityNew);
						}
					} else {
						apEntityInDb.appMainHandle = apEntityNew.appMainHandle;
						apEntityInDb.appMainStyle = apEntityNew.appMainStyle;
						apEntityInDb.detailHandle = apEntityNew.detailHandle;
						apEntityInDb.detailStyle = apEntityNew.detailStyle;
						apEntityInDb.hasChannel = apEntityNew.hasChannel;
						apEntityInDb.hasCtmChannel = apEntityNew.hasCtmChannel;
						apEntityInDb.icon = apEntityNew.icon;
						apEntityInDb.name = apEntityNew.name;
						apEntityInDb.packageName = apEntityNew.packageName;
						apEntityInDb.show = apEntityNew.show;
						apEntityInDb.timelineHandle = apEntityNew.timelineHandle;
						apEntityInDb.timelineStyle = apEntityNew.timelineStyle;
						apEntityInDb.type = apEntityNew.type;
						if (apEntityNew.status == 9) {
							apEntityInDb.status = 9;
						} else if (apEntityNew.status != 9 && apEntityInDb.status == 9) {
							apEntityInDb.status = apEntityNew.status;
						}

						update(apEntityInDb);
					}
				}
			}
		} catch (Exception e) {
			MainApplication.lLog.e(e.toString());
		}
	}

	/**
	 * The outer transaction makes each per-row BaseManager.update a nested transaction, so the
	 * AppEntity changes are committed together when it ends.
	 */
	public synchronized void updateAppStatus(List<AppEntity> appList, int type) {
		SQLiteDatabase db = getDB();
		db.beginTransaction();
		try {
			if (appList != null) {
				for (int i = 0; i < appList.size(); i++) {
					AppEntity appEntity = appList.get(i);
					updateAppStatus(appEntity, type);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			MainApplication.lLog.e(e.toString());
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Type 10 sets status 10, task status 2 and task runtime -1; type 9 sets 9 on both; type 1
	 * sets 1 on both. A null entity or any other type changes nothing.
	 */
	public synchronized void updateAppStatus(AppEntity appInfo, int type) {
		if (appInfo != null) {
			TaskManager taskManager = TaskManager.getInstance();
			if (type == 10) {
				appInfo.status = 10;
				update(appInfo);
				// 修改相应的task
				taskManager.setTaskStatus(appInfo.aid, 2);
				taskManager.setTaskRuntime(appInfo.aid, -1L);
			} else if (type == 9) {
				appInfo.status = 9;
				update(appInfo);
				// 修改相应的task
				taskManager.setTaskStatus(appInfo.aid, 9);
			} else if (type == 1) {
				appInfo.status = 1;
				update(appInfo);
				// 修改相应的task
				taskManager.setTaskStatus(appInfo.aid, 1);
			}
		}
	}

}
