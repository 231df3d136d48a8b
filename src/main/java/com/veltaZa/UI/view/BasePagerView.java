package com.veltaZa.UI.view;

import android.app.Activity;
import android.view.View;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltaZa.AppConfig;
import com.veltaZa.api.ApiRequester;
import com.veltaZa.api.AsyncCallback;
import com.veltaZa.db.TrafficDbHelper;
import com.veltaZa.down.DownloadDbHelper;
import com.veltaZa.model.Trafficing;
import com.veltaZa.model.UserActionInfo;
import com.veltaZa.util.ApiUrls;
import com.veltaZa.util.NetworkUtils;
import com.turbomanage.httpclient.ParameterMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一页流量红包: 从服务器取当前用户(fuss)的红包, 只列出 accept 接受的那些。
 * 每行是应用名和流量、日期; 点中的红包交给 IndercactionListener
 */
public abstract class BasePagerView extends TabPage {

	private ApiRequester requester = new ApiRequester();
	private List<Trafficing> redPackets = new ArrayList<Trafficing>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	/** 这一页是否列出这个红包 */
	protected abstract boolean accept(Trafficing redPacket);

	/**
	 * 我的流量红包里的一页
	 */
	public View createView(Activity activity, int cateId, String code, int index, ImageLoader imageLoader,
			TrafficDbHelper<Trafficing> trafficDbHelper, IndercactionListener listener) {
		return createView(activity, cateId, code, index, imageLoader, (DownloadDbHelper) null, listener);
	}

	@Override
	public View createView(Activity activity, int cateId, String code, int index, ImageLoader imageLoader,
			DownloadDbHelper dbHelper, IndercactionListener listener) {
		View view = super.createView(activity, cateId, code, index, imageLoader, dbHelper, listener);
		adapter = new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "flow" }, new int[] { android.R.id.text1, android.R.id.text2 });
		listView.setAdapter(adapter);
		return view;
	}

	/** 以第 index 页的身份加载红包 */
	public void initEvents(int index) {
		this.index = index;
		load();
	}

	@Override
	public void initEvents() {
		load();
	}

	@Override
	public void refresh() {
		load();
	}

	/** 红包 id 已经领取: 不再列在这一页 */
	public void refresh(int id) {
		for (int i = redPackets.size() - 1; i >= 0; i--) {
			if (redPackets.get(i).getHbaoid() == id) {
				redPackets.remove(i);
			}
		}
		showRedPackets();
	}

	private void load() {
		hideNoInternet();
		hideServiceException();
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showNoInternet();
			return;
		}
		showAlertView();
		ParameterMap params = new ParameterMap();
		params.put("fuss", AppConfig.getConfigure().getString("fuss", ""));
		requester.getRedPacketListData(ApiUrls.RED_PACKET_LIST, params, new AsyncCallback<List<Trafficing>>() {
			@Override
			public void onComplete(List<Trafficing> result) {
				hideAlertView();
				redPackets.clear();
				for (Trafficing redPacket : result) {
					if (accept(redPacket)) {
						redPackets.add(redPacket);
					}
				}
				showRedPackets();
			}

			@Override
			public void onFailure() {
				hideAlertView();
				showServiceException();
			}
		});
	}

	private void showRedPackets() {
		rows.clear();
		for (Trafficing redPacket : redPackets) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", redPacket.getAppName());
			String flow = redPacket.getFlowoutshow();
			if (flow == null || flow.length() == 0) {
				flow = redPacket.getFlow() + "MB";
			}
			String date = redPacket.getIstake() == 0 ? redPacket.getCreatetime() : redPacket.getDrawdate();
			row.put("flow", date == null ? flow : flow + "  " + date);
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onItemClick(int position) {
		Trafficing redPacket = redPackets.get(position);
		UserActionInfo actionInfo = new UserActionInfo();
		actionInfo.setHbaoid(redPacket.getHbaoid());
		actionInfo.setFlow((float) redPacket.getFlow());
		actionInfo.setTaskName(redPacket.getAppName());
		listener.interAction(actionInfo);
	}
}
