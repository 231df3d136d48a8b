/*
 * Binds TrafficOptimizeModel rows showing an app name, info text, content text and an entry
 * button. Tapping the button loads the push_down_in animation, passes it to the LayoutController
 * given to the constructor, and asks the controller to show the LockInternet layout with that
 * row's app name. The ListView argument is not stored.
 */
package net.valvizo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.common.ui.controller.LayoutController;
import net.valvizo.ActivityController.LayoutFactory;
import net.valvizo.model.TrafficOptimizeModel;
import net.valvizo.util.Utils;

/**
 * 
 * <p>
 * Title: 水龙头（界面）上显示的列表
 * </p>
 * <p>
 * Description: 初始化所有的网络使用记录
 * </p>
 */
public class TrafficOptimizeAdapter extends BaseAdapter
{

    private Context mContext;
    private List<TrafficOptimizeModel> dataList;
    /**
     * Shared by every row's button; all clicks go through this one controller.
     */
    private LayoutController layoutcontroller;

    public TrafficOptimizeAdapter(Context _context,
            List<TrafficOptimizeModel> _data, ListView _list,
            LayoutController _layoutcontroller)
    {
        mContext = _context;
        dataList = _data;
        layoutcontroller = _layoutcontroller;

    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public TrafficOptimizeModel getItem(int arg0)
    {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View itemview = convertView;
        trafficOptimizeViewHoder holder;
        // New views get a holder tag, and recycled views reuse the holder from their tag.
        if (itemview == null)
        {
            itemview = LayoutInflater.from(mContext).inflate(
                    R.layout.traffic_optimize_item, null);
            holder = new trafficOptimizeViewHoder(itemview);
            itemview.setTag(holder);
        }
        else
        {
            holder = (trafficOptimizeViewHoder) itemview.getTag();
        }

        // Declared final so the click listener below captures this row's model.
        final TrafficOptimizeModel tmodel = getItem(position);
        holder.getAppTitleView().setText(tmodel.AppName);
        holder.getAppSaveInfo().setText(tmodel.Info);
        holder.getAppSaveContent().setText(tmodel.Content);
        holder.getAppbtnIntoView().setTag(tmodel.AppName);
        // A new listener is set on every bind, so a recycled button always acts for the row it
        // currently shows, not the one it was first made for.
        holder.getAppbtnIntoView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The animation is loaded again on each click and handed to the controller before
                // showLayout is called with the LockInternet value and the app name.
                Animation animation = AnimationUtils
                        .loadAnimation(mContext, R.anim.push_down_in);
                layoutcontroller.AddAnimation(animation);
                layoutcontroller.showLayout(
                        LayoutFactory.RelativeLayoutEnum.LockInternet,
                        tmodel.AppName);
            }
        });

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
    private class trafficOptimizeViewHoder
    {
        private TextView txtAppName;
        private TextView txtSaveInfo;
        private TextView txtSaveContent;
        private View baseView;
        private Button btnInto;

        public trafficOptimizeViewHoder(View _baseView)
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

        public Button getAppbtnIntoView()
        {
            if (btnInto == null)
            {
                btnInto = (Button) baseView
                        .findViewById(R.id.btn_trafficsaving_into);
            }
            return btnInto;
        }

    }
}
