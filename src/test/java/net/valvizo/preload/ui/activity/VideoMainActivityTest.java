package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.ChannelEntity;
import net.valvizo.preload.db.entity.VideoEntity;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.VideoManager;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.ui.PreloadUiHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** The video screen lists the videos preloaded from the picked channel, plays one from MiniServer's cache (a video's parts in order), deletes one, shares one, and ends a pull's banner. */
@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
		// 搞笑 picked on the channel screen (ChannelActivity saves it so)
		ChannelEntity funny = ChannelManager.getInstance().queryChannelById("301");
		funny.selected = ChannelEntity.CHANNEL_SELECT_USER;
		ChannelManager.getInstance().updateChannel(Collections.singletonList(funny));
		PreloadHost.preload("3");
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void listsPlaysAndDeletesThePreloadedVideos() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("3"));
		VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
		assertEquals("视频", ((TextView) videos.findViewById(R.id.title_tv)).getText().toString());
		ListView list = videos.findViewById(R.id.video_lv);
		List<String> titles = new ArrayList<>();
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.video_name_tv);
			if (name != null) {
				titles.add(name.getText().toString());
				row = "雪地里的小狗".equals(name.getText().toString()) ? list.getChildAt(i) : row;
			}
		}
		Collections.sort(titles);
		assertEquals("the server's 搞笑 videos", "[小猫学跳, 雪地里的小狗]", titles.toString());
		String clip = "http://files.accel.example/video/3002-1.mp4";
		assertTrue("preloaded into MiniServer's cache", MainApplication.getMiniServer().getCacheFileSize(clip) > 0);

		int dog = list.getPositionForView(row);
		list.performItemClick(row, dog, dog);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("[" + MainApplication.getMiniServer().getCacheUrl(clip) + "]", play.getStringArrayListExtra("videoUrls").toString());
		assertEquals("watched", 2, VideoManager.getInstance().queryVideoById("3002").status);

		row.findViewById(R.id.video_del_layout).performClick();
		assertNull(VideoManager.getInstance().queryVideoById("3002"));
		assertEquals(0, MainApplication.getMiniServer().getCacheFileSize(clip));
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void aThreePartVideoPlaysItsPartsInOrder() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("3"));
		VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
		ListView list = videos.findViewById(R.id.video_lv);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.video_name_tv);
			if (name != null && "小猫学跳".equals(name.getText().toString())) {
				int cat = list.getPositionForView(name);
				list.performItemClick(list.getChildAt(i), cat, cat);
			}
		}
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertNull("one player", shadowOf(videos).getNextStartedActivity());
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_player_vv));
		for (int part = 1; part <= 3; part++) {
			assertEquals(MainApplication.getMiniServer().getCacheUrl("http://files.accel.example/video/3001-" + part + ".mp4"), video.getVideoPath());
			assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
			assertFalse(player.isFinishing());
			video.getOnCompletionListener().onCompletion(null);
		}
		assertTrue(player.isFinishing());
	}

	@Test
	public void aPullHidesTheBannerWhenTheRefreshEnds() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("3"));
		VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
		PreloadHost.pull(videos.findViewById(R.id.video_lv));
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
		assertEquals(View.GONE, videos.findViewById(R.id.refresh_video_rl).getVisibility());
		assertEquals("等待下载 ", ((TextView) videos.findViewById(R.id.task_refresh_tv)).getText().toString());
	}

	@Test
	public void aSecondPullRefreshesAgain() throws Exception {
		Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("3"));
		VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
		PreloadHost.pull(videos.findViewById(R.id.video_lv));
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
		PreloadHost.pull(videos.findViewById(R.id.video_lv));
		assertEquals("[DMD_REFRESH]", PreloadHost.runTaskCenter().toString());
	}

	@Test
	public void shareLoadsAnUncachedThumbnailOffTheScreensThread() throws Exception {
		// the dog's thumbnail is not cached: its server holds it until the test lets it go
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean sent = new AtomicBoolean();
		byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/files.accel.example/img/pic.png"));
		HttpServer images = PreloadHost.holding(png, release, sent);
		try {
			VideoEntity dog = VideoManager.getInstance().queryVideoById("3002");
			dog.imgurl = "http://127.0.0.1:" + images.getAddress().getPort() + "/dog.png";
			VideoManager.getInstance().update(dog);
			Intent open = PreloadUiHandle.getInstance().getAppHandle(RuntimeEnvironment.getApplication(), AppManager.getInstance().queryAppById("3"));
			VideoMainActivity videos = Robolectric.buildActivity(VideoMainActivity.class, open).setup().get();
			ListView list = videos.findViewById(R.id.video_lv);
			View row = null;
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = list.getChildAt(i).findViewById(R.id.video_name_tv);
				row = name != null && "雪地里的小狗".equals(name.getText().toString()) ? list.getChildAt(i) : row;
			}
			new File(StorageUtils.IMAGE_ROOT + "ShareVideo.jpg").delete();
			row.findViewById(R.id.video_share_layout).performClick();
			assertFalse("the tap returned before the thumbnail came", sent.get());
			release.countDown();
			ViewGroup panel = videos.findViewById(R.id.share_layout);
			assertTrue(PreloadHost.waitUntil(() -> panel.getChildCount() > 0));
			assertTrue("shared with the image", new File(StorageUtils.IMAGE_ROOT + "ShareVideo.jpg").length() > 0);
		} finally {
			release.countDown();
			images.stop(0);
		}
	}
}
