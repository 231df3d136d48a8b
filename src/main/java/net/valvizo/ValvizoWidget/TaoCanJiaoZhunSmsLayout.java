/*
 * Shows the SIM area and carrier plan used for the data-usage query, and sends the query SMS. On
 * the first layout pass it binds the views, fills the two labels from the stored area and plan
 * codes through the dictionary database, and starts a CarrierRetrieveTask. The two rows open the
 * area and plan pickers. Those pickers write new codes to the shared preferences and reopen this
 * layout with a tag and the picked name, which setVariable stores. Sending uses the SMS text and
 * number kept in preferences. If either is blank, isSendSms is set and the send happens in the
 * task's completion listener instead.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.traffic.task.CarrierRetrieveTask;
import net.valvizo.traffic.task.GenericTask;
import net.valvizo.traffic.task.TaskAdapter;
import net.valvizo.traffic.task.TaskListener;
import net.valvizo.traffic.task.TaskResult;
import net.valvizo.util.Utils;

public class TaoCanJiaoZhunSmsLayout extends RelativeLayout implements BaseLayoutInterface{
    
    /**
     * 整體変數
     */
    //設定基本が更新すべきかフラグ
    private boolean isNeedInit = true;
    private Context mContext;
    private TextView mTv_Sim_Location;
    private TextView mTv_Sim_Operator;
    private Button mBtn_Cancle_Sms;
    private Button mBtn_Send_Sms;
    private RelativeLayout mRl_Select_Sim_Location;
    private RelativeLayout mRl_Select_Sim_Opertaor;
    private LayoutController layoutController;
    /**
     * Set when the send button finds no stored SMS text or number, so the carrier task's listener
     * sends the message once the task completes. Nothing here clears it, so any later successful
     * task run in this instance also sends.
     */
    private boolean isSendSms = false;
    // Values passed back from the location / operator selection layouts
    private String simLocationValue = "";
    private String simOperatorValue = "";
    /**
     * The last task started, kept so queryCarrier can tell whether a query is still in flight.
     */
    private CarrierRetrieveTask mCarrierRetrieveTask;
    
    SimpleDateFormat formatter;

    public TaoCanJiaoZhunSmsLayout(Context context) {
        super(context);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    public TaoCanJiaoZhunSmsLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }
    
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        super.onLayout(changed, l, t, r, b);
        // onLayout runs on every relayout, so this flag limits view lookup and listener wiring to
        // the first pass.
        if(isNeedInit){
            isNeedInit = false;
            mRl_Select_Sim_Location = (RelativeLayout) findViewById(R.id.rl_select_sim_location);
            mRl_Select_Sim_Opertaor = (RelativeLayout) findViewById(R.id.rl_select_sim_operator);
            mBtn_Cancle_Sms = (Button) findViewById(R.id.btncancle_send_sms);
            mBtn_Send_Sms = (Button) findViewById(R.id.btnsure_send_sms);
            mTv_Sim_Location = (TextView) findViewById(R.id.tv_sim_location);
            mTv_Sim_Operator = (TextView) findViewById(R.id.tv_sim_operator);
            // The values handed over through setVariable are shown first. The dictionary lookups
            // below replace them when they return a non-empty name.
            mTv_Sim_Location.setText(simLocationValue);
            mTv_Sim_Operator.setText(simOperatorValue);
            // isSendSms is still false at this point, so this run only refreshes carrier data and
            // sends nothing.
            queryCarrier();
            // The area code defaults to "11" when none is stored. If the dictionary has no name
            // for the code, the label keeps its earlier text.
            String carrierArea = MainApplication.mPref.getString("trafficCarrierArea", "11");
            String carrierAreaName = MainApplication.mDictDb.queryAreaName(carrierArea);
            if(!Utils.isEmpty(carrierAreaName)){
                mTv_Sim_Location.setText(carrierAreaName);
            }

            // The plan name is looked up by the pair of carrier code and ctp code, which default
            // to "46000" and "000".
            String carrierCode = MainApplication.mPref.getString("trafficCarrierCode", "46000");
            String carrierCtp = MainApplication.mPref.getString("trafficCarrierCtp", "000");
            String carrierCtpName = MainApplication.mDictDb.queryCtpName(carrierCode, carrierCtp);
            if(!Utils.isEmpty(carrierCtpName)){
                mTv_Sim_Operator.setText(carrierCtpName);
            }
            mRl_Select_Sim_Location.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Opens the area picker, which stores the chosen area code and reopens this
                    // layout with tag "1".
                    layoutController.AddAnimation(null);
                    layoutController.showLayout(LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSmsLocationLayout, "");
                }
            });
            mRl_Select_Sim_Opertaor.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Opens the plan picker, which stores the chosen carrier and ctp codes and
                    // reopens this layout with tag "2".
                    layoutController.AddAnimation(null);
                    layoutController.showLayout(LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSmsOperatorLayout, "");
                }
            });
            mBtn_Send_Sms.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    String smsTxt =  MainApplication.mPref.getString("trafficCarrierSmsTxt", "");
                    String smsNum = MainApplication.mPref.getString("trafficCarrierSmsNum", "");
                    // Nothing is sent unless the SIM is in the ready state; otherwise only a
                    // failure toast is shown.
                    if(isCanUseSim()){
                        if(!Utils.isEmpty(smsTxt) && !Utils.isEmpty(smsNum)){
                            SmsManager manage= SmsManager.getDefault();
                            // divideMessage splits text longer than one SMS into parts. Each part
                            // is sent as its own message to the same number, with no sent or
                            // delivery callbacks.
                            List<String> texts = manage.divideMessage(smsTxt);
                            for (String text : texts) {
                                manage.sendTextMessage(smsNum, null, text, null, null);
                            }
                            Toast.makeText(mContext,"已发送短信" + smsTxt + "至" + smsNum + "查询您当前的流量信息！", Toast.LENGTH_SHORT).show();
                            Toast.makeText(mContext,"请您阅读短信后设置已使用流量", Toast.LENGTH_SHORT).show();
                            // The layout closes as soon as the parts are handed to SmsManager; the
                            // outcome of sending is not awaited.
                            layoutController.ClearView();
                        }else {
                            // SMS details not known yet: fetch them and send once they arrive
                            isSendSms = true;
                            queryCarrier();
                        }
                        
                    }else {
                        Toast.makeText(mContext,"发送失败，请检查手机网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mBtn_Cancle_Sms.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    layoutController.ClearView();
                }
            });
        }
    } 
    public void queryCarrier() {
        // A new task starts unless the previous one is still RUNNING, so repeated calls during a
        // query share one task and one listener callback. A finished task is replaced by a new
        // one.
        if (!(mCarrierRetrieveTask != null && mCarrierRetrieveTask.getStatus() == AsyncTask.Status.RUNNING)) {
            mCarrierRetrieveTask = new CarrierRetrieveTask();
            mCarrierRetrieveTask.setListener(mCarrierRetrieveListener);
            mCarrierRetrieveTask.execute();
        }
    }
    
    /**
     * Handles completion of every CarrierRetrieveTask started here. Results other than OK are
     * ignored. An OK result sends nothing unless the send button set isSendSms.
     */
    private TaskListener mCarrierRetrieveListener = new TaskAdapter() {
        
        @Override
        public void onPostExecute(GenericTask task, TaskResult result) {
            if(result == TaskResult.OK){
                if(isSendSms){
                    // The SMS text and number are read from preferences again after the task
                    // finishes, so the send depends on their being stored there by then. If either
                    // is still blank, a failure toast is shown and the layout closes.
                    String smsTxt =  MainApplication.mPref.getString("trafficCarrierSmsTxt", "");
                    String smsNum = MainApplication.mPref.getString("trafficCarrierSmsNum", "");
                    if(!Utils.isEmpty(smsTxt) && !Utils.isEmpty(smsNum)){
                        SmsManager manage= SmsManager.getDefault();
                        List<String> texts = manage.divideMessage(smsTxt);
                        for (String text : texts) {
                            manage.sendTextMessage(smsNum, null, text, null, null);
                        }
                        Toast.makeText(mContext,"已发送短信" + smsTxt + "至" + smsNum + "查询您当前的流量信息！", Toast.LENGTH_SHORT).show();
                        layoutController.ClearView();
                    }else {
                        Toast.makeText(mContext,"发送失败，请检查网络环境!", Toast.LENGTH_SHORT).show();
                        layoutController.ClearView();
                    }
                }
            }
        }
        @Override
        public String getName() {
         
            return "CarrierRetrieve";
        }
     
    };
    /**
     * Keeps the controller that all navigation here uses, and takes a picker's result. Tag "1"
     * sets the pending area label, "2" sets the pending plan label, and "0" changes nothing. These
     * values reach the labels only in the first onLayout pass, where non-empty dictionary names
     * from preferences override them.
     */
    @Override
    public void setVariable(Context context, LayoutController layoutController,
            RelativeLayout rlController, Object... value) {
        this.layoutController = layoutController;
        if(value != null){
            if(value[0].equals("1")){
                simLocationValue = (String) value[1];
            }else if(value[0].equals("2")){
                simOperatorValue = (String) value[1];
            }else if(value[0].equals("0")){
                
            }
        }
    
    }

    @Override
    public void clearData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this layout through the controller, and the key still goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.layoutController.ClearView();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns true only when the telephony service reports SIM_STATE_READY. Any exception,
     * including a null service, gives false.
     */
    public boolean isCanUseSim() {
        boolean flag = false;
        try {
            TelephonyManager mgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
}
