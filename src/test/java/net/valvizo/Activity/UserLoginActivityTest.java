package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.util.function.BooleanSupplier;

import net.valvizo.util.CacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account login against the account server (D): a wrong password is refused, the right one stores the account and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void wrongPasswordIsRefusedRightOneStoresTheAccount() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		View loading = login.findViewById(R.id.llt_show_alert);
		((EditText) login.findViewById(R.id.edit_account)).setText("tester");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("654321");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(View.VISIBLE, loading.getVisibility());
		waitUntil(() -> loading.getVisibility() == View.GONE);
		assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals("", CacheUtils.getAccount());

		// the register button opens the form as the app's own account (mode 3)
		login.findViewById(R.id.btnregister).performClick();
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterAndBindActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(3, register.getIntExtra("isLoginOrRedPacket", 0));

		((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
		login.findViewById(R.id.btnlogin).performClick();
		waitUntil(login::isFinishing);
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
		assertEquals("tester", CacheUtils.getAccount());
		assertEquals("u1001", CacheUtils.getLoginUuid());
		assertFalse(CacheUtils.getFuss().isEmpty());
		assertTrue(CacheUtils.getJiaSuBaoIsLoginInDevice());
	}

	static void waitUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
