package net.valvizo.task;

import android.os.AsyncTask;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

import net.valvizo.app.MainApplication;

/**
 * 把推送的 user id 和设备信息上传到应用服务器。
 * 参数依次为：推送 user id、设备 id、ip、mac
 */
public class BindDeviceTask extends AsyncTask<String, Void, String> {

	private BindDeviceCallback callback;

	public BindDeviceTask(BindDeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		AndroidHttpClient httpClient = new AndroidHttpClient();
		httpClient.setConnectionTimeout(5 * 1000);
		httpClient.setReadTimeout(30 * 1000);
		ParameterMap queryParams = httpClient.newParams()
				.add("userId", params[0])
				.add("deviceId", params[1])
				.add("ip", params[2])
				.add("mac", params[3])
				.add("platform", "android");
		HttpResponse response = httpClient.post(MainApplication.mApi.getBaseURL() + "push/bind", queryParams);
		return response == null ? null : response.getBodyAsString();
	}

	@Override
	protected void onPostExecute(String result) {
		if (callback != null) {
			callback.result(result);
		}
	}
}
