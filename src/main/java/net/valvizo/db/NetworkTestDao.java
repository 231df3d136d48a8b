package net.valvizo.db;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.valvizo.bean.NetWorkTestInfo;
import net.valvizo.helper.NetHelper;

/**
 * 网络测试历史纪录的读取和删除
 */
public class NetworkTestDao {

	private NetHelper helper;

	public NetworkTestDao(Context context) {
		helper = new NetHelper(context);
	}

	/** 全部测试纪录，最新的在前 */
	public List<NetWorkTestInfo> queryNetworkTestData() {
		List<NetWorkTestInfo> list = new ArrayList<NetWorkTestInfo>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(NetHelper.TABLE_NAME, new String[] { "network_name",
				"test_time", "delay_time", "neet_speed" }, null, null, null, null, "_id desc");
		while (cursor.moveToNext()) {
			list.add(new NetWorkTestInfo(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3)));
		}
		cursor.close();
		return list;
	}

	/** 删除全部测试纪录 */
	public void deleteNetworkTestData() {
		helper.getWritableDatabase().delete(NetHelper.TABLE_NAME, null, null);
	}
}
