/*
 * Syncs the locally stored traffic-package figures with the server in the background. It reads the
 * package total, used amount and settlement day from preferences, sends them as strings with the
 * user id, and passes an accepted reply to MainApplication.setTrafficInfo. With no network or no
 * stored user id, nothing is sent and OK is still returned.
 */
package net.valvizo.task;

import android.util.Log;

import java.math.BigDecimal;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.ComboInfo;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.util.Utils;

public class TrafficRetrieveTask extends GenericTask {
	final public static String TAG = TrafficRetrieveTask.class.getSimpleName();

	protected TaskResult _doInBackground(TaskParams... params) {

		String userId = MainApplication.mPref.getString("ValvizoUserId", "");

		try {
			if (MainApplication.isNetworkAvailable()) {
				if(!Utils.isEmpty(userId)) {
					String dat ="";
					String use ="";
					String total ="";
					long trafficPackageTotal = MainApplication.mPref.getLong("trafficPackageTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE);
					//流量包流量
					BigDecimal trafficPackageTotalBD = new BigDecimal(trafficPackageTotal);
					// Two divisions by 1024, each rounded half-up to two decimals: 2097152 gives
					// 2048.00, then 2.00, sent as "2.0".
					trafficPackageTotalBD= trafficPackageTotalBD.divide(new BigDecimal(1024),2,BigDecimal.ROUND_HALF_UP).divide(new BigDecimal(1024),2,BigDecimal.ROUND_HALF_UP);
					if(trafficPackageTotal>=0) {
						total = String.valueOf(trafficPackageTotalBD.floatValue());
					}

					
					//已用流量
					long  trafficPackageUsedTotal = MainApplication.mPref.getLong("trafficPackageUsedTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
					BigDecimal trafficPackageUsedTotalBD = new BigDecimal(trafficPackageUsedTotal);
					// Divided by 1024 only once: 1536 gives 1.50, sent as "1.5".
					trafficPackageUsedTotalBD= trafficPackageUsedTotalBD.divide(new BigDecimal(1024),2,BigDecimal.ROUND_HALF_UP);
					if(trafficPackageUsedTotal>=0) {
						use = String.valueOf(trafficPackageUsedTotalBD.floatValue());
					}
					
					//流量包计算时间
					int dateInt = MainApplication.mPref.getInt("trafficPackageDate", JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
					// A day of 0 or less, like a negative amount above, is sent as an empty
					// string.
					if(dateInt>0) {
						dat = String.valueOf(dateInt);
					}
					
					ComboInfo tPackage =null;
					tPackage = MainApplication.mApi.syncTrafficInfo(dat,use,total, userId);
					// A null reply or a negative package value is ignored, leaving local figures
					// unchanged.
					if(tPackage!=null&&tPackage.getTrafficPackage()>=0){
						MainApplication.setTrafficInfo(-1, tPackage.getTrafficPackage(), tPackage.getTrafficPackageUsed(), -1, tPackage.getTrafficDay());
					}
				}
			}

		} catch (Exception e) {
			// Any exception, including one from the API call, makes the task report FAILED.
			Log.e(TAG, e.getMessage(), e);
			return TaskResult.FAILED;
		}

		return TaskResult.OK;
	}
}
