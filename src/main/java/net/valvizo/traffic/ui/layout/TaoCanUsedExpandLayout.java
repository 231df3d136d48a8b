/*
 * Shows an input panel for the amount already used. On confirm the entry is parsed, rounded to two
 * decimals and converted through ComboInfo.convertByte, then checked against totalAfter of the
 * TrafficStats for the current settlement period. That period starts at the stored settlement day
 * in this month, or last month if that day is still ahead, and ends one millisecond before the
 * same day a month later. Only a non-negative value not below totalAfter is saved through
 * TrafficUtils.setTrafficInfo, together with two preference flags, and reported to the
 * LayoutController under key "2". setVariable must be called before layout.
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.traffic.db.manager.TrafficStatManager;
import net.valvizo.traffic.service.TrafficService;
import net.valvizo.traffic.utils.TrafficUtils;

/**
 * 套餐已用流量 
 * */
public class TaoCanUsedExpandLayout extends RelativeLayout implements BaseLayoutInterface{
    private LayoutController layoutcontroller;
    RelativeLayout layout_title;
    private EditText edit_flowUsed;
    private TextView used_title;
    private Button btnCancle;
    private Button btnSure;
	private String valuesStr;
	private Context mContext;
    SimpleDateFormat formatter ;
    public TaoCanUsedExpandLayout(Context context) {
        super(context);
        this.mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TaoCanUsedLayout);
        formatter= new SimpleDateFormat("yyyy年MM月dd日"     , Locale.CHINA); 
        a.recycle();
    }
    public TaoCanUsedExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.TaoCanUsedLayout);
        formatter= new SimpleDateFormat("yyyy年MM月dd日"     , Locale.CHINA); 
        a.recycle();
    }
    
    /**
     * Guards only the ActivityController construction; the view lookup, listener setup and
     * calibration-time write after the closing brace run on every layout pass.
     */
    private boolean isNeedInit = true;
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isNeedInit) {
            isNeedInit = false;
            new ActivityController(mContext, null);
        }
            	btnCancle = (Button)findViewById(R.id.btn_cancle);
                btnSure = (Button)findViewById(R.id.btn_sure);
                used_title = (TextView)findViewById(R.id.title);
                edit_flowUsed = (EditText)findViewById(R.id.edit_used);
                // The hint is reapplied on each pass from valuesStr, which setVariable sets.
                edit_flowUsed.setHint(valuesStr);
                used_title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                
                btnCancle.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	// The cast requires an Activity context, otherwise ClassCastException.
                    	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                        	imm.hideSoftInputFromWindow(edit_flowUsed.getWindowToken(), 0);        //强制隐藏键盘
                        }
						layoutcontroller.clearView();
                    }
                });
                
                btnSure.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
                        if(imm.isActive()){
                        	imm.hideSoftInputFromWindow(edit_flowUsed.getWindowToken(), 0);        //强制隐藏键盘
                        }
						// Empty input only closes the panel, leaving stored values untouched.
						if (StringUtils.isNotEmpty(edit_flowUsed.getText()
								.toString())) {
							BigDecimal usedBD;
							try {
								usedBD = new BigDecimal(edit_flowUsed
										.getText().toString());
							} catch (NumberFormatException e) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.trafficsss),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// Rounds half-up to two decimals, e.g. "2.345" becomes 2.35.
							usedBD = usedBD.divide(new BigDecimal(1), 2,
									BigDecimal.ROUND_HALF_UP);
							long packageUsedNum = ComboInfo.convertByte(usedBD
									.doubleValue());
							// get current traffic settlement date
							int tpDate = PreferencesUtils.getInstance().getInt(
									"trafficPackageDate",
									TrafficService.TRAFFIC_SETTLEMENT_DATE);

							Calendar calendar = Calendar.getInstance();
							calendar.setTime(new Date());
							// A lenient Calendar rolls a day beyond the month's length into the
							// following month instead of failing.
							calendar.set(Calendar.DATE, tpDate);
							calendar.set(Calendar.HOUR_OF_DAY, 0);
							calendar.set(Calendar.MINUTE, 0);
							calendar.set(Calendar.SECOND, 0);
							calendar.set(Calendar.MILLISECOND, 0);
							
							// Example with settlement day 10: on the 5th, midnight of the 10th
							// this month is still ahead, so the start moves back to the 10th of
							// last month; on the 15th it stays at the 10th of this month.
							if (calendar.getTime().after(new Date())) {
								calendar.add(Calendar.MONTH, -1);
							}
							long currMonthBeginDay = calendar.getTime().getTime();

							// One month forward, one day back, then 23:59:59.999 makes the end the
							// last millisecond of the 9th, so the range is exactly one cycle,
							// inclusive.
							calendar.add(Calendar.MONTH, 1);
							calendar.add(Calendar.DATE, -1);
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 59);
							calendar.set(Calendar.MILLISECOND, 999);

							long currMonthEndDay = calendar.getTime().getTime();

							TrafficStats monthStats = TrafficStatManager
									.getInstance().queryTrafficStats(
											currMonthBeginDay, currMonthEndDay);
							// Only negatives are rejected here; zero still passes and is compared
							// with totalAfter below.
							if (packageUsedNum < 0L) {
								Toast.makeText(
										mContext,
										mContext.getString(R.string.trafficsss),
										Toast.LENGTH_SHORT).show();
							} else {
								// An amount below the recorded totalAfter for the period is
								// rejected, and the loop queues the same message twice.
								if (packageUsedNum < monthStats.totalAfter) {
									for (int i = 0; i < 2; i++) {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.trafficsss),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									// The current total is read back and passed in the first slot,
									// the used amount in the third and the current time in the
									// fourth.
									BigDecimal total = TrafficUtils.getTrafficTotal();
									// 更新流量信息 
									TrafficUtils.setTrafficInfo(total
											.longValue(), -1, packageUsedNum,
											new Date().getTime(), -1);
									// Two editors are committed one after the other:
									// trafficPackageAutoStatist becomes true and
									// trafficMonthNotification is reset to 0.
									SharedPreferences.Editor edit = PreferencesUtils.getInstance().getSharedPreferences().edit();
									edit.putBoolean("trafficPackageAutoStatist", true); // 自动校正 
									edit.commit();
									SharedPreferences.Editor edit2 = PreferencesUtils.getInstance().getSharedPreferences().edit();
									edit2.putInt("trafficMonthNotification", 0);
									edit2.commit();
									// The typed text is reported, not the rounded amount.
									String values = edit_flowUsed.getText().toString();
									if(StringUtils.isNotEmpty(values)){
										layoutcontroller.exeCallback("2",values);
									}else{
										layoutcontroller.exeCallback("2",valuesStr);
									}
									layoutcontroller.clearView();
								}
							}
						
                        }else{
                        		layoutcontroller.clearView();
                        }
                    }
                });
                
            // 更新校准时间
               Date   curDate   =   new   Date(System.currentTimeMillis());
               String Timestr = formatter.format(curDate);
               SharedPreferences.Editor edit = PreferencesUtils.getInstance().getSharedPreferences().edit();
               edit.putString("taocan_jiaozhun_time", Timestr);
               edit.commit();
    }
   
    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller,
            RelativeLayout layout, Object... objects) {
        layoutcontroller = _layoutcontroller;
        // objects[0] must exist and be a String or null, or this throws.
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
            	imm.hideSoftInputFromWindow(edit_flowUsed.getWindowToken(), 0);        //强制隐藏键盘
            }
        	layoutcontroller.clearView();
            return true;
        }
        // All key events are consumed, so keys other than back are swallowed too.
        return true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Touches reaching the panel hide the keyboard and are consumed.
    	InputMethodManager imm = (InputMethodManager) ((Activity) mContext).getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
        	imm.hideSoftInputFromWindow(edit_flowUsed.getWindowToken(), 0);        //强制隐藏键盘
        }
        return true;
    }
}
