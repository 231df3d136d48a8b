package net.valvizo.preload.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.preload.api.bean.Channel;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.manager.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Channels chosen on the channel screen (opened from the news screen's "+") are saved and come back as the news tabs; a fixed channel stays. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {
	@Test
	public void movedChannelsBecomeTheNewsTabs() {
		Channel server = new Channel();
		server.aid = "9201";
		server.stime = 1;
		server.cates = new ChannelEntity[] { channel("92011", "要闻", 1, 1), channel("92012", "体育", 2, 2), channel("92013", "财经", 0, 3) };
		ChannelManager.getInstance().addChannelList(server);

		Intent start = new Intent(RuntimeEnvironment.getApplication(), NewsMainActivity.class).putExtra("aid", "9201");
		NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class, start).setup().get();
		LinearLayout tabs = news.findViewById(R.id.channel_rg_layout);
		assertEquals("要闻,体育", names(tabs));

		news.findViewById(R.id.add_channel_iv).performClick();
		ShadowActivity.IntentForResult request = shadowOf(news).getNextStartedActivityForResult();
		assertEquals(NewsMainActivity.CHANNEL_REQUEST, request.requestCode);
		ChannelActivity chooser = Robolectric.buildActivity(ChannelActivity.class, request.intent).setup().get();
		GridView mine = chooser.findViewById(R.id.user_channel_gv);
		GridView more = chooser.findViewById(R.id.other_channel_gv);
		mine.performItemClick(null, 0, 0); // 要闻 is fixed: it stays
		more.performItemClick(null, 0, 0); // 财经 joins
		mine.performItemClick(null, 1, 1); // 体育 leaves
		assertEquals(3, mine.getAdapter().getCount() + more.getAdapter().getCount());
		assertEquals("体育", ((ChannelEntity) more.getAdapter().getItem(0)).name);
		chooser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals(NewsMainActivity.CHANNEL_RESULT, shadowOf(chooser).getResultCode());
		shadowOf(news).receiveResult(request.intent, shadowOf(chooser).getResultCode(), null);
		assertEquals("要闻,财经", names(tabs));
	}

	private static ChannelEntity channel(String cid, String name, int fix, int order) {
		ChannelEntity c = new ChannelEntity();
		c.cid = cid;
		c.name = name;
		c.fix = fix;
		c.displayOrder = order;
		c.status = ChannelEntity.CHANNEL_STATUS_NEW;
		return c;
	}

	private static String names(LinearLayout tabs) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			s.append(i > 0 ? "," : "").append(((TextView) tabs.getChildAt(i)).getText());
		}
		return s.toString();
	}
}
