package net.valvizo.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;

import net.valvizo.app.MainApplication;
import net.valvizo.database.bean.CarrierInfo;
import net.valvizo.util.Utils;

/**
 * 短信查询流量：没有保存运营商的查询短信时先从服务器取 (按地区、运营商、品牌)，再把短信发到运营商的号码。
 * 返回码：1 已发送，0 没有可发的查询短信
 */
public class CarrierQueryTask extends AsyncTask<Void, Void, Integer> {
	final public static String TAG = CarrierQueryTask.class.getSimpleName();

	private TaskCallback listener;

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		SharedPreferences pref = MainApplication.mPref;
		try {
			String userId = pref.getString("ValvizoUserId", "");
			if (Utils.isEmpty(pref.getString("trafficCarrierSmsNum", "")) && !Utils.isEmpty(userId)
					&& MainApplication.isNetworkAvailable()) {
				CarrierInfo carrierInfo = MainApplication.mApi.getCarrierInfo(pref.getString("trafficCarrierArea", "11"),
						pref.getString("trafficCarrierCode", "46000"), pref.getString("trafficCarrierCtp", "000"), "", userId);
				if (carrierInfo != null && !Utils.isEmpty(carrierInfo.getSmsnum())) {
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("trafficCarrierArea", carrierInfo.getArea());
					editor.putString("trafficCarrierCode", carrierInfo.getCarrier());
					editor.putString("trafficCarrierCtp", carrierInfo.getCtp());
					editor.putString("trafficCarrierSmsNum", carrierInfo.getSmsnum());
					editor.putString("trafficCarrierSmsTxt", carrierInfo.getSmstext());
					editor.commit();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getCarrierInfo " + e.getMessage());
		}

		String sms = pref.getString("trafficCarrierSmsTxt", "");
		String phoneNumber = pref.getString("trafficCarrierSmsNum", "");
		if (Utils.isEmpty(sms) || Utils.isEmpty(phoneNumber)) {
			return 0;
		}
		SmsManager manage = SmsManager.getDefault();
		for (String text : manage.divideMessage(sms)) {
			manage.sendTextMessage(phoneNumber, null, text, null, null);
		}
		return 1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.execute(TaskEvent.POST_EXECUTED, result);
		}
	}
}
