/*
 * A loading overlay that starts a frame animation from an image view's background on its first
 * layout and absorbs all touches while it is shown. Pressing back stops the animation and clears
 * the host controller's view, which setVariable must have supplied beforehand.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;

public class UpgradeRequestDatalayout extends RelativeLayout implements ActivityPlugin {
	private boolean firstLayout = true;
	private Context context;
	private ActivityControllerHost controller;
	AnimationDrawable loadingAnimation;
	
	public UpgradeRequestDatalayout(Context context) {
		super(context);
		this.context = context;
	}

	public UpgradeRequestDatalayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consuming every touch stops it from reaching the views underneath while loading is
		// shown.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (firstLayout) {
			firstLayout = false;
			new ActivityLoader(context, null);
			ImageView view = (ImageView) this
					.findViewById(R.id.loading_imageView_info);
			// The cast needs the image view's background to be an AnimationDrawable; any other
			// drawable throws ClassCastException.
			this.loadingAnimation= (AnimationDrawable) view.getBackground();
			this.loadingAnimation.start();
		}
	}

	@Override
	public void setVariable(Context annoContext,
			ActivityControllerHost controller, RelativeLayout topLevelLayoutView, Object... variables) {
		this.controller = controller;
	}

	@Override
	public void clearData() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// loadingAnimation is assigned only in the first onLayout, so this relies on a layout
			// pass having already run.
			this.loadingAnimation.stop();
			this.controller.ClearView();
		}
		return true;
	}
}
