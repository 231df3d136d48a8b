/*
 * Alert panel that shows a single text message and closes on touch. setVariable stores the
 * controller and the text from objects[0]. The first onLayout puts the text into its TextView, and
 * any touch reaching the panel asks the controller to clear the view.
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

public class SaveInfoAlertLayout extends RelativeLayout implements BaseLayoutInterface {
    private boolean IsNeedInit = true;
    private Context mContext;
	private LayoutController layoutcontroller;
	private String strContent;
	private TextView txtInfo;
    public SaveInfoAlertLayout(Context _context){
		super(_context);
		mContext = _context;
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.SaveInfoAlertLayout);
        a.recycle();
	}
	public SaveInfoAlertLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.SaveInfoAlertLayout);
        a.recycle();
	}
	
	@Override
	public void clearData() {
		
	}
	
	@Override
	public void setVariable(Context _context, LayoutController _layoutcontroller, RelativeLayout layout, Object... objects) {
		layoutcontroller = _layoutcontroller;
		strContent = (String) objects[0];
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// IsNeedInit is never set back to true, so only the text present at the first layout pass
		// is shown.
		if (IsNeedInit) {
			IsNeedInit = false;
			txtInfo = (TextView)findViewById(R.id.txtSaveInfoContent);
			txtInfo.setText(strContent);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// layoutcontroller is assigned only in setVariable, which must run before any touch.
		layoutcontroller.ClearView();

		return true;

	}

}
