package net.valvizo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.bean.NetWorkTestInfo;

/**
 * 测速历史列表的适配器：每行显示网络、测试时间、延迟（ms）和网速（KB/s）。
 */
public class NetWorkTestAdapter extends BaseAdapter {
	private Context mContext;
	private List<NetWorkTestInfo> dataList;

	public NetWorkTestAdapter(Context _context, List<NetWorkTestInfo> _data, ListView _list) {
		mContext = _context;
		dataList = _data;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public NetWorkTestInfo getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_networktest_history, parent, false);
		}
		NetWorkTestInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.txt_nettest_network)).setText(info.getNetwork_name());
		((TextView) convertView.findViewById(R.id.txt_nettest_time)).setText(info.getTest_time());
		((TextView) convertView.findViewById(R.id.txt_nettest_delay))
				.setText(info.getDelay_time() + mContext.getString(R.string.delay_unit));
		((TextView) convertView.findViewById(R.id.txt_nettest_speed))
				.setText(info.getNeet_speed() + mContext.getString(R.string.speed_unit));
		return convertView;
	}
}
