/*
 * Lists UserAgent records, showing each user agent and its preformatted before-compression total
 * as the amount of accelerated traffic. Rows are recycled through a tag-held holder and fixed at
 * 65 dp high.
 */
package net.valvizo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.ActivityController.ActivityController;
import net.valvizo.database.bean.UserAgent;
import net.valvizo.util.Utils;

public class TrafficSpeedupAdapter extends BaseAdapter
{
    private Context mContext;
    private List<UserAgent> dataList;

    /**
     * Accepts a ListView and an ActivityController but stores neither; only the context and list
     * are kept.
     */
    public TrafficSpeedupAdapter(Context _context, List<UserAgent> _data,
            ListView _list,
            ActivityController _activitycontroller)
    {
        mContext = _context;
        dataList = _data;

    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public UserAgent getItem(int arg0)
    {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

   
    //显示的每一项数据
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemview = convertView;
        trafficSpeedupViewHoder holder;
        if (itemview == null)
        {
            // New views get a holder tag, and recycled views reuse the holder from their tag.
            itemview = LayoutInflater.from(mContext).inflate(
                    R.layout.traffic_speedup_item, null);
            holder = new trafficSpeedupViewHoder(itemview);
            itemview.setTag(holder);
        }
        else
        {
            holder = (trafficSpeedupViewHoder) itemview.getTag();
        }

        UserAgent tmodel = getItem(position);
        holder.getAppTitleView().setText(tmodel.getUserAgent());
        // Shows the before-compression total, not the saved amount; a total of "3MB" shows
        // "加速流量3MB".
        holder.getAppSaveContent().setText("加速流量" + tmodel.getTotalBeforeStr());
        
        // Every row is forced to full width and 65 dp high, converted to pixels by dip2px.
        AbsListView.LayoutParams laparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(mContext,
                65));
        itemview.setLayoutParams(laparam);

        return itemview;
    }

    /**
     * Holds only the title and content views; each is looked up on first use and cached for later
     * binds of the same row.
     */
    private class trafficSpeedupViewHoder
    {
        private TextView txtAppName;
        private TextView txtSaveContent;
        private View baseView;

        public trafficSpeedupViewHoder(View _baseView)
        {
            baseView = _baseView;
        }

        public TextView getAppTitleView()
        {
            if (txtAppName == null)
            {
                txtAppName = (TextView) baseView
                        .findViewById(R.id.txt_trafficsaving_appName);
            }
            return txtAppName;
        }

        public TextView getAppSaveContent()
        {
            if (txtSaveContent == null)
            {
                txtSaveContent = (TextView) baseView
                        .findViewById(R.id.txt_trafficsaving_Content);
            }
            return txtSaveContent;
        }

    }
}
