package net.valvizo.app.api;

import android.database.Cursor;

import com.turbomanage.httpclient.HttpResponse;
import com.veltaZa.ApiException;

import java.util.Date;

import net.valvizo.api.ApplicationApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.database.bean.CarrierInfo;
import net.valvizo.traffic.db.TrafficDbHelper;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.util.DateUtils;

/**
 * 新界面使用的应用接口：和 ApplicationApi 同一个服务器、同样的路径
 */
public class ValvizoHttpApi extends ApplicationApi {

	private static final long serialVersionUID = 1L;

	private static ValvizoHttpApi _instance;

	public static synchronized ValvizoHttpApi getInstance() {
		if (_instance == null) {
			_instance = new ValvizoHttpApi();
		}
		return _instance;
	}

	//查询升级信息
	public HttpResponse getUpdateInfo(String ver) throws ApiException {
		return updatesoft(ver, "android");
	}

	//获取运营商信息（不带手机号）
	public CarrierInfo getCarrierInfo(String acode, String ccode, String ctp, String deviceId) throws ApiException {
		return getCarrierInfo(acode, ccode, ctp, "", deviceId);
	}

	//获取上网日志：从本地最后一次同步的那天开始，没有记录时从 2010-01-01 开始
	public HttpResponse getAccesslog() throws Exception {
		PreferencesUtils preferences = PreferencesUtils.getInstance();
		Date lastDay = DateUtils.parseChinaDate("2010-01-01", "yyyy-MM-dd");
		Cursor cursor = TrafficDbHelper.getInstance().getSQLiteOpenHelper().getReadableDatabase()
				.rawQuery("SELECT max(" + TrafficStats.FIELD_ACCESS_DAY + ") FROM " + TrafficStats.TABLE_NAME, null);
		try {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				lastDay = new Date(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		return getAccesslog(preferences.getString("ValvizoUserId", ""), DateUtils.formatChinaDate(lastDay, "yyyy-MM-dd"),
				preferences.getString("ValvizoProxyHost", ""), preferences.getString("ValvizoProxyPort", ""));
	}
}
