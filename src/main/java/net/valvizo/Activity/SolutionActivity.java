package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 优化建议：AccelerateActivity 把诊断结果放在 signalLevel (1 好, 2 一般, 3 差)、networkState、
 * networkType (-1 无网络, 1 Wi-Fi, 2 移动数据) 和 vpnState 里传过来，这里只显示对应的建议；
 * AccelerateService 不传诊断结果，这时列出全部建议。
 */
public class SolutionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solution);

		Intent intent = getIntent();
		boolean diagnosed = intent.hasExtra("networkState");
		boolean networkState = intent.getBooleanExtra("networkState", false);
		int networkType = intent.getIntExtra("networkType", -1);
		int signalLevel = intent.getIntExtra("signalLevel", 1);
		boolean vpnState = intent.getBooleanExtra("vpnState", false);

		// 信号差时 AccelerateActivity 也把 networkState 记为 false，这时只提示信号
		boolean noNetwork = !diagnosed || (!networkState && signalLevel != 3);
		boolean weakSignal = !diagnosed || signalLevel == 3;
		boolean wifi = !diagnosed || networkType == 1;
		boolean proxyOff = !diagnosed || (networkType == 2 && !vpnState);
		showRow(R.id.tv_solution_network, noNetwork);
		showRow(R.id.tv_solution_signal, weakSignal);
		showRow(R.id.tv_solution_wifi, wifi);
		showRow(R.id.tv_solution_proxy, proxyOff);
		showRow(R.id.tv_solution_ok, !(noNetwork || weakSignal || wifi || proxyOff));

		ImageButton backButton = (ImageButton) findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	private void showRow(int id, boolean show) {
		findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
