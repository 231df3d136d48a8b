package net.valvizo.preload.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.db.entity.SoftwareEntity;
import net.valvizo.preload.db.manager.SoftwareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One app's software list: titled with the app's name, its tools in order, each one removed and added back by its button. */
@RunWith(RobolectricTestRunner.class)
public class SoftMainActivityTest {
	@Before
	public void host() throws Exception {
		PreloadHost.setUp(); // the splash's sync brings the 工具箱 app's tools (tools/infos)
	}

	@After
	public void stop() {
		PreloadHost.tearDown();
	}

	@Test
	public void listsTheAppsToolsAndTogglesThem() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SoftMainActivity.class).putExtra("aid", "6"); // as PreloadUiHandle sends
		SoftMainActivity soft = Robolectric.buildActivity(SoftMainActivity.class, open).setup().get();
		assertEquals("工具箱", ((TextView) soft.findViewById(R.id.title_tv)).getText().toString());
		ListView list = soft.findViewById(R.id.software_lv);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			shown.add(((TextView) list.getChildAt(i).findViewById(R.id.soft_name_tv)).getText().toString());
		}
		assertEquals("[网速测试, 信号检测, 流量统计]", shown.toString());
		View button = list.getChildAt(0).findViewById(R.id.soft_add_tv);
		button.performClick();
		assertEquals(SoftwareEntity.STATUS_DEL, status("601"));
		button.performClick();
		assertEquals(SoftwareEntity.STATUS_NEW, status("601"));
		soft.findViewById(R.id.back_btn).performClick();
		assertTrue(soft.isFinishing());
	}

	private static int status(String sid) {
		for (SoftwareEntity s : SoftwareManager.getInstance().querySoftByAppId("6")) {
			if (sid.equals(s.sid)) {
				return s.status;
			}
		}
		throw new AssertionError("no " + sid);
	}
}
