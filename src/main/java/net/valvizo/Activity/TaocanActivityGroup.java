/*
 * Hosts child screens inside one activity group. onCreate builds an ActivityController over the
 * layout's ViewAnimator, and every resume asks it to load the TaocanTongjiDashboard screen. The
 * back key either steps the controller back or leaves for MainActivityGroup. The options menu
 * holds one item that opens SettingActivityGroup.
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

public class TaocanActivityGroup extends ActivityGroup
{
	private ViewAnimator uiAnimationContainer;
	private ActivityController activityController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation_layout_container);

		uiAnimationContainer = (ViewAnimator)findViewById(R.id.uiview_container);
		// onResume, onKeyDown and onDestroy all use this controller, so it has to exist before any
		// of them run.
		activityController = new ActivityController(this, uiAnimationContainer);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.TaocanTongjiDashboard, null, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuItem mi = menu.add(0, 1, 0, "设置");
		mi.setIcon(R.drawable.group_set);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK))
		{
			// With fewer than two child views there is nothing to step back to, so back leaves
			// this group for MainActivityGroup and finishes it.
			if (activityController.getChildCount() < 2)
			{
				Intent i = new Intent(getApplicationContext(),MainActivityGroup.class);
				startActivity(i);
				finish();
			}				
			else
				activityController.LoadPreviousAcitvity();
			// Back is reported as handled in both branches, so the default back handling does not
			// also run.
			b = true;
		}
		else
		{
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	@Override
	protected void onDestroy()
	{
		// The null check plus the reset below mean the controller's teardown runs at most once.
		if (activityController != null)
		{
			activityController.ClearView();
			activityController.onDestroy();
			activityController = null;
		}
		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), net.valvizo.Activity.SettingActivityGroup.class);
		this.startActivity(intent);
		return false;
	}
}
