package net.valvizo.user.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.MainActivity;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.UserTagEntity;
import net.valvizo.preload.db.manager.UserTagManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tag picker: it shows every tag with the saved ones ticked, refuses an empty choice, saves the ticked ones and, on a first run, opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class UserTagActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void savesTheTickedTags() {
		UserTagManager tags = UserTagManager.getInstance();
		UserTagEntity sports = tags.queryTagById("12");
		sports.selected = 1;
		tags.update(sports);
		Intent first = new Intent(RuntimeEnvironment.getApplication(), UserTagActivity.class).putExtra("isFirst", true);
		UserTagActivity picker = Robolectric.buildActivity(UserTagActivity.class, first).setup().get();
		ViewGroup list = picker.findViewById(R.id.tag_listview);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ToggleButton tag = (ToggleButton) list.getChildAt(i);
			shown.add(tag.getText() + (tag.isChecked() ? "+" : ""));
		}
		assertEquals("[资讯, 娱乐, 科技, 体育+, 搞笑, 电影]", shown.toString());

		list.getChildAt(3).performClick(); // 体育 off: nothing ticked
		picker.findViewById(R.id.tag_save_tv).performClick();
		assertEquals(picker.getString(R.string.user_tag_toast), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		list.getChildAt(2).performClick(); // 科技
		list.getChildAt(5).performClick(); // 电影
		shadowOf(Looper.getMainLooper()).idle(); // the save button takes one tap per frame (butterknife's debounce)
		picker.findViewById(R.id.tag_save_tv).performClick();
		List<String> saved = new ArrayList<>();
		for (UserTagEntity t : tags.queryAllTag()) {
			if (t.selected == 1) {
				saved.add(t.tagName);
			}
		}
		assertEquals("[科技, 电影]", saved.toString());
		assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		assertTrue(picker.isFinishing());
	}
}
