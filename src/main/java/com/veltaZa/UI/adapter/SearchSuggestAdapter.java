package com.veltaZa.UI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 搜索框下的历史搜索词
 */
public class SearchSuggestAdapter extends BaseAdapter {

	private String[] suggestions;
	private LayoutInflater inflater;

	public SearchSuggestAdapter(String[] suggestions, Context context) {
		this.suggestions = suggestions;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 换成新的搜索词并刷新
	 */
	public void update(String[] suggestions) {
		this.suggestions = suggestions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return suggestions == null ? 0 : suggestions.length;
	}

	@Override
	public Object getItem(int position) {
		return suggestions[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(suggestions[position]);
		return convertView;
	}
}
