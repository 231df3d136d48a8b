/*
 * Shows two swipeable pages, a preload page and a saving page, each built by its own
 * TrafficSavingView. Header taps and swipes both go through selectPreload or selectSave. These
 * move the pager, highlight the matching header and underline, and point selDateTv at that page's
 * showDateLayout. onCreate fills the annotated fields with ButterKnife.inject before initData uses
 * them, and initData runs before initListener. onActivityResult starts or stops the VPN when a
 * result comes back as RESULT_OK.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.proxy.NetProxyVpn;
import net.valvizo.traffic.ui.widget.TrafficSavingView;

/**
 * 流量管理
 *
 */
public class TrafficSavingDetail extends Activity {

    // 预加载
    @InjectView(R.id.preloadTv) TextView preloadTv;
    // 返回
    @InjectView(R.id.back_btn) Button backBtn;
    // 流量节省
    @InjectView(R.id.saveTv) TextView saveTv;
    // 预加载LineImage
    @InjectView(R.id.preloadImageTv) TextView preloadImageTv;
    // 日期选择
    @InjectView(R.id.selDateTv) TextView selDateTv;
    // 流量节省LineImage
    @InjectView(R.id.saveImageTv) TextView saveImageTv;
    // 流量缓存ViewPager
    @InjectView(R.id.trafficVp) ViewPager trafficVp;

    private TrafficVpAdapter trafficVpAdapter;
    private List<View> trafficVpViews = null;
    private TrafficManagerListener trafficManagerListener;
    private VpContentListener contentListener;

    /**
     * One shared ImageLoader instance is handed to both page views.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TrafficSavingView trafficSavingView, trafficPreloadView;

    /**
     * The last page reported by onPageSelected, and read only there.
     */
    private int currenSeledctVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trafficpage_detail);
        // Must run before initData, which reads the injected views; without it every annotated
        // field is null.
        ButterKnife.inject(this);
        initData();
        initListener();
    }

    private void initData(){
        trafficSavingView = new TrafficSavingView();
        trafficPreloadView = new TrafficSavingView();
        preloadTv.setTextColor(this.getResources().getColor(R.color.text));
        preloadImageTv.setVisibility(View.VISIBLE);
        saveTv.setTextColor(this.getResources().getColor(R.color.radiobutton_textcolor_default));
        saveImageTv.setVisibility(View.INVISIBLE);

        trafficVpViews = new ArrayList<View>();
        // 1: 预加载视图, 0: 流量节省视图
        trafficVpViews.add(trafficPreloadView.createView(this, selDateTv, imageLoader, 1));
        trafficVpViews.add(trafficSavingView.createView(this, selDateTv, imageLoader, 0));
        trafficVpAdapter = new TrafficVpAdapter(trafficVpViews);
        trafficVp.setAdapter(trafficVpAdapter);
        // Keeps both page views attached instead of removing and re-adding them as the user
        // swipes.
        trafficVp.setOffscreenPageLimit(2);
        // Runs before initListener attaches the page listener, so the first page is styled without
        // any page callback.
        selectPreload();
    }
    private void initListener(){
        trafficManagerListener = new TrafficManagerListener();
        backBtn.setOnClickListener(trafficManagerListener);
        preloadTv.setOnClickListener(trafficManagerListener);
        saveTv.setOnClickListener(trafficManagerListener);

        contentListener = new VpContentListener();
        trafficVp.setOnPageChangeListener(contentListener);
    }
    
    /**
     * 选择预加载
     */
    private void selectPreload() {
        // Rebinding selDateTv each time makes the date picker act on whichever page is shown.
        // setCurrentItem on the page already shown fires no onPageSelected, so the round trip with
        // VpContentListener stops after one pass.
        trafficVp.setCurrentItem(0);
        selDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficPreloadView.showDateLayout();
            }
        });
        preloadTv.setTextColor(this.getResources().getColor(R.color.text));
        preloadImageTv.setVisibility(View.VISIBLE);
        saveTv.setTextColor(this.getResources().getColor(
                R.color.radiobutton_textcolor_default));
        saveImageTv.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择流量节省
     */
    private void selectSave() {
        // Works like selectPreload for page 1, swapping which header is highlighted and which
        // underline is visible.
        trafficVp.setCurrentItem(1);
        selDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trafficSavingView.showDateLayout();
            }
        });
        preloadTv.setTextColor(this.getResources().getColor(
                R.color.radiobutton_textcolor_default));
        preloadImageTv.setVisibility(View.INVISIBLE);
        saveTv.setTextColor(this.getResources().getColor(R.color.text));
        saveImageTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only RESULT_OK toggles the VPN, flipping it from its current
            // NetProxyVpn.VPN_PROXY_STATE. Exceptions from the toggle are logged.
            if (resultCode == RESULT_OK) {
                if (NetProxyVpn.VPN_PROXY_STATE) {
                    // 尝试关闭vpn服务
                    MainApplication.getMiniServer().stopVpn();
                } else {
                    // 尝试开启vpn服务
                    MainApplication.getMiniServer().startVpn();
                }
            }
        } catch (Exception e) {
            Log.e("TrafficSavingDetail", "VPN toggle failed", e);
        }
    }

    /**
     * Serves the prebuilt list of views as pages; nothing is created per position.
     */
    public class TrafficVpAdapter extends PagerAdapter {

        public List<View> mListViews;

        public TrafficVpAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View arg0) {

        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the page's view to the pager and returns that view as its key, which
         * isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }

        @Override
        public Parcelable saveState() {
            // Nothing is saved; initData rebuilds the views whenever the activity is created.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {

        }
    }

    /**
     * 流量管理事件监听
     */
    private class TrafficManagerListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // Header taps switch pages through the same methods a swipe uses; back finishes with
            // the right-slide animation.
            if (arg0.getId() == R.id.preloadTv) {
                selectPreload();
            } else if (arg0.getId() == R.id.saveTv) {
                selectSave();
            } else if (arg0.getId() == R.id.back_btn) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        }
    }

    private class VpContentListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                                   int arg2) {
        }

        @Override
        public void onPageSelected(int selectPosition) {
            // Records the page and restyles through selectPreload or selectSave; the guard admits
            // only positions 0 and 1, matching the two pages.
            currenSeledctVp = selectPosition;
            if (currenSeledctVp < 2) {
                if(currenSeledctVp == 0){
                    selectPreload();
                }else{
                    selectSave();
                }
            }
        }

    }
}
