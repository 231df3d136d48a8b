package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The search tab: cancel hides the keyboard and the box's focus; a query typed and entered opens the result browser on the proxied search, whose address it shares; the shortcuts open Scholar; home goes back to the tabs. */
@RunWith(RobolectricTestRunner.class)
public class AgencySearchTest {
	@Test
	public void enteredQueryOpensTheProxiedSearch() {
		AgencyServiceActivity search = Robolectric.buildActivity(AgencyServiceActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.p_search_ed);
		// a tap on the box: it takes the focus and the keyboard shows; cancel hides both
		View cancel = search.findViewById(R.id.cancel_search_btn);
		assertEquals(View.GONE, cancel.getVisibility());
		box.requestFocus();
		InputMethodManager keyboard = (InputMethodManager) search.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(box, 0);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
		assertFalse(box.hasFocus());
		assertEquals(View.GONE, cancel.getVisibility());

		enter(box);
		assertEquals(search.getString(R.string.agnecy_search_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		box.setText("省流 app");
		enter(box);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(AgencyResponseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("省流 app", open.getStringExtra("content"));
		AgencyResponseActivity result = Robolectric.buildActivity(AgencyResponseActivity.class, open).setup().get();
		assertEquals("https://search.proxy-host.example/search?q=%E7%9C%81%E6%B5%81%20app",
				shadowOf((WebView) result.findViewById(R.id.wv_resposne_view)).getLastLoadedUrl());
		assertEquals("省流 app", ((TextView) result.findViewById(R.id.ed_response_search)).getText().toString());
		ShadowLog.clear();
		result.findViewById(R.id.btn_webview_what).performClick();
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("text=https://search.proxy-host.example/search?q=%E7%9C%81%E6%B5%81%20app"));
		// the key's release sends the query no second time
		assertNull(shadowOf(search).getNextStartedActivity());

		result.findViewById(R.id.btn_webview_home).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(MainApplication.mPref.getBoolean("fromAgency", false));
		assertTrue(result.isFinishing());

		search.findViewById(R.id.iv_search_school).performClick();
		AgencyResponseActivity scholar = Robolectric.buildActivity(AgencyResponseActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		assertEquals(AgencyResponseActivity.GOOGLE_SCHOLAR,
				shadowOf((WebView) scholar.findViewById(R.id.wv_resposne_view)).getLastLoadedUrl());
		assertFalse(scholar.isFinishing());
	}

	@Test
	public void backInTheFieldStepsOnePageBack() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), AgencyResponseActivity.class).putExtra("content", "google_scholar");
		AgencyResponseActivity result = Robolectric.buildActivity(AgencyResponseActivity.class, open).setup().get();
		WebView web = (WebView) result.findViewById(R.id.wv_resposne_view);
		// the start page and a link followed from it
		shadowOf(web).pushEntryToHistory(AgencyResponseActivity.GOOGLE_SCHOLAR);
		shadowOf(web).pushEntryToHistory(AgencyResponseActivity.GOOGLE_SCHOLAR + "scholar?q=a");
		result.findViewById(R.id.ed_response_search).requestFocus();
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(result.isFinishing());
	}

	/** A press of the Enter key in the field. */
	private static void enter(EditText box) {
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
