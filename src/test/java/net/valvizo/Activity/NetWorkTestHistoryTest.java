package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.valvizo.helper.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The speed test history lists the stored tests newest first; delete asks first, cancel keeps them, confirm empties the list and the table. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkTestHistoryTest {
	@Test
	public void listsAndDeletesTheHistory() {
		SQLiteDatabase db = new NetHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.insert(NetHelper.TABLE_NAME, null, row("WIFI", "2024-05-01 08:00", "35", "512"));
		db.insert(NetHelper.TABLE_NAME, null, row("3G", "2024-05-02 09:30", "120", "64"));
		db.close();

		NetWorkTestHistory history = Robolectric.buildActivity(NetWorkTestHistory.class).setup().get();
		ListView list = history.findViewById(R.id.testspeedList);
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("3G", ((TextView) first.findViewById(R.id.txt_nettest_network)).getText().toString());
		assertEquals("120" + history.getString(R.string.delay_unit), ((TextView) first.findViewById(R.id.txt_nettest_delay)).getText().toString());

		history.findViewById(R.id.btndelete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.btn_cancle).performClick();
		assertEquals(2, history.historyDao.queryNetworkTestData().size());

		history.findViewById(R.id.btndelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		assertEquals(0, history.historyDao.queryNetworkTestData().size());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, history.findViewById(R.id.text).getVisibility());
		assertEquals(false, history.findViewById(R.id.btndelete).isClickable());
	}

	private static ContentValues row(String network, String time, String delay, String speed) {
		ContentValues v = new ContentValues();
		v.put("network_name", network);
		v.put("test_time", time);
		v.put("delay_time", delay);
		v.put("neet_speed", speed);
		return v;
	}
}
