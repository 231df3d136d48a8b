/*
 * Shows a list of traffic optimisation entries with share and back buttons. A LayoutController
 * over the overlay layout is created first and handed to the list adapter. Its callback relabels
 * the list button whose tag matches the first argument. Sharing adds an animation to the
 * controller and shows the share layout with a fixed message. Back opens MainActivityGroup and
 * closes this screen.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.Adapter.TrafficOptimizeAdapter;
import net.valvizo.model.TrafficOptimizeModel;

public class TrafficOptimize extends Activity implements BaseActivityInterface {
	
	private ListView trafficlistview;
	private ImageButton btnBack;
	private RelativeLayout rlayout;
	private LayoutController layoutcontroller;
	private Button btnShare;
	
	/**
	* 这里给上面的两个View定义了两个事件
	*/
	private View.OnClickListener on_share; //分享按钮
	private View.OnClickListener on_back; //返回按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_optimize);
		
		trafficlistview = (ListView) findViewById(R.id.appFlowList);
		rlayout = (RelativeLayout)findViewById(R.id.txtstLockView);
		btnBack = (ImageButton)findViewById(R.id.btntoback);
		btnShare = (Button)findViewById(R.id.btntcshare);

		//创建监听事件
		CreateOnClickListener();
		
		btnShare.setOnClickListener(on_share);
		
		//假数据
		List<TrafficOptimizeModel> listm = new ArrayList<TrafficOptimizeModel>();
		// Nine entries built with the no-argument constructor are the only data the adapter gets.
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		listm.add(new TrafficOptimizeModel());
		
		
		btnBack.setOnClickListener(on_back);
		
		// Must be created before the adapter, which takes it as an argument.
		layoutcontroller = new LayoutController(rlayout,this,new LayoutController.LayoutCallback()
		{
			public void eventCallback(Object... args)
			{
				// args[0] must be a String tag. When no view in the list currently has that tag,
				// the lookup returns null and nothing changes.
				Button btn = (Button)trafficlistview.findViewWithTag((String) args[0]);
				if(btn!=null)
					btn.setText("解   锁");
			}
		});
		TrafficOptimizeAdapter  tadapter = new TrafficOptimizeAdapter(this,listm,trafficlistview,layoutcontroller);
		
		trafficlistview.setAdapter(tadapter);
		
	}

	private void CreateOnClickListener() {
		on_back = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficOptimize.this, MainActivityGroup.class);
				startActivity(intent);
				// Finishing keeps this screen off the back stack beneath MainActivityGroup.
				TrafficOptimize.this.finish();
			}
		};
		
		on_share = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(TrafficOptimize.this, R.anim.scaling_in);
				layoutcontroller.AddAnimation(animation);
				// 新浪、腾讯微博和其他平台的分享语；微信和其他分享取第二个 # 之后的文字
				String sms = "#节省流量#" + getResources().getString(R.string.ShareContentInfo);
				// The same text is passed as all three message arguments.
				layoutcontroller.showLayout(LayoutFactory.RelativeLayoutEnum.ShareInfoLayout, "125", null, sms, sms, sms);
			}
			
		};
	}

	/**
	 * The controller passed in is ignored; this screen moves on through direct startActivity
	 * calls.
	 */
	@Override
	public void setActivityController(ActivityController _activitycontroller) {
		
	}

	@Override
	public void exeAfterViewShow() {
		
	}
	
	
	
}
