package net.valvizo.user.ui.activity.guide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.app.ui.activity.MainActivity;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.preload.db.manager.ChannelManager;
import net.valvizo.preload.db.manager.UserTagManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first-run tag guide: a top tag, then its sub-tags; the choice is saved, starts the tags' apps and channels, is uploaded, and MainActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class NewUserTagGuideTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void pickedTagsAreSavedUploadedAndLeadToMainActivity() throws Exception {
		PreferencesUtils.getInstance().putString("uuid", "u1001"); // signed in before (kept by the side menu's login)
		NewUserTagIniActivity ini = Robolectric.buildActivity(NewUserTagIniActivity.class).setup().get();
		ini.findViewById(R.id.guide_init_btn).performClick();
		assertTrue(ini.isFinishing());
		NewUserTagFirActivity fir = (NewUserTagFirActivity) next(ini, NewUserTagFirActivity.class);
		GridView top = fir.findViewById(R.id.guideone_gv);
		assertEquals("[资讯, 娱乐]", titles(top).toString());
		fir.findViewById(R.id.guide_first_btn).performClick();
		assertNull("nothing picked: the button waits", shadowOf(fir).getNextStartedActivity());
		top.performItemClick(top.getChildAt(0), 0, 0); // 资讯
		fir.findViewById(R.id.guide_first_btn).performClick();

		NewUserTagSecActivity sec = (NewUserTagSecActivity) next(fir, NewUserTagSecActivity.class);
		GridView subs = sec.findViewById(R.id.guidetwo_gv);
		assertEquals("its sub-tags, all ticked", "[科技, 体育]", titles(subs).toString());
		subs.performItemClick(subs.getChildAt(1), 1, 1); // 体育 dropped
		sec.findViewById(R.id.guide_second_btn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(sec).getNextStartedActivity().getComponent().getClassName());
		assertTrue(sec.isFinishing());

		UserTagManager tags = UserTagManager.getInstance();
		assertEquals(1, tags.queryTagById("1").selected);
		assertEquals(1, tags.queryTagById("11").selected);
		assertEquals(0, tags.queryTagById("12").selected);
		assertEquals("新闻, paused until now, runs", 1, AppManager.getInstance().queryAppById("2").status);
		assertEquals(1, ChannelManager.getInstance().queryChannelById("202").selected);
		assertEquals(0, ChannelManager.getInstance().queryChannelById("203").selected);
		assertTrue(PreloadHost.waitUntil(() -> !server.Server.kept("itag/upinfo").isEmpty()));
		Map<String, String> sent = server.Server.kept("itag/upinfo").get(0);
		assertEquals("u1001", sent.get("uuid"));
		assertEquals("11", sent.get("tagids"));
	}

	private static Activity next(Activity from, Class<? extends Activity> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static List<String> titles(GridView grid) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.guide_item_title)).getText().toString());
		}
		return shown;
	}
}
