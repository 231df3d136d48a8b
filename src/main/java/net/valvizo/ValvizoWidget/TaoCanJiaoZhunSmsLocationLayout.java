/*
 * Lists the areas from the dictionary database so the user can pick the SIM's area. Picking a row
 * looks up that area's code and stores it in preferences, blanking the stored SMS text and number.
 * It then returns to TaoCanJiaoZhunSmsLayout with tag "1" and the area name. With the SMS fields
 * blank, the next send there runs a fresh carrier query before sending.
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

public class TaoCanJiaoZhunSmsLocationLayout extends RelativeLayout implements BaseLayoutInterface{

    /**
     * 整體変數
     */
    //設定基本が更新すべきかフラグ
    private boolean isNeedInit = true;
    private LayoutController layoutcontroller;
    private ListView mLvLocationList;
    private Button mBtn_Location_Cancle;
    /**
     * Area names behind the adapter, replaced by the dictionary list on the first layout pass.
     */
    private List<String> LocationList = new ArrayList<String>();
    private Context mContext;
    SimpleDateFormat formatter;
    private String locationCode;
    /**
     * Array copy of LocationList made at load time and indexed by the clicked position to find the
     * name to look up.
     */
    private String[] locationArray;

    public TaoCanJiaoZhunSmsLocationLayout(Context context) {
        super(context);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsLocationLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }

    public TaoCanJiaoZhunSmsLocationLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.TaoCanJiaoZhunSmsLocationLayout);
        formatter = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        a.recycle();
    }
    
    

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        super.onLayout(changed, l, t, r, b);
        // One-time setup on the first layout pass: loads the area names, builds the adapter over
        // them and wires the cancel button.
        if(isNeedInit){
            isNeedInit = false;
            mLvLocationList = (ListView) findViewById(R.id.lv_select_location);
            mBtn_Location_Cancle = (Button) findViewById(R.id.btn_location_cancle);
            LocationList = MainApplication.mDictDb.queryAreaList();
            locationArray = LocationList.toArray(new String[LocationList.size()]);
            mLvLocationList.setAdapter(new LocationAdapter());
            mBtn_Location_Cancle.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    layoutcontroller.ClearView();
                }
            });
        }
        // This sits outside the one-time block, so each layout pass installs a new click listener
        // in place of the old one; every copy behaves the same.
        mLvLocationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if(LocationList != null && LocationList.size() > 0){
                    ListView listview = (ListView) parent;
                    // getItemAtPosition goes through the adapter's getItem, which returns the name
                    // at that index of LocationList.
                    String values = (String) listview.getItemAtPosition(position);
                    if(!Utils.isEmpty(values)){
                        locationCode = MainApplication.mDictDb.queryAreaCode(locationArray[position]);
                        // The code is saved only when the lookup returns one. Either way, the
                        // layout closes and hands the name back.
                        if(!Utils.isEmpty(locationCode)){
                            SharedPreferences.Editor editor = MainApplication.mPref.edit();
                            editor.putString("trafficCarrierArea", locationCode);
                            // Blanking these sends the main layout's send button down the path
                            // that re-runs the carrier query, so the SMS details are fetched again
                            // for the new area.
                            editor.putString("trafficCarrierSmsTxt", "");
                            editor.putString("trafficCarrierSmsNum", "");
                            // commit writes synchronously, so the new values are in place before
                            // the main layout is shown and reads them.
                            editor.commit();
                        }
                        layoutcontroller.ClearView();
                        // Tag "1" tells TaoCanJiaoZhunSmsLayout.setVariable that the value that
                        // follows is an area name.
                        layoutcontroller.showLayout(LayoutFactory.RelativeLayoutEnum.TaoCanJiaoZhunSmsLayout, "1",values);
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.layoutcontroller.ClearView();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Caches the row's TextView in the view tag so a recycled row skips findViewById.
     */
    private class LocationHolder{
        TextView tv_location;
    }
    private class LocationAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return LocationList.size();
        }

        @Override
        public Object getItem(int position) {
            return LocationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationHolder holder;
            // A recycled row is reused only when it carries a holder tag. Otherwise a new row is
            // inflated from the row layout shared with the plan picker, and then tagged.
            if(convertView == null || convertView.getTag() == null){
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_flow_select_operator_sim, null);
                holder = new LocationHolder();
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_flow_select_sim_operator);
                convertView.setTag(holder);
            }else{
                holder = (LocationHolder)convertView.getTag();
            }
            String values = (String) getItem(position);
            holder.tv_location.setText(values);
            return convertView;
        }
        
    }

}
