/*
 * Lists the carrier plans from the dictionary database so the user can pick the SIM's plan.
 * Picking a row looks up the plan's carrier code and ctp code. When both come back, it stores them
 * in preferences and blanks the stored SMS text and number. It then returns to
 * TaoCanJiaoZhunSmsLayout with tag "2" and the plan name. With the SMS fields blank, the next send
 * there runs a fresh carrier query before sending.
 */
package net.valvizo.ValvizoWidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.valvizo.common.ui.controller.BaseLayoutInterface;
import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.app.MainApplication;
import net.valvizo.util.Utils;

public class TaoCanJiaoZhunSmsOperatorLayout extends RelativeLayout implements BaseLayoutInterface{

    /**
     * 整體変數
     */
    //設定基本が更新すべきかフラグ
    private boolean isNeedInit = true;
    private LayoutController layoutcontroller;
    private ListView mLvOperatorList;
    private Button mBtn_Operator_Cancle;
    /**
     * Plan names behind the adapter, replaced by the dictionary list on the first layout pass.
     */
    private List<String> operatorList = new ArrayList<String>();
    private Context mContext;
    SimpleDateFormat formatter;
    /**
     * Result of the last code lookup, overwritten on each row click.
     */
    private String[] operatorCode;
    /**
     * Array copy of operatorList made at load time and indexed by the clicked position to find the
     * name to look up.
     */
    private String[] operatorArray;

    public TaoCanJiaoZhunSmsOperatorLayout(Context context) {
        super(context);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsOperatorLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    public TaoCanJiaoZhunSmsOperatorLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsOperatorLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }
    
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        super.onLayout(changed, l, t, r, b);
        // One-time setup on the first layout pass: loads the plan names, builds the adapter and
        // wires the cancel button.
        if(isNeedInit){
            isNeedInit = false;
            mLvOperatorList = (ListView) findViewById(R.id.lv_select_operator);
            mBtn_Operator_Cancle = (Button) findViewById(R.id.btn_operator_cancle);
            operatorList = MainApplication.mDictDb.queryCtpList();
            operatorArray = operatorList.toArray(new String[operatorList.size()]);
            mLvOperatorList.setAdapter(new OperatorAdapter());
            mBtn_Operator_Cancle.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    layoutcontroller.ClearView();
                }
            });
        }
        // This sits outside the one-time block, so each layout pass installs a new click listener
        // in place of the old one; every copy behaves the same.
        mLvOperatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(operatorList != null && operatorList.size() > 0){
                    ListView listview = (ListView) parent;
                    // getItemAtPosition goes through the adapter's getItem, which returns the name
                    // at that index of operatorList.
                    String values = (String) listview.getItemAtPosition(position);
                    if(!Utils.isEmpty(values)){
                        // operatorCode holds the carrier code and the ctp code
                        operatorCode = MainApplication.mDictDb.queryCtpCode(operatorArray[position]);
                        // Only a lookup that returns exactly two entries is stored. A null or
                        // differently sized result leaves the saved codes and SMS fields as they
                        // were, but the name is still handed back below.
                        if(operatorCode != null && operatorCode.length == 2){
                            SharedPreferences.Editor editor = MainApplication.mPref.edit();
                            editor.putString("trafficCarrierCode", operatorCode[0]);
                            editor.putString("trafficCarrierCtp", operatorCode[1]);
                            // Blanking these sends the main layout's send button down the path
                            // that re-runs the carrier query, so the SMS details match the new
                            // plan.
                            editor.putString("trafficCarrierSmsTxt", "");
                            editor.putString("trafficCarrierSmsNum", "");
                            // commit writes synchronously, so the main layout reads the new codes
                            // when it is shown next.
                            editor.commit();
                        }
                        layoutcontroller.ClearView();
                        // Tag "2" tells TaoCanJiaoZhunSmsLayout.setVariable that the value that
                        // follows is a plan name.
                        layoutcontroller.showLayout(LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSmsLayout, "2",values);
                        
                    }
                }
                
            }
        });

        
    }

    @Override
    public void setVariable(Context context, LayoutController layoutController,
            RelativeLayout rlController, Object... value) {
        this.layoutcontroller = layoutController;
            
    }

    @Override
    public void clearData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this picker through the controller, and the key still goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.layoutcontroller.ClearView();
        }
        return super.onKeyDown(keyCode, event);
    }
   
    /**
     * Caches the row's TextView in the view tag so a recycled row skips findViewById.
     */
    private class OperatorHolder{
        TextView tv_operator;
    }
    private class OperatorAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return operatorList.size();
        }

        @Override
        public Object getItem(int position) {
            return operatorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OperatorHolder holder;
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated from the row layout shared with the area picker, and then tagged.
            if(convertView == null || convertView.getTag() == null){
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_flow_select_operator_sim, null);
                holder = new OperatorHolder();
                holder.tv_operator = (TextView) convertView.findViewById(R.id.tv_flow_select_sim_operator);
                convertView.setTag(holder);
            }else{
                holder = (OperatorHolder)convertView.getTag();
            }
            String values = (String) getItem(position);
            holder.tv_operator.setText(values);
            return convertView;
        }
        
    }

}
