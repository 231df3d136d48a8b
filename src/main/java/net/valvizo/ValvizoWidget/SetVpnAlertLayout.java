/*
 * Alert panel that shows a message and closes on touch. setVariable stores the controller and the
 * message from objects[0], and the first onLayout fills the message view. Any touch reaching the
 * panel asks the controller to clear the view.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;

public class SetVpnAlertLayout extends RelativeLayout implements BaseLayoutInterface {
    private boolean IsNeedInit = true;
    private TextView txtView;
    private Context mContext;
	private LayoutController layoutcontroller;
	private String message;
    public SetVpnAlertLayout(Context _context){
		super(_context);
		mContext = _context;
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.SetVpnAlertLayout);
        a.recycle();
	}
	public SetVpnAlertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.SetVpnAlertLayout);
        a.recycle();
	}
	
	@Override
	public void clearData() {
		
	}
	
	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller, RelativeLayout layout, Object... objects) {
		layoutcontroller = _layoutcontroller;
		message = (String) objects[0];
		
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (IsNeedInit) {
			IsNeedInit = false;
			txtView = (TextView)findViewById(R.id.message);
			// A null or empty message leaves the text defined by the layout in place; this check
			// runs only on the first layout pass.
			if (null != message && message.length() > 0) {
				txtView.setText(message);
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are consumed; setVariable must already have run so that layoutcontroller is set.
		layoutcontroller.ClearView();

		return true;

	}

}
