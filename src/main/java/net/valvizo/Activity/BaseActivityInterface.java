package net.valvizo.Activity;

import net.valvizo.ActivityController.ActivityController;

/****
 * Activity 的基类 用于 activitycontroller 的返回 和 执行View 加载后的操作
 */
public interface BaseActivityInterface {

	void setActivityController(ActivityController _activitycontroller);
	
	void exeAfterViewShow();
	
}
