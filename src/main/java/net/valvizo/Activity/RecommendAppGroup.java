/*
 * Hosts the recommend screen in a ViewAnimator through an ActivityController and requests it with
 * no bundle on every onResume. The back key steps back through the controller's children and
 * leaves for MainActivityGroup only when fewer than two remain. The menu opens
 * SettingActivityGroup.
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

public class RecommendAppGroup extends ActivityGroup {
	
	// 动画容器视图
	private ViewAnimator uiAnimationContainer;
	// Activity 控制器
	private ActivityController activityController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置Activity切换
		setContentView(R.layout.animation_layout_container);
		// 获取Container视图
		uiAnimationContainer = (ViewAnimator) findViewById(R.id.uiview_container);
        // 初始化Activity控制器
        activityController = new ActivityController(this, uiAnimationContainer);
	}
	@Override
	protected void onResume() {
		super.onResume();
		activityController.LoadNextAcitivity(ActivityFactory.ActivityViewEnum.recommend, null,false);
	}
	// 添加Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi;
		// 第一个Menu选项，字符为设置，ID号为1
		mi = menu.add(0, 1, 0, "设置");
		// 显示图标
		mi.setIcon(R.drawable.group_set);
		return true;
	}

	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean b = false;
		// 按下的如果是BACK
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// With one child, 1 < 2, so the group starts MainActivityGroup and finishes. With
			// three children, the controller is asked for the previous screen and the group stays.
			if(activityController.getChildCount()<2 ) {
				Intent intent = new Intent(getApplicationContext(),
						MainActivityGroup.class);
				startActivity(intent);
				// 关闭当前页面
				finish();
			}else{
				activityController.LoadPreviousAcitvity();				
			}			
			// 消息已处理
			b = true;	   
		} else {
			// 其他按键信息按照系统默认方式处理
			b = super.onKeyDown(keyCode, msg);
		}
		return b;
	}
	// 当Activity销毁时调用
	protected void onDestroy() {
		if (activityController != null) {
			// Views are cleared before the controller's own onDestroy, and the field is nulled
			// afterwards.
			activityController.ClearView();
			activityController.onDestroy();
			activityController = null;
		}

		// 必须调用父类的onDestroy
		super.onDestroy();
	}
	// 点击事件
	public boolean onOptionsItemSelected(MenuItem item) {
		// 跳转至SettingActivityGroup
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SettingActivityGroup.class);
		startActivity(intent);
		// Returning false after starting settings reports the selection as unhandled.
		return false;
	}
}
