package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import vpn.flashapp.activity.Vpn;

/**
 * VPN 授权：没授权过就打开系统的授权界面，把用户的选择作为结果返回；已授权直接返回 RESULT_OK。
 * 调用方 (AccelerateService) 收到 RESULT_OK 后再开关加速服务。
 */
public class MainVpn extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = Vpn.trustIntent(this);
		if (intent != null) {
			startActivityForResult(intent, 0);
		} else {
			onActivityResult(0, RESULT_OK, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode);
		finish();
	}
}
