/*
 * Lets the user send the carrier's traffic-query SMS and pick the SIM's region and operator.
 * onCreate wires the four click listeners, starts a CarrierRetrieveTask, and fills the region and
 * operator labels by looking up codes from MainApplication.mPref in MainApplication.mDictDb. The
 * SMS text and number are read from the same preferences. If either is empty, the send click sets
 * isSendSms and reruns the task, and the task's listener sends once it finishes OK. Picking a
 * region or an operator stores its codes and blanks the saved SMS text and number.
 */
package net.valvizo.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import net.valvizo.ActivityController.ActivityController;
import net.valvizo.ActivityController.ActivityFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.traffic.task.CarrierRetrieveTask;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;
import net.valvizo.util.Utils;

public class TaocanDuanxin extends Activity implements net.valvizo.Activity.BaseActivityInterface
{
	/**
	 * Injected through setActivityController. The send, cancel and task-listener code all call it,
	 * so it must be set before those run.
	 */
	private ActivityController activityController;
	private Button mBtn_Sure_Send;
	private Button mBtn_Cancle_Send;
	private TextView mTV_Sim_Location;
	private TextView mTV_Sim_Operator;
	private RelativeLayout mRl_Select_Sim_Location;
	private RelativeLayout mRl_Select_Sim_Operator;
	private View.OnClickListener on_sendmessage;
	private View.OnClickListener on_cancle;
	private View.OnClickListener on_location;
	private View.OnClickListener on_operator;
	/**
	 * areaArray and ctpArray are filled from the dictionary the first time their dialog opens.
	 * Later openings reuse the same arrays.
	 */
	private String[] areaArray;
	private String[] ctpArray;
	private CarrierRetrieveTask mCarrierRetrieveTask;
	/**
	 * Set by the send click when the SMS data is missing. The task listener reads it to decide
	 * whether to send after the fetch.
	 */
	private boolean isSendSms = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_duanxin);

		initViews();
		CreateOnClickListener();
		mBtn_Sure_Send.setOnClickListener(on_sendmessage);
		mBtn_Cancle_Send.setOnClickListener(on_cancle);	
		mRl_Select_Sim_Operator.setOnClickListener(on_operator);
		mRl_Select_Sim_Location.setOnClickListener(on_location);
		
		queryCarrier();
		// The defaults "11", "46000" and "000" apply when nothing is stored. A label changes only
		// when the dictionary returns a non-empty name; otherwise it keeps its layout text.
		String areacode = MainApplication.mPref.getString("trafficCarrierArea", "11");
		String areaname = MainApplication.mDictDb.queryAreaName(areacode);
    	if (!Utils.isEmpty(areaname)) {
    		mTV_Sim_Location.setText(areaname);
    	}
    	
    	String carriercode = MainApplication.mPref.getString("trafficCarrierCode", "46000");
    	String compcode = MainApplication.mPref.getString("trafficCarrierCtp", "000");
    	String compname = MainApplication.mDictDb.queryCtpName(carriercode, compcode);
    	if (!Utils.isEmpty(compname)) {
    		mTV_Sim_Operator.setText(compname);
    	}
	}
	
	private void initViews()
	{
		mTV_Sim_Location = (TextView)findViewById(R.id.tv_sim_location);
		mTV_Sim_Operator = (TextView)findViewById(R.id.tv_sim_operator);
		mBtn_Cancle_Send = (Button)findViewById(R.id.btncancle_send_sms);
		mBtn_Sure_Send = (Button)findViewById(R.id.btnsure_send_sms);
		mRl_Select_Sim_Location = (RelativeLayout)findViewById(R.id.rl_select_sim_location);
		mRl_Select_Sim_Operator = (RelativeLayout)findViewById(R.id.rl_select_sim_operator);
	}
	
	public void queryCarrier() {
		// A new task starts only when none exists or the previous one is not running. An AsyncTask
		// instance can execute only once, so a finished task is replaced rather than re-executed.
		if (mCarrierRetrieveTask == null || mCarrierRetrieveTask.getStatus() != AsyncTask.Status.RUNNING) {
			mCarrierRetrieveTask = new CarrierRetrieveTask();
			mCarrierRetrieveTask.setListener(mCarrierRetrieveListener);
			mCarrierRetrieveTask.execute();		
		}
	}
	
	private void CreateOnClickListener()
	{
		on_sendmessage = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String sms = MainApplication.mPref.getString("trafficCarrierSmsTxt", "");
 				String phoneNumber = MainApplication.mPref.getString("trafficCarrierSmsNum", "");
				if (!Utils.isEmpty(sms) && !Utils.isEmpty(phoneNumber)) {
					SmsManager manage = SmsManager.getDefault();
					// divideMessage splits text longer than one SMS into parts. Each part goes to
					// the same number as a separate message, with no sent or delivery intents.
					List<String> texts = manage.divideMessage(sms);
					for (String text : texts) {
						manage.sendTextMessage(phoneNumber, null, text, null, null);
					}
					Toast.makeText(getApplicationContext(), "已发送短信" +  sms + "至" + 
							phoneNumber + "查询您当前的流量信息！", Toast.LENGTH_SHORT).show();
					activityController.setDisplayedChildByTag(ActivityFactory.ActivityViewEnum.TaocanJiaozhun, true);
				} else {
					// Carrier SMS data is missing; fetch it and send once it arrives
					isSendSms = true;
					queryCarrier();		
				}				
			}
			
		};	
		
		on_cancle = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// If the TaocanJiaozhun screen is already held by the controller, return to it
				// with the right-push animations. Otherwise step back to the previous screen.
				if (activityController.IsContent(ActivityFactory.ActivityViewEnum.TaocanJiaozhun) == true)
				{
					activityController.setDisplayedChildByTag(ActivityFactory.ActivityViewEnum.TaocanJiaozhun, R.anim.push_right_in, R.anim.push_right_out, false);					
				}
				else
					activityController.LoadPreviousAcitvity();			
			}		
		};
		
		on_location = new View.OnClickListener()
		{
		@Override
		public void onClick(View v)
		{
				if (areaArray == null || areaArray.length ==0) {
					List<String> areaList = MainApplication.mDictDb.queryAreaList();
					areaArray = (String[])areaList.toArray(new String[areaList.size()]);
				}

				new AlertDialog.Builder(v.getContext())
				.setTitle("选择区域")
				.setItems(areaArray,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int whichcountry)
									{
										// The chosen index maps back to the display name, and the
										// area code is looked up by that name. Preferences change
										// only if a code is found, while the label shows the new
										// name either way.
										mTV_Sim_Location.setText(areaArray[whichcountry]);
										String areacode = MainApplication.mDictDb.queryAreaCode(areaArray[whichcountry]);
								    	if (!Utils.isEmpty(areacode)) {
								    		SharedPreferences.Editor editor = MainApplication.mPref.edit();
								    		editor.putString("trafficCarrierArea", areacode);
								    		// Blanking the SMS text and number makes the next send
								    		// click refetch carrier data for the new region,
								    		// because the send click sends only when both are
								    		// non-empty.
								    		editor.putString("trafficCarrierSmsTxt", "");
								    		editor.putString("trafficCarrierSmsNum", "");
								    		editor.commit();
								    	}
										
									}
								})
				.setNegativeButton("取消",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								}).show();
			}
		};
		
		on_operator = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ctpArray == null || ctpArray.length ==0) {
					List<String> areaList = MainApplication.mDictDb.queryCtpList();
					ctpArray = (String[])areaList.toArray(new String[areaList.size()]);
				}

				new AlertDialog.Builder(v.getContext())
				.setTitle("选择运营商")
				.setItems(ctpArray,
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int whichcountry)
									{
										mTV_Sim_Operator.setText(ctpArray[whichcountry]);
								    	String[] ctpcodearr = MainApplication.mDictDb.queryCtpCode(ctpArray[whichcountry]);
								    	// The lookup must return exactly two codes, stored as
								    	// carrier code and company code. Any other result leaves
								    	// preferences unchanged.
								    	if (ctpcodearr != null && ctpcodearr.length == 2) {
								    		SharedPreferences.Editor editor = MainApplication.mPref.edit();
								    		editor.putString("trafficCarrierCode", ctpcodearr[0]);
								    		editor.putString("trafficCarrierCtp", ctpcodearr[1]);
								    		editor.putString("trafficCarrierSmsTxt", "");
								    		editor.putString("trafficCarrierSmsNum", "");
								    		editor.commit();
								    	}
									}
								})
				.setNegativeButton("取消",
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
									}
								}).show();
			}
			
		};	
	}

	@Override
	public void setActivityController(ActivityController _activitycontroller)
	{
		activityController = _activitycontroller;
	}

	@Override
	public void exeAfterViewShow() 
	{
		
	}
	
	private TaskListener mCarrierRetrieveListener = new TaskAdapter() {

		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			// Acts only on an OK result and only when a send was requested. It then repeats the
			// send-click logic. If the SMS data is still empty after the fetch, it shows a toast
			// and finishes this activity.
			if (result == TaskResult.OK ) {
				if (isSendSms) {
					String sms = MainApplication.mPref.getString("trafficCarrierSmsTxt", "");
	 				String phoneNumber = MainApplication.mPref.getString("trafficCarrierSmsNum", "");
	 				if (!Utils.isEmpty(sms) && !Utils.isEmpty(phoneNumber)) {
	 					SmsManager manage = SmsManager.getDefault();
	 					List<String> texts = manage.divideMessage(sms);
	 					for (String text : texts) {
	 						manage.sendTextMessage(phoneNumber, null, text, null, null);
	 					}
	 					Toast.makeText(getApplicationContext(), "已发送短信" +  sms + "至" + 
	 							phoneNumber + "查询您当前的流量信息！", Toast.LENGTH_SHORT).show();
	 					activityController.setDisplayedChildByTag(ActivityFactory.ActivityViewEnum.TaocanJiaozhun, true);
	 				} else {
	 					Toast.makeText(getApplicationContext(), "发送失败，请检查网络环境!", Toast.LENGTH_SHORT).show();

	 					finish();
	 				}
				}
			}
		}
		
		@Override
		public String getName() {
			return "CarrierRetrieve";
		}
	};
}
