package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password on the account server (D): a mismatch or a wrong current password is refused; the new one then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void changesThePasswordOnTheServer() throws Exception {
		login("123456");
		ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
		EditText confirm = modify.findViewById(R.id.edit_pwd_confirm);
		fill(modify, "123456", "abcdef", "abcdeg");
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		assertEquals("", confirm.getText().toString());

		fill(modify, "000000", "abcdef", "abcdef");
		UserLoginActivityTest.waitUntil(() -> "密码修改失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(modify.isFinishing());

		fill(modify, "123456", "abcdef", "abcdef");
		UserLoginActivityTest.waitUntil(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		login("abcdef");
	}

	private static void fill(Activity modify, String current, String password, String again) {
		((EditText) modify.findViewById(R.id.edit_pwd_curr)).setText(current);
		((EditText) modify.findViewById(R.id.edit_pwd_new)).setText(password);
		((EditText) modify.findViewById(R.id.edit_pwd_confirm)).setText(again);
		modify.findViewById(R.id.txt_submit).performClick();
	}

	private static void login(String password) throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText("tester");
		((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
		login.findViewById(R.id.btnlogin).performClick();
		UserLoginActivityTest.waitUntil(login::isFinishing);
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
	}
}
