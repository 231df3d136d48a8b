/*
 * Supplies a ListView with one row per string in the given array, each row inflated from the help
 * item layout with the string as its headline. A null array is treated as empty by getCount and
 * getItem, and every row is forced to full width and a fixed 65 dp height.
 */
package net.valvizo.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.util.Utils;

/**
 * 
 * <p>
 * Title: 帮助信息适配器
 * </p>
 * <p>
 * Description: 初始化帮助信息列表
 * </p>
 */
public class HelpListviewAdapter extends BaseAdapter
{
    private Context mContext;
    private String[] itemArray;

    public HelpListviewAdapter(Context _context, String[] _itemArray)
    {
        mContext = _context;
        itemArray = _itemArray;
    }

    @Override
    public int getCount()
    {
        // A null array gives zero rows, so the ListView never calls getView, which indexes the
        // array without a null check.
        return itemArray == null ? 0 : itemArray.length;
    }

    @Override
    public String getItem(int arg0)
    {
        return itemArray == null ? "" : itemArray[arg0];
    }

    @Override
    public long getItemId(int arg0)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemview = convertView;
        if (itemview == null)
        {
            itemview = LayoutInflater.from(mContext).inflate(
                    R.layout.help_listitem, null);
        }

        TextView txtheadline = (TextView) itemview
                .findViewById(R.id.txtheadline);
        txtheadline.setText(itemArray[position]);
        // The height is set in code on every bind because the row was inflated with a null parent,
        // which drops the root layout params from the XML; dip2px turns 65 dp into pixels for the
        // screen density.
        AbsListView.LayoutParams laparam = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.dip2px(mContext, 65));
        itemview.setLayoutParams(laparam);

        return itemview;
    }

}
