package com.veltaZa.UI.view;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltaZa.UI.adapter.AppListAdapter;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.model.UserActionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理的一页(正在下载或下载完成): 数据由界面从下载数据库查出后交进来, 点中的一行交给 IndercactionListener
 */
public class DownloadListView extends TabPage {

	private AppListAdapter adapter;
	private List<RecommendAppClassifyInfo> items = new ArrayList<RecommendAppClassifyInfo>();

	@Override
	public View createView(Activity activity, int cateId, String code, int index, ImageLoader imageLoader,
			DownloadDbHelper dbHelper, IndercactionListener listener) {
		View view = super.createView(activity, cateId, code, index, imageLoader, dbHelper, listener);
		adapter = new AppListAdapter(activity, imageLoader, dbHelper, null);
		listView.setAdapter(adapter);
		return view;
	}

	/** 换成查出的下载记录(null 时为空列表) */
	@Override
	public void receiveBackCallData(boolean isRefresh, List<RecommendAppClassifyInfo> list) {
		hideAlertView();
		items = new ArrayList<RecommendAppClassifyInfo>();
		if (list != null) {
			items.addAll(list);
		}
		adapter.setData(items);
	}

	/** 去掉下载地址为 url 的一行 */
	public void remove(String url) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getDownUrl().equals(url)) {
				items.remove(i);
			}
		}
		adapter.setData(items);
	}

	@Override
	protected void onItemClick(int position) {
		RecommendAppClassifyInfo item = items.get(position);
		UserActionInfo actionInfo = new UserActionInfo();
		actionInfo.setTaskId(item.getTaskId());
		actionInfo.setTaskName(item.getTaskName());
		actionInfo.setPackageName(item.getPackageName());
		actionInfo.setDownUrl(item.getDownUrl());
		listener.interAction(actionInfo);
	}
}
