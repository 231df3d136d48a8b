/*
 * Confirms deleting one download, named by the "url" extra. Confirm pauses that download, resets
 * its database record to the initial app state, deletes the downloaded file when the checkbox is
 * ticked, and returns result code 20 with the url. Cancel just closes the dialog. Both listeners
 * are static classes that hold the activity and read its fields only when clicked.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;
import com.veltaZa.model.RecommendAppClassifyInfo;

public class DeleteDialogActivity extends Activity {
	/** 确认按钮 */
	private Button saveButton;
	/**取消按键*/
	private Button cancelButton;
	
	
	CheckBox singleChoiceBox;
	String url;
	/** 下载数据库 */
	DownloadDbHelper dbHelper;
	DownloadManager downloadManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.dialog_delete);
		// Views are bound first so the buttons exist when listeners attach, and so singleChoiceBox
		// can be read on confirm; loadData fills url, dbHelper and downloadManager before any
		// click can happen.
		bindViews();
		loadData();
		bindListeners();
	}
	private void bindViews() {
		cancelButton = (Button) findViewById(AppResources.Id.btn_cancle);
		saveButton = (Button) findViewById(AppResources.Id.btn_save);
		singleChoiceBox = (CheckBox) findViewById(AppResources.Id.btn_single_choice1);
	}
	private void loadData() {
		url = getIntent().getStringExtra("url");
		dbHelper = DownloadDbHelper.getAppDownloadDBHelper();
		downloadManager = DownloadManager.getDownloadManager();
	}
	private void bindListeners() {
		saveButton.setOnClickListener(new SaveClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is released only when a helper was actually obtained in loadData.
		if(dbHelper != null){
			dbHelper.releaseSQLiteDatabase();
		}
	}

	/**
	 * 确认删除: 停下下载, 下载记录回到未下载的状态(不再出现在下载管理里), 勾选时连安装包一起删掉; 结果码 20
	 */
	private static class SaveClickListener implements View.OnClickListener {
		private DeleteDialogActivity activity;

		SaveClickListener(DeleteDialogActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			String url = activity.url;
			// With no url, nothing is paused, reset or deleted, yet the dialog still returns 20
			// with a null "url" extra.
			if (url != null) {
				activity.downloadManager.pauseTask(url);
				activity.dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_INIT, url);
				// The checkbox decides only the file; the record has already been reset above
				// whether or not it is ticked.
				if (activity.singleChoiceBox.isChecked()) {
					DownloadManager.getDownloadFile(url).delete();
				}
			}
			Intent data = new Intent();
			data.putExtra("url", url);
			activity.setResult(20, data);
			activity.finish();
		}
	}

	/** 取消: 什么都不做, 关掉对话框 */
	private static class CancelClickListener implements View.OnClickListener {
		private Activity activity;

		CancelClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
