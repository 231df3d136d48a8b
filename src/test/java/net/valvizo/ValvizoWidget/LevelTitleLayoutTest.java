package net.valvizo.ValvizoWidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The title of the old screens: the stored level's medal and vehicle, and "登录" once the user has logged out. */
@RunWith(RobolectricTestRunner.class)
public class LevelTitleLayoutTest {
	@Test
	public void showsTheLevelAndFollowsALogout() {
		MainApplication.mPref.edit().putString("NickName", "小明").putInt("UserLevel", 5).commit(); // 5 = 1 * 3 + 2
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LevelTitleLayout title = new LevelTitleLayout(screen);
		TextView name = new TextView(screen);
		name.setId(R.id.userName);
		title.addView(name);
		TextView level = new TextView(screen);
		level.setId(R.id.userFlowLevelIcon);
		title.addView(level);
		RoundCornerImageView icon = new RoundCornerImageView(screen);
		icon.setId(R.id.userIcon);
		title.addView(icon);
		screen.setContentView(title);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("小明", name.getText().toString());
		assertEquals("金牌滑板", level.getText().toString());

		MainApplication.mPref.edit().putString("NickName", "").commit();
		title.reFresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录", name.getText().toString());
	}
}
