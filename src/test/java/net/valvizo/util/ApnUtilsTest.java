package net.valvizo.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After setup the app's own APN row is the preferred one: nothing is left to stop by hand. */
@RunWith(RobolectricTestRunner.class)
public class ApnUtilsTest {

	@Test
	public void theAppsOwnApnNeedsNoManualStop() {
		Robolectric.setupContentProvider(Carriers.class, "telephony");
		Context context = RuntimeEnvironment.getApplication();
		ApnUtils.setCurrAPN(context, ApnUtils.addNetAPN(context, ApnUtils.CARRIERS_CMCC, "10.0.0.172", "80"));
		assertTrue(ApnUtils.isCheckApnSucc(context));
		assertFalse(ApnUtils.isManualStopApn(context));
	}

	/** The phone's APN table (content://telephony/carriers) and its preferred row. */
	public static class Carriers extends ContentProvider {
		private static final String[] COLUMNS = {"_id", "name", "apn", "proxy", "port"};
		private final List<ContentValues> rows = new ArrayList<ContentValues>();
		private int preferred = -1;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new ContentValues(values));
			return Uri.withAppendedPath(ApnUtils.APN_URI, String.valueOf(rows.size()));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			preferred = values.getAsInteger("apn_id");
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			String last = uri.getLastPathSegment();
			int id = "preferapn".equals(last) ? preferred : "carriers".equals(last) ? -1 : Integer.parseInt(last);
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			if (id > 0 && id <= rows.size()) {
				ContentValues row = rows.get(id - 1);
				cursor.addRow(new Object[] {id, row.get("name"), row.get("apn"), row.get("proxy"), row.get("port")});
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
