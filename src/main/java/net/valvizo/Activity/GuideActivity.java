/*
 * Shows the first-run guide as a ViewPager of three inflated layouts, then hands off to
 * MainActivity. Above API level 10 the last page is guid4. Finishing the guide there first asks
 * for VPN consent through VpnService.prepare and toggles the accelerate proxy once consent exists,
 * either at once or in onActivityResult after the system dialog. On older versions the last page
 * is guid3, and finishing goes straight to MainActivity. Resume and pause are reported to
 * MobclickAgent.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.adapter.GuidePagerAdapter;
import net.valvizo.app.MainApplication;
import net.valvizo.proxy.ProxyController;
import net.valvizo.proxy.ProxyFactory;

/**
 * 开始时用户指南和向导页面
 * 
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager pager = null;

	private List<View> pageViews;

	private GuidePagerAdapter pagerAdapter;
	private int sdkVersion;
	
	ProxyController accelerateProxy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		sdkVersion = Build.VERSION.SDK_INT;
		// The proxy is built from the strings saved under ValvizoProxyHost and ValvizoProxyPort,
		// with empty strings when none are stored.
		accelerateProxy = ProxyFactory.getAccelerateProxy(GuideActivity.this, MainApplication.c.getString(
                "ValvizoProxyHost", ""),
                MainApplication.c.getString("ValvizoProxyPort", ""));
		
		initPages();
	}

	private void initPages() {
		LayoutInflater inflater = LayoutInflater.from(this);

		pageViews = new ArrayList<View>();

		pageViews.add(inflater.inflate(R.layout.guid1, null));
		pageViews.add(inflater.inflate(R.layout.guid2, null));

		if (sdkVersion > 10) {
			pageViews.add(inflater.inflate(R.layout.guid4, null));
			pagerAdapter = new GuidePagerAdapter(pageViews, this,
					new GuidePagerAdapter.EventListener() {
						public void finishGuide() {							
							 // prepare returns null when consent was already granted, so the proxy
							 // is toggled at once; otherwise the flow continues in
							 // onActivityResult with the consent screen's result.
							 Intent intent = VpnService.prepare(GuideActivity.this);
							 if (intent != null) {
								 startActivityForResult(intent, 0);									
								 return;
							 }else {
								 // A running proxy is closed and a stopped one is opened.
								 if (accelerateProxy.ProxyState()) {
										accelerateProxy.closeProxy();
									}else {
										accelerateProxy.openProxy();
									}
								
							}
							startActivity(new Intent(GuideActivity.this,
									MainActivity.class));
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					});
		} else {
			pageViews.add(inflater.inflate(R.layout.guid3, null));
			pagerAdapter = new GuidePagerAdapter(pageViews, this,
					new GuidePagerAdapter.EventListener() {
						public void finishGuide() {
							startActivity(new Intent(GuideActivity.this,
									MainActivity.class));
							finish();
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					});
		}

		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK toggles the proxy; a declined consent still leads to MainActivity.
        // requestCode is not checked, since 0 is the only request started here.
        if(resultCode == RESULT_OK) 
        {
            if (accelerateProxy.ProxyState()) {
                accelerateProxy.closeProxy();
            }else {
                accelerateProxy.openProxy();
            }
        }
        startActivity(new Intent(GuideActivity.this,
				MainActivity.class));
		finish();
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
    }
	

	/**
	 * The page-change callbacks are required by ViewPager.OnPageChangeListener and do nothing.
	 */
	public void onPageScrollStateChanged(int pageIndex) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int arg0) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
