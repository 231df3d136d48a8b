/*
 * Shows an input panel where the user types the package total; on confirm the text is parsed as a
 * decimal, rounded to two places and converted through ComboInfo.convertByte. When that result is
 * positive it goes to TrafficUtils.setTrafficInfo and the typed text is reported to the
 * LayoutController under key "1". setVariable must run before the first layout pass, because
 * onLayout uses valuesStr as the field hint and every button and key handler dereferences
 * layoutcontroller. View lookup, listener wiring and the preference write all happen once, on the
 * first layout pass.
 */
package net.valvizo.traffic.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.utils.TrafficUtils;

/**
 * 套餐总流量 
 * */
public class TaoCanTotalExpandLayout extends RelativeLayout implements BaseLayoutInterface{
    private LayoutController layoutcontroller;
    RelativeLayout layout_title;
    private EditText edit_flowTotal;
    private TextView total_title;
    private Button  btnCancle;
    private Button btnSure;
	private String valuesStr;
	private Context mContext;
    SimpleDateFormat formatter ;
    
    public TaoCanTotalExpandLayout(Context context) {
        super(context);
        this.mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TaoCanUsedLayout);
        // Renders year, month and day with Chinese unit characters; the result is what gets stored
        // under taocan_jiaozhun_time.
        formatter= new SimpleDateFormat("yyyy年MM月dd日"     , Locale.CHINA); 
        a.recycle();
    }
    public TaoCanTotalExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TaoCanUsedLayout);
        formatter= new SimpleDateFormat("yyyy年MM月dd日"     , Locale.CHINA); 
        a.recycle();
    }
    
    /**
     * onLayout runs on every layout pass, so this flag limits view lookup, listener wiring and the
     * preference write to the first pass.
     */
    private boolean isNeedInit = true;
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isNeedInit) {
            isNeedInit = false;
            // The instance is not kept, so only what its constructor does at creation matters
            // here.
            new ActivityController(mContext, null);
            btnCancle = (Button)findViewById(R.id.btn_cancle);
            btnSure = (Button)findViewById(R.id.btn_sure);
            total_title = (TextView)findViewById(R.id.title);
            edit_flowTotal = (EditText)findViewById(R.id.edit_used);
            // valuesStr comes from setVariable; if that has not run yet, the hint is null.
            edit_flowTotal.setHint(valuesStr);
            total_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            
            btnCancle.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	// The cast requires the view to be inflated with an Activity context; any
                	// other Context type throws ClassCastException.
                	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                    	imm.hideSoftInputFromWindow(edit_flowTotal.getWindowToken(), 0);        //强制隐藏键盘
                    }
                	layoutcontroller.clearView();
                }
            });
            
            btnSure.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                    	imm.hideSoftInputFromWindow(edit_flowTotal.getWindowToken(), 0);        //强制隐藏键盘
                    }
                    // Empty input closes the panel without saving anything.
                    if(StringUtils.isNotEmpty(edit_flowTotal.getText().toString())){
                            try {
								BigDecimal totalBD = new BigDecimal(edit_flowTotal.getText().toString());
								// Dividing by one at scale 2 with ROUND_HALF_UP rounds to two
								// decimals, e.g. "1.005" becomes 1.01 and "3" becomes 3.00.
								totalBD = totalBD.divide(new BigDecimal(1), 2,BigDecimal.ROUND_HALF_UP);
								long packageNum = ComboInfo.convertByte(totalBD.doubleValue());
								// Negative and zero results show the same toast and keep the panel
								// open; only a positive result is saved.
								if (packageNum < 0L) {
									Toast.makeText(mContext, mContext.getString(R.string.traffics), Toast.LENGTH_SHORT).show();
								} else if (packageNum == 0L) {
									Toast.makeText(mContext, mContext.getString(R.string.traffics), Toast.LENGTH_SHORT).show();
								} else {
									// 更新流量信息 
									TrafficUtils.setTrafficInfo(-1, packageNum, -1, new Date().getTime(), -1);
									// The text as typed is reported, not the rounded value, so
									// "1.005" is passed on unchanged.
									String values = edit_flowTotal.getText().toString();
								
									if(StringUtils.isNotEmpty(values)){
										layoutcontroller.exeCallback("1",values);
									}else{
										layoutcontroller.exeCallback("1",valuesStr);
									}
									layoutcontroller.clearView();
								}
                            } catch (Exception e) {
                            	// Any failure, including NumberFormatException from text such as
                            	// "abc", shows the toast and leaves the panel open.
                            	Toast.makeText(mContext, mContext.getString(R.string.traffics), Toast.LENGTH_SHORT).show();
                            }
                    }else{
                    	layoutcontroller.clearView();
                    }
                }
            });
            
         // 更新校准时间
            Date   curDate   =   new   Date(System.currentTimeMillis());
            String Timestr = formatter.format(curDate);
            // commit writes synchronously, so the calibration time and the zeroed counter are
            // stored before the first layout returns.
            SharedPreferences.Editor edit = PreferencesUtils.getInstance().getSharedPreferences().edit();
            edit.putString("taocan_jiaozhun_time", Timestr);
            edit.putInt("trafficMonthNotification", 0);
            edit.commit();
            
        }
    }
    
    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller,
            RelativeLayout layout, Object... objects) {
        layoutcontroller = _layoutcontroller;
        // objects[0] must be present and a String or null; no argument throws
        // ArrayIndexOutOfBoundsException and another type throws ClassCastException.
        valuesStr = (String) objects[0];
    }
    
    @Override
    public void clearData() {
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()){
            	imm.hideSoftInputFromWindow(edit_flowTotal.getWindowToken(), 0);        //强制隐藏键盘
            }
        	layoutcontroller.clearView();
            return true;
        }
        // Every key returns true, so this panel consumes all key events while it is shown, not
        // only back.
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch that reaches the panel hides the keyboard and is consumed by returning true.
    	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
        	imm.hideSoftInputFromWindow(edit_flowTotal.getWindowToken(), 0);        //强制隐藏键盘
        }
        return true;
    }
    
}
