package com.veltaZa.UI;

import android.content.Intent;
import android.os.Bundle;

import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.util.ScreenUtils;

/**
 * 列表里点中的应用 (extra "resultss") 的详情: 按它的任务ID、红包标记和任务状态交给
 * FragmentAppDetailActivity 显示; 关闭时把这个应用的下载地址和下载状态带回 (结果码 300)
 */
public class AppDetailActivity extends FragmentAppDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		RecommendAppClassifyInfo info = (RecommendAppClassifyInfo) intent.getSerializableExtra("resultss");
		if (info != null) {
			intent.putExtra("taskId", info.getTaskId());
			intent.putExtra("isshowicon", info.getIsShowIcon());
			intent.putExtra("gamestatus", info.getGamestatus());
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		if (!ScreenUtils.isEmpty(downUrl)) {
			RecommendAppClassifyInfo status = downloadDb.findDownUrlStatus(downUrl);
			if (status != null) {
				Intent data = new Intent();
				data.putExtra("url", downUrl);
				data.putExtra("appStatus", status.getAppStats());
				setResult(300, data);
			}
		}
		super.finish();
	}
}
