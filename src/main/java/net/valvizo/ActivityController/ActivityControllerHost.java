package net.valvizo.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.common.ui.controller.LayoutController;

/**
 * 插件界面的承载控制器：在 LayoutController 的弹窗容器之上，
 * 还能取得当前插件、通知界面配置变化、返回上一级。
 */
public class ActivityControllerHost extends LayoutController {
	private RelativeLayout layoutContainer;
	private Context context;
	private ConfigurationListener configurationListener;
	private Handler handler;

	public ActivityControllerHost(RelativeLayout layout, Context _context) {
		super(layout, _context);
		layoutContainer = layout;
		context = _context;
	}

	public ActivityControllerHost(RelativeLayout layout, Context _context, ConfigurationListener _listener) {
		this(layout, _context);
		configurationListener = _listener;
	}

	/**
	 * handler：承载界面自己的 Handler，onConfigurationChanged(Message) 把界面的消息交给它。
	 */
	public ActivityControllerHost(RelativeLayout layout, Context _context, Handler _handler) {
		this(layout, _context);
		handler = _handler;
	}

	/**
	 * 容器最上面的插件；没有显示插件时为 null。
	 */
	public ActivityPlugin getCurrentPlugin() {
		int count = layoutContainer.getChildCount();
		if (count > 0 && layoutContainer.getChildAt(count - 1) instanceof ActivityPlugin) {
			return (ActivityPlugin) layoutContainer.getChildAt(count - 1);
		}
		return null;
	}

	/**
	 * 界面配置（数据）变化：通知监听者，并重绘容器。
	 */
	public void onConfigurationChanged() {
		if (configurationListener != null) {
			configurationListener.configurationReceiver();
		}
		layoutContainer.postInvalidate();
	}

	/**
	 * msg 说明变化的原因（如 ServiceChoose 的 0：显示内容）：还没发给谁的消息交给承载界面的 Handler 处理，
	 * 它已经收到过的只通知监听者并重绘。
	 */
	public void onConfigurationChanged(Message msg) {
		if (handler != null && msg.getTarget() == null) {
			handler.sendMessage(msg);
		}
		onConfigurationChanged();
	}

	/**
	 * 弹窗保存了设置：通知监听者按新设置重绘。
	 */
	@Override
	public void exeCallback(Object... objects) {
		super.exeCallback(objects);
		onConfigurationChanged();
	}

	/**
	 * 返回：关闭容器里的界面；isFinish 时结束承载它的 Activity，isAnimation 时右滑退出。
	 */
	public void back(boolean isAnimation, boolean isFinish) {
		ClearView();
		if (isFinish && context instanceof Activity) {
			((Activity) context).finish();
			if (isAnimation) {
				((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}
	}
}
