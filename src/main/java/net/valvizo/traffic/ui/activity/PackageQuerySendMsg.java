/*
 * Helps the user send their carrier's balance-query SMS. It shows the stored area and carrier
 * names, lets the user change them through LayoutController pickers, and on send opens an SMS
 * composer. The recipient and body come from a fixed path chosen by the IMSI prefix or from
 * preferences. When preferences lack them, a CarrierRetrieveTask runs, and its listener reads
 * preferences again and opens the composer if both values are present. The SIM state is read once
 * in onCreate and reused for the no-SIM toasts, and leaving by back always starts
 * PackageCheckActivity again.
 */
package net.valvizo.traffic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.valvizo.Activity.R;
import net.valvizo.app.db.DictDatabase;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.common.utils.DeviceUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.traffic.task.CarrierRetrieveTask;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;

//发短信查询
public class PackageQuerySendMsg extends Activity{

	private RelativeLayout layout_area,layout_operator;
	private TextView txt_area,txt_operator;
	private Animation animation_in;
	private ImageButton back;
	private Button btnsendmsg;
	private View.OnClickListener on_back,on_area,on_operator,on_sendmsg;	
	private LayoutController layoutController;
	/**
	 * SIM state from TelephonyManager, read only in onCreate and not updated while the screen
	 * stays open.
	 */
	private int absent;
	/**
	 * Set to true just before the send button calls queryCarrier and never reset, so later task
	 * completions also try to open the composer.
	 */
	private boolean isSendSms = false;
	//跳回套餐校准页面
	final Handler resultHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	Intent intent = new Intent(PackageQuerySendMsg.this,PackageCheckActivity.class);
    		startActivity(intent);
    		finish();
    		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);				
        }
    };	
	
	private CarrierRetrieveTask mCarrierRetrieveTask;
	/**
	 * On OK with isSendSms set, reads the SMS text and number from preferences again; if either is
	 * still empty, nothing opens. Without isSendSms it only reports a missing SIM, using the state
	 * read in onCreate; other states show no toast.
	 */
	private TaskListener mCarrierRetrieveListener = new TaskAdapter() {
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (result == TaskResult.OK) {
				if(isSendSms)
				{
					PreferencesUtils pUtils = PreferencesUtils.getInstance();	
					String smsTxt = pUtils.getString("trafficCarrierSmsTxt","");
					String smsNum = pUtils.getString("trafficCarrierSmsNum","");
					if (StringUtils.isNotEmpty(smsTxt)&&StringUtils.isNotEmpty(smsNum)) {
						// ACTION_VIEW with the mms-sms type and the address and sms_body extras
						// opens a prefilled composer; the user still sends the message.
						Intent mIntent = new Intent(Intent.ACTION_VIEW);
						mIntent.putExtra("address", smsNum);
						mIntent.setType("vnd.android-dir/mms-sms");
						mIntent.putExtra("sms_body", smsTxt);
						startActivity(mIntent);	
					}
				}else{
					if(absent ==TelephonyManager.SIM_STATE_ABSENT)
					{
						Toast.makeText(PackageQuerySendMsg.this, R.string.fly_tip,Toast.LENGTH_SHORT).show();							
					}else if(absent ==TelephonyManager.SIM_STATE_UNKNOWN){
						Toast.makeText(PackageQuerySendMsg.this, R.string.nosim_tip,Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public String getName() {
			return "CarrierRetrieve";
		}
	};		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_sms);		
		findview();
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    // Read before the listeners are created, because both the send handler and the task
	    // listener compare against it.
	    absent = manager.getSimState();
		btnOnClickListener();
		back.setOnClickListener(on_back);
		layout_area.setOnClickListener(on_area);
		layout_operator.setOnClickListener(on_operator);
		btnsendmsg.setOnClickListener(on_sendmsg);
		init();
	}	
	
	/**
	 * Turns the stored area and carrier codes into display names through DictDatabase. The carrier
	 * name lookup needs both the code and the ctp value. An empty result leaves the layout's own
	 * text in place.
	 */
	private void init(){
		DictDatabase dictDb = DictDatabase.getInstance();
		PreferencesUtils pUtils = PreferencesUtils.getInstance();	
		String carrierArea = pUtils.getString("trafficCarrierArea","11");//默认选择北京
		String carrierAreaName = dictDb.queryAreaName(carrierArea);
		if (StringUtils.isNotEmpty(carrierAreaName)) {
			txt_area.setText(carrierAreaName);  	
		}
		
		String carrierCode = pUtils.getString("trafficCarrierCode","46000");//默认选择移动
		String carrierCtp = pUtils.getString("trafficCarrierCtp","000");		
		String carrierCtpName = dictDb.queryCtpName(carrierCode,carrierCtp);
		if (StringUtils.isNotEmpty(carrierCtpName)) {
			txt_operator.setText(carrierCtpName);  			
		}		
	}
	
	//按钮监听
	private void btnOnClickListener(){		
		on_back = new View.OnClickListener() {			
			public void onClick(View v) {
				finish();
			}
		};
		on_area = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String values = txt_area.getText().toString();
				// Both pickers slide in with animation_in, which findview loads, and each is
				// handed its field's current text.
				layoutController.AddAnimation(animation_in);  	
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.SelectAreaExpandLayout, false, values);  				
			}
		};
		on_operator = new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String values = txt_operator.getText().toString();		
				layoutController.AddAnimation(animation_in);  			
				layoutController.showLayoutc(LayoutFactory.RelativeLayoutEnum.SelectOperatorExpandLayout, false, values);  								
			}
		};		
		on_sendmsg= new View.OnClickListener() {	
			@Override
			public void onClick(View v) {							
				// getSubscriberId may return null, so null is checked before the prefix. IMSIs
				// with this prefix skip preferences and go straight to a fixed smsto: recipient,
				// with the body taken from resources.
				TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = telManager.getSubscriberId();
				if(imsi!=null&&imsi.startsWith("46001")){
					Uri smsToUri = Uri.parse("smsto:10010");  
					Intent mIntent =new Intent(Intent.ACTION_SENDTO, smsToUri);  
					mIntent.putExtra("sms_body", getString(R.string.msg_query_10010));  
					startActivity(mIntent); 
				}else{
					PreferencesUtils pUtils = PreferencesUtils.getInstance();	
					String smsTxt = pUtils.getString("trafficCarrierSmsTxt","");
					String smsNum = pUtils.getString("trafficCarrierSmsNum","");
					// If the number or text is missing from preferences, the carrier data is
					// fetched first, and the listener opens the composer afterwards if both values
					// are then present.
					if(DeviceUtils.hasSim(PackageQuerySendMsg.this))
					{
						if (StringUtils.isNotEmpty(smsTxt)&&StringUtils.isNotEmpty(smsNum)) {
							Intent mIntent = new Intent(Intent.ACTION_VIEW);
							mIntent.putExtra("address", smsNum);
							mIntent.setType("vnd.android-dir/mms-sms");
							mIntent.putExtra("sms_body", smsTxt);
							startActivity(mIntent);	
						}else{
							isSendSms = true;
							queryCarrier();
						}
					}else{
						if(absent ==TelephonyManager.SIM_STATE_ABSENT)
						{
							Toast.makeText(PackageQuerySendMsg.this, R.string.fly_tip,Toast.LENGTH_SHORT).show();							
						}else if(absent ==TelephonyManager.SIM_STATE_UNKNOWN){
							Toast.makeText(PackageQuerySendMsg.this, R.string.nosim_tip,Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		};
	}
	
	/**
	 * Starts a new task only if none exists or the last one is not RUNNING, so repeated taps don't
	 * start overlapping fetches.
	 */
	public void queryCarrier() {			
		if (mCarrierRetrieveTask == null || mCarrierRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
			mCarrierRetrieveTask = new CarrierRetrieveTask();
			mCarrierRetrieveTask.setListener(mCarrierRetrieveListener);
			mCarrierRetrieveTask.execute();
		}
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Also loads the animation and builds the LayoutController, so it must run before any click
	 * handler fires. The callback takes a String flag and a value: "1" sets the area and "2" the
	 * operator, the reverse of PackageCheckActivity's numbering.
	 */
	private void findview(){
		back = (ImageButton)findViewById(R.id.back_btn);
		layout_operator = (RelativeLayout)findViewById(R.id.layoutoperator);
		layout_area = (RelativeLayout)findViewById(R.id.layoutarea);
		txt_area = (TextView)findViewById(R.id.text_area);
		txt_operator = (TextView)findViewById(R.id.text_operator);
		btnsendmsg = (Button)findViewById(R.id.btnsendmsg);
		animation_in = AnimationUtils.loadAnimation(PackageQuerySendMsg.this, R.anim.push_down_in);				
		RelativeLayout savinglayout = (RelativeLayout)findViewById(R.id.sendmsgLayoutView);
		layoutController = new LayoutController(savinglayout,this, new LayoutController.LayoutCallback() {			
			@Override
			public void eventCallback(Object... objects) {
				String flag = (String) objects[0];
				String str = (String) objects[1];
				if (flag.equals("2")) {	
					txt_operator.setText(str);				
				} else if(flag.equals("1"))	{
					txt_area.setText(str);
				}
			}
		});				
	}
	
	/**
	 * Back starts a new PackageCheckActivity, because that screen finished itself before opening
	 * this one, and plays the right-slide transition.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(PackageQuerySendMsg.this,PackageCheckActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);	
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}	
}
