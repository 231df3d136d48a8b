/*
 * Starts ServerService and shows the Wi-Fi address other devices can use, or a panel for when
 * Wi-Fi is missing. onCreate binds views with ButterKnife, starts the service and then calls
 * initData, which picks the panel from the network state. initListener then wires the back button.
 * onPause and onResume report the session to MobclickAgent.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.service.ServerService;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;

/**
 * 其他设备使用界面
 * */
public class AgencyForOthersActivity extends Activity {

	@InjectView(R.id.layout_other_wifi)
	protected LinearLayout wifiLayout;

	@InjectView(R.id.btn_all_back)
	protected Button backBtn;

	@InjectView(R.id.tv_port_ip)
	protected TextView ipAddress;

	@InjectView(R.id.ll_other_bg)
	protected LinearLayout bgLayout;

	@InjectView(R.id.layout_other_diswifi)
	protected LinearLayout diswifiLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_forothers);
		ButterKnife.inject(this);
		// The service is started with the CMD_START action each time this screen is created,
		// before the network state is read.
		Intent taskIntent = new Intent(this, ServerService.class)
                .setAction("CMD_START");
        startService(taskIntent);
		initData();
		initListener();
	}

	/**
	 * 初始化Wifi连接数据
	 */
	private void initData() {
		// The network type is refreshed from the application context before the Wi-Fi check.
		NetUtils.initNetType(MainApplication.mContext);
		if (NetUtils.isWifiContected()) {
			bgLayout.setBackgroundResource(R.drawable.others_wifi_bg);
			String wifiIp = NetUtils.getWifiIp(this);
			/** wifi地址为空 **/
			if (StringUtils.isEmpty(wifiIp)) {
				Toast.makeText(MainApplication.mContext,R.string.others_ip_warn,Toast.LENGTH_SHORT).show();
				bgLayout.setBackgroundResource(R.drawable.others_wifi_bg);
				wifiLayout.setVisibility(View.GONE);
				diswifiLayout.setVisibility(View.VISIBLE);
			} else {

				// The address gets the fixed suffix ":18888", so an address string A is shown as
				// A:18888.
				ipAddress.setText(wifiIp + ":"+ 18888);
			}

		} else {
			bgLayout.setBackgroundResource(R.drawable.other_diswifi_bg);
			wifiLayout.setVisibility(View.GONE);
			diswifiLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 */
	private void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
