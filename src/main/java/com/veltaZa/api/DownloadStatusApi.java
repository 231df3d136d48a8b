package com.veltaZa.api;

import android.content.Context;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;
import com.veltaZa.AppConfig;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.NetworkUtils;

/**
 * 上报应用的下载状态，成功后记到本地下载记录
 */
public class DownloadStatusApi {

	private Context context;
	private DownloadDbHelper dbHelper;

	public DownloadStatusApi(Context context, DownloadDbHelper dbHelper) {
		this.context = context;
		this.dbHelper = dbHelper;
	}

	/**
	 * @param status RecommendAppClassifyInfo.GAME_*_STATUS，如 GAME_DOWN_STATUS 开始下载
	 */
	public void getInernetData(final int status, final String taskId) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			return;
		}
		ParameterMap params = new ParameterMap();
		params.put("status", String.valueOf(status));
		params.put("taskid", taskId);
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		new ApiRequester.RequestTask(ApiUrls.DOWNLOAD_STATUS_URL, params, true) {
			@Override
			void onResult(HttpResponse response) {
				if (ApiRequester.getSuccessJson(response) != null) {
					dbHelper.updateGameStatus(status, taskId);
				}
			}
		}.start();
	}
}
