/*
 * Shows five buttons labelled with the current month and the four before it, formatted as year and
 * month. Pressing one reports its label to the LayoutController under keys "1" (oldest) to "5"
 * (current month) and closes the panel. Labels and listeners are set once, on the first layout
 * pass, guarded by isNeedInit. Touches that no button consumes report key "6" with a fixed string,
 * back closes the panel, and setVariable must supply the controller before any handler fires.
 */
package net.valvizo.traffic.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;

/**
 * 月份切换 
 * */
public class TrafficSaveExpandTitleLayout extends RelativeLayout implements BaseLayoutInterface{
    private LayoutController layoutcontroller;
    private Button btn_first;
    private Button btn_second;
    private Button btn_thrid;
    private Button btn_four;
    private Button btn_five;
    
    public TrafficSaveExpandTitleLayout(Context _context) {
        super(_context);
        this.mContext = _context;
    }
    public TrafficSaveExpandTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }
    private Context mContext;
    private boolean isNeedInit = true;
    @SuppressLint("SimpleDateFormat")
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isNeedInit) {
            isNeedInit = false;
            new ActivityController(mContext, null);
            btn_first =(Button)findViewById(R.id.btn1);
            btn_second =(Button)findViewById(R.id.btn2);
            btn_thrid = (Button)findViewById(R.id.btn3);
            btn_four = (Button)findViewById(R.id.btn4);
            btn_five = (Button)findViewById(R.id.btn5);
            // No Locale is given, so the labels follow the device's default locale.
            SimpleDateFormat formatter= new SimpleDateFormat("yyyy年MM月"     ); 
            // Negative offsets count backwards, so -4 gives the date four months before now for
            // the oldest button.
            Date date4 = getDateBefore(-4);
            btn_first.setText(formatter.format(date4));
            Date date3 = getDateBefore(-3);
            btn_second.setText(formatter.format(date3));
            Date date2 = getDateBefore(-2);
            btn_thrid.setText(formatter.format(date2));
            Date date1 = getDateBefore(-1);
            btn_four.setText(formatter.format(date1));
            Date date = getDateBefore(0);
            btn_five.setText(formatter.format(date));
            btn_first.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The label text itself is the callback value, so it carries the
					// year-and-month formatting above.
					layoutcontroller.exeCallback("1",btn_first.getText().toString());
					layoutcontroller.clearView();
				}
            });
            btn_second.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layoutcontroller.exeCallback("2",btn_second.getText().toString());
					layoutcontroller.clearView();
				}
            });
            btn_thrid.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layoutcontroller.exeCallback("3",btn_thrid.getText().toString());
					layoutcontroller.clearView();
				}
            });
            btn_four.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layoutcontroller.exeCallback("4",btn_four.getText().toString());
					layoutcontroller.clearView();
				}
            });
            btn_five.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					layoutcontroller.exeCallback("5",btn_five.getText().toString());
					layoutcontroller.clearView();
				}
            });
        }
    }
    
    
    /**
     * 获取与当前日期相差指定月数的日期 
     * */
    public Date  getDateBefore(int mouth){
          // Each call reads the clock separately, so the five labels could straddle a month
          // boundary if layout runs exactly then.
          Calendar  now=Calendar.getInstance();
        
          Date   curDate   =   new   Date(System.currentTimeMillis());
          now.setTime(curDate);
          // Calendar.add clamps the day, e.g. from the 31st one month back into a 30-day month
          // gives the 30th; the labels show only year and month, so they are unaffected.
          now.add(Calendar.MONTH, mouth);
		return now.getTime();
        
    }

   
    /**
     * 构建事务 
     */
    private String buildTransaction(final String type) {
        // Appends the current milliseconds to type, or returns the milliseconds alone when type is
        // null, e.g. "img" at 1000 gives "img1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    
    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller,
            RelativeLayout layout, Object... objects) {
        // The extra objects are ignored; only the controller is stored.
        layoutcontroller = _layoutcontroller;
    }
    

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Both branches call clearView, so back closes the panel whatever the child count.
            if(layoutcontroller.getChildCount()>0){
            	layoutcontroller.clearView();
            }else{
            	layoutcontroller.clearView();
            }
            return true;
        }
        // Every key event is consumed while this panel is shown.
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches that no button consumes end up here, report key "6" with a fixed string and
    	// close the panel.
    	layoutcontroller.exeCallback("6", "2013-8");
        layoutcontroller.clearView();
        return true;
    }


	@Override
	public void clearData() {
		
	}
    
}
