/*
 * Refreshes the stored carrier settings from the server. When the network is up and a user id is
 * stored, it sends the stored area, carrier code and ctp with the user id to
 * ValvizoHttpApi.getCarrierInfo. When the reply has an SMS number, all five carrier keys are
 * overwritten. The result is OK even when no request was made.
 */
package net.valvizo.traffic.task;

import android.content.SharedPreferences;

import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.database.bean.CarrierInfo;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;

public class CarrierRetrieveTask extends GenericTask {
    public static final String TAG = CarrierRetrieveTask.class.getSimpleName();

    String s = "";

    @Override
    protected TaskResult _doInBackground(TaskParams... params) {

        try {
            PreferencesUtils pUtils = PreferencesUtils.getInstance();
            final String userId = pUtils.getString("ValvizoUserId", "");
            if (NetUtils.isNetContect() && StringUtils.isNotEmpty(userId)) {
                // Defaults used when nothing has been stored yet.
                String area = pUtils.getString("trafficCarrierArea", "11");
                String carrier = pUtils.getString("trafficCarrierCode", "46000");
                String ctp = pUtils.getString("trafficCarrierCtp", "000");
                CarrierInfo carrierInfo = ValvizoHttpApi.getInstance().getCarrierInfo(area, carrier, ctp, userId);
                if (carrierInfo != null) {
                    // A reply without an SMS number leaves every stored carrier value unchanged.
                    if (StringUtils.isNotEmpty(carrierInfo.getSmsnum())) {
                        SharedPreferences.Editor editor = pUtils.getSharedPreferences().edit();
                        editor.putString("trafficCarrierArea", carrierInfo.getArea());
                        editor.putString("trafficCarrierCode",carrierInfo.getCarrier());
                        editor.putString("trafficCarrierCtp", carrierInfo.getCtp());
                        editor.putString("trafficCarrierSmsNum", carrierInfo.getSmsnum());
                        editor.putString("trafficCarrierSmsTxt", carrierInfo.getSmstext());
                        // Writes the five keys in one commit, so they are never stored partly
                        // updated.
                        editor.commit();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from preferences, the HTTP call or the reply fields makes the task
            // FAILED.
            return TaskResult.FAILED;
        }
        return TaskResult.OK;
    }
}
