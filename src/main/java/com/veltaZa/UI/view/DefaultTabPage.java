package com.veltaZa.UI.view;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltaZa.UI.adapter.AppListAdapter;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.TittleInfo;
import com.veltaZa.model.UserActionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包首页的一个分类: code 为 zhuanti 时是专题列表, 否则是应用列表。
 * 数据由界面加载后交进来; 点中的应用或专题交给 IndercactionListener
 */
public class DefaultTabPage extends TabPage {

	private AppListAdapter appAdapter;
	private ArrayAdapter<String> specialAdapter;
	private List<TittleInfo> specials = new ArrayList<TittleInfo>();

	private boolean isSpecial() {
		return "zhuanti".equals(code);
	}

	@Override
	public View createView(Activity activity, int cateId, String code, int index, ImageLoader imageLoader,
			DownloadDbHelper dbHelper, IndercactionListener listener) {
		View view = super.createView(activity, cateId, code, index, imageLoader, dbHelper, listener);
		if (isSpecial()) {
			specialAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
			listView.setAdapter(specialAdapter);
		} else {
			appAdapter = new AppListAdapter(activity, imageLoader, dbHelper, null);
			listView.setAdapter(appAdapter);
		}
		return view;
	}

	@Override
	public void receiveBackCallData(boolean isRefresh, List<RecommendAppClassifyInfo> items) {
		if (isRefresh) {
			appAdapter.addData(items);
		} else {
			appAdapter.setData(items);
		}
		next++;
	}

	@Override
	public void receiveSpecialCallData(boolean isRefresh, List<TittleInfo> items) {
		if (!isRefresh) {
			specials.clear();
			specialAdapter.clear();
		}
		for (TittleInfo item : items) {
			specials.add(item);
			specialAdapter.add(item.getName());
		}
		next++;
	}

	/** 按本地下载记录刷新应用的下载状态 */
	@Override
	public void refresh() {
		if (appAdapter != null) {
			appAdapter.refresh();
		}
	}

	@Override
	public void refreshData(RecommendAppClassifyInfo info) {
		if (appAdapter == null) {
			return;
		}
		for (int i = 0; i < appAdapter.getCount(); i++) {
			RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) appAdapter.getItem(i);
			if (info.getDownUrl().equals(item.getDownUrl())) {
				item.setAppStats(info.getAppStats());
			}
		}
		appAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onItemClick(int position) {
		UserActionInfo actionInfo = new UserActionInfo();
		if (isSpecial()) {
			TittleInfo special = specials.get(position);
			actionInfo.setTaskId(String.valueOf(special.getCateid()));
			actionInfo.setTaskName(special.getName());
		} else {
			RecommendAppClassifyInfo item = (RecommendAppClassifyInfo) appAdapter.getItem(position);
			actionInfo.setTaskId(item.getTaskId());
			actionInfo.setTaskName(item.getTaskName());
			actionInfo.setPackageName(item.getPackageName());
			actionInfo.setDownUrl(item.getDownUrl());
		}
		listener.interAction(actionInfo);
	}
}
