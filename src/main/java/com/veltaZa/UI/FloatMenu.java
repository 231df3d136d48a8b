/*
 * Shows the floating-ball menu with four entries and optional count badges, and closes when a
 * touch is not consumed by any of its views or when the options menu is requested. Badge counts
 * come from the intent extras "downnum" and "redpacketnum". The download manager and shake entries
 * open their screens directly. The red packet and exchange entries first load a login checker by
 * class name from AppConfig and go on only when it reports type "2", copying its "fuss" value into
 * AppConfig. Every entry that opens a screen finishes the menu afterwards.
 */
package com.veltaZa.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltaZa.AppConfig;
import com.veltaZa.AppResources;
import com.veltaZa.login.LoginHelper;

import java.util.Map;

public class FloatMenu extends Activity {

	private TextView downloadManagerButton;
	private TextView redPacketButton;
	private TextView exchangeButton;
	private TextView shakeButton;
	private TextView redPacketNumText;
	private TextView downloadNumText;
	private TextView exchangeNumText;
	private MenuClickListener clickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.floatmenu);
		bindViews();
		showBadges();
		setupListeners();
	}

	private void bindViews() {
		downloadManagerButton = (TextView) findViewById(AppResources.Id.btn_downloadmanager);
		redPacketButton = (TextView) findViewById(AppResources.Id.btn_redpacket);
		exchangeButton = (TextView) findViewById(AppResources.Id.btn_exchange);
		shakeButton = (TextView) findViewById(AppResources.Id.btn_shake);
		redPacketNumText = (TextView) findViewById(AppResources.Id.txt_redpacket_number);
		downloadNumText = (TextView) findViewById(AppResources.Id.txt_download_num);
		exchangeNumText = (TextView) findViewById(AppResources.Id.txt_exchange_number);
	}

	/**
	 * With both counts 0 all three badges are GONE; otherwise they start INVISIBLE, which keeps
	 * their space, and each nonzero count is made visible. With downnum 3 and redpacketnum 0, only
	 * the download badge shows "3". The exchange badge stays hidden in both branches.
	 */
	private void showBadges() {
		Intent intent = getIntent();
		int downCount = intent.getIntExtra("downnum", 0);
		int hongbaoCount = intent.getIntExtra("redpacketnum", 0);
		if (downCount == 0 && hongbaoCount == 0) {
			downloadNumText.setVisibility(View.GONE);
			redPacketNumText.setVisibility(View.GONE);
			exchangeNumText.setVisibility(View.GONE);
		} else {
			downloadNumText.setVisibility(View.INVISIBLE);
			redPacketNumText.setVisibility(View.INVISIBLE);
			exchangeNumText.setVisibility(View.INVISIBLE);
			if (downCount != 0) {
				downloadNumText.setVisibility(View.VISIBLE);
				downloadNumText.setText(downCount + "");

			}
			if (hongbaoCount != 0) {
				redPacketNumText.setVisibility(View.VISIBLE);
				redPacketNumText.setText(hongbaoCount + "");
			}
		}
	}

	private void setupListeners() {
		clickListener = new MenuClickListener();
		downloadManagerButton.setOnClickListener(clickListener);
		redPacketButton.setOnClickListener(clickListener);
		exchangeButton.setOnClickListener(clickListener);
		shakeButton.setOnClickListener(clickListener);
	}

	private class MenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == AppResources.Id.btn_downloadmanager) {
				Intent intent = new Intent(FloatMenu.this,
						DownManagerActivity.class);
				startActivity(intent);
				// Finishing after startActivity removes the menu from the back stack.
				finish();
			}else if(v.getId() == AppResources.Id.btn_shake){
				Intent intent = new Intent(FloatMenu.this,
						ShakeActivity.class);
				startActivity(intent);
				finish();
			}else if (v.getId() == AppResources.Id.btn_redpacket) {

				Map<String, String> info = getLoginInfo(FloatMenu.this);
				if (info != null) {
					String state = info.get("type");
					// Only type "2" goes on; any other type, a missing type or a null result
					// leaves the menu open and does nothing.
					if (state != null&&"2".equals(state)) {
						String fuss = info.get("fuss");
						// FlowOrShakeHbaoList reads this "fuss" value from AppConfig when it
						// builds its list request.
						AppConfig.getConfigure().setString("fuss", fuss);
						Intent intent = new Intent(FloatMenu.this,
								TrafficRPActivity.class);
						startActivity(intent);
						finish();
					}
				}

			} else if (v.getId() == AppResources.Id.btn_exchange) {
				Map<String, String> info = getLoginInfo(FloatMenu.this);
				if (info != null) {
					String state = info.get("type");
					if (state != null&&"2".equals(state)) {
						String fuss = info.get("fuss");
						AppConfig.getConfigure().setString("fuss", fuss);
						Intent intent = new Intent(FloatMenu.this,
								ExchangeActivity.class);
						Bundle mBundle = new Bundle(); 						
						// Extra "flag" is set to "1" for ExchangeActivity.
						mBundle.putString("flag", "1");
						intent.putExtras(mBundle);
							startActivity(intent);
						finish();
					}
				}
			}
		}
	}

	/**
	 * Replaced by a new instance on every getLoginInfo call.
	 */
	private LoginHelper loginChecker;

	/**
	 * Builds the checker by reflection from the class name stored under "loginclassname", so the
	 * class needs a public no-argument constructor. Returns null when the name is empty or when
	 * loading, creating or calling the checker throws.
	 */
	private Map<String, String> getLoginInfo(Context context) {
		String loginCheckClass = AppConfig.getConfigure().getString(
				"loginclassname", "");
		try {
			if (!"".equals(loginCheckClass)) {
				loginChecker = (LoginHelper) Class.forName(loginCheckClass)
						.newInstance();
				return loginChecker.IsLogin(context, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Finishes the menu instead of building an options menu; returning false means no menu is
		// shown.
		finish();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumed closes the menu.
		finish();
		return true;
	}

}
