/*
 * Hosts two tabs, the preload screen and the agency-service screen, under a title bar whose title
 * and right-hand button follow the checked radio button, plus a sliding side menu toggled from the
 * title bar. onCreate binds views and builds an overlay controller; then initView creates the menu
 * and tabs before initListener attaches to that menu. When a network is available at launch, an
 * upgrade check runs in the background. Back must be pressed twice within two seconds to finish,
 * and onDestroy reports a bucketed session length to analytics.
 */
package net.valvizo.app.ui.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.turbomanage.httpclient.HttpResponse;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.valvizo.Activity.R;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.app.ui.widget.SlidingView;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.ui.slidingmenu.SlidingMenu;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.ui.activity.PreloadActivity;
import net.valvizo.user.ui.activity.UserAppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends TabActivity {

	private SlidingMenu sideMenu;

	public SlidingView sideView;

	private Intent mAIntent;

	private Intent mBIntent;

	private TabHost tabHost;

	@InjectView(R.id.open_slide_btn)
	Button openSlideBtn;

	@InjectView(R.id.tab_rb_vpn)
	RadioButton vpnBtn;

	@InjectView(R.id.app_manager_btn)
	Button appManagerBtn;

	@InjectView(R.id.tab_menu_rg)
	RadioGroup tabMenuRg;

	@InjectView(R.id.title_tv)
	TextView titleTv;

	@InjectView(R.id.agency_service_btn)
	Button pcPortBtn;

	private LayoutController layoutController;

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must follow setContentView because the injector looks the views up in the content just
		// set.
		ButterKnife.inject(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.SettingLayoutView);
		layoutController = new LayoutController(root, this);
		initView();
		// Runs after initView because the listener is attached to the menu that initView creates.
		initListener();
	}

	private void initListener() {
		sideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				int currentTab = tabHost.getCurrentTab();
				// Tab 0 is A_TAB, added first with PreloadActivity, so the cast holds only for
				// that index; the preload screen is refreshed each time the menu closes over it.
				if (currentTab == 0) {
					((PreloadActivity) getCurrentActivity()).refreshView(true);
				}

			}
		});

	}

	private void initView() {
		try {
			sideView = new SlidingView(MainActivity.this);
			sideMenu = sideView.initSlidingMenu();
			tabHost = getTabHost();
			mAIntent = new Intent(this, PreloadActivity.class);
			mBIntent = new Intent(this, AgencyServiceActivity.class);
			tabHost.addTab(buildTabSpec("A_TAB", R.string.title_preload, mAIntent));
			tabHost.addTab(buildTabSpec("B_TAB", R.string.title_vpn, mBIntent));
			tabMenuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each branch keeps title, visible button and current tab in step: the preload
					// tab shows the app-manager button, the VPN tab shows the agency button.
					switch (checkedId) {
						case R.id.tab_rb_preload:
							titleTv.setText(R.string.title_preload);
							appManagerBtn.setVisibility(View.VISIBLE);
							pcPortBtn.setVisibility(View.GONE);
							tabHost.setCurrentTabByTag("A_TAB");
							break;
						case R.id.tab_rb_vpn:
							titleTv.setText(R.string.title_vpn);
							appManagerBtn.setVisibility(View.GONE);
							pcPortBtn.setVisibility(View.VISIBLE);
							tabHost.setCurrentTabByTag("B_TAB");
							break;
						default:
							break;
					}
				}
			});
			// One-shot flag: it is cleared as soon as it is read, so only the next launch after it
			// was set opens on B_TAB; otherwise the activity starts on A_TAB.
			Boolean isFromAgency = PreferencesUtils.getInstance().getBoolean("fromAgency", false);
			if (isFromAgency) {
				PreferencesUtils.getInstance().putBoolean("fromAgency", false);
				titleTv.setText(R.string.title_vpn);
				appManagerBtn.setVisibility(View.GONE);
				pcPortBtn.setVisibility(View.VISIBLE);
				vpnBtn.setChecked(true);
				tabHost.setCurrentTabByTag("B_TAB");
			} else {

				tabHost.setCurrentTabByTag("A_TAB");
			}
			if (NetUtils.isNetContect()) {
				RequestTask  init=new RequestTask ();
				init.execute("======");
			} else {
				Toast.makeText(this, R.string.check_upgrade, 1).show();

			}
		} catch (Exception e) {
			Log.e("", "");
		}

	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, Intent content)
	{
		// addFlags changes the passed intent itself and returns it, so mAIntent and mBIntent carry
		// FLAG_ACTIVITY_CLEAR_TOP afterwards.
		return tabHost.newTabSpec(tag).setIndicator(getString(resLabel)).setContent(content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	@OnClick(R.id.open_slide_btn)
	public void openSlidingMenu() {
		if (sideMenu.isMenuShowing()) {
			sideMenu.showContent();
		} else {
			sideMenu.showMenu();
		}
	}

	@OnClick(R.id.app_manager_btn)
	public void openAppManager() {
		Intent intent = new Intent(this, UserAppActivity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@OnClick(R.id.agency_service_btn)
	public void openAgency() {
		Intent intent = new Intent(this, AgencyForOthersActivity.class);
		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns false and Menu returns true without any action, so the menu key is
		// swallowed; every other key goes to the default handling.
		boolean isHander = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			isHander = false;
		} else if (KeyEvent.KEYCODE_MENU == keyCode) {
			isHander = true;
		} else {
			isHander = super.onKeyDown(keyCode, event);

		}
		return isHander;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDoSuper = false;
		// Back events never reach super.dispatchKeyEvent, so the default back handling does not
		// run; only the first down event counts, because held-key repeats have a repeat count
		// above 0.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					// Example: a press at t shows the toast and records t; a second press at
					// t+1500 gives 1500, not above 2000, so the activity finishes; at t+2500 the
					// toast shows again and becomes the new mark.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						// 如果两次按键时间间隔大于2秒，则不退出
						Toast.makeText(this, R.string.main_exit, 0).show();// 提示用户退出提示
						mExitTime = System.currentTimeMillis();// 更新mExitTime
					} else
					{
						finish();
					}
				}
			}

		} else {
			isDoSuper = super.dispatchKeyEvent(event);
		}
		return isDoSuper;
	}

	@Override
	protected void onDestroy() {
		try {
			// Nothing is reported when the stored value is 0 or missing.
			long  loginTime=PreferencesUtils.getInstance().getLong("login_time_sys", 0);
			if(loginTime>0) {
				// Integer division of the difference from the current millisecond clock: 90,500
				// gives 90 and reports "90", 250,000 gives 250 and reports "180+", and anything
				// under 1000 gives 0 and reports nothing.
				loginTime = (System.currentTimeMillis() - loginTime) / 1000;
				if(loginTime>0) {
					if(loginTime < 180 ) {
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("time",String.valueOf(loginTime));
						MobclickAgent.onEvent(this,"login_time",map);
					}
					else
					{
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("time","180+");
						MobclickAgent.onEvent(this,"login_time",map);
					}
				}
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Checks for a newer app version; SettingActivity's RequestTask runs the same steps.
	 */
	private class RequestTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so the waiting layout is visible while the
			// network call runs.
			layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeRequestDatalayout, true, "");
		}
		@Override
		protected String doInBackground(String... arg0) {
			String result = "";
			try {
				final String pName = getPackageName();
				final String versionName = getPackageManager().getPackageInfo(pName, 0).versionName;
				HttpResponse rResponse = ValvizoHttpApi.getInstance().updatesoft(versionName, "android");
				result = "";
				if (rResponse != null) {
					result = rResponse.getBodyAsString();
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = "";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layoutController.clearView();
			// An empty result, from a null response or any exception in doInBackground, shows the
			// check_upgrade toast instead of a layout.
			if (StringUtils.isNotEmpty(result)) {
				boolean hasUpgrade = false;
				String url = "";
				String content = "";
				String vname = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If any of the four keys is missing or of the wrong type, the JSONException
					// branch forces hasUpgrade to false, so no partial data is shown.
					hasUpgrade = jsonObject.getBoolean("hasUpgrade");
					url = jsonObject.getString("downURL");
					content = jsonObject.getString("content");
					vname = jsonObject.getString("ver");
				} catch (JSONException e) {
					hasUpgrade = false;
					e.printStackTrace();
				}
				if (hasUpgrade) {
					layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.UpgradeLayout, true, url, content, vname);
				}
			} else {
				Toast.makeText(MainActivity.this, R.string.check_upgrade, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
