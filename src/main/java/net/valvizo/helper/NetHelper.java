package net.valvizo.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 网络测试历史纪录的数据库
 */
public class NetHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "networktest_db";
	private static final int DATABASE_VERSION = 1;

	/** 表名 */
	public static final String TABLE_NAME = "networktest";

	public NetHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id integer primary key autoincrement, network_name text, test_time text, delay_time text, neet_speed text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
