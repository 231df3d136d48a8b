package net.valvizo.traffic.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;

/**
 * @description:选择地区、运营商列表的adapter，每行一个名称
 */
public class OperatorAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public OperatorAdapter(List<String> list, Context context) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameTv;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_flow_select_operator_sim, null);
		}
		nameTv = (TextView) convertView.findViewById(R.id.tv_flow_select_sim_operator);
		nameTv.setText(list.get(position));
		return convertView;
	}
}
