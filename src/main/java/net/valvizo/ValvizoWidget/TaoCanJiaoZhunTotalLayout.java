/*
 * Shows a dialog where the user enters the monthly package traffic total, saves it and reports it
 * back to the controller that opened it. The controller must call setVariable before the first
 * layout pass, because the hint comes from the value it passes. The first onLayout finds the child
 * views, wires the buttons and records the calibration time and count in the shared preferences.
 * Confirm saves a non-empty entry, reports the text (or the hint value when the field is empty)
 * through ExeCallback under key "1" and then closes with ClearView. Cancel, the back key and
 * unconsumed touches close the dialog without reporting.
 */
package net.valvizo.ValvizoWidget;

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
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.util.Utils;

public class TaoCanJiaoZhunTotalLayout extends RelativeLayout implements BaseLayoutInterface {

    private Context mContext;
    private RelativeLayout layout;
    private LayoutController layoutcontroller;
    /**
     * Guards the one-time lookup and wiring in onLayout, which Android calls on every layout pass;
     * without it the preference counter below would rise on each relayout.
     */
    private boolean isNeedInit = true;
    SimpleDateFormat formatter;
    /**
     * Holds the first extra given to setVariable; it is shown as the input hint and is reported in
     * place of the text when the user confirms with an empty field.
     */
    private String valuesStr;
    private EditText mEditTextFlowTotal;
    private Button mButtonCancle;
    private Button mButtonSure;

    public TaoCanJiaoZhunTotalLayout(Context context) {
        super(context);
        this.mContext = context;
        // The styled-attribute array is recycled without reading any value; the formatter writes a
        // four-digit year and a two-digit month and day, joined by Chinese unit characters.
        TypedArray a = mContext
                .obtainStyledAttributes(null, R.styleable.TaoCanJiaoZhunTotalLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    public TaoCanJiaoZhunTotalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray a = mContext
                .obtainStyledAttributes(null, R.styleable.TaoCanJiaoZhunTotalLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (isNeedInit) {
            isNeedInit = false;
            layout = (RelativeLayout) findViewById(R.id.rel01);
            mButtonCancle = (Button) findViewById(R.id.btncancle_flow_total);
            mButtonSure = (Button) findViewById(R.id.btnsure_flow_total);
            mEditTextFlowTotal = (EditText) findViewById(R.id.et_flow_total);
            mEditTextFlowTotal.setHint(valuesStr);

            //简单做下处理，防止透过捕捉事件
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mButtonSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收起虚拟键盘
                    InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEditTextFlowTotal.getWindowToken(), 0);
                    }
                    // Only a non-empty entry is parsed and stored; an empty field skips storage
                    // and falls through to report the hint value.
                    if (!Utils.isEmpty(mEditTextFlowTotal.getText().toString())) {
                        try {
                            // Float.parseFloat throws on non-numeric text, and the catch shows the
                            // error toast; a negative convertByte result gets the same toast; both
                            // paths return before any callback, so the dialog stays open.
                            long packageNum = ComboInfo.convertByte(
                                    Float.parseFloat(mEditTextFlowTotal.getText().toString()));
                            if (packageNum < 0) {
                                Toast.makeText(mContext, "套餐流量输入有误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //设置本月购买套餐信息
                            MainApplication.setTrafficInfo(-1, packageNum, -1,
                                    new Date().getTime(), -1);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "套餐流量输入有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String values = mEditTextFlowTotal.getText().toString();
                    if (!Utils.isEmpty(values)) {
                        // Key "1" marks the package-total result; the used-traffic dialog reports
                        // under "2".
                        layoutcontroller.ExeCallback("1", values);
                    } else {
                        layoutcontroller.ExeCallback("1", valuesStr);
                    }
                    layoutcontroller.ClearView();

                }
            });

            mButtonCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收起虚拟键盘
                    InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEditTextFlowTotal.getWindowToken(), 0);
                    }
                    layoutcontroller.ClearView();
                }
            });

            // This runs when the dialog is first laid out, not on confirm; the counter is read
            // with a default of 0 and stored plus one, so the first opening saves 1.
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String Timestr = formatter.format(curDate);
            SharedPreferences.Editor editor = MainApplication.mPref.edit();
            //记录校准时间和次数
            editor.putString("taocan_jiaozhun_time", Timestr);
            int logintime = MainApplication.mPref.getInt("Loginttime", 0);
            logintime = logintime + 1;
            editor.putInt("Loginttime", logintime);
            editor.commit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no child consumed closes the dialog, and returning true keeps the gesture
        // from passing to the parent.
        layoutcontroller.ClearView();
        return true;
    }

    @Override
    public void setVariable(Context _context, LayoutController _layoutcontroller,
            RelativeLayout layout, Object... objects) {
        // objects[0] must be a String; an empty array or another type throws here.
        layoutcontroller = _layoutcontroller;
        valuesStr = (String) objects[0];
    }

    @Override
    public void clearData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog, and every key, back or not, is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            layoutcontroller.ClearView();
        }
        return true;
    }

}
