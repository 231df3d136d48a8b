/*
 * Lets the user view and adjust their data plan. Total and used traffic are read from preferences
 * and shown at once, then shown again after a background TrafficRetrieveTask finishes. Tapping the
 * total or used row opens an expandable editor through a LayoutController, whose callback writes
 * the chosen number into the matching text view. A checkbox shows or hides the reminder row and
 * saves its state, while the send-message and reminder rows replace this screen with other
 * activities. onCreate must look up views before it builds the controller and listeners, because
 * each later step uses fields set by the earlier one.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.bean.ComboInfo;
import net.valvizo.traffic.db.entity.TrafficStats;
import net.valvizo.traffic.service.TrafficService;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;
import net.valvizo.traffic.task.TrafficRetrieveTask;
import net.valvizo.traffic.utils.TrafficUtils;

//套餐校准
public class PackageCheckActivity extends Activity{
	
	private RelativeLayout layout_TotalFlow,layout_UsedFlow,layout_Sendmsg,layout_Isopentip,layout_tipset;
	private ImageButton back;	
	private View.OnClickListener on_back,on_sendmsg,on_used,on_total,on_rbopentip,on_layoutopentip,on_tipset;	
	private TextView txtTotal,txtUsed,txtTipPercent;
	private TextView txt_unit_total,txt_unit_used;
	private CheckBox rbtip;
	private LayoutController layoutController;
	private RelativeLayout savinglayout;	
	/**
	 * Holds the values loaded by initViewsValue; the task listener builds its own local copy and
	 * leaves this field unchanged.
	 */
	private ComboInfo packageInfo;
	private TrafficStats monthStats;
	
	//流量查询任务
	private TrafficRetrieveTask mTrafficRetrieveTask;
	/**
	 * Runs when the task completes. On any result but OK, the values shown by initViewsValue stay
	 * as they are. On OK it reads both totals from preferences again rather than taking data from
	 * the result.
	 */
	private TaskListener mTrafficRetrieveListener = new TaskAdapter(){
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {	
			if (result == TaskResult.OK) {		
				PreferencesUtils pUtils = PreferencesUtils.getInstance();
				long trafficPackage = pUtils.getLong("trafficPackageTotal",TrafficService.TRAFFIC_PACKAGE);
				long trafficPackageUsed = pUtils.getLong("trafficPackageUsedTotal",TrafficService.TRAFFIC_PACKAGE_USED);
				ComboInfo packageInfo = new ComboInfo(trafficPackage,trafficPackageUsed);
				// A package total whose float form prints as 0.0 (for example 0) counts as unset:
				// the unit label is made visible and txtTotal keeps its current text.
				if(String.valueOf(packageInfo.getDivTrafficPackage().floatValue()).equals("0.0"))
	 			{
					txt_unit_total.setVisibility(View.VISIBLE);
	 			}else{
	 				if (txtTotal != null) {
		 				txtTotal.setText(TrafficUtils.getTrafficStr(packageInfo
								.getTrafficPackage()));
					}					
	 			}				
				if (txtUsed != null) {
					txtUsed.setText(TrafficUtils.getTrafficStr(packageInfo.getTrafficPackageUsed()));
				}				
			}
		}

		@Override
		public String getName() {
			return "TrafficRetrieve";
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_check);						
		findview();
		// Built after findview because it needs savinglayout. The callback expects at least two
		// String arguments: flag "1" sends the number to the total field, "2" to the used field,
		// and any other flag is ignored.
		layoutController = new LayoutController(savinglayout,this, new LayoutController.LayoutCallback() {			
			@Override
			public void eventCallback(Object... objects) {
				String flag = (String) objects[0];
				String numberStr = (String) objects[1];
				if (flag.equals("1")) {	
					txtTotal.setText(numberStr);				
				} else if(flag.equals("2"))	{
					txtUsed.setText(numberStr);
				}
			}
		});				
		// Must run before the setOnClickListener calls below. Until it runs, every listener field
		// is null, and the rows would get no handler.
		btnOnClickListener();
		back.setOnClickListener(on_back);
		layout_TotalFlow.setOnClickListener(on_total);
		layout_UsedFlow.setOnClickListener(on_used);
		layout_Sendmsg.setOnClickListener(on_sendmsg);
		layout_tipset.setOnClickListener(on_tipset);
		layout_Isopentip.setOnClickListener(on_layoutopentip);
		rbtip.setOnClickListener(on_rbopentip);								
		// Shows the stored values right away; doRetrieve shows them again once the background task
		// completes.
		initViewsValue();
		initIstip();
		doRetrieve();
	}	
	
	/**
	 * Restores the reminder checkbox, which is checked by default, and sets the reminder row's
	 * visibility from it. If no percent has been saved yet, the default percent resource is
	 * displayed and also saved along with a fixed tip_angel value. commit writes synchronously, so
	 * both are stored before the method returns.
	 */
	private void initIstip(){
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		boolean tipSetChecked = pUtils.getBoolean("tip_set", true);
		rbtip.setChecked(tipSetChecked);
		if(rbtip.isChecked())
		{
			layout_tipset.setVisibility(View.VISIBLE);
		}
		else
		{
			layout_tipset.setVisibility(View.GONE);
		}	
		String percent = pUtils.getString("tip_percent","");
		if (StringUtils.isNotEmpty(percent)) {
			txtTipPercent.setText(percent);
		}else{
			txtTipPercent.setText(R.string.tips_percent);
			SharedPreferences.Editor e = pUtils.getSharedPreferences().edit();
			e.putString("tip_percent", getResources().getString(R.string.tips_percent));
			e.putFloat("tip_angel", -0.27625683f);
			e.commit();
		}
	}
	
	/**
	 * Posting to a Handler created on the main thread delays the start until the current message,
	 * here onCreate, has finished. A new task is created only when none exists or the last one is
	 * not RUNNING, so repeated calls don't start overlapping retrievals.
	 */
	private void doRetrieve() {	
		Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				if (mTrafficRetrieveTask == null || mTrafficRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
					mTrafficRetrieveTask = new TrafficRetrieveTask();
					mTrafficRetrieveTask.setListener(mTrafficRetrieveListener);
					mTrafficRetrieveTask.execute();						
				}
			}
		});
	}
	
	/**
	 * Applies the same zero-total rule as the task listener, but keeps the result in the
	 * packageInfo field and does not null-check txtTotal.
	 */
	private void initViewsValue() {
		PreferencesUtils pUtils = PreferencesUtils.getInstance();
		long trafficPackage = pUtils.getLong("trafficPackageTotal",TrafficService.TRAFFIC_PACKAGE);
		long trafficPackageUsed = pUtils.getLong("trafficPackageUsedTotal",TrafficService.TRAFFIC_PACKAGE_USED);
		packageInfo = new ComboInfo(trafficPackage,trafficPackageUsed);
		if(String.valueOf(packageInfo.getDivTrafficPackage().floatValue()).equals("0.0"))
		{
			txt_unit_total.setVisibility(View.VISIBLE);
		}else{
			txtTotal.setText(TrafficUtils.getTrafficStr(packageInfo.getTrafficPackage()));
		}			
		txtUsed.setText(TrafficUtils.getTrafficStr(packageInfo.getTrafficPackageUsed()));						
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	//按钮监听
	private void btnOnClickListener(){		
		on_back = new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		};
		// Opens the used-traffic editor with no entry animation and hands it the field's current
		// text.
		on_used = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				layoutController.AddAnimation(null);
				String values = txtUsed.getText().toString();
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.TaoCanUsedExpandLayout, true, values);
			}
		};
		on_total = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				layoutController.AddAnimation(null);
				String values = txtTotal.getText().toString();
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.TaoCanTotalExpandLayout, true, values);	
			}
		};
		// Each navigation row finishes this activity after starting the next one, so it does not
		// stay on the back stack; PackageQuerySendMsg comes back by starting a new instance.
		on_sendmsg = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(PackageCheckActivity.this,PackageQuerySendMsg.class);
				startActivity(intent);
				finish();
				PackageCheckActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);				
			}
		};
		on_tipset= new View.OnClickListener() {		
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(PackageCheckActivity.this,PackageTipSet.class);
				startActivity(intent);
				finish();
				PackageCheckActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);				
			}
		};
		// The checkbox has already toggled when onClick fires, so isChecked gives the new state,
		// which drives both the row visibility and the saved tip_set flag.
		on_rbopentip = new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(rbtip.isChecked())
				{
					layout_tipset.setVisibility(View.VISIBLE);
				}
				else
				{
					layout_tipset.setVisibility(View.GONE);
				}	
				PreferencesUtils pUtils = PreferencesUtils.getInstance();
				pUtils.putBoolean("tip_set",rbtip.isChecked());		
			}			
		};
	}
	
	//提交
	private void submit(){
		long lTPackage = 0;
		if(!txtTotal.getText().toString().equals("未设置"))	{
			String tPackage = txtTotal.getText().toString();		
			if (StringUtils.isNotEmpty(tPackage)) {
				lTPackage = ComboInfo.convertByte(Float.parseFloat(tPackage));				
			}			
		}		
		long lTPackageUsed = 0;
		String tPackageUsed = txtUsed.getText().toString();	
		if (StringUtils.isNotEmpty(tPackageUsed)) {
			lTPackageUsed = ComboInfo.convertByte(Float.parseFloat(tPackageUsed));					
		}
		int fTPackageDay = -1;
		TrafficUtils.setTrafficInfo(0,lTPackage, lTPackageUsed, new Date().getTime(), fTPackageDay);		
	}
	
	//找ID
	private void findview(){
		back = (ImageButton)findViewById(R.id.back_btn);
		layout_TotalFlow = (RelativeLayout)findViewById(R.id.layouttotal);
		layout_UsedFlow = (RelativeLayout)findViewById(R.id.layoutused);				
		layout_Sendmsg = (RelativeLayout)findViewById(R.id.layoutsendmsg);
		layout_tipset = (RelativeLayout)findViewById(R.id.layouttipset);
		layout_Isopentip = (RelativeLayout)findViewById(R.id.layoutremain);		
		txtTotal = (TextView)findViewById(R.id.txttotal);
		txtUsed = (TextView)findViewById(R.id.txtused);		
		txtTipPercent = (TextView)findViewById(R.id.tv_remain_percent);
		txt_unit_total= (TextView)findViewById(R.id.tv_unit_total);
		txt_unit_used = (TextView)findViewById(R.id.tv_unit_used);	
		rbtip = (CheckBox)findViewById(R.id.rbSetOpen);
		savinglayout = (RelativeLayout)findViewById(R.id.taocanJiaozhunLayoutView);
	}
	
	/**
	 * Back only finishes this screen, while PackageQuerySendMsg starts a new instance of it on
	 * back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
