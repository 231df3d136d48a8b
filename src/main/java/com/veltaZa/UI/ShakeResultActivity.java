package com.veltaZa.UI;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;

/**
 * 摇一摇的结果: 摇到了几个红包, 逐行列出摇到的红包 (extra "shakeResult", 服务器给的 "a|b|…" 拆开后的每一项);
 * 返回即回到摇一摇, 可以再摇
 */
public class ShakeResultActivity extends Activity {

	private ImageButton backButton;
	private TextView resultText;
	private ListView redPacketList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(AppResources.LayoutRes.activity_shake_result);
		backButton = (ImageButton) findViewById(AppResources.Id.txt_back_button);
		resultText = (TextView) findViewById(AppResources.Id.txt_result);
		redPacketList = (ListView) findViewById(AppResources.Id.lv_shake_result);

		String[] redPackets = getIntent().getStringArrayExtra("shakeResult");
		if (redPackets == null) {
			redPackets = new String[0];
		}
		resultText.setText(getString(AppResources.StringRes.vs_shake_result_count, redPackets.length));
		redPacketList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, redPackets));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
