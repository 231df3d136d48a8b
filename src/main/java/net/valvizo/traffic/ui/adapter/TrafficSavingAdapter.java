/*
 * Renders traffic statistics rows, one TrafficStatsDetail per position. Each row shows a label
 * from the entry's userAgent cut to at most 12 characters, its saved and used traffic strings, and
 * an icon background that cycles through four drawables by row position. Rows are recycled through
 * a holder kept in the view tag.
 */
package net.valvizo.traffic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.traffic.db.entity.TrafficStatsDetail;

public class TrafficSavingAdapter extends BaseAdapter {
    
    private Context mContext;
    
    private List<TrafficStatsDetail> dataList;

    /**
     * The ListView argument is accepted but not stored; only the context and data list are kept.
     */
    public TrafficSavingAdapter(Context _context, List<TrafficStatsDetail> _data , ListView _list) {
        mContext = _context;
        dataList = _data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }


    @Override
    public TrafficStatsDetail getItem(int arg0) {
        return dataList.get(arg0);
    }


    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppSaveViewHoder holder;
        // A recycled view with no holder tag is treated like a missing view and inflated fresh.
        if(convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saving_item, null);
            holder = new AppSaveViewHoder();
            holder.txtAppName = (TextView)convertView.findViewById(R.id.text_appname);
            holder.imgAppIcon = (Button)convertView.findViewById(R.id.img_saveicon);
            holder.txtAppSave = (TextView)convertView.findViewById(R.id.text_saveflow);
            holder.txtAppUse = (TextView)convertView.findViewById(R.id.text_useflow);
            convertView.setTag(holder);
        }else {
            holder = (AppSaveViewHoder)convertView.getTag();
        }
        if(dataList.get(position).userAgent!=null){
            // Labels longer than 12 characters are cut, so a 20-character userAgent shows only its
            // first 12; a null userAgent shows an empty label.
            if(dataList.get(position).userAgent.length()>12){
                holder.txtAppName.setText(dataList.get(position).userAgent.substring(0, 12));
            }else{
                holder.txtAppName.setText(dataList.get(position).userAgent);
            }
        }else{
            holder.txtAppName.setText("");
        }
        holder.txtAppSave.setText(dataList.get(position).getCompressTotalStr());
        holder.txtAppUse.setText(dataList.get(position).getetTotalAfterStr());
        // The background repeats every four rows: positions 0, 4, 8 get fourbg; 1 gets thridbg; 2
        // gets secondbg; 3 gets first. For example, position 6 gives 6 % 4 = 2, so secondbg.
        if(position%4==0){
            holder.imgAppIcon.setBackgroundResource(R.drawable.fourbg);
        }else if(position%4==1){
            holder.imgAppIcon.setBackgroundResource(R.drawable.thridbg);
        }else if(position%4==2){
            holder.imgAppIcon.setBackgroundResource(R.drawable.secondbg);
        }else if(position%4==3){
            holder.imgAppIcon.setBackgroundResource(R.drawable.first);
        }
        return convertView;
    }


    static class AppSaveViewHoder{
        public Button imgAppIcon;
        public TextView txtAppName;
        public TextView txtAppSave;
        public TextView txtAppUse;
    }
}
