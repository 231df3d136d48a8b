/*
 * Search entry screen. It shows a warning when not on Wi-Fi, toggles a cancel button with the
 * focus of the search field, and opens AgencyResponseActivity with a "content" extra. A typed
 * query is sent with the isFirstLoad preference set to true, which AgencyResponseActivity needs
 * before it will load a query. The scholar and map images send the fixed values google_scholar and
 * google_map and leave the preference as it is.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.app.ui.widget.SearchEdit;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;

/**
 * 搜索界面
 * */
public class AgencyServiceActivity extends Activity {

	@InjectView(R.id.tv_search_alert)
	protected TextView alertText;

	@InjectView(R.id.iv_search_map)
	protected ImageView searchMap;

	@InjectView(R.id.cancel_search_btn)
	protected Button cancelBtn;

	@InjectView(R.id.iv_search_school)
	protected ImageView searchSchool;

	@InjectView(R.id.p_search_ed)
	protected SearchEdit searchEd;

	private  String  content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency_service);
		ButterKnife.inject(this);
		initData();
		initListener();
	}

	/**
	 * 初始化Wifi连接数据
	 */
	private void initData() {
		// The Wi-Fi state is checked once at creation. INVISIBLE rather than GONE keeps the
		// warning's space in the layout in both states.
		NetUtils.initNetType(this);
		if (NetUtils.isWifiContected()) {
			alertText.setVisibility(View.INVISIBLE);
		} else {
			alertText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击事件
	 */
	private void initListener() {
		searchEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cancelBtn.setVisibility(View.VISIBLE);
				} else {
					cancelBtn.setVisibility(View.GONE);
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				searchEd.clearFocus();
			}
		});
		searchEd.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==event.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					content=searchEd.getText().toString();
					// Empty text only shows a toast. A non-empty query sets isFirstLoad before
					// starting the response screen, so that screen loads the query instead of
					// finishing.
					if(content.length()==0) {
						Toast.makeText(MainApplication.mContext, R.string.agnecy_search_toast, Toast.LENGTH_SHORT).show();
					}else {
						Intent intent=new Intent(AgencyServiceActivity.this, AgencyResponseActivity.class);
						intent.putExtra("content", content);
						PreferencesUtils.getInstance().putBoolean("isFirstLoad", true);
						startActivity(intent);
				
					}
				}
				// Always returns false, so Enter and every other key still reach the field's own
				// key handling.
				return false;
			}
		});
		
		searchSchool.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AgencyResponseActivity.initView matches these fixed values to load the scholar
				// or map page instead of running a query.
				content="google_scholar";
				Intent intent=new Intent(AgencyServiceActivity.this,AgencyResponseActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
				
			}
		});
		searchMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				content="google_map";
				Intent intent=new Intent(AgencyServiceActivity.this,AgencyResponseActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
				
				
			}
		});

	}

	
}
