/*
 * Shows a dialog where the user enters the package traffic already used in the current billing
 * period, checks it against the totals recorded in the database and then saves it. The controller
 * must call setVariable before the first layout, because the hint comes from its first extra. The
 * first onLayout wires the buttons and, as on the total dialog, records the calibration time and
 * count. Confirm works out the period from the stored billing day and queries its stats. It
 * rejects entries below the recorded amount; otherwise it stores the value, turns on automatic
 * package statistics and reports under key "2". A further button hands over to the SMS calibration
 * layout through the controller.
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

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.bean.ComboInfo;
import net.valvizo.database.bean.TotalStats;
import net.valvizo.service.JiaSuBaoTrafficService;
import net.valvizo.traffic.utils.TrafficUtils;
import net.valvizo.util.Utils;

public class TaoCanJiaoZhunUsedLayout extends RelativeLayout implements BaseLayoutInterface {

    private Context mContext;
    RelativeLayout layout_title;
    private LayoutController layoutcontroller;
    private boolean isNeedInit = true;
    SimpleDateFormat formatter;
    private String valuesStr;
    private EditText mEditTextFlowUsed;
    private Button mButtonCancle;
    private Button mButtonSure;
    private Button mButtonSendSms;

    public TaoCanJiaoZhunUsedLayout(Context context) {
        super(context);
        this.mContext = context;
        TypedArray a = mContext
                .obtainStyledAttributes(null, R.styleable.TaoCanJiaoZhunUsedLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    public TaoCanJiaoZhunUsedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        TypedArray a = mContext
                .obtainStyledAttributes(null, R.styleable.TaoCanJiaoZhunUsedLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // onLayout runs on every layout pass, so this flag limits the wiring and the counter
        // update to the first pass.
        if (isNeedInit) {
            isNeedInit = false;
            mButtonSendSms = (Button) findViewById(R.id.ib_send_sms);
            mButtonCancle = (Button) findViewById(R.id.btncancle);
            mButtonSure = (Button) findViewById(R.id.btnsure);
            layout_title = (RelativeLayout) findViewById(R.id.rel03);
            mEditTextFlowUsed = (EditText) findViewById(R.id.et_flow_used);
            mEditTextFlowUsed.setHint(valuesStr);

            new ActivityController(mContext, null);
            //简单做下处理，防止透过捕捉事件
            layout_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            mButtonSendSms.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes no animation, then asks the controller to show the SMS calibration
                    // layout with "0" and an empty string as its extras.
                    layoutcontroller.AddAnimation(null);
                    layoutcontroller
                            .showLayout(LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSmsLayout, "0", "");
                }
            });

            mButtonSure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //收起虚拟键盘
                    InputMethodManager imm = (InputMethodManager) ((Activity) mContext)
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(mEditTextFlowUsed.getWindowToken(), 0);
                    }
                    // An empty field skips validation and storage entirely and goes straight to
                    // reporting the hint value.
                    if (!Utils.isEmpty(mEditTextFlowUsed.getText().toString())) {
                        try {
                            long packageUsedNum = ComboInfo.convertByte(
                                    Float.parseFloat(mEditTextFlowUsed.getText().toString()));
                            // The billing day comes from preferences, falling back to the
                            // service's default settlement day when none was saved.
                            int tpDate = MainApplication.mPref.getInt("trafficPackageDate",
                                    JiaSuBaoTrafficService.TRAFFIC_SETTLEMENT_DATE);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date());
                            // Calendar is lenient by default, so a billing day past the month's
                            // end rolls into the next month.
                            calendar.set(Calendar.DATE, tpDate);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            // Example: with billing day 15 and today the 10th, the 15th of this
                            // month is still ahead, so the start moves back to the 15th of last
                            // month at midnight; on the 20th it stays on this month's 15th.
                            if (calendar.getTime().after(new Date())) {
                                calendar.add(Calendar.MONTH, -1);
                            }
                            long currMonthBeginDay = calendar.getTime().getTime();
                            // One month on, minus one day, at the last millisecond gives the end:
                            // a period starting on the 15th ends on the 14th of the next month at
                            // 23:59:59.999, both bounds inclusive.
                            calendar.add(Calendar.MONTH, 1);
                            calendar.add(Calendar.DATE, -1);
                            calendar.set(Calendar.HOUR_OF_DAY, 23);
                            calendar.set(Calendar.MINUTE, 59);
                            calendar.set(Calendar.SECOND, 59);
                            calendar.set(Calendar.MILLISECOND, 999);
                            long currMonthEndDay = calendar.getTime().getTime();
                            // The period's recorded stats are needed before the range check;
                            // getTotalAfter is compared with the entered byte count.
                            TotalStats monthStats = MainApplication.mDb
                                    .queryTotalStats(currMonthBeginDay, currMonthEndDay);
                            if (packageUsedNum < 0) {
                                Toast.makeText(mContext, "已用套餐流量输入有误", Toast.LENGTH_SHORT).show();
                                return;
                            } else if (packageUsedNum < monthStats.getTotalAfter()) {
                                BigDecimal bd = new BigDecimal(
                                        monthStats.getTotalAfter() - packageUsedNum);
                                // The byte gap is divided by 1024 twice, rounding half-up to two
                                // places each time; for example, 5242880 bytes gives 5120.00 and
                                // then 5.00.
                                String value = bd.divide(new BigDecimal(1024), 2,
                                        BigDecimal.ROUND_HALF_UP)
                                        .divide(new BigDecimal(1024), 2, BigDecimal.ROUND_HALF_UP)
                                        .toString();//差值换算为MB
                                // The same short toast is queued twice in a row before returning,
                                // so nothing is stored or reported.
                                for (int i = 0; i < 2; i++) {
                                    Toast.makeText(mContext,
                                            "您本月已用流量多于已处理流量" + value + "MB。"
                                                    + ",请检查套餐起始日设置或已用流量输入是否正确", Toast.LENGTH_SHORT)
                                            .show();
                                }
                                return;
                            } else {
                                //设置本月已用套餐流量
                                TrafficUtils trafficUtils = new TrafficUtils();
                                // The first argument is the total from TrafficUtils, the third is
                                // the entered used bytes and the fourth is the current time; the
                                // others are -1.
                                BigDecimal total = trafficUtils.getTrafficTotal();
                                MainApplication
                                        .setTrafficInfo(total.longValue(), -1, packageUsedNum,
                                                new Date().getTime(), -1);
                                // 开启套餐流量自动统计
                                SharedPreferences.Editor editor = MainApplication.mPref.edit();
                                // Automatic package statistics are switched on only after a valid
                                // used amount has been stored.
                                editor.putBoolean("trafficPackageAutoStatist", true);
                                editor.commit();
                            }
                        } catch (Exception e) {
                            // A failure here returns, so the dialog stays open and the typed
                            // text is not reported.
                            Toast.makeText(mContext, "已用套餐流量输入有误", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    String values = mEditTextFlowUsed.getText().toString();
                    if (!Utils.isEmpty(values)) {
                        // Key "2" marks the used-traffic result; the total dialog reports under
                        // "1".
                        layoutcontroller.ExeCallback("2", values);
                    } else {
                        layoutcontroller.ExeCallback("2", valuesStr);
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
                        imm.hideSoftInputFromWindow(mEditTextFlowUsed.getWindowToken(), 0);
                    }
                    layoutcontroller.ClearView();
                }
            });

            // Recorded on first layout, not on confirm, and shared with the total dialog under the
            // same keys, so opening either dialog adds one to "Loginttime".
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
        // Touches that no child consumed close the dialog; returning true keeps the gesture from
        // reaching the parent.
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
        // Back closes the dialog, and every key is reported as handled, so none reaches the
        // activity through this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            layoutcontroller.ClearView();
        }
        return true;
    }

}
