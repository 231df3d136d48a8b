package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.TimeZone;

import net.valvizo.app.MainApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In the savings group a month's app row opens that app's month (saved, daily average); its share shows the share panel, its Back returns to the months. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSavingInfoTest {
	@Test
	public void appRowOpensItsMonthAndBackReturns() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai")); // the phone's zone: the app counts days in China time
		try {
			openAppMonth();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private void openAppMonth() throws Exception {
		// May 2024: WeChat saved 31 MB on the 10th, the browser nothing
		MainApplication.mDb.insertDayStats(new JSONObject("{\"accessLog\":[{\"trip\":{\"accesstime\":\"2024-05-10\",\"totlestats\":"
				+ "{\"total_before\":52428800,\"total_after\":19922944,\"stats\":{"
				+ "\"微信\":{\"before\":41943040,\"after\":9437184,\"ua\":\"MicroMessenger\"},"
				+ "\"浏览器\":{\"before\":10485760,\"after\":10485760,\"ua\":\"Browser\"}}}}}]}"), "2024-05-10");

		// the old dashboard's savings panel starts the group
		TrafficActivityGroup group = Robolectric.buildActivity(TrafficActivityGroup.class).setup().get();
		ViewAnimator screens = group.findViewById(R.id.uiview_container);
		Activity saving = shown(group, screens);
		ListView apps = saving.findViewById(R.id.workspace_list);
		assertEquals("only apps that saved something", 1, apps.getCount());
		apps.performItemClick(apps.getChildAt(0), 0, 0);

		Activity info = shown(group, screens);
		assertEquals(TrafficSavingInfo.class, info.getClass());
		assertEquals("微信", text(info, R.id.txtstAppName));
		assertEquals("31.0 MB", text(info, R.id.txtstSaveTraffic) + " " + text(info, R.id.txtstUnit));
		assertEquals("日均使用量1MB", text(info, R.id.txtstInfo));
		info.findViewById(R.id.btntsinfoShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, info.findViewById(R.id.btnSIother).getVisibility()); // the share panel

		info.findViewById(R.id.btnstBack).performClick();
		assertSame(saving, shown(group, screens));
		assertEquals(1, screens.getChildCount());
	}

	/** The screen the group shows: its view's tag is its id in the group. */
	private static Activity shown(TrafficActivityGroup group, ViewAnimator screens) {
		return group.getLocalActivityManager().getActivity((String) screens.getCurrentView().getTag());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
