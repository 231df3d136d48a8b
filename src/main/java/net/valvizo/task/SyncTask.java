package net.valvizo.task;

import android.os.AsyncTask;
import android.util.Log;

import java.math.BigDecimal;

import net.valvizo.Activity.MyConfiguration;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.util.Utils;

/**
 * 和服务器同步流量套餐 (总流量 MB、已用 KB、结算日)，服务器返回的套餐保存到本地。
 * 返回码：MyConfiguration.TASK_RETURN_SUCCESS 成功，0 失败
 */
public class SyncTask extends AsyncTask<Void, Void, Integer> {
	final public static String TAG = SyncTask.class.getSimpleName();

	private TaskCallback listener;

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		String userId = MainApplication.mPref.getString("ValvizoUserId", "");
		if (Utils.isEmpty(userId) || !MainApplication.isNetworkAvailable()) {
			return 0;
		}
		try {
			long total = MainApplication.mPref.getLong("trafficPackageTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
			long used = MainApplication.mPref.getLong("trafficPackageUsedTotal", JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
			int date = MainApplication.mPref.getInt("trafficPackageDate", JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
			BigDecimal kb = new BigDecimal(1024);
			String totalStr = total >= 0 ? String.valueOf(new BigDecimal(total).divide(kb, 2, BigDecimal.ROUND_HALF_UP)
					.divide(kb, 2, BigDecimal.ROUND_HALF_UP).floatValue()) : "";
			String usedStr = used >= 0 ? String.valueOf(new BigDecimal(used).divide(kb, 2, BigDecimal.ROUND_HALF_UP).floatValue()) : "";

			ComboInfo tPackage = MainApplication.mApi.syncTrafficInfo(date > 0 ? String.valueOf(date) : "", usedStr, totalStr, userId);
			if (tPackage != null && tPackage.getTrafficPackage() >= 0) {
				MainApplication.setTrafficInfo(-1, tPackage.getTrafficPackage(), tPackage.getTrafficPackageUsed(), -1,
						tPackage.getTrafficDay());
			}
			return MyConfiguration.TASK_RETURN_SUCCESS;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return 0;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.execute(TaskEvent.POST_EXECUTED, result);
		}
	}
}
