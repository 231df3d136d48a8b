/*
 * Lets an activity receive the install controller that manages it.
 */
package net.valvizo.Activity;

import net.valvizo.ActivityController.ActivityInsatllController;

/**
 * 安装接口
 */
public interface BaseActivityInstallInterface {
	void setActivityInstallController(
			ActivityInsatllController _activityInstallController);
}
