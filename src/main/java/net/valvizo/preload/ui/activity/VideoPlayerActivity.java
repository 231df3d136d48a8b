package net.valvizo.preload.ui.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.valvizo.Activity.R;

/**
 * 播放预加载的视频。"videoUrl"为MiniServer的缓存地址（MiniServer从缓存文件读出视频）；分段视频由"videoUrls"
 * 按顺序给出各段的缓存地址，一段播完接着播下一段。全部播放完毕后关闭
 */
public class VideoPlayerActivity extends Activity {

	private VideoView videoView;
	private ArrayList<String> videoUrls;
	private int part = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_video_player);
		videoView = (VideoView) findViewById(R.id.video_player_vv);

		videoUrls = getIntent().getStringArrayListExtra("videoUrls");
		if (videoUrls == null) {
			videoUrls = new ArrayList<String>();
			videoUrls.add(getIntent().getStringExtra("videoUrl"));
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (++part < videoUrls.size()) {
					videoView.setVideoPath(videoUrls.get(part));
					videoView.start();
				} else {
					finish();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoPlayerActivity.this, R.string.preload_video_play_error, Toast.LENGTH_SHORT).show();
				finish();
				return true;
			}
		});
		videoView.setVideoPath(videoUrls.get(0));
		videoView.start();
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
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
