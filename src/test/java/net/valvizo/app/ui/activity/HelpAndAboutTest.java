package net.valvizo.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Settings lead to the FAQ, an answer and its feedback link, and About (version, device id, the site), which opens the terms page and which that page returns to; invites go out with the user's id. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndAboutTest {
	@Test
	public void settingsHelpAnswerAndAbout() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.help_layout).performClick();
		assertEquals("set", MainApplication.mPref.getString("help", ""));
		HelpActivity help = (HelpActivity) start(settings, HelpActivity.class);
		ListView questions = (ListView) help.findViewById(R.id.normal_question_list);
		String[] asked = help.getResources().getStringArray(R.array.normal_question);
		assertEquals(asked.length, questions.getAdapter().getCount());
		shadowOf(questions).performItemClick(2);
		HelpContent answer = (HelpContent) start(help, HelpContent.class);
		assertTrue(help.isFinishing());
		assertEquals(asked[2], text(answer, R.id.txtQuestionTitle));
		assertEquals(help.getResources().getStringArray(R.array.normal_question_content)[2], text(answer, R.id.txtQuestionContent));
		answer.findViewById(R.id.txt_advice).performClick();
		start(answer, SuggestionMessage.class);
		assertEquals("helpcontent", MainApplication.mPref.getString("suggest", ""));
		answer.findViewById(R.id.btnback).performClick();
		start(answer, HelpActivity.class);

		// the phone's own id
		android.provider.Settings.Secure.putString(settings.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		settings.findViewById(R.id.about_layout).performClick();
		AboutActivity about = (AboutActivity) start(settings, AboutActivity.class);
		assertEquals("v1.0", text(about, R.id.appVersionNumber));
		assertEquals("9774d56d682e549c", text(about, R.id.about_devicedid));
		about.findViewById(R.id.btn_official_feedback).performClick();
		Intent rate = shadowOf(about).getNextStartedActivity();
		assertEquals("market://details?id=" + about.getPackageName(), rate.getDataString());
		about.findViewById(R.id.btn_official_website).performClick();
		assertEquals("http://www.vendor-site.example/", shadowOf(about).getNextStartedActivity().getDataString());
		// About opens the terms page, which goes back to About
		about.findViewById(R.id.btn_official_server).performClick();
		assertTrue(about.isFinishing());
		ServiceTermActivity terms = (ServiceTermActivity) start(about, ServiceTermActivity.class);
		terms.findViewById(R.id.btntjback).performClick();
		start(terms, AboutActivity.class);
		assertTrue(terms.isFinishing());
	}

	@Test
	public void inviteSharesTheTextWithTheUsersId() {
		MainApplication.mPref.edit().putString("ValvizoUserId", "u77").commit();
		InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
		GridView targets = (GridView) invite.findViewById(R.id.invite_gv);
		assertEquals(6, targets.getAdapter().getCount());
		ShadowLog.clear();
		shadowOf(targets).performItemClick(0);
		// what ShareSDK's one-key share (its stand-in) was handed
		List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("OnekeyShare");
		assertEquals(1, shared.size());
		String params = shared.get(0).msg;
		assertTrue(params, params.contains("platform=QQ"));
		assertTrue(params, params.contains(invite.getString(R.string.share_webchat_content) + "u77" + invite.getString(R.string.share_url_suffix)));
	}

	private static Activity start(Activity from, Class<? extends Activity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
