/*
 * Defines a full-screen dialog layout that acts as an activity plugin. Its cancel and confirm
 * buttons are looked up and given listeners on the first layout pass, after its children exist.
 * The host controller arrives through setVariable and is used to close the view on the back key.
 * The dialog consumes every touch and key event, so nothing behind it reacts while it is shown.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.Activity.plugin.ActivityPlugin;
import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.ActivityController.ActivityLoader;

public class NetTestDialog extends RelativeLayout implements ActivityPlugin{

	private Button cancelButton;
	private Button sureButton;
	ActivityControllerHost controller;
	private boolean needsInit = true;
	private Context context;

	public NetTestDialog(Context context) {
		super(context);
		this.context = context;
	}
	public NetTestDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The needsInit flag keeps the lookup and listener setup to one run, although onLayout
		// runs on every layout pass.
		if(needsInit){
			needsInit = false;
			@SuppressWarnings("unused")
			ActivityLoader loader = new ActivityLoader(context, null);
			cancelButton = (Button) findViewById(R.id.btn_cancle);
			sureButton = (Button) findViewById(R.id.btn_sure);

			cancelButton.setOnClickListener(new CancelClickListener(this));
			sureButton.setOnClickListener(new SureClickListener(this));
		}
	}
	
	@Override
	public void setVariable(Context context, ActivityControllerHost controller,
			RelativeLayout layout, Object... objects) {
		this.controller = controller;
	}

	@Override
	public void clearData() {
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			controller.ClearView();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
