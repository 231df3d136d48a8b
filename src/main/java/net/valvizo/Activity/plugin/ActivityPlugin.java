package net.valvizo.Activity.plugin;

import android.content.Context;
import android.widget.RelativeLayout;

import net.valvizo.ActivityController.ActivityControllerHost;

/**
 * 插件布局接口：与 BaseLayoutInterface 相同，只是由 ActivityControllerHost 承载。
 * 实现类同时必须是 RelativeLayout。
 */
public interface ActivityPlugin {

	public void setVariable(Context _context, ActivityControllerHost _controller,
			RelativeLayout _layoutcontainer, Object... objects);

	public void clearData();
}
