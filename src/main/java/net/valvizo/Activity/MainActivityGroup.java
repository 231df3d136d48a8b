/*
 * Acts as the main screen group. It embeds MainActivity as a full-size view in the workspace and
 * routes the back key through an overlay LayoutController before allowing exit. Back first clears
 * any overlay views, and after that exit needs a second press within 800 ms. The options menu
 * offers a single settings entry.
 */
package net.valvizo.Activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ValvizoWidget.MainScreenWorkSpace;

public class MainActivityGroup extends ActivityGroup {
	private RelativeLayout modelLayoutView;
	private MainScreenWorkSpace screenWorkspace;
	private LayoutController layoutcontroller;
	private View mainView;
	private long firstTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainscroller);
		screenWorkspace = (MainScreenWorkSpace) findViewById(R.id.ScrollLayout);
		modelLayoutView = (RelativeLayout) findViewById(R.id.modelLayoutViewc);
		layoutcontroller = new LayoutController(modelLayoutView, this);
		init();
	}

	public void init() {
		
		// Clearing first lets init run again without stacking a second MainActivity view.
		screenWorkspace.removeAllViews();
		Intent intent = new Intent(this, MainActivity.class);
	    mainView = ActivityFactory.createActivityLayoutView(this, intent,layoutcontroller, "mainActivity");
	    
		screenWorkspace.addView(mainView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Views in the overlay layer are cleared before back is allowed to exit.
			if (layoutcontroller.getChildCount() > 0) {
				layoutcontroller.ClearView();
				return true;
			} else {
				long secondTime = System.currentTimeMillis();
				// firstTime starts at 0, so the first press always shows the toast. A press within
				// 800 ms of it falls through to the default back handling.
				if(secondTime-firstTime>800){
					Toast.makeText(this, "连点两下退出程序", Toast.LENGTH_SHORT).show();
					firstTime=secondTime;
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, "设置").setIcon(R.drawable.group_set);
		return true;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			// Every selection opens SettingActivityGroup and finishes this group, whichever item
			// was chosen.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					SettingActivityGroup.class);
			startActivity(intent);
			MainActivityGroup.this.finish();
			return false;
	}
}
