package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import net.valvizo.api.AccountApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.callback.LoginCallback;
import net.valvizo.util.AccountUtils;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signed in by a third party without an account: the login check opens the form, which gives that user an account and password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndBindActivityTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void thirdPartyUserRegistersAnAccount() throws Exception {
		// the third-party sign-in's server half (usersns/regist), kept as UserLoginActivity keeps it
		UserInfo weibo = login(Config.urlthirdLogin, "snstype", "SinaWeibo", "snsid", "42", "snstoken", "tk", "nickname", "微博用户", "uimg", "");
		CacheUtils.setFuss(weibo.getFuss());
		CacheUtils.setLoginUuid(weibo.getUuid());

		// the login check (LoginHelper) finds a session without an account
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(new AccountUtils().IsLogin(caller, 1).isEmpty());
		Intent form = shadowOf(caller).getNextStartedActivity();
		assertEquals(RegisterAndBindActivity.class.getName(), form.getComponent().getClassName());

		RegisterAndBindActivity register = Robolectric.buildActivity(RegisterAndBindActivity.class, form).setup().get();
		assertEquals(register.getString(R.string.register_bind_account_cancel), ((TextView) register.findViewById(R.id.txt_back)).getText().toString());
		EditText confirm = register.findViewById(R.id.edit_confirm_account);
		((EditText) register.findViewById(R.id.edit_account)).setText("weibofan");
		((EditText) register.findViewById(R.id.edit_pwd)).setText("abc123");
		confirm.setText("abc124");
		register.findViewById(R.id.register).performClick();
		assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
		assertEquals("", confirm.getText().toString());

		confirm.setText("abc123");
		register.findViewById(R.id.register).performClick();
		UserLoginActivityTest.waitUntil(register::isFinishing);
		assertEquals("the new account is the same user", weibo.getUuid(), login(Config.urlLogin, "account", "weibofan", "password", "abc123").getUuid());
	}

	private static UserInfo login(String path, String... params) throws Exception {
		ParameterMap p = new ParameterMap();
		for (int i = 0; i < params.length; i += 2) {
			p.put(params[i], params[i + 1]);
		}
		AtomicReference<Object> got = new AtomicReference<>();
		new AccountApi().loginAccount(path, p, new LoginCallback() {
			public void error(String e) { got.set(e); }
			public void abortInternet(String e) { got.set(e); }
			public void connecttime(String e) { got.set(e); }
			public void thirdLoginCallBackData(UserInfo u) { got.set(u); }
		});
		UserLoginActivityTest.waitUntil(() -> got.get() != null);
		return (UserInfo) got.get();
	}
}
