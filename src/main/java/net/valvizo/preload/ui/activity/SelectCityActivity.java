package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.db.DictDatabase;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.CityEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;

/**
 * 选择本地新闻的城市：按省列出城市，选中后保存到"news_localtion_city"，
 * 并为"channelId"这个地域频道重新发送下载任务
 */
public class SelectCityActivity extends Activity {

	private String channelId;
	/** 每个省：省名和（省本身 + 下级城市） */
	private List<Pair<String, List<CityEntity>>> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		channelId = getIntent().getStringExtra("channelId");
		cityList = DictDatabase.getInstance().queryAllCity();

		ExpandableListView cityLv = (ExpandableListView) findViewById(R.id.city_elv);
		cityLv.setAdapter(new CityAdapter());
		cityLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				CityEntity city = cityList.get(groupPosition).second.get(childPosition);
				selectCity(city.name);
				return true;
			}
		});

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void selectCity(String city) {
		PreferencesUtils.getInstance().putString("news_localtion_city", city);
		// 重新发送地域频道的下载任务
		ChannelEntity channel = ChannelManager.getInstance().queryChannelById(channelId);
		if (channel != null) {
			List<TaskEntity> taskList = TaskManager.getInstance().queryTaskByAid(channel.appId);
			if (taskList != null && taskList.size() > 0) {
				Intent intent = new Intent(this, TaskCenterService.class).setAction("CMD_RUN_DOWNLOAD");
				intent.putExtra("taskClassName", "DownloadNewsChannelHandler");
				intent.putExtra("taskId", taskList.get(0).taskId);
				intent.putExtra("dataId", channel.cid);
				startService(intent);
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class CityAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return cityList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return cityList.get(groupPosition).second.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return cityList.get(groupPosition).first;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityList.get(groupPosition).second.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return cityView(cityList.get(groupPosition).first, convertView, parent);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			return cityView(cityList.get(groupPosition).second.get(childPosition).name, convertView, parent);
		}

		private View cityView(String name, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.item_city, parent, false);
			}
			((TextView) convertView.findViewById(R.id.city_name_tv)).setText(name);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
