/*
 * Hosts OauthCommunityList inside a ViewAnimator through an ActivityController. onCreate reads the
 * "isMain" extra. Every onResume passes it back in a new bundle when asking the controller for the
 * list screen. The options menu leads to SettingActivityGroup, and the back key leads to
 * MainActivityGroup.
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

public class OauthGroupActivity extends ActivityGroup {
	// 动画容器视图
	private ViewAnimator uiAnimationContainer;
	// Activity 控制器
	private ActivityController activityController;

	/**
	 * Defaults to false when the group is started without extras.
	 */
	boolean domain = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置Activity切换
		setContentView(R.layout.animation_layout_container);
		// 获取Container视图
		uiAnimationContainer = (ViewAnimator) findViewById(R.id.uiview_container);
		// 初始化Activity控制器
		activityController = new ActivityController(this, uiAnimationContainer);
		/********************** 接受参数 *********************************/
		// Activity启动时需要的参数由Intent传递进来
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras(); // 获取传递过来的参数

		if (bundle != null) {
			domain = bundle.getBoolean("isMain"); // 解析参数

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle bundle = new Bundle();
		// A new bundle is built on each resume, so the list always receives the value read in
		// onCreate.
		bundle.putBoolean("isMain", domain);

		// 加载社区授权列表
		activityController.LoadNextAcitivity(
				ActivityFactory.ActivityViewEnum.OauthCommunityList, bundle, false);
	}

	// 添加Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi;
		// 第一个Menu选项，ID号为1
		mi = menu.add(0, 1, 0, "");
		// 显示图标
		mi.setIcon(R.drawable.group_set);
		return true;
	}

	// 按键监听
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean b = false;
		// 按下的如果是BACK
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivityGroup.class);
			startActivity(intent);
			// 关闭当前页面
			finish();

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
		// The controller is released before super.onDestroy, and the field is then dropped.
		if (activityController != null) {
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
		// Returns false even though the selection was acted on by starting the settings group.
		return false;
	}
}
