package com.veltaZa.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.veltaZa.model.AppDetailInfo;
import com.veltaZa.model.AppGuessInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * 应用详情接口：详情、猜你喜欢、赞
 */
public class AppDetailApi {

	private Gson gson = new Gson();

	/** 应用详情 (data 为 AppDetailInfo) */
	public void getAppDetailDate(String url, ParameterMap params, final AsyncCallback<AppDetailInfo> callback) {
		new ApiRequester.RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = ApiRequester.getSuccessJson(response);
				AppDetailInfo info = null;
				if (json != null) {
					info = gson.fromJson(json.optString("data"), AppDetailInfo.class);
				}
				if (info != null) {
					callback.onComplete(info);
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	/** 猜你喜欢 (data 为 AppGuessInfo 数组) */
	public void getAppDetailGuessDate(String url, ParameterMap params, final AsyncCallback<List<AppGuessInfo>> callback) {
		new ApiRequester.RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = ApiRequester.getSuccessJson(response);
				List<AppGuessInfo> items = null;
				if (json != null) {
					items = gson.fromJson(json.optString("data"), new TypeToken<List<AppGuessInfo>>() {
					}.getType());
				}
				if (items != null) {
					callback.onComplete(items);
				} else {
					callback.onFailure();
				}
			}
		}.start();
	}

	/** 赞 (zan 1) 或取消赞 (zan -1)；callback 可以为 null，否则收到原始响应 */
	public void getZanDate(String url, ParameterMap params, final AsyncCallback<String> callback) {
		new ApiRequester.RequestTask(url, params, true) {
			@Override
			void onResult(HttpResponse response) {
				ApiRequester.deliverBody(response, callback);
			}
		}.start();
	}
}
