/*
 * Lists UserAgent records, each row showing the user agent and two lines built from the record's
 * preformatted totals: sizes before and after compression, and the amount saved. Rows are recycled
 * through a tag-held holder and fixed at 65 dp high.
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

/**
 * 
 * <p>
 * Title:  水龙头（界面）上显示的列表
 * </p>
 * <p>
 * Description: 初始化所有的网络使用记录
 * </p>
 */
public class TrafficSavingAdapter extends BaseAdapter
{
    private Context mContext;
    private List<UserAgent> dataList;

    /**
     * Accepts a ListView and an ActivityController but stores neither; only the context and list
     * are kept.
     */
    public TrafficSavingAdapter(Context _context, List<UserAgent> _data,
            ListView _list,ActivityController _activitycontroller)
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
        trafficSavingViewHoder holder;
        if (itemview == null)
        {
            // New views get a holder tag, and recycled views reuse the holder from their tag.
            itemview = LayoutInflater.from(mContext).inflate(
                    R.layout.trafiic_saving_item, null);
            holder = new trafficSavingViewHoder(itemview);
            itemview.setTag(holder);
        }
        else
        {
            holder = (trafficSavingViewHoder) itemview.getTag();
        }

        UserAgent tmodel = getItem(position);
        holder.getAppTitleView().setText(tmodel.getUserAgent());
        // The strings come preformatted from the model. For example, totals "2MB" and "1MB" show
        // "压缩前2MB,压缩后1MB", and a saved total "1MB" then shows "节省1MB".
        holder.getAppSaveInfo().setText("压缩前"+tmodel.getTotalBeforeStr() + ",压缩后" + tmodel.getTotalAfterStr());
        holder.getAppSaveContent().setText("节省" + tmodel.getCompressTotalStr());

        // Every row is forced to full width and 65 dp high, converted to pixels by dip2px.
        AbsListView.LayoutParams laparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, 65));
        itemview.setLayoutParams(laparam);

        return itemview;
    }

    /**
     * Each getter looks up its child view on first use and caches it for later binds of the same
     * row.
     */
    private class trafficSavingViewHoder
    {
        private TextView txtAppName;
        private TextView txtSaveInfo;
        private TextView txtSaveContent;
        private View baseView;

        public trafficSavingViewHoder(View _baseView)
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

        public TextView getAppSaveInfo()
        {
            if (txtSaveInfo == null)
            {
                txtSaveInfo = (TextView) baseView
                        .findViewById(R.id.txt_trafficsaving_info);
            }
            return txtSaveInfo;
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
