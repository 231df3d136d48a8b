/*
 * Collects a data package size in two steps and saves it through TrafficUtils. The first step
 * parses the total from edit_total, rounds it to two decimals, converts it with
 * TrafficUtils.toByte, stores it, then hides layout_total and shows layout_used. The second step
 * parses the amount already used, builds the current billing cycle from the stored settlement day,
 * loads TrafficStats for that cycle, and rejects a used amount below the recorded total; otherwise
 * it stores the values and finishes. A further button opens PackageQuerySendMsg instead, and back
 * navigation finishes with a right-slide animation.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.traffic.db.manager.TrafficStatManager;
import net.valvizo.traffic.service.TrafficService;
import net.valvizo.traffic.utils.TrafficUtils;

/**
 * 流量设置界面
 *
 */
public class PackageSetActivity extends Activity {

    private EditText edit_total;
    private Button btn_next;
    private ImageButton btn_back;
    private EditText edit_used;
    private Button btn_complete;
    private Button btn_jiaozhun;
    /**
     * Built in CreateOnClickListener, which onCreate must call before attaching them, or the
     * buttons would get no listener.
     */
    private View.OnClickListener on_back, on_next, on_complete, on_jiaozhun;
    private RelativeLayout layout_total, layout_used;
    /**
     * Shared by on_back and on_next; the other two listeners look up their own instance.
     */
    InputMethodManager imm;
    SimpleDateFormat formatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_set);
        findViewById();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The user always starts at the total step; findViewById has already applied this same
        // state.
        layout_total.setVisibility(View.VISIBLE);
        layout_used.setVisibility(View.GONE);
        // Must be set before CreateOnClickListener runs, because that method formats the current
        // time with it at its end.
        formatter = new SimpleDateFormat(getString(R.string.traffic), Locale.CHINA);
        CreateOnClickListener();
        btn_back.setOnClickListener(on_back);
        btn_next.setOnClickListener(on_next);
        btn_complete.setOnClickListener(on_complete);
        btn_jiaozhun.setOnClickListener(on_jiaozhun);
    }

    /**
     * 流量套餐设置点击事件
     */
    private void CreateOnClickListener() {
        on_back = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_total.getWindowToken(), 0);
                }
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        };
        on_next = new View.OnClickListener() {
            public void onClick(View arg0) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_total.getWindowToken(), 0);
                }
                // Checks run in order: non-empty text, parseable number, positive byte value, then
                // TrafficUtils.isTrafficNum. Each failure shows a toast and leaves the screen on
                // the total step.
                if (StringUtils.isNotEmpty(edit_total.getText().toString())) {
                    BigDecimal packageNumBD = toDecimal(edit_total.getText().toString());
                    if (packageNumBD == null) {
                        Toast.makeText(PackageSetActivity.this,
                                getString(R.string.traffics), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Dividing by one with scale 2 and HALF_UP only rounds to two decimals, e.g.
                    // "1.005" becomes 1.01 and "3" becomes 3.00.
                    BigDecimal packageTotalDB = packageNumBD.divide(
                            new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
                    long packageTotalNum = TrafficUtils.toByte(packageTotalDB).longValue();
                    // Zero or negative totals, such as "0" or "-2", are rejected here.
                    if (packageTotalNum <= 0) {
                        Toast.makeText(PackageSetActivity.this,
                                getString(R.string.traffics), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TrafficUtils.isTrafficNum(edit_total.getText().toString())) {
                            Toast.makeText(PackageSetActivity.this,
                                    getString(R.string.traffics), Toast.LENGTH_SHORT).show();
                        } else {
                            layout_total.setVisibility(View.GONE);
                            layout_used.setVisibility(View.VISIBLE);
                            // The total goes to setTrafficInfo at this step, before any used
                            // amount is entered, with -1 in the other numeric slots.
                            TrafficUtils.setTrafficInfo(-1, packageTotalNum, -1, new Date().getTime(), -1);
                        }
                    }
                } else {
                    Toast.makeText(PackageSetActivity.this,
                            getString(R.string.trafficss), Toast.LENGTH_SHORT).show();
                }
            }
        };
        on_complete = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_used.getWindowToken(), 0);
                }
                // toDecimal guards the parse, so the new BigDecimal below cannot throw on this
                // text.
                if (StringUtils.isNotEmpty(edit_used.getText().toString())
                        && toDecimal(edit_used.getText().toString()) != null) {
                    BigDecimal packageUsedBD = new BigDecimal(edit_used.getText()
                            .toString());
                    BigDecimal packageUsedDB = packageUsedBD.divide(
                            new BigDecimal(1), 2, BigDecimal.ROUND_HALF_UP);
                    long packageUsedNum = TrafficUtils.toByte(packageUsedDB).longValue();

                    PreferencesUtils pUtils = PreferencesUtils.getInstance();
                    // Settlement day of the month, falling back to
                    // TrafficService.TRAFFIC_SETTLEMENT_DATE when none is stored.
                    int tpDate = pUtils.getInt("trafficPackageDate", TrafficService.TRAFFIC_SETTLEMENT_DATE);
                    // 日期变为每个月的tpDate号
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    calendar.set(Calendar.DAY_OF_MONTH, tpDate);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    //  判断当前日期是否在计费周期内
                    if (calendar.getTime().after(new Date())) {
                        calendar.add(Calendar.MONTH, -1);
                    }

                    // 计费周期开始时间， 一天的开始
                    long currMonthBeginDay = calendar.getTime().getTime();

                    // One month forward and one day back gives the cycle's last day, e.g. a start
                    // of 15 March ends at 14 April 23:59:59.999.
                    calendar.add(Calendar.MONTH, 1);
                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 59);
                    calendar.set(Calendar.MILLISECOND, 999);
                    // 计费周期结束时间， 一天的截止
                    long currMonthEndDay = calendar.getTime().getTime();

                    TrafficStats stats = TrafficStatManager.getInstance().queryTrafficStats(currMonthBeginDay,
                            currMonthEndDay);
                    // Checks run in order: negative bytes, then isTrafficNum, then a used amount
                    // smaller than the traffic already recorded for this cycle in
                    // stats.totalAfter. Only when all pass is anything stored.
                    if (packageUsedNum < 0) {
                        Toast.makeText(PackageSetActivity.this,
                                getString(R.string.trafficsss), Toast.LENGTH_SHORT).show();
                    } else {
                        if (!TrafficUtils.isTrafficNum(edit_used.getText()
                                .toString())) {
                            Toast.makeText(PackageSetActivity.this,
                                    getString(R.string.trafficssss),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (packageUsedNum < stats.totalAfter) {
                                Toast.makeText(PackageSetActivity.this,
                                        getString(R.string.trafficsss),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The total saved in the first step is read back and written
                                // together with the used amount and the current time.
                                BigDecimal totalB = TrafficUtils.getTrafficTotal();
                                TrafficUtils.setTrafficInfo(totalB.longValue(), -1, packageUsedNum, new Date().getTime(), -1);
                                // The auto statistics flag is turned on only after a successful
                                // save.
                                pUtils.putBoolean("trafficPackageAutoStatist", true);
                                finish();
                                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                            }
                        }
                    }
                } else {
                    Toast.makeText(PackageSetActivity.this,
                            getString(R.string.trafficsss), Toast.LENGTH_SHORT).show();
                }
                // Runs after every click, including rejected input, resetting
                // trafficMonthNotification to 0.
                PreferencesUtils pUtil = PreferencesUtils.getInstance();
                pUtil.putInt("trafficMonthNotification", 0);
            }
        };
        on_jiaozhun = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_used.getWindowToken(), 0);
                }
                // Opens PackageQuerySendMsg with a left-slide animation and finishes, which
                // removes this screen from the back stack.
                Intent it = new Intent(PackageSetActivity.this,
                        PackageQuerySendMsg.class);
                startActivity(it);
                finish();
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        };

        // Runs each time the listeners are built, so every onCreate stores the current time,
        // formatted with the R.string.traffic pattern, under "taocan_jiaozhun_time".
        Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
        String Timestr = formatter.format(curDate);
        PreferencesUtils pUtil = PreferencesUtils.getInstance();
        pUtil.putString("taocan_jiaozhun_time", Timestr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo;
        // Hardware back finishes with the same right-slide animation as on_back and consumes the
        // event by returning true; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            boo = true;
        } else {
            boo = super.onKeyDown(keyCode, event);
        }
        return boo;
    }

    /**
     * A no-argument helper, separate from Activity.findViewById(int). It binds every view by id
     * and sets the initial step visibility, which onCreate applies again.
     */
    private void findViewById() {
        edit_total = (EditText) findViewById(R.id.edit_total);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_back = (ImageButton) findViewById(R.id.back_btn);
        edit_used = (EditText) findViewById(R.id.edit_used);
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_jiaozhun = (Button) findViewById(R.id.btn_jiaozhun);
        layout_total = (RelativeLayout) findViewById(R.id.layout_total);
        layout_used = (RelativeLayout) findViewById(R.id.layout_used);
        layout_total.setVisibility(View.VISIBLE);
        layout_used.setVisibility(View.GONE);
    }

    /**
     * Returns null instead of throwing on text that is not a number, e.g. "1.2.3", so callers can
     * show a toast.
     */
    private BigDecimal toDecimal(String text) {
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking; the onResume and onPause calls stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
