package net.valvizo.preload.ui.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.TaskManager;

/**
 * 预加载网络设置的adapter：每个可运行的任务一行，选择是否仅在WiFi下执行。
 * 选择存在任务的userNetType中（覆盖服务器给的net）：WiFi为ConnectivityManager.TYPE_WIFI，否则2（任意网络）
 */
public class NetWaterAdapter extends BaseAdapter {

	private static final String NET_ANY = "2";

	private LayoutInflater inflater;
	private List<TaskEntity> taskList;

	public NetWaterAdapter(Context context, List<TaskEntity> taskList) {
		this.inflater = LayoutInflater.from(context);
		this.taskList = taskList;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public TaskEntity getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_net_water, null);
		}
		final TaskEntity task = getItem(position);
		TextView nameTv = (TextView) convertView.findViewById(R.id.task_name_tv);
		AppEntity app = AppManager.getInstance().queryAppById(task.appId);
		nameTv.setText(app != null ? app.name : task.desc);

		CheckBox wifiCb = (CheckBox) convertView.findViewById(R.id.task_wifi_cb);
		// 先去掉监听再设置状态，复用的行不会把状态写到别的任务上
		wifiCb.setOnCheckedChangeListener(null);
		wifiCb.setChecked(task.getNetTypeValue() == ConnectivityManager.TYPE_WIFI);
		wifiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				task.userNetType = isChecked ? String.valueOf(ConnectivityManager.TYPE_WIFI) : NET_ANY;
				TaskManager.getInstance().update(task);
			}
		});
		return convertView;
	}
}
