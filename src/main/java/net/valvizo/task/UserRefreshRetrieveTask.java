/*
 * Sends the stored user's details and usage counts to the server in the background and saves the
 * member record it returns. It reads the user id, nickname, password, two capacity values, used
 * traffic and screen setting from preferences. Each capacity becomes a count by dividing it by its
 * per-action constant. It then adds the app's version name, calls getMemberInfo, and stores the
 * JSON body through insertMemberInfo.
 */
package net.valvizo.task;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.turbomanage.httpclient.HttpResponse;

import java.math.BigDecimal;

import net.valvizo.app.MainApplication;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.service.UserCapacityService;
import net.valvizo.util.Utils;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskParams;
import net.valvizo.traffic.task.TaskResult;

import org.json.JSONObject;

public class UserRefreshRetrieveTask extends GenericTask {
	final public static String TAG = UserRefreshRetrieveTask.class.getSimpleName();

	protected TaskResult _doInBackground(TaskParams... params) {

		try {
			if (MainApplication.isNetworkAvailable()) {
				String userId = MainApplication.mPref.getString("ValvizoUserId", "");
				String nickName = MainApplication.mPref.getString("NickName", "");
				String password = MainApplication.mPref.getString("UserPassword", "");
				float shareTmp = MainApplication.mPref.getFloat(UserCapacityService.SHARE_API_CAPACITY, 0.0f);
				BigDecimal shareBd = new BigDecimal(shareTmp);
				// BigDecimal.divide without a scale throws ArithmeticException when the quotient
				// has no exact decimal form; that reaches the outer catch and the task returns
				// FAILED. intValue then drops any fraction.
				int userShareCount = shareBd.divide(
						new BigDecimal(UserCapacityService.USER_CAPACITY_SHARE)).intValue();
				float startTmp = MainApplication.mPref.getFloat(UserCapacityService.START_API_CAPACITY, 0.0f);
				BigDecimal startBd = new BigDecimal(startTmp);
				int userStartCount = startBd.divide(
						new BigDecimal(UserCapacityService.USER_CAPACITY_START)).intValue();
				long trafficPackageUsedTotal = MainApplication.mPref.getLong("trafficPackageUsedTotal",JiaSuBaoTrafficService.TRAFFIC_PACKAGE_USED);
				
				
				
				// With no stored user id nothing is sent, yet the task still returns OK.
				if (!Utils.isEmpty(userId)) {
					String versionName = null;
					try {
						PackageInfo packageInfo = MainApplication.mContext.getPackageManager()
								.getPackageInfo("net.valvizo.Activity", 0);
						// If the package lookup fails, versionName stays null and is sent that
						// way.
						versionName = packageInfo.versionName;
					} catch (Exception e) {
					}
					try {
						String width = MainApplication.mPref.getString("device_screen_pix", "");

						HttpResponse res = MainApplication.mApi.getMemberInfo(userId, nickName, password,
								userStartCount, userShareCount,trafficPackageUsedTotal, versionName, width);
						JSONObject member = new JSONObject(res.getBodyAsString());
						MainApplication.mDb.insertMemberInfo(member);
					} catch (Exception e) {
						// Request, JSON and database errors are only logged here, so the task
						// still returns OK.
						Log.e(TAG, "refreshMemberInfo " + e.getMessage());
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			return TaskResult.FAILED;
		}

		return TaskResult.OK;
	}
}
