/*
 * Supplies a list with one row per string in the given array. Each row is inflated from
 * help_listitem, shows its string in txtcontent and gets a fixed height. A null array gives an
 * empty list.
 */
package net.valvizo.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.common.utils.DeviceUtils;

/**
 * 帮助listAdapter
 */
public class HelpAdapter extends BaseAdapter {

	private Context       mContext;
	private String[]      itemArray;					// 对应的item

	public HelpAdapter(Context _context,String[] _itemArray) {
		mContext = _context;
		itemArray = _itemArray;
	}
	
	@Override
	public int getCount() {
		return itemArray == null ? 0 : itemArray.length;
	}
	
	@Override
	public String getItem(int position) {
		// Returns an empty string when the array is null; otherwise a position outside the array
		// throws.
		return itemArray == null ? "" : itemArray[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview = convertView;
		if (itemview == null) {
			// Inflated with no parent, so the XML layout params of the root are dropped; the
			// params set below supply the width and height.
			itemview = LayoutInflater.from(mContext).inflate( R.layout.help_listitem, null);
		}
		
		TextView txtheadline = (TextView) itemview.findViewById(R.id.txtcontent);  
		txtheadline.setText(itemArray[position]);
		
		// Rows match the parent width and take a height of 65 passed through DeviceUtils.dip2px.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				DeviceUtils.dip2px(mContext, 65));
		itemview.setLayoutParams(layoutParams);

		return itemview;
	}

}
