package com.veltaZa.down;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltaZa.AppConfig;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用下载记录 (download 表，一行一个 RecommendAppClassifyInfo，列名同其 TAColumn) 和搜索记录 (search 表)。
 * 全进程一个实例；releaseSQLiteDatabase 关闭连接后，下次用到时自动重新打开
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "app_download_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_DOWNLOAD = "download";
	private static final String TABLE_SEARCH = "search";

	private static DownloadDbHelper instance;

	public static synchronized DownloadDbHelper getAppDownloadDBHelper() {
		if (instance == null) {
			instance = new DownloadDbHelper(AppConfig.context);
		}
		return instance;
	}

	private DownloadDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table IF NOT EXISTS " + TABLE_DOWNLOAD + "(_id integer primary key autoincrement,"
				+ "taskId varchar(50),taskName varchar(100),taskImage varchar(200),appSize varchar(20),"
				+ "flow varchar(20),describe text,downUrl varchar(200),createTime varchar(20),"
				+ "packageName varchar(100),scheme varchar(100),sort integer,gametype integer,downnum integer,"
				+ "hbaonum integer,appStats integer,isShowIcon integer,showWhatIcon integer,fileSize long,"
				+ "downloadSize long,gamestatus integer)");
		db.execSQL("create table IF NOT EXISTS " + TABLE_SEARCH + "(_id integer primary key autoincrement,"
				+ DownloadColumns.Name + " varchar(100)," + DownloadColumns.Timestamp + " long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEARCH);
		onCreate(db);
	}

	/** 关闭数据库连接 */
	public synchronized void releaseSQLiteDatabase() {
		close();
	}

	public synchronized void insert(RecommendAppClassifyInfo info) {
		ContentValues values = new ContentValues();
		values.put("taskId", info.getTaskId());
		values.put("taskName", info.getTaskName());
		values.put("taskImage", info.getTaskImage());
		values.put("appSize", info.getAppSize());
		values.put("flow", info.getFlow());
		values.put("describe", info.getDescribe());
		values.put("downUrl", info.getDownUrl());
		values.put("createTime", info.getCreateTime());
		values.put("packageName", info.getPackageName());
		values.put("scheme", info.getScheme());
		values.put("sort", info.getSort());
		values.put("gametype", info.getGametype());
		values.put("downnum", info.getDownnum());
		values.put("hbaonum", info.getHbaonum());
		values.put("appStats", info.getAppStats());
		values.put("isShowIcon", info.getIsShowIcon());
		values.put("showWhatIcon", info.getShowWhatIcon());
		values.put("fileSize", info.getFileSize());
		values.put("downloadSize", info.getDownloadSize());
		values.put("gamestatus", info.getGamestatus());
		getWritableDatabase().insert(TABLE_DOWNLOAD, null, values);
	}

	/** 按包名找下载记录，没有时为 null */
	public synchronized RecommendAppClassifyInfo findAppStatus(String packageName) {
		List<RecommendAppClassifyInfo> list = query("packageName=?", new String[] { String.valueOf(packageName) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按下载地址找下载记录，没有时为 null */
	public synchronized RecommendAppClassifyInfo findDownUrlStatus(String url) {
		List<RecommendAppClassifyInfo> list = query("downUrl=?", new String[] { String.valueOf(url) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 未完成的下载 (下载中、等 Wi-Fi、暂停) */
	public synchronized List<RecommendAppClassifyInfo> quarryDownloadinglist() {
		return query("appStats in (?,?,?)", getUnfinishedStates());
	}

	public synchronized int quarryDownloadingCount() {
		Cursor c = getWritableDatabase().rawQuery(
				"select count(*) from " + TABLE_DOWNLOAD + " where appStats in (?,?,?)", getUnfinishedStates());
		int count = 0;
		if (c.moveToNext()) {
			count = c.getInt(0);
		}
		c.close();
		return count;
	}

	/** 下载完成的 */
	public synchronized List<RecommendAppClassifyInfo> getDownLoadedList() {
		return query("appStats=?", new String[] { String.valueOf(RecommendAppClassifyInfo.APP_STATS_COMPLATE) });
	}

	private String[] getUnfinishedStates() {
		return new String[] { String.valueOf(RecommendAppClassifyInfo.APP_STATS_DOWNLOADING),
				String.valueOf(RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI),
				String.valueOf(RecommendAppClassifyInfo.APP_STATS_PAUSE) };
	}

	public synchronized void updateAppState(int appStats, String url) {
		ContentValues values = new ContentValues();
		values.put("appStats", appStats);
		getWritableDatabase().update(TABLE_DOWNLOAD, values, "downUrl=?", new String[] { String.valueOf(url) });
	}

	/** 记下文件大小和已下载的大小 */
	public synchronized void updateDownloadSize(String url, long fileSize, long downloadSize) {
		ContentValues values = new ContentValues();
		values.put("fileSize", fileSize);
		values.put("downloadSize", downloadSize);
		getWritableDatabase().update(TABLE_DOWNLOAD, values, "downUrl=?", new String[] { String.valueOf(url) });
	}

	public synchronized void updateGameStatus(int gamestatus, String taskId) {
		ContentValues values = new ContentValues();
		values.put("gamestatus", gamestatus);
		getWritableDatabase().update(TABLE_DOWNLOAD, values, "taskId=?", new String[] { String.valueOf(taskId) });
	}

	public synchronized void DeletItemByUrl(String url) {
		getWritableDatabase().delete(TABLE_DOWNLOAD, "downUrl=?", new String[] { String.valueOf(url) });
	}

	private List<RecommendAppClassifyInfo> query(String selection, String[] args) {
		List<RecommendAppClassifyInfo> list = new ArrayList<RecommendAppClassifyInfo>();
		Cursor c = getWritableDatabase().query(TABLE_DOWNLOAD, null, selection, args, null, null, "_id");
		while (c.moveToNext()) {
			RecommendAppClassifyInfo info = new RecommendAppClassifyInfo();
			info.setTaskId(c.getString(c.getColumnIndex("taskId")));
			info.setTaskName(c.getString(c.getColumnIndex("taskName")));
			info.setTaskImage(c.getString(c.getColumnIndex("taskImage")));
			info.setAppSize(c.getString(c.getColumnIndex("appSize")));
			info.setFlow(c.getString(c.getColumnIndex("flow")));
			info.setDescribe(c.getString(c.getColumnIndex("describe")));
			info.setDownUrl(c.getString(c.getColumnIndex("downUrl")));
			info.setCreateTime(c.getString(c.getColumnIndex("createTime")));
			info.setPackageName(c.getString(c.getColumnIndex("packageName")));
			info.setScheme(c.getString(c.getColumnIndex("scheme")));
			info.setSort(c.getInt(c.getColumnIndex("sort")));
			info.setGametype(c.getInt(c.getColumnIndex("gametype")));
			info.setDownnum(c.getInt(c.getColumnIndex("downnum")));
			info.setHbaonum(c.getInt(c.getColumnIndex("hbaonum")));
			info.setAppStats(c.getInt(c.getColumnIndex("appStats")));
			info.setIsShowIcon(c.getInt(c.getColumnIndex("isShowIcon")));
			info.setShowWhatIcon(c.getInt(c.getColumnIndex("showWhatIcon")));
			info.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
			info.setDownloadSize(c.getLong(c.getColumnIndex("downloadSize")));
			info.setGamestatus(c.getInt(c.getColumnIndex("gamestatus")));
			list.add(info);
		}
		c.close();
		return list;
	}

	/** 以 word 开头的搜索记录，新的在前 */
	public synchronized String[] querySearchSuggests(String word) {
		Cursor c = getWritableDatabase().query(TABLE_SEARCH, new String[] { DownloadColumns.Name },
				DownloadColumns.Name + " like ?", new String[] { word + "%" }, null, null,
				DownloadColumns.Timestamp + " desc");
		String[] names = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			names[i] = c.getString(0);
		}
		c.close();
		return names;
	}

	/** 搜索记录里还没有这个词 */
	public synchronized boolean isNewSearchRecord(String name) {
		Cursor c = getWritableDatabase().query(TABLE_SEARCH, new String[] { "_id" }, DownloadColumns.Name + "=?",
				new String[] { name }, null, null, null);
		boolean isNew = c.getCount() == 0;
		c.close();
		return isNew;
	}

	/** values 里是 DownloadColumns 的列 */
	public synchronized void addNewSearchRecord(ContentValues values) {
		getWritableDatabase().insert(TABLE_SEARCH, null, values);
	}
}
