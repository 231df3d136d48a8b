package com.veltaZa.api;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.veltaZa.AppConfig;

import org.json.JSONObject;

/**
 * 红包活动接口：摇一摇/流量活动的红包、已领的红包总数、拆红包
 */
public class ActionApi {

	/** 活动红包；callback 收到原始响应 {code, count, finCount, act_url, data} */
	public void getActionRPCountAndTotal(String url, ParameterMap params, final AsyncCallback<String> callback) {
		new ApiRequester.RequestTask(url, params, true) {
			@Override
			void onResult(HttpResponse response) {
				ApiRequester.deliverBody(response, callback);
			}
		}.start();
	}

	/** 活动红包；listener 收到 data，即摇到的红包 ("a|b|…") */
	public void getActionRPCountAndTotal(String url, ParameterMap params, final ApiRequestListener listener) {
		new ApiRequester.RequestTask(url, params, true) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = ApiRequester.getSuccessJson(response);
				if (json == null || json.isNull("data")) {
					listener.onFailure(ApiRequester.getError(response));
					return;
				}
				listener.onSuccess(json.optString("data"));
			}
		}.start();
	}

	/**
	 * 已领取的红包个数 (count) 和流量总数 (flow, MB)，记到配置的 countedNum、flowedCount；
	 * callback 收到原始响应
	 */
	public void getRPCountAndTotal(String url, ParameterMap params, final AsyncCallback<String> callback) {
		new ApiRequester.RequestTask(url, params, false) {
			@Override
			void onResult(HttpResponse response) {
				JSONObject json = ApiRequester.getSuccessJson(response);
				if (json != null) {
					AppConfig.getConfigure().setInt("countedNum", json.optInt("count"));
					AppConfig.getConfigure().setString("flowedCount", json.optString("flow", "0"));
				}
				ApiRequester.deliverBody(response, callback);
			}
		}.start();
	}

	/** 拆红包：响应 {ev: 0 失败 | 1 成功 | 2 已领过, value: MB} 原样交给 callback，没有响应时 onError */
	public void getTrafficData(String url, ParameterMap params,
			final com.turbomanage.httpclient.AsyncCallback callback) {
		new ApiRequester.RequestTask(url, params, true) {
			@Override
			void onResult(HttpResponse response) {
				if (response != null) {
					callback.onComplete(response);
				} else {
					callback.onError(new Exception("no response"));
				}
			}
		}.start();
	}
}
