/*
 * Shows the result of one network speed test passed in through intent extras: delay and speed
 * text, four usage ratings and a bandwidth line derived from the speed, and a chart of the
 * recorded samples. It shows either a start button or a share button, chosen by whether the device
 * is on Wi-Fi or the proxy is active, and a broadcast receiver applies that choice again when a
 * connection broadcast arrives. A result returned from another activity either toggles the proxy
 * or sends the user back to the test screen. The back key also sends the user back, once any
 * overlay views are cleared.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

import net.valvizo.ActivityController.ActivityControllerHost;
import net.valvizo.traffic.ui.widget.FlashTrafficChart;
import net.valvizo.util.StrUtil;
import net.valvizo.util.Utils;
import net.valvizo.app.MainApplication;
import net.valvizo.traffic.ui.model.TrafficChartItem;
import net.valvizo.proxy.ProxyController;
import net.valvizo.proxy.ProxyFactory;

public class NetWorkTestDetail extends Activity {
    private TextView delayNumView, speedNumView, readLabel, navigationLabel, musicLabel, videoLabel, speedDescView;

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private FlashTrafficChart trafficChart;
    private Button startButton, shareButton;
    private RelativeLayout layoutView;

    private ImageButton backButton;
    private View.OnClickListener backListener, startListener, shareListener;
    private ArrayList<String> speedList;

    /**
     * Only speedText starts as an empty string; the other three stay null until they are read from
     * the extras.
     */
    String delayTime, netSpeed, netName, speedText = "";

    private VpnReceiver vpnReceiver;
    ActivityControllerHost controller;
    ProxyController proxyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_networktestdetail);

        // Built once per screen from host and port strings read with empty defaults. Both the
        // first button choice and VpnReceiver ask it for the proxy state.
        proxyManager = ProxyFactory.getAccelerateProxy(this,
                MainApplication.c.getString("ValvizoProxyHost", ""),
                MainApplication.c.getString("ValvizoProxyPort", ""));

        // initViews also registers the receiver, so registration happens before any extra is read.
        initViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            delayTime = bundle.getString("delaytime");// 延迟
            netSpeed = bundle.getString("netspeed");// 网络速度
            speedList = bundle.getStringArrayList("list");// 网速记录
            netName = bundle.getString("netname");// 网络类型
            // 延迟
            if (!Utils.isEmpty(delayTime)) {
                delayNumView.setText(delayTime + getString(R.string.delay_unit));
            } else {
                // A missing delay shows 0 with the delay unit instead of a blank view.
                delayNumView.setText(0 + getString(R.string.delay_unit));
            }

            // 网速
            if (!Utils.isEmpty(netSpeed)) {
                // The value is multiplied by 1024 only for display; the rating tiers in
                // updateSpeedLevel use the unscaled value.
                speedNumView.setText(StrUtil.getTrafficSpeedStr(Float.parseFloat(netSpeed) * 1024));
                updateSpeedLevel();
            } else {
                speedNumView.setText(0.0 + getString(R.string.speed_unit));
            }

            // The chart gets the display size and a vertical offset from a dimension resource
            // before any data is set on it.
            int chartMoveY = (int) getResources().getDimension(R.dimen.Chart_MoveY);
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            trafficChart.setWindowsWH(displayMetrics, chartMoveY);

            if (!speedList.isEmpty()) {

                setChartData();// 设置图表数据
            }
        }

        // Share is shown when on Wi-Fi or when the proxy is already on; only otherwise does the
        // start button appear. VpnReceiver repeats this exact test.
        if (MainApplication.isWifi()) {
            shareButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else if (proxyManager.ProxyState()) {
            shareButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        }

        initListeners();
        backButton.setOnClickListener(backListener);
        startButton.setOnClickListener(startListener);
        shareButton.setOnClickListener(shareListener);
    }

    /** 更新页面中使用感受的等级 */
    private void updateSpeedLevel() {
        // Parsed as a float, the same as the other paths.
        float speed = Float.parseFloat(netSpeed);

        // Tiers are checked in ascending order, so each branch covers the range from the previous
        // bound up to its own. For example, a speed of 10 passes 8.4 and lands in the 16 tier:
        // reading smoothly, navigation smooth, music and video slowly.
        if (speed <= 4.3) {
            readLabel.setText(R.string.slow);
            navigationLabel.setText(getString(R.string.slowly));
            musicLabel.setText(getString(R.string.slowly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 8.4) {
            readLabel.setText(getString(R.string.smooth));
            navigationLabel.setText(getString(R.string.slow));
            musicLabel.setText(getString(R.string.slowly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 16) {
            readLabel.setText(getString(R.string.smoothly));
            navigationLabel.setText(getString(R.string.smooth));
            musicLabel.setText(getString(R.string.slowly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 23) {
            readLabel.setText(getString(R.string.smoothly));
            navigationLabel.setText(getString(R.string.smoothly));
            musicLabel.setText(getString(R.string.slowly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 47) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.smoothly));
            musicLabel.setText(getString(R.string.smooth));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 51) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.smoothly));
            musicLabel.setText(getString(R.string.smoothly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 143) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.smoothly));
            videoLabel.setText(getString(R.string.slowly));
        } else if (speed <= 160) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.moresoon));
            videoLabel.setText(getString(R.string.moresoon));
        } else if (speed <= 249) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.moresoon));
            videoLabel.setText(getString(R.string.slow));
        } else if (speed <= 499) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.moresoon));
            videoLabel.setText(getString(R.string.smooth));
        } else if (speed <= 1525.76) {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.moresoon));
            videoLabel.setText(getString(R.string.smoothly));
        } else {
            readLabel.setText(getString(R.string.moresoon));
            navigationLabel.setText(getString(R.string.moresoon));
            musicLabel.setText(getString(R.string.moresoon));
            videoLabel.setText(getString(R.string.moresoon));
        }

        speedDescView.getPaint().setAntiAlias(true); // 抗锯齿
        speedDescView.getPaint().setStrokeWidth(2);
        // The underline flag is OR-ed into the current flags, so anti-aliasing set just above is
        // kept.
        speedDescView.getPaint().setFlags(speedDescView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!Utils.isEmpty(netName)) {

            if (netName.equals("Wi-Fi")) {
                // Wi-Fi speeds are divided by 128, rounded to two places with half-up rounding
                // (mode 4), and mapped to a nominal bandwidth. For example, 300 gives 2.34, whose
                // whole part 2 is even, so the result is 2M; 400 gives 3.13, whose whole part 3 is
                // odd and is raised to 4M.
                BigDecimal speedVlu = new BigDecimal(netSpeed);
                BigDecimal speedK = new BigDecimal(128);

                BigDecimal speedM = speedVlu.divide(speedK, 2, 4);
                String speedCacl = "";
                if (speedM.floatValue() >= 2.00f) {
                    if (speedM.intValue() % 2 == 1) {
                        speedCacl = String.valueOf(speedM.intValue() + 1) + "M";
                    } else {
                        speedCacl = String.valueOf(speedM.intValue()) + "M";
                    }

                } else if (speedM.floatValue() >= 1.00f) {

                    // A value from 1.00 up to below 2.00 has whole part 1 and reads as 1M.
                    if (speedM.intValue() == 1) {
                        speedCacl = "1M";
                    } else {
                        speedCacl = "2M";
                    }

                } else if (speedM.floatValue() > 0.5) {
                    speedCacl = "1M";
                } else {
                    speedCacl = "512K";
                }
                speedText = getString(R.string.wifi_rank) + speedCacl + getString(R.string.wifi_bandwidth);

            } else if (netName.equals("2G/3G")) {

                speedText = getString(R.string.gdata_speed) + StrUtil.getTrafficSpeedStr(Float.parseFloat(netSpeed) * 1024);

            }
            // For any other network name, speedText keeps its earlier value, which is an empty
            // string on first use.
            speedDescView.setText(speedText);
        }
    }

    /** 设置图表数据 */
    private void setChartData() {
        // Each sample becomes a point labelled by its index, with its string parsed as a float; an
        // entry that is not a number makes Float.valueOf throw here.
        ArrayList<TrafficChartItem> items = new ArrayList<TrafficChartItem>();
        for (int i = 0; i < speedList.size(); i++) {

            TrafficChartItem item = new TrafficChartItem(String.valueOf(i), Float.valueOf(speedList.get(i)), "无");
            items.add(item);
        }
        if (!items.isEmpty()) {
            trafficChart.setData(items);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause so the analytics library can time this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initListeners() {
        // The three click listeners are objects built with this activity; they must exist before
        // onCreate attaches them.
        backListener = new FirstPageCallback(this);
        startListener = new SecondPageCallback(this);
        shareListener = new FloatBallClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // RESULT_OK flips the proxy, closing it if it is running and opening it otherwise. Any
        // other result, including a cancel, returns to NetworkTest and closes this screen.
        if (resultCode == RESULT_OK) {
            if (proxyManager.ProxyState()) {
                proxyManager.closeProxy();
            } else {
                proxyManager.openProxy();
            }
        } else {
            Intent intent = new Intent(NetWorkTestDetail.this, NetworkTest.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }

    }

    /** 初始化页面中的控件 */
    private void initViews() {
        // Registered here and unregistered in onDestroy. The two must stay paired: unregistering a
        // receiver that was never registered throws.
        registerVpnReceiver();
        backButton = (ImageButton) findViewById(R.id.btnback);
        delayNumView = (TextView) findViewById(R.id.txt_delayNum);
        speedNumView = (TextView) findViewById(R.id.txt_speedNum);
        trafficChart = (FlashTrafficChart) findViewById(R.id.chart);
        startButton = (Button) findViewById(R.id.btnstartjiasu);
        readLabel = (TextView) findViewById(R.id.txt_read);
        navigationLabel = (TextView) findViewById(R.id.txt_navigation);
        musicLabel = (TextView) findViewById(R.id.txt_listenmusic);
        videoLabel = (TextView) findViewById(R.id.txt_video);
        speedDescView = (TextView) findViewById(R.id.txt_ss);
        shareButton = (Button) findViewById(R.id.btnshare);
        layoutView = (RelativeLayout) findViewById(R.id.netdetailLayoutView);
        // The controller wraps the root layout, and onKeyDown asks it for child views to decide
        // whether back closes an overlay or leaves the screen.
        controller = new ActivityControllerHost(layoutView, this);
    }

    private void registerVpnReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("vnpConnectionBroadcast");
        vpnReceiver = new VpnReceiver();
        registerReceiver(vpnReceiver, filter);
    }

    @Override
    protected void onDestroy() {

        unregisterReceiver(vpnReceiver);
        super.onDestroy();
    }

    /** 按键监听 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first removes the views held by the controller. Only when none remain does
                // it return to NetworkTest with the slide-right animation. Either way the key is
                // consumed.
                if (controller.getChildCount() > 0) {
                    controller.ClearView();
                } else {
                    Intent intent = new Intent(NetWorkTestDetail.this, NetworkTest.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /** 检测VPN连接状态 */
    public class VpnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent in) {

            if (MainApplication.isWifi()) {
                shareButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else if (proxyManager.ProxyState()) {
                shareButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else {
                shareButton.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            }

        }
    }
}
