package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

/**
 * 按月分屏的工作区（TrafficSaving、TrafficSpeedup）：每屏由适配器的 getView 生成，
 * 左右滑动翻屏；滚动时把位置回调给 WorkSpaceCallBack（标题条跟着移动）。
 */
public class Workspace extends MainScreenWorkSpace {
	private WorkSpaceCallBack mCallBack;

	public Workspace(Context context) {
		super(context);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按适配器重建所有屏 */
	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		requestLayout();
	}

	public void setCallBack(WorkSpaceCallBack callBack) {
		mCallBack = callBack;
	}

	/** 滑到下一屏，已是最后一屏时留在原处 */
	public void snapToNextScreen() {
		snapToPage(getCurrentPage() + 1);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallBack != null) {
			// 拖动和滑动动画都是平滑滚动
			mCallBack.workspaceScrollCallback(l, t, getCurrentPage(), true);
		}
	}

	public interface WorkSpaceCallBack {
		/** x, y：滚动位置；currentScreen：当前屏；isSmooth：是否平滑滚动 */
		public void workspaceScrollCallback(int x, int y, int currentScreen, boolean isSmooth);
	}
}
