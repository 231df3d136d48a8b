package com.veltaZa.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.veltaZa.model.UserActionInfo;

/**
 * 红包首页分类里点中的一项 (extra "info") 的详情: 在"专题"分类 (extra "cid") 里点中的是专题,
 * 打开专题详情; 其他分类里的是应用, 打开应用详情。两者都按 taskId 查找
 */
public class DetailActivity extends Activity {

	/** 红包首页"专题"分类的 cateid (见 RedPacketMainActivity.buildTitles) */
	private static final String SPECIAL_CATEID = "4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserActionInfo info = (UserActionInfo) getIntent().getSerializableExtra("info");
		if (info != null) {
			Intent intent;
			if (SPECIAL_CATEID.equals(getIntent().getStringExtra("cid"))) {
				intent = new Intent(this, SpecialDetailActivity.class);
			} else {
				intent = new Intent(this, FragmentAppDetailActivity.class);
			}
			intent.putExtra("taskId", info.getTaskId());
			startActivity(intent);
		}
		finish();
	}
}
