package vpn.flashapp.vpn.android.flashid.manager;

import android.content.SharedPreferences;

import mini.valvizo.vpn.android.flashid.utils.NetworkLock;
import net.valvizo.app.MainApplication;

/**
 * 网络锁：按 LockInternetActivity 保存的时间段和重复日期开关 NetworkLock，
 * 锁定期间本地VPN丢弃所有数据包。
 */
public class FlashIdManager {
	private static FlashIdManager instance;

	public static synchronized FlashIdManager getInstance() {
		if (instance == null) {
			instance = new FlashIdManager();
		}
		return instance;
	}

	/**
	 * 默认值与 LockInternetActivity 未保存时显示的一致：23:00 至 07:00，每天
	 */
	public void saveLockNetTask() {
		SharedPreferences prefs = MainApplication.c;
		NetworkLock.getInstance().setLockTime(prefs.getInt("hoursvalue", 23), prefs.getInt("minsvalue", 0),
				prefs.getInt("hourssvalue", 7), prefs.getInt("minssvalue", 0), prefs.getInt("dayType", 1));
	}

	public void delLockNetTask() {
		NetworkLock.getInstance().closeLock();
	}
}
