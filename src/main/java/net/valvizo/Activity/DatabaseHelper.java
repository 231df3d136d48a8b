package net.valvizo.Activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.valvizo.app.MainApplication;

/**
 * 代理服务器选择界面的数据库：保存用户选中的代理服务器
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "proxy_choose_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "select_proxy";

	private static DatabaseHelper _instance = null;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance() {
		if (_instance == null) {
			_instance = new DatabaseHelper(MainApplication.mContext);
		}
		return _instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				+ " (_id integer primary key autoincrement, name text, port text, protocol text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 最后选中的代理服务器，没有选过为 null
	 */
	public ProxyInfo getSelectProxy() {
		ProxyInfo info = null;
		Cursor cursor = getReadableDatabase().query(TABLE_NAME,
				new String[] { "name", "port", "protocol" }, null, null, null, null, "_id desc", "1");
		if (cursor.moveToFirst()) {
			info = new ProxyInfo();
			info.name = cursor.getString(0);
			info.port = cursor.getString(1);
			info.protocol = cursor.getString(2);
		}
		cursor.close();
		return info;
	}
}
