package net.valvizo.preload.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The player plays the MiniServer cache url that the video list hands it, pauses with the screen, and closes when the video ends or fails. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
	@Test
	public void playsTheCachedVideoAndClosesAtTheEnd() {
		String url = MainApplication.getMiniServer().getCacheUrl("http://v.example.com/clip.mp4");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("videoUrl", url);
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, start).setup();
		ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video_player_vv));
		assertEquals(url, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		controller.resume();
		assertFalse(controller.get().isFinishing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(controller.get().isFinishing());

		VideoPlayerActivity failed = Robolectric.buildActivity(VideoPlayerActivity.class, start).setup().get();
		shadowOf((VideoView) failed.findViewById(R.id.video_player_vv)).getOnErrorListener().onError(null, 1, 0);
		assertEquals(failed.getString(R.string.preload_video_play_error), ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
	}
}
