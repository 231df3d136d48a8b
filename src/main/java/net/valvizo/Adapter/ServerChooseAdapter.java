/*
 * Shows proxy nodes, each row with a name, a description, a signal icon chosen from the node's
 * speed, and a radio button. The button is checked only on the row whose index equals selectItem.
 * Callers change selectItem through setSelectItem and must refresh the list themselves; the
 * ListView passed to the constructor is not stored.
 */
package net.valvizo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.database.bean.ChooseProxyInfo;
import net.valvizo.util.Utils;

/**
 * 
 * <p>
 * Title: 节点选择列表适配器
 * </p>
 * <p>
 * Description: 初始化所有的节点信息，并选中当前使用的节点
 * </p>
 */
public class ServerChooseAdapter extends BaseAdapter
{
    private Context mContext;
    private List<ChooseProxyInfo> dataList;
    /**
     * Starts at 0, so the first row is checked until setSelectItem is called.
     */
    private int selectItem; // 当前选中项

    public ServerChooseAdapter(Context _context,
            List<ChooseProxyInfo> _data, ListView _list)
    {
        mContext = _context;
        dataList = _data;

    }
    
    /**
     * Does not call notifyDataSetChanged; the radio buttons change only after the list rebinds its
     * rows.
     */
    public void setSelectItem(int _selectItem)
    {
        this.selectItem = _selectItem;
    }
    
    public int getSelectItem()
    {
        return selectItem;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public ChooseProxyInfo getItem(int arg0)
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
        ServerModelViewHoder holder;
        // New views get a holder tag, and recycled views reuse the holder from their tag.
        if (itemview == null)
        {
            itemview = LayoutInflater.from(mContext).inflate(
                    R.layout.server_choose_item, null);
            holder = new ServerModelViewHoder(itemview);
            itemview.setTag(holder);
        }
        else
        {
            holder = (ServerModelViewHoder) itemview.getTag();
        }

        ChooseProxyInfo tmodel = getItem(position);
        holder.getAppTitleView().setText(tmodel.getName());
        holder.getAppSaveInfo().setText(tmodel.getDirections());
        
        // Speed picks one of five icons: below 0 shows checknetwork, 0 to 0.5 signalsize1, above
        // 0.5 to 1 signalsize2, above 1 to 2.5 signalsize3, and above 2.5 signalsize4. For
        // example, 1.8 gives signalsize3. The final else is reached only by NaN, which fails every
        // comparison.
        float values = tmodel.getSpeed();
        if(values < 0){
            holder.getNetSpeedView().setImageResource(R.drawable.checknetwork);
        }else if(values >= 0 && values <= 0.5){
            holder.getNetSpeedView().setImageResource(R.drawable.signalsize1);
        }else if(values > 0.5 && values <= 1){
            holder.getNetSpeedView().setImageResource(R.drawable.signalsize2);
        }else if(values > 1 && values <= 2.5){
            holder.getNetSpeedView().setImageResource(R.drawable.signalsize3);
        }else if(values > 2.5){
            holder.getNetSpeedView().setImageResource(R.drawable.signalsize4);
        }else{
            holder.getNetSpeedView().setImageResource(R.drawable.signalsize3);
        }
        
        // The checked state is set in both branches because a recycled row keeps the state from
        // its previous position.
        if(selectItem == position){
            holder.getAppbtnIntoView().setChecked(true);
        }else{
            holder.getAppbtnIntoView().setChecked(false);
        }
        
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
    private class ServerModelViewHoder
    {
        private TextView txtAppName;
        private TextView txtSaveInfo;
        private ImageView imgNetSpeed;
        private View baseView;
        private RadioButton btnInto;

        public ServerModelViewHoder(View _baseView)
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
        
        public ImageView getNetSpeedView()
        {
            if (imgNetSpeed == null)
            {
                imgNetSpeed = (ImageView) baseView
                        .findViewById(R.id.imgscitemIcon);
            }
            return imgNetSpeed;
        }

        public RadioButton getAppbtnIntoView()
        {
            if (btnInto == null)
            {
                btnInto = (RadioButton) baseView
                        .findViewById(R.id.rbtnscitemChoose);
            }
            return btnInto;
        }
    }
}
