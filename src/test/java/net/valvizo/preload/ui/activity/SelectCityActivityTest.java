package net.valvizo.preload.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import net.valvizo.Activity.R;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.api.bean.Channel;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.TaskManager;
import net.valvizo.preload.task.TaskCenterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A city picked for the local news channel is saved, and the channel's download is sent again to the task center. */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
	@Test
	public void savesTheCityAndReloadsTheChannel() {
		ChannelEntity local = new ChannelEntity();
		local.cid = "93011";
		local.name = "本地";
		local.status = ChannelEntity.CHANNEL_STATUS_NEW;
		Channel server = new Channel();
		server.aid = "9301";
		server.cates = new ChannelEntity[] { local };
		ChannelManager.getInstance().addChannelList(server);
		TaskEntity task = new TaskEntity();
		task.appId = "9301";
		task.taskId = "t9301";
		TaskManager.getInstance().addTask(new TaskEntity[] { task }, 1);

		Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class).putExtra("channelId", "93011");
		SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class, start).setup().get();
		ExpandableListView cities = activity.findViewById(R.id.city_elv);
		assertEquals("北京", cities.getExpandableListAdapter().getGroup(0));
		cities.expandGroup(0);
		cities.performItemClick(null, 3, 3); // 北京 > 朝阳区 (row 0 is the group, row 1 the province itself)

		assertEquals("朝阳区", PreferencesUtils.getInstance().getString("news_localtion_city", ""));
		Intent sent = nextStartedService(TaskCenterService.class);
		assertEquals("CMD_RUN_DOWNLOAD", sent.getAction());
		assertEquals("DownloadNewsChannelHandler", sent.getStringExtra("taskClassName"));
		assertEquals("t9301", sent.getStringExtra("taskId"));
		assertEquals("93011", sent.getStringExtra("dataId"));
		assertTrue(activity.isFinishing());
	}

	private static Intent nextStartedService(Class<?> service) {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && (!service.getName().equals(intent.getComponent().getClassName())
				|| TaskCenterService.CMD_START.equals(intent.getAction()))); // the application's own start of the service
		return intent;
	}
}
