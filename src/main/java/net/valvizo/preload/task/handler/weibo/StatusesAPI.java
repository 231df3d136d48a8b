package net.valvizo.preload.task.handler.weibo;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

/**
 * 新浪微博开放接口 statuses/*：读取关注人的微博、发一条微博。授权参数 APP_KEY、REDIRECT_URL、SCOPE 也在这里
 */
public class StatusesAPI {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE = "statuses_to_me_read";

	public static final String API_URL = "http://api.weibo.com/2/statuses/";

	private Oauth2AccessToken accessToken;
	private AndroidHttpClient httpClient;

	public StatusesAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
		httpClient = new AndroidHttpClient(API_URL);
		httpClient.setConnectionTimeout(6000);
		httpClient.setReadTimeout(30000);
	}

	/**
	 * 当前用户和他关注的人的最新微博 (friends_timeline)，返回接口的 JSON，没有响应或出错时为 null
	 */
	public String friendsTimelineSync(long since_id, long max_id, int count, int page, boolean base_app,
			int featureType, boolean trim_user) {
		ParameterMap params = httpClient.newParams()
				.add("access_token", accessToken.getToken())
				.add("since_id", String.valueOf(since_id))
				.add("max_id", String.valueOf(max_id))
				.add("count", String.valueOf(count))
				.add("page", String.valueOf(page))
				.add("base_app", base_app ? "1" : "0")
				.add("feature", String.valueOf(featureType))
				.add("trim_user", trim_user ? "1" : "0");
		HttpResponse response = httpClient.get("friends_timeline.json", params);
		return response == null || response.getStatus() != 200 ? null : response.getBodyAsString();
	}

	/**
	 * 发一条文字微博 (update)，在后台线程发送；listener 为 null 时不回调
	 */
	public void update(String content, String lat, String lon, final AsyncCallback listener) {
		final ParameterMap params = httpClient.newParams()
				.add("access_token", accessToken.getToken())
				.add("status", content)
				.add("lat", lat)
				.add("long", lon);
		new Thread() {
			public void run() {
				HttpResponse response = httpClient.post("update.json", params);
				if (listener != null) {
					listener.onComplete(response);
				}
			}
		}.start();
	}
}
