package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: sent to the server with the device's id; without a network it offers the same text as an SMS. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionMessageTest {
	@Before
	public void start() throws Exception {
		server.Server.start(new File("stubs/server/data"));
		MainApplication.mPref.edit().putString("ValvizoUserId", "u1").commit();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void feedbackGoesToTheServerOrBySms() throws Exception {
		SuggestionMessage form = write("很好用");
		for (int i = 0; i < 200 && !form.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(form.isFinishing());
		assertEquals(form.getString(R.string.sended_success), ShadowToast.getTextOfLatestToast());
		List<Map<String, String>> kept = server.Server.kept("feedback/feedback");
		String content = kept.get(0).get("content");
		assertTrue(content, content.contains("deviceid:u1") && content.endsWith("很好用"));
		assertEquals("me@example.com", kept.get(0).get("email"));

		// offline, opened from a help answer: the SMS offer, then back to the answer
		MainApplication.mPref.edit().putString("suggest", "helpcontent").commit();
		shadowOf((ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SuggestionMessage offline = write("打不开");
		Dialog offer = null;
		for (int i = 0; i < 200 && offer == null; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
			offer = ShadowDialog.getLatestDialog();
		}
		offer.findViewById(R.id.btn_save).performClick();
		Intent sms = shadowOf(offline).getNextStartedActivity();
		assertEquals(offline.getString(R.string.feedbackphone), sms.getStringExtra("address"));
		String body = sms.getStringExtra("sms_body");
		assertTrue(body, body.contains("deviceid:u1") && body.contains("打不开") && body.endsWith("me@example.com"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(HelpContent.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
		assertTrue(offline.isFinishing());
		assertEquals(1, server.Server.kept("feedback/feedback").size());
	}

	@Test
	public void leftWhileSendingNoSmsOffer() throws Exception {
		shadowOf((ConnectivityManager) MainApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		SuggestionMessage form = write("打不开");
		form.pBar.onBackPressed(); // the back key cancels the progress dialog
		form.findViewById(R.id.btntjback).performClick();
		for (int i = 0; i < 40; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(form.isFinishing());
		assertSame("no SMS offer for a page that is gone", form.pBar, ShadowDialog.getLatestDialog());
	}

	private static SuggestionMessage write(String text) {
		SuggestionMessage form = Robolectric.buildActivity(SuggestionMessage.class).setup().get();
		((EditText) form.findViewById(R.id.editCotent)).setText(text);
		((EditText) form.findViewById(R.id.editContactType)).setText("me@example.com");
		form.findViewById(R.id.btnSendMessage).performClick();
		return form;
	}
}
