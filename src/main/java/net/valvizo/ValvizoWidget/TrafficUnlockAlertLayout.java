/*
 * Full-area overlay that closes itself when touched: every touch event calls the controller's
 * ClearView and is consumed. The controller is stored only by setVariable, which must run before
 * the first touch or onTouchEvent dereferences a null field. The constructors obtain and
 * immediately recycle styled attributes, and onLayout only clears a one-time flag.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;

public class TrafficUnlockAlertLayout extends RelativeLayout implements BaseLayoutInterface{
	/**
	 * Set to false on the first layout pass; nothing here reads it afterwards.
	 */
	private boolean IsNeedInit = true;
    private LayoutController layoutcontroller;
	private Context mContext;
    
    public TrafficUnlockAlertLayout(Context _context) {
		 super(_context);
		 mContext=_context;
		 TypedArray array = mContext.obtainStyledAttributes(null, R.styleable.TrafficUnlockAlertLayout); 
		 array.recycle(); 
	}
	
	public TrafficUnlockAlertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;

		 TypedArray array = mContext.obtainStyledAttributes(null, R.styleable.TrafficUnlockAlertLayout); 
		 array.recycle(); 
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(IsNeedInit == true)
		{	
			IsNeedInit = false;
		}
	}
	
	@Override
	public void clearData() {
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch, so views underneath never receive it.
		layoutcontroller.ClearView();
		return true;
	 }
	
	
	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller,RelativeLayout layout, Object... objects) {
    	 // The context, target layout and extra objects are ignored; only the controller is kept.
    	 layoutcontroller = _layoutcontroller;		
	}

}
