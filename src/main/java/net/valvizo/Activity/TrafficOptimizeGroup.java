/*
 * Hosts an ActivityGroup whose content is a ViewAnimator, wraps it in an ActivityController in
 * onCreate, and asks that controller to load the TrafficOptimizeCheckup view on every resume. The
 * back key opens MainActivityGroup and finishes this group. The single options item opens Setting,
 * and onDestroy clears and releases the controller.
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

public class TrafficOptimizeGroup extends ActivityGroup {
	private ViewAnimator uiAnimationContainer;
	private ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation_layout_container);
		uiAnimationContainer = (ViewAnimator) findViewById(R.id.uiview_container);
		activityController = new ActivityController(TrafficOptimizeGroup.this,
				uiAnimationContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, not only the first, so coming back to this group reloads the
		// checkup view.
		activityController.LoadNextAcitivity(
				ActivityFactory.ActivityViewEnum.TrafficOptimizeCheckup, null, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			// Finishing keeps this group from staying beneath the MainActivityGroup it just
			// started.
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (activityController != null) {
			activityController.ClearView();
			activityController.onDestroy();
			// Nulling the field makes the guard above skip a second teardown.
			activityController = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), Setting.class);
		startActivity(intent);
		// Every selected item opens Setting; only item id 1 is ever added.
		return false;
	}
}
