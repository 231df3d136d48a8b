package com.veltaZa.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.veltaZa.AppResources;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.down.DownloadManager;

/**
 * The item's url comes from the "url" intent extra and is null if the caller did not set it.
 */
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
		bindViews();
		loadData();
		// Listeners are attached last because the buttons are only found in bindViews().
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
		// Null when onCreate did not reach loadData(); otherwise releases the helper obtained
		// there.
		if(dbHelper != null){
			dbHelper.releaseSQLiteDatabase();
		}
	}
}
