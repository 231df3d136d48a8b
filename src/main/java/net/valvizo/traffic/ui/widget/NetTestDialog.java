/*
 * Shows a two-button confirmation panel that reports to a LayoutController supplied through
 * setVariable. The buttons are looked up and wired on the first layout pass only, so they must
 * already be among the inflated children by then. Sure runs the controller's callback with "0" and
 * then closes the panel; Cancel and the back key only close it.
 */
package net.valvizo.traffic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;

public class NetTestDialog extends RelativeLayout implements  BaseLayoutInterface{

	private Button btnCancle , btnSure;
	
	private LayoutController layoutcontroller;
	
	private boolean isNeedInit = true;
	
	private Context mContext;
	
	public NetTestDialog(Context context) {
		super(context);
		mContext = context;
	}

	public NetTestDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(isNeedInit){
			isNeedInit = false;
			new ActivityController(mContext ,null);
			btnCancle = (Button) findViewById(R.id.btn_cancle);
			btnSure = (Button) findViewById(R.id.btn_sure);
			
			btnCancle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutcontroller.clearView();

				}
			});
			
			btnSure.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					layoutcontroller.exeCallback("0");
					layoutcontroller.clearView();
				}
			});
		}
	}

	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller,
			RelativeLayout layout, Object... objects) {

		layoutcontroller = _layoutcontroller;
	}

	@Override
	public void clearData() {

	}

	/**
	 * Returns true for every key, so no key event passes on; layoutcontroller must be set before
	 * back is pressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			layoutcontroller.clearView();
		}
		return true;
	}
	
	/**
	 * Consumes all touches so views beneath the panel receive none.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
