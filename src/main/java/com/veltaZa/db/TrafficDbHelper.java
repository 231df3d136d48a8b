package com.veltaZa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的流量红包界面的本地库 (T 为红包记录的类型)。红包列表每次从服务器取，库里还没有表，
 * 界面只在退出时释放它
 */
public class TrafficDbHelper<T> extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "traffic_redpacket_db";
	private static final int DATABASE_VERSION = 1;

	public TrafficDbHelper(Context context, Class<T> clazz) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 关闭数据库连接 */
	public void releaseSQLiteDatabase() {
		close();
	}
}
