package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import java.io.File;

import net.valvizo.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The personal centre's logout (account server D): confirming clears the session key, closes the dialog and the screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void logoutClearsTheSessionAndCloses() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText("tester");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
		login.findViewById(R.id.btnlogin).performClick();
		UserLoginActivityTest.waitUntil(login::isFinishing);
		assertFalse(CacheUtils.getFuss().isEmpty());

		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.btn_exit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_save).performClick();
		assertEquals("", CacheUtils.getFuss());
		assertEquals("", CacheUtils.getAccount());
		assertFalse(confirm.isShowing());
		assertTrue(center.isFinishing());
	}
}
