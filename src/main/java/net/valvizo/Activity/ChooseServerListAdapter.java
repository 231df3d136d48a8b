package net.valvizo.Activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.valvizo.bean.ChooseProxyInfo;

/**
 * 选择服务器列表的适配器：每行用 resource 布局显示服务器名称（android.R.id.text1）。
 */
public class ChooseServerListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChooseProxyInfo> proxyList;
	private int resource;

	public ChooseServerListAdapter(Context context, List<ChooseProxyInfo> _proxyList, int _resource) {
		mContext = context;
		proxyList = _proxyList;
		resource = _resource;
	}

	@Override
	public int getCount() {
		return proxyList.size();
	}

	@Override
	public ChooseProxyInfo getItem(int position) {
		return proxyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
