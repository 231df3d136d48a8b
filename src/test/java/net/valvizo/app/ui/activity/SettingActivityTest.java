package net.valvizo.app.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import net.valvizo.Activity.R;
import net.valvizo.app.MainApplication;
import net.valvizo.preload.PreloadHost;
import net.valvizo.preload.ui.activity.SpaceManageActivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings rows not covered by HelpAndAboutTest: cache, feedback, rating, device code, the invite panel (SMS) and the update check, which shows the server's newer version. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		// the server's data with a newer release (a tester's edit of app/upgrade.json)
		Path data = tmp.getRoot().toPath();
		try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
			for (Path f : (Iterable<Path>) files.sorted(Comparator.naturalOrder())::iterator) {
				Path to = data.resolve(Paths.get("stubs/server/data").relativize(f).toString());
				if (!Files.exists(to)) {
					Files.copy(f, to);
				}
			}
		}
		Files.write(data.resolve("app/upgrade.json"), "{\"ver\": \"1.1\", \"downURL\": \"http://files.accel.example/apk/valvizo.apk\", \"content\": \"更快了\"}".getBytes("UTF-8"));
		server.Server.start(data.toFile());
		MainApplication.mPref.edit().putString("ValvizoUserId", "u9").commit();
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void settingsRows() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.disc_layout).performClick();
		Intent cache = shadowOf(settings).getNextStartedActivity();
		assertEquals(SpaceManageActivty.class.getName(), cache.getComponent().getClassName());
		assertEquals(0, cache.getIntExtra("sign", -1));
		settings.findViewById(R.id.advice_layout).performClick();
		assertEquals(SuggestionMessage.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertEquals("set", MainApplication.mPref.getString("suggest", ""));
		settings.findViewById(R.id.pingjia_layout).performClick();
		assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.code_layout).performClick();
		assertEquals(DeviceCodeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// invite: the panel's SMS target fills a message with the user's invite link
		ViewGroup panel = settings.findViewById(R.id.SettingLayoutView);
		settings.findViewById(R.id.invite_layout).performClick();
		assertEquals(1, panel.getChildCount());
		panel.findViewById(R.id.btnmessage).performClick();
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("u9"));
		assertEquals("the panel closes", 0, panel.getChildCount());

		// update: the server has 1.1, this is 1.0
		settings.findViewById(R.id.update_layout).performClick();
		assertTrue(PreloadHost.waitUntil(() -> panel.findViewById(R.id.text_version_num) != null));
		assertEquals(settings.getString(R.string.upgrade) + "1.1", ((TextView) panel.findViewById(R.id.text_version_num)).getText().toString());
		assertEquals("更快了", ((TextView) panel.findViewById(R.id.text_content)).getText().toString());
		panel.findViewById(R.id.btncancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, panel.getChildCount());
	}
}
