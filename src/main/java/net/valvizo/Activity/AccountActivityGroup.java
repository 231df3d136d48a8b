/*
 * Hosts child screens inside a ViewAnimator through an ActivityController, asking it to load
 * AccountIntroduce every time the group resumes. An "isMain" launch extra decides whether Back
 * reopens MainActivityGroup before this group closes, and the options menu opens Setting.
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

public class AccountActivityGroup extends ActivityGroup{
    
    private ViewAnimator uiAnimationContainer;
    private ActivityController activityController;
    /**
     * Copied from the "isMain" extra in onCreate, and stays false when the intent has no extras.
     */
    boolean domain=false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animation_layout_container);

        uiAnimationContainer = (ViewAnimator) findViewById(R.id.uiview_container);
        // One controller per creation. It is released and nulled in onDestroy.
        activityController = new ActivityController(AccountActivityGroup.this, uiAnimationContainer);
        Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
		if (bundle != null) {
			domain = bundle.getBoolean("isMain");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle= new Bundle();
		bundle.putBoolean("isMain", domain);
		// Runs on the first resume after onCreate and on each later one.
		activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.AccountIntroduce, null,false);
	}
	
	// 创建menu的菜单项
			public boolean onCreateOptionsMenu(Menu menu) {
				// A single item with id 1 and an empty title. onOptionsItemSelected does not check
				// the id, so any selection opens Setting.
				menu.add(0, 1, 0, "").setIcon(R.drawable.group_set);
				return true;
			}
			
			/* 处理返回键退出activity */
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) 
				{
					// MainActivityGroup is started only when the group was launched with isMain
					// true. Either way this group finishes and the key is consumed.
					if(domain)
					{
						Intent intent = new Intent(getApplicationContext(), MainActivityGroup.class);
						startActivity(intent);
					}
					finish();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
			
	@Override
	protected void onDestroy() {
		// The null check keeps onDestroy from touching a controller that has already been
		// released.
		if (this.activityController != null) {
			this.activityController.onDestroy();
			this.activityController = null;
		}
		super.onDestroy();
	}
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), Setting.class);
		startActivity(intent);
		return false;

	} 
}
