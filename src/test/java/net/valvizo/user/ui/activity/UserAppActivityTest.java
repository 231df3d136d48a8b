package net.valvizo.user.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import net.valvizo.Activity.R;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.AppEntity;
import net.valvizo.preload.db.manager.AppManager;
import net.valvizo.user.ui.widget.AppListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app manager: apps move between my apps and the others, and the moves are saved. */
@RunWith(RobolectricTestRunner.class)
public class UserAppActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp();
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void anAppTakenOutCanBePutBackWhenAllWereMine() throws Exception {
		AppManager manager = AppManager.getInstance();
		manager.updateAppStatus(manager.queryAppByStatus(0), 1); // every app added before
		manager.updateAppStatus(manager.queryAppByStatus(10), 1);
		UserAppActivity apps = Robolectric.buildActivity(UserAppActivity.class).setup().get();
		AppListView mine = apps.findViewById(R.id.user_app_listview);
		AppListView other = apps.findViewById(R.id.other_app_listview);
		assertEquals(0, other.getChildCount());
		apps.findViewById(R.id.user_app_edit_tv).performClick();
		child(mine, "2").performClick(); // 新闻 taken out
		child(other, "2").performClick(); // and put back
		shadowOf(Looper.getMainLooper()).idle();
		apps.findViewById(R.id.user_app_edit_tv).performClick();
		assertTrue(apps.isFinishing());
		assertEquals("nothing left out", 0, manager.queryAppByStatus(10).size());
	}

	private static View child(AppListView list, String aid) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (aid.equals(((AppEntity) list.getChildAt(i).getTag()).aid)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no app " + aid);
	}
}
