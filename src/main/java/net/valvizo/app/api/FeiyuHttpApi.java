package net.valvizo.app.api;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.turbomanage.httpclient.android.AndroidHttpClient;

/**
 * 开屏广告接口：按屏幕尺寸取广告 {content:{pubdate, enddate, imgurl}}
 */
public class FeiyuHttpApi {

	public static String API_URL = "http://ad.feiyu.example/api/";
	public static String SPLASH_AD_URL = "ad/splash";

	private static FeiyuHttpApi _instance;

	private AndroidHttpClient httpClient;

	public static synchronized FeiyuHttpApi getInstance() {
		if (_instance == null) {
			_instance = new FeiyuHttpApi();
		}
		return _instance;
	}

	private FeiyuHttpApi() {
		httpClient = new AndroidHttpClient(API_URL);
		httpClient.setConnectionTimeout(6000);
		httpClient.setReadTimeout(30000);
		httpClient.setMaxRetries(1);
	}

	/** 没有响应时为 null */
	public HttpResponse getAdInfo(int width, int height) {
		ParameterMap params = httpClient.newParams()
				.add("w", String.valueOf(width))
				.add("h", String.valueOf(height))
				.add("platform", "android");
		return httpClient.get(SPLASH_AD_URL, params);
	}
}
