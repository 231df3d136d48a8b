/*
 * Shows an about screen with the app version, the device id and buttons to go back, open the
 * vendor website, open the terms of service and rate the app. onCreate inflates the layout, binds
 * views in findview, builds listeners in CreateOnClickListener and then attaches three of them;
 * the rating listener is attached inside CreateOnClickListener itself. The back button, the back
 * key and the terms button each take one of two routes. When an ActivityController has been set
 * through setActivityController they hand navigation to it. Otherwise they finish this activity or
 * start another one directly, with slide animations.
 */
package net.valvizo.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import net.valvizo.Activity.BaseActivityInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.common.utils.DeviceUtils;

/**
 * 关于页面，官网地址，服务条款，版本及设备信息，应用评价
 * */
public class AboutActivity extends Activity implements BaseActivityInterface {
	/** Set only when an old-generation group shows this page through ActivityFactory. */
	private ActivityController activityController;
	/**
	 * Built in CreateOnClickListener, so they must exist before onCreate attaches them; attached
	 * while still null, the buttons would do nothing.
	 */
	private View.OnClickListener on_back, on_valvizo, on_service;
	private ImageButton btnBack;
	private Button commendBtn;
	private Button btnOfficialWebsite, btnTermService;
	private TextView txtVersionNumber;
	private TextView deviceId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.about_valvizo);
		// findview must run before CreateOnClickListener, because that method attaches the rating
		// listener to commendBtn directly.
		findview();
		CreateOnClickListener();
		btnBack.setOnClickListener(on_back);
		btnOfficialWebsite.setOnClickListener(on_valvizo);
		btnTermService.setOnClickListener(on_service);
		try {
			// The versionName gets a leading "v", so version 2.3 is shown as v2.3. If the package
			// lookup fails, the label keeps its layout text.
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					this.getPackageName(), 0);
			String version = packInfo.versionName;
			txtVersionNumber.setText("v" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void findview() {
		btnBack = (ImageButton) findViewById(R.id.btntjback);
		commendBtn = (Button)findViewById(R.id.btn_official_feedback);
		btnOfficialWebsite = (Button)findViewById(R.id.btn_official_website);
		btnTermService = (Button)findViewById(R.id.btn_official_server);
		txtVersionNumber = (TextView) findViewById(R.id.appVersionNumber);
		deviceId=(TextView) findViewById(R.id.about_devicedid);
		// The device id is read once, when the activity is created, and is not refreshed
		// afterwards.
		String Id=DeviceUtils.getDeviceId();
		deviceId.setText(Id);
	}

	/**
	 * 点击事件
	 */
	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Handing off to the controller and returning skips finish, so this activity stays
				// alive inside the controller's flow.
				if (activityController != null) {
					activityController.LoadPreviousAcitvity();
					return;
				}
				AboutActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		};
		on_valvizo = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("http://www.vendor-site.example/");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				AboutActivity.this.startActivity(it);
			}
		};
		on_service = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityController != null) {
					activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TermOfService,null);
					return;
				}
				// The terms page is started and this page is finished, so going back from the
				// terms page does not return here.
				Intent intent = new Intent(AboutActivity.this,
						ServiceTermActivity.class);
				AboutActivity.this.startActivity(intent);
				AboutActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		};
		commendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
				// The market: scheme must be handled by an installed app. When no app handles it,
				// startActivity throws, and the catch shows a short toast instead (duration 0 is
				// Toast.LENGTH_SHORT).
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id="+v.getContext().getPackageName()));
				startActivity(intent);
				}catch(Exception e){
					Toast.makeText(v.getContext(), R.string.evalute_tip, 0).show();
					
				}
				
			}
		});
		
	}

	/**
	 * The back key mirrors on_back: it uses the controller first, otherwise it finishes with the
	 * right-slide animation. Returning true marks the key as consumed, and all other keys go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rc = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (activityController != null) {
				activityController.LoadPreviousAcitvity();
				return true;
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			rc = true;
		} else {
			rc = super.onKeyDown(keyCode, event);
		}

		return rc;
	}

	/**
	 * A non-null controller switches on_back, on_service and the back key to controller
	 * navigation; with null they handle navigation directly.
	 */
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() {
	}
}
