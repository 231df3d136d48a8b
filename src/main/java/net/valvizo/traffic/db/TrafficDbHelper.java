package net.valvizo.traffic.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.valvizo.app.MainApplication;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.traffic.db.entity.TrafficStatsDetail;

/**
 * 流量统计数据库：天流量 (stats_day) 和分类明细 (stats_detail)
 */
public class TrafficDbHelper {

	private static final String DATABASE_NAME = "traffic_stats_db";
	private static final int DATABASE_VERSION = 1;

	private static TrafficDbHelper _instance = null;

	private SQLiteOpenHelper openHelper;

	private TrafficDbHelper(Context context) {
		openHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(TrafficStats.CREATE_TABLE);
				db.execSQL(TrafficStatsDetail.CREATE_TABLE);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized TrafficDbHelper getInstance() {
		if (_instance == null) {
			_instance = new TrafficDbHelper(MainApplication.mContext);
		}
		return _instance;
	}

	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return openHelper;
	}
}
