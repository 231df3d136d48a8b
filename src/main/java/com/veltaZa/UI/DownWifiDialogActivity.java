/*
 * Asks whether to download the app named by the "url" extra now or wait for Wi-Fi. The prompt is
 * three HTML paragraphs built from string resources, with the middle paragraph's second part in
 * red. Download now resumes a paused task or adds one with true; wait adds one with false. Both
 * report the url and the new state through finishWithState with result code 300.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;

public class DownWifiDialogActivity extends Activity {
	private Button waitButton;
	private TextView contentText;
	private Button downloadNowButton;
	DownloadDbHelper dbHelper;
	DownloadManager downloadManager;
	Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.downloadalert);
		bindViews();
		initData();
		bindListeners();

	}
	private void bindListeners() {
		downloadNowButton.setOnClickListener(new DownloadNowClickListener(this));
		waitButton.setOnClickListener(new WaitClickListener(this));
	}
	private void initData() {
		dbHelper = DownloadDbHelper.getAppDownloadDBHelper();
		downloadManager = DownloadManager.getDownloadManager();
		intent = getIntent();
		if (intent.getStringExtra("appname") == null) {
		}
		// 拼接提示内容
		String html_p0 = "<p>"+getString(AppResources.StringRes.download_tip0)+"</p>";
		// Html.fromHtml turns the tags into styled text; the font tag colours only download_tip2
		// red, between tip1 and tip3.
		String html_p1 = "<p>"+getString(AppResources.StringRes.download_tip1)+"<font color=\"#ff0000\">"+getString(AppResources.StringRes.download_tip2)+"</font>"+getString(AppResources.StringRes.download_tip3)+"</p>";
		String html_p2 = "<p>"+getString(AppResources.StringRes.download_tip4)+"</p>";
		String html_tip = 
					html_p0 +
					html_p1 +
					html_p2;

		contentText.setText(Html.fromHtml(html_tip));
	}
	private void bindViews() {
		waitButton = (Button) findViewById(AppResources.Id.btn_wait);
		downloadNowButton = (Button) findViewById(AppResources.Id.btn_download_now);
		contentText = (TextView) findViewById(AppResources.Id.txt_alert_content);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.releaseSQLiteDatabase();
	}

	/** 把 url 和它的新状态交回调用的界面: 结果码 300 */
	final void finishWithState(String url, int appStatus) {
		Intent data = new Intent();
		data.putExtra("url", url);
		data.putExtra("appStatus", appStatus);
		setResult(300, data);
		finish();
	}

	/** 立即下载: 暂停过的接着下, 其他的开始下载 */
	private static class DownloadNowClickListener implements View.OnClickListener {
		private DownWifiDialogActivity activity;

		DownloadNowClickListener(DownWifiDialogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String url = activity.intent.getStringExtra("url");
			RecommendAppClassifyInfo info = activity.dbHelper.findDownUrlStatus(url);
			// A missing record (null) or any state other than paused starts a task through
			// addTask(url, true); only a paused record is continued.
			if (info != null && info.getAppStats() == RecommendAppClassifyInfo.APP_STATS_PAUSE) {
				activity.downloadManager.continueTask(url);
			} else {
				activity.downloadManager.addTask(url, true);
			}
			// Both branches report the downloading state as soon as the task is handed to the
			// manager.
			activity.finishWithState(url, RecommendAppClassifyInfo.APP_STATS_DOWNLOADING);
		}
	}

	/** 等 Wi-Fi 再下: 连上 Wi-Fi 时由 DownloadManager 接着下 */
	private static class WaitClickListener implements View.OnClickListener {
		private DownWifiDialogActivity activity;

		WaitClickListener(DownWifiDialogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String url = activity.intent.getStringExtra("url");
			// Unlike download now, this never looks up the stored state, so even a paused record
			// is passed to addTask, with false.
			activity.downloadManager.addTask(url, false);
			activity.finishWithState(url, RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI);
		}
	}
}
