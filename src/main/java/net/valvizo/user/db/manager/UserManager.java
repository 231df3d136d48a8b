package net.valvizo.user.db.manager;

import android.content.SharedPreferences;

import com.turbomanage.httpclient.HttpResponse;

import net.valvizo.app.MainApplication;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.AppInfoUtils;
import net.valvizo.service.UserCapacityService;
import net.valvizo.traffic.service.TrafficService;

import org.json.JSONObject;

/**
 * 用户会员信息管理类
 */
public class UserManager {

	private static UserManager _instance = null;

	private UserManager() { }

	public synchronized static UserManager getInstance() {
		if (_instance == null) {
			_instance = new UserManager();
		}
		return _instance;
	}

	/**
	 * 上报分享、启动得到的容量，取回会员信息 (等级、容量、代理状态...) 保存到偏好设置
	 */
	public void setMemberInfo() throws Exception {
		SharedPreferences preferences = PreferencesUtils.getInstance().getSharedPreferences();
		String userId = preferences.getString("ValvizoUserId", "");
		// 每项容量除以每次得到的容量，取整为次数
		int shareCount = (int) (preferences.getFloat(UserCapacityService.SHARE_API_CAPACITY, 0f)
				/ UserCapacityService.USER_CAPACITY_SHARE);
		int startCount = (int) (preferences.getFloat(UserCapacityService.START_API_CAPACITY, 0f)
				/ UserCapacityService.USER_CAPACITY_START);
		long used = preferences.getLong("trafficPackageUsedTotal", TrafficService.TRAFFIC_PACKAGE_USED);

		HttpResponse response = ValvizoHttpApi.getInstance().getMemberInfo(userId,
				preferences.getString("NickName", ""), preferences.getString("UserPassword", ""),
				startCount, shareCount, used, AppInfoUtils.getAppVersion(),
				preferences.getString("device_screen_pix", ""));
		MainApplication.mDb.insertMemberInfo(new JSONObject(response.getBodyAsString()));
	}
}
