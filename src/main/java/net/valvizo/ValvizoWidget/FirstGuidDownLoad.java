/*
 * Full-screen layout plugin whose guide button gets its click handler on the first layout pass;
 * the back key asks the controller set by setVariable to clear the view, and every touch is
 * consumed so nothing underneath reacts.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;
import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;

public class FirstGuidDownLoad extends RelativeLayout implements ActivityPlugin {

	ActivityControllerHost controller;
	private boolean firstLayout = true;
	private ImageButton guideButton;
	private Context context;

	public FirstGuidDownLoad(Context context) {
		super(context);
		this.context = context;
	}

	public FirstGuidDownLoad(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The flag confines this setup to the first layout; the button must already exist among
		// the children under R.id.btnguid.
		if (firstLayout) {
			firstLayout = false;
			new ActivityLoader(this.context, null);
			guideButton = (ImageButton) findViewById(R.id.btnguid);
			guideButton.setOnClickListener(new GuideButtonClickListener(this));
		}
	}

	@Override
	public void setVariable(Context context, ActivityControllerHost c, RelativeLayout view, Object... params) {
		this.context = context;
		this.controller = c;
	}

	@Override
	public void clearData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断是否是返回键
			this.controller.ClearView();
		}
		// true is returned for every key, so keys other than back are swallowed too.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
