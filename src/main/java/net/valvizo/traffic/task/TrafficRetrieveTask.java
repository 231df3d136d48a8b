/*
 * Sends the locally stored traffic package total, used amount and settlement day to the server,
 * then stores what the server returns. It needs a network connection and a stored user id; without
 * either it does nothing and returns OK. Each value comes from preferences, falling back to the
 * TrafficService statics, and is turned into a string. A value that fails its check is sent as an
 * empty string. A reply with a non-negative package total is saved through
 * TrafficUtils.setTrafficInfo.
 */
package net.valvizo.traffic.task;

import java.math.BigDecimal;

import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.service.TrafficService;
import net.valvizo.traffic.utils.TrafficUtils;

public class TrafficRetrieveTask extends GenericTask {
    public static final String TAG = TrafficRetrieveTask.class.getSimpleName();
    @Override
    protected TaskResult _doInBackground(TaskParams... params) {
        PreferencesUtils pUtils = PreferencesUtils.getInstance();
        final String userId = pUtils.getString("ValvizoUserId", "");
        try {
            if (NetUtils.isNetContect() && StringUtils.isNotEmpty(userId)) {
                String dat = "";
                String use = "";
                String total = "";
                //本地存储的套餐总流量
                long trafficPackage = pUtils.getLong("trafficPackageTotal", TrafficService.TRAFFIC_PACKAGE);
                // Divides by 1024 twice, rounding half-up to one decimal each time. 104857600
                // gives 102400.0 and then 100.0, sent as "100.0". The middle rounding counts: 1500
                // gives 1.5 and then 0.0. Negative stored values are sent as an empty string.
                BigDecimal trafficPackageDec = new BigDecimal(trafficPackage).divide(new BigDecimal(1024), 1, BigDecimal.ROUND_HALF_UP)
                        .divide(new BigDecimal(1024), 1, BigDecimal.ROUND_HALF_UP);
                if (trafficPackage >= 0) {
                    total = String.valueOf(trafficPackageDec.floatValue());
                }
                //本地存储的套餐已使用的总流量
                long trafficPackageUsed = pUtils.getLong("trafficPackageUsedTotal", TrafficService.TRAFFIC_PACKAGE_USED);
                // Divided by 1024 only once, so 2048 is sent as "2.0".
                BigDecimal trafficPackageUsedDec = new BigDecimal(trafficPackageUsed).divide(new BigDecimal(1024), 1, BigDecimal.ROUND_HALF_UP);
                if (trafficPackageUsed >= 0) {
                    use = String.valueOf(trafficPackageUsedDec.floatValue());
                }
                
                int trafficPackageDate = pUtils.getInt("trafficPackageDate", TrafficService.TRAFFIC_SETTLEMENT_DATE);
                // A day of 0 or less is sent as an empty string.
                if(trafficPackageDate > 0){
                    dat = String.valueOf(trafficPackageDate);
                }
                ComboInfo tPackage = ValvizoHttpApi.getInstance().syncTrafficInfo(dat, use, total, userId);
                if (tPackage != null) {
                    // The stored values change only when the server's package total is 0 or more.
                    // The first and fourth arguments are passed as -1L.
                    if (tPackage.getTrafficPackage() >= 0) {
                        //动态设置流量 套餐总流量
                        TrafficUtils.setTrafficInfo(-1L, tPackage.getTrafficPackage(), tPackage.getTrafficPackageUsed(), -1L,
                                tPackage.getTrafficDay());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the HTTP call or from storing the reply makes the task FAILED.
            return TaskResult.FAILED;
        }
        return TaskResult.OK;
    }
}
