/*
 * Hosts the settings screen inside a ViewAnimator through an ActivityController. Every onResume
 * discards any previous controller and loads the setting view fresh. Back pops a child view, or
 * returns to the main group when fewer than two remain.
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

public class SettingActivityGroup extends ActivityGroup{
	private  ViewAnimator uiAnimationContainer;
	private  ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.animation_layout_container);
		 
	}
	@Override
protected void onResume() {
	super.onResume();
	uiAnimationContainer =(ViewAnimator)findViewById(R.id.uiview_container);
	if(activityController!=null){
		activityController.ClearView();
		activityController.onDestroy();
	}
	// Rebuilt on each resume, so any pushed child views are dropped and the stack restarts at the
	// setting view.
	activityController = new ActivityController(this, uiAnimationContainer);
	activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.setting, null, false);
	 
}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.FIRST, 0, "设置")
				.setIcon(R.drawable.group_set);
		return true;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 
				// With fewer than 2 children only the setting view is left, so back leaves for
				// MainActivityGroup instead of popping.
				if(activityController.getChildCount()<2){
					Intent intent = new Intent(getApplicationContext(),
							MainActivityGroup.class);
					startActivity(intent);
					finish();
					 
				}else{
					activityController.LoadPreviousAcitvity();
				}
				
			 
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Clears and destroys the controller before the group goes away, so its views are
		// released.
		if(activityController!=null){
			 
			activityController.ClearView();
			activityController.onDestroy();
			activityController=null;
		}
	 
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Selecting any menu item starts this group again and returns false.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivityGroup.class);
		startActivity(intent);

		/** 注意： 在onOptionsItemSelected返回true停止事件冒泡向下传播 */
		return false;
	}
	 
}
