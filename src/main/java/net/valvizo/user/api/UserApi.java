package net.valvizo.user.api;

import android.os.AsyncTask;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;
import com.veltaZa.util.ApiUrls;

import net.valvizo.bean.UserInfo;
import net.valvizo.util.Config;
import net.valvizo.util.FastJsonTools;

/**
 * 用户账号接口 (Config 里的 fuser/*、usersns/* 路径)：和红包接口同一个服务器，登录得到的 fuss、uuid 两边通用。
 * 请求在后台线程 POST，结果在主线程回调
 */
public class UserApi {

	public static String API_URL = ApiUrls.baseUrl;

	protected AndroidHttpClient httpClient;

	public UserApi() {
		httpClient = new AndroidHttpClient(API_URL);
		httpClient.clearHeaders();
		httpClient.addHeader("User-Agent", "valvizo/1.3 speedit CFNetwork/548.0.4 Darwin/11.0.0");
		httpClient.setConnectionTimeout(5000);
		httpClient.setReadTimeout(30000);
		httpClient.setMaxRetries(1);
	}

	/**
	 * 第三方账号登录(没有账号时注册)并绑定，返回的用户信息交给 thirdLoginCallBackData
	 */
	public void thirdLoginAndBind(String path, ParameterMap params, final DataCallBack callBack) {
		new RequestTask(path, params) {
			@Override
			protected void onPostExecute(HttpResponse response) {
				if (response == null) {
					callBack.connecttime(Config.connecttiontime);
				} else if (response.getStatus() != 200) {
					callBack.abortInternet(Config.serviceexception);
				} else {
					String body = response.getBodyAsString();
					UserInfo userInfo = FastJsonTools.deserializeObject(body, UserInfo.class);
					if (userInfo == null && body != null && body.trim().length() > 0) {
						callBack.error(Config.dataerror);
					} else {
						callBack.thirdLoginCallBackData(userInfo);
					}
				}
			}
		}.execute();
	}

	/**
	 * 在后台线程 POST path，响应(没有响应时为 null)交给主线程的 onPostExecute
	 */
	protected class RequestTask extends AsyncTask<Void, Void, HttpResponse> {
		private String path;
		private ParameterMap params;

		protected RequestTask(String path, ParameterMap params) {
			this.path = path;
			this.params = params;
		}

		@Override
		protected HttpResponse doInBackground(Void... v) {
			return httpClient.post(path, params);
		}
	}
}
