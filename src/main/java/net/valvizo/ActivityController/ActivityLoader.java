package net.valvizo.ActivityController;

import android.content.Context;
import android.widget.ViewAnimator;

/**
 * 插件界面的加载器，与 ActivityController 一样持有 context 和承载界面的 ViewAnimator。
 * 插件布局在第一次 onLayout 时以 new ActivityLoader(context, null) 创建。
 */
public class ActivityLoader {
	private ViewAnimator viewanimationLayout;
	private Context context;

	public ActivityLoader(Context _context, ViewAnimator _viewanimation) {
		context = _context;
		viewanimationLayout = _viewanimation;
	}
}
