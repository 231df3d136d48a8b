/*
 * Shows mobile traffic figures: the data package total, the amount used, the traffic saved by
 * cache, and a per-task list of cached traffic for the current month. getTrafficData reads these
 * from preferences, TrafficUtils and the CacheTrafficManager and TaskManager stores, and writes
 * them into views that ButterKnife binds in onCreate, so binding must come before the first load.
 * onResume runs the load again, so the screen refreshes after returning from PackageCheckActivity,
 * which the package row opens.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.widget.NoScrollListView;
import net.valvizo.preload.db.entity.CacheTrafficEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.CacheTrafficManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.traffic.ui.adapter.ProloadTrafficSavingAdapter;
import net.valvizo.traffic.ui.model.TrafficBean;
import net.valvizo.traffic.utils.TrafficUtils;

public class TrafficStatActivity extends Activity {

    @InjectView(R.id.package_layout)
    LinearLayout packageLayout;
    @InjectView(R.id.package_total_tv)
    TextView packageTotalTv;
    @InjectView(R.id.preload_traffic_lv)
    NoScrollListView preloadTrafficLv;
    @InjectView(R.id.package_used_tv)
    TextView packageUsedTv;
    @InjectView(R.id.traffic_saving_tv)
    TextView trafficSavingTv;
    /**
     * Rebuilt on each load rather than updated, and only when at least one runnable task exists.
     */
    private ProloadTrafficSavingAdapter proloadTrafficSavingAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_traffic_stat);
        ButterKnife.inject(this);

        getTrafficData();
    }

    /**
     * Fills all four displays in order: total, used, saved, then the per-task list. Every view
     * field must already be bound.
     */
    private void getTrafficData() {
        PreferencesUtils pUtils = PreferencesUtils.getInstance();

        // 获取数据
        long totalTrafficPackage = pUtils.getLong("trafficPackageTotal", 0);
        // A stored 0 is treated as "never set", so a default of 30 passed through
        // TrafficUtils.toByte is saved and shown. An explicitly stored 0 is replaced the same way.
        if (totalTrafficPackage == 0) {//默认初始值
            long total = TrafficUtils.toByte(new BigDecimal(30)).longValue();
            pUtils.putLong("trafficPackageTotal", total);
            totalTrafficPackage = total;
        }
        packageTotalTv.setText(getString(R.string.taocan_set) + "  " + TrafficUtils.getTrafficStr(totalTrafficPackage));

        // Called before trafficPackageUsedTotal is read, so the used figure is whatever that
        // preference holds after this call.
        TrafficUtils.statTraffic();
        long usedTrafficPackage = pUtils.getLong("trafficPackageUsedTotal", 0);
        packageUsedTv.setText(TrafficUtils.getTrafficStr(usedTrafficPackage));

        // Passes the current time in milliseconds. The saved figure is whatever
        // CacheTrafficManager sums for that moment's date.
        long savingTraffic = CacheTrafficManager.getInstance().sumTrafficByDate(System.currentTimeMillis());
        trafficSavingTv.setText(TrafficUtils.getTrafficStr(savingTraffic));

        // Any exception from date parsing or the queries ends only the list step, silently. The
        // three totals above are already on screen, and the list keeps its previous adapter.
        try {
            Calendar calendar = Calendar.getInstance();
            // The pattern holds only a year and a month, so formatting and then parsing drops the
            // day and time. Any moment in a month becomes midnight on the first of that month in
            // the default time zone, and that value is the key passed to queryTrafficByTask.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
            String selTimeStr = formatter.format(calendar.getTime());
            long currTime = formatter.parse(selTimeStr).getTime();
            List<TaskEntity> taskList = TaskManager.getInstance().queryRunnableTask();
            CacheTrafficManager cacheTrafficDb = CacheTrafficManager.getInstance();
            if (taskList != null && taskList.size() > 0) {
                List<TrafficBean> trafficBeans = new ArrayList<TrafficBean>();
                for (int i = 0; i < taskList.size(); i++) {
                    TrafficBean trafficBean = new TrafficBean();
                    CacheTrafficEntity cacheTrafficEntity = cacheTrafficDb.queryTrafficByTask(taskList.get(i).taskId,
                            currTime);
                    trafficBean.setAppIconUrl(taskList.get(i).icon);
                    trafficBean.setAppName(taskList.get(i).desc);
                    // Tasks with no record or with zero traffic are left out, so the adapter can
                    // be set with an empty list.
                    if (cacheTrafficEntity != null && cacheTrafficEntity.traffic > 0) {
                        trafficBean.setAppSavingNum(TrafficUtils.getTrafficStr(cacheTrafficEntity.traffic));
                        trafficBeans.add(trafficBean);
                    }
                }
                proloadTrafficSavingAdapter = new ProloadTrafficSavingAdapter(this, trafficBeans, 0);
                preloadTrafficLv.setAdapter(proloadTrafficSavingAdapter);
            }
        } catch (Exception ignored) {
        }
    }

    @OnClick(R.id.package_layout)
    public void checkPackage() {
        Intent intent = new Intent(this, PackageCheckActivity.class);
        startActivity(intent);
        // Slides the new screen in with the push_left animations. This call has to come right
        // after startActivity to affect that transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onResume() {
        // Reloads before super.onResume so figures changed on another screen appear on return. It
        // also runs on first start, right after onCreate's own load.
        getTrafficData();
        super.onResume();
        // The MobclickAgent onResume/onPause pair lets Umeng analytics time this page. Each pause
        // is expected to follow a resume.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
