package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plan query's area and brand rows open their lists; a picked row is saved (the old SMS query text dropped) and the query screen comes back showing it. */
@RunWith(RobolectricTestRunner.class)
public class TrafficSelectTest {
	@Test
	public void pickedAreaAndBrandAreSavedAndShown() {
		MainApplication.preferences.edit().putString("trafficCarrierSmsTxt", "CXLL").putString("trafficCarrierSmsNum", "10086").commit();
		TaoCanQueryBySendMsg query = start(TaoCanQueryBySendMsg.class, new Intent(RuntimeEnvironment.getApplication(), TaoCanQueryBySendMsg.class));
		assertEquals("北京", ((TextView) query.findViewById(R.id.text_area)).getText().toString());
		assertEquals("中国移动全球通", ((TextView) query.findViewById(R.id.text_operator)).getText().toString());

		query.findViewById(R.id.layoutarea).performClick();
		assertTrue(query.isFinishing());
		TrafficAreaSelect areas = start(TrafficAreaSelect.class, shadowOf(query).getNextStartedActivity());
		pick(areas, "广东");
		assertEquals("44", MainApplication.preferences.getString("trafficCarrierArea", ""));
		assertEquals("", MainApplication.preferences.getString("trafficCarrierSmsTxt", null));
		query = start(TaoCanQueryBySendMsg.class, shadowOf(areas).getNextStartedActivity());
		assertEquals("广东", ((TextView) query.findViewById(R.id.text_area)).getText().toString());

		query.findViewById(R.id.layoutoperator).performClick();
		TrafficOperatorSelect brands = start(TrafficOperatorSelect.class, shadowOf(query).getNextStartedActivity());
		pick(brands, "中国联通");
		assertEquals("46001", MainApplication.preferences.getString("trafficCarrierCode", ""));
		assertEquals("000", MainApplication.preferences.getString("trafficCarrierCtp", ""));
		query = start(TaoCanQueryBySendMsg.class, shadowOf(brands).getNextStartedActivity());
		assertEquals("中国联通", ((TextView) query.findViewById(R.id.text_operator)).getText().toString());
		assertEquals("广东", ((TextView) query.findViewById(R.id.text_area)).getText().toString());
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void pick(Activity list, String name) {
		ListView lv = list.findViewById(R.id.lv_select);
		for (int i = 0; i < lv.getCount(); i++) {
			if (name.equals(lv.getItemAtPosition(i))) {
				lv.performItemClick(null, i, i);
				assertTrue(list.isFinishing());
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}
}
