package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.manager.ChannelManager;

/**
 * 频道管理："aid"应用的频道分为我的频道（已选）和更多频道（未选），点击在两者间移动；
 * 固定频道不能删除。返回时保存，有改动则以CHANNEL_RESULT通知新闻页重建频道
 */
public class ChannelActivity extends Activity {

	private String appId;
	private ChannelManager channelManager;
	private List<ChannelEntity> userChannelList = new ArrayList<ChannelEntity>();
	private List<ChannelEntity> otherChannelList = new ArrayList<ChannelEntity>();
	private ChannelAdapter userAdapter;
	private ChannelAdapter otherAdapter;
	/** 改过选择状态的频道 */
	private List<ChannelEntity> changedList = new ArrayList<ChannelEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		appId = getIntent().getStringExtra("aid");
		channelManager = ChannelManager.getInstance();
		if (appId != null) {
			userChannelList = channelManager.queryNoHotChannelByAid(appId, ChannelEntity.CHANNEL_SELECT_USER);
			otherChannelList = channelManager.queryNoHotChannelByAid(appId, ChannelEntity.CHANNEL_SELECT_NONE);
		}

		GridView userGv = (GridView) findViewById(R.id.user_channel_gv);
		GridView otherGv = (GridView) findViewById(R.id.other_channel_gv);
		userAdapter = new ChannelAdapter(userChannelList);
		otherAdapter = new ChannelAdapter(otherChannelList);
		userGv.setAdapter(userAdapter);
		otherGv.setAdapter(otherAdapter);

		userGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelEntity channel = userChannelList.get(position);
				// 固定频道不能删除
				if (channel.selected == ChannelEntity.CHANNEL_SELECT_FIX) {
					return;
				}
				channel.selected = ChannelEntity.CHANNEL_SELECT_NONE;
				moveChannel(channel, userChannelList, otherChannelList);
			}
		});
		otherGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ChannelEntity channel = otherChannelList.get(position);
				channel.selected = ChannelEntity.CHANNEL_SELECT_USER;
				moveChannel(channel, otherChannelList, userChannelList);
			}
		});

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});
	}

	private void moveChannel(ChannelEntity channel, List<ChannelEntity> from, List<ChannelEntity> to) {
		from.remove(channel);
		to.add(channel);
		if (!changedList.contains(channel)) {
			changedList.add(channel);
		}
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * 保存改动并返回
	 */
	private void exitActivity() {
		if (changedList.size() > 0) {
			channelManager.updateChannel(changedList);
			setResult(NewsMainActivity.CHANNEL_RESULT);
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	class ChannelAdapter extends BaseAdapter {

		private final List<ChannelEntity> channelList;

		ChannelAdapter(List<ChannelEntity> channelList) {
			this.channelList = channelList;
		}

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return channelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChannelActivity.this).inflate(R.layout.item_channel, parent, false);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.channel_name_tv);
			nameTv.setText(channelList.get(position).name);
			return convertView;
		}
	}
}
