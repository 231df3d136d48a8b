/*
 * Hosts the traffic screens inside a ViewAnimator and loads the TrafficSaving view through an
 * ActivityController on each resume. Its options menu holds a single settings entry, and the back
 * key returns to MainActivityGroup.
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

public class TrafficActivityGroup extends ActivityGroup {

	private ViewAnimator uiAnimationContainer;
	private ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation_layout_container);
	}

	@Override
	protected void onResume() {
		uiAnimationContainer = (ViewAnimator) this
				.findViewById(R.id.uiview_container);
		// A new controller is built on every resume, after onCreate has set the layout that holds
		// the container, so each return to this group reloads the TrafficSaving view.
		activityController = new ActivityController(this, uiAnimationContainer);
		activityController.LoadNextAcitivity(
				ActivityFactory.ActivityViewEnum.TrafficSaving, null, false);
		super.onResume();
	}

	/*
	 * 注册menu菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 这里的menu.add()是用于注册menu菜单的，第一个参数是组号。第二个参数是item编号，第三个参数是item的排序号,
		// 第四个参数是菜单名称
		MenuItem item = menu.add(0, 1, 0, "设置");
		item.setIcon(R.drawable.group_set);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Consumes the back key: MainActivityGroup is started and this group is finished instead
		// of the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/*
	 * 任何菜单项都打开设置
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Any item, whatever its id, opens SettingActivityGroup. Returning false leaves the
		// selection unconsumed so it can still be handled elsewhere.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivityGroup.class);
		TrafficActivityGroup.this.startActivity(intent);
		return false;
	}

	protected void onDestroy() {
		super.onDestroy();

	}

}
