package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.app.MainApplication;

/**
 * 选择运营商品牌：列出字典里的品牌，选中后保存运营商代码和品牌代码，回到 TaoCanQueryBySendMsg（它打开本界面时已结束自己）。
 */
public class TrafficOperatorSelect extends Activity {

	private List<String> operatorList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_select);
		((TextView) findViewById(R.id.txt_title)).setText(R.string.oact_operator_choose);

		operatorList = MainApplication.carrierDb.queryCtpList();
		ListView listView = (ListView) findViewById(R.id.lv_select);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_flow_select_operator_sim,
				R.id.tv_flow_select_sim_operator, operatorList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 运营商代码和品牌代码
				String[] operatorCode = MainApplication.carrierDb.queryCtpCode(operatorList.get(position));
				if (operatorCode != null && operatorCode.length == 2) {
					// 换了运营商，原来的查询短信内容和号码作废，发送时重新获取
					SharedPreferences.Editor editor = MainApplication.preferences.edit();
					editor.putString("trafficCarrierCode", operatorCode[0]);
					editor.putString("trafficCarrierCtp", operatorCode[1]);
					editor.putString("trafficCarrierSmsTxt", "");
					editor.putString("trafficCarrierSmsNum", "");
					editor.commit();
				}
				backToQuery();
			}
		});

		ImageButton backButton = (ImageButton) findViewById(R.id.btnback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToQuery();
			}
		});
	}

	private void backToQuery() {
		startActivity(new Intent(this, TaoCanQueryBySendMsg.class));
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToQuery();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
