/*
 * Hosts the network diagnosis screen inside an ActivityGroup. Unlike the other groups, it builds
 * its ActivityController over the ViewAnimator in onResume and loads the NetworkDiagnosis view
 * there. Back and the Settings menu item both open SettingActivityGroup, and back also finishes
 * the group. onDestroy clears and releases the controller.
 */
package net.valvizo.Activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ViewAnimator;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;

public class DiagnosisAcivityGroup extends ActivityGroup {

	private ActivityController activityController;
	private ViewAnimator uiAnimationContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation_layout_container);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The container and controller are looked up and rebuilt on every resume, and then the
		// default view is loaded into them.
		uiAnimationContainer = (ViewAnimator) findViewById(R.id.uiview_container);
		activityController =  new ActivityController(this,uiAnimationContainer);
		//!--默认显示网络诊断
		 activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.NetworkDiagnosis, null,true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
		return true;
	}
	/**
	 * 监听系统返回键 点击后返回设置页
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					SettingActivityGroup.class);
			startActivity(intent);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// The null check covers a group destroyed before its first resume, when no controller
		// exists yet.
		if (activityController != null) {
			activityController.ClearView();
			activityController.onDestroy();
			activityController = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivityGroup.class);
		startActivity(intent);
		// Returning false lets normal menu processing continue after settings is opened.
		return false;
	}

}
