package net.valvizo.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.ParameterMap;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import net.valvizo.api.AccountApi;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bound accounts of the signed-in user (account server D): they are listed, one is unbound; a failed sign-in binds nothing. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {
	@Before
	public void servers() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void listsAndUnbindsTheBoundAccounts() throws Exception {
		login();
		// the Weibo account bound to this account earlier
		ParameterMap bound = new ParameterMap();
		bound.add("uimg", "").add("nickname", "微博号").add("snstoken", "t1").add("snstype", SinaWeibo.NAME).add("snsid", "w1")
				.add("fuss", CacheUtils.getFuss());
		AtomicReference<String> answer = new AtomicReference<String>();
		new AccountApi().bindAccount(Config.urlbind, bound, new AccountApi.ResultCallBack() {
			@Override
			protected void bussiness(HttpResponse response) {
				answer.set(response.getBodyAsString());
			}
		});
		UserLoginActivityTest.waitUntil(() -> answer.get() != null);
		login();

		ActivityController<BindAccountActivity> controller = Robolectric.buildActivity(BindAccountActivity.class).setup();
		BindAccountActivity bind = controller.get();
		TextView sina = bind.findViewById(R.id.btn_sina_bind);
		assertEquals("(微博号)", ((TextView) bind.findViewById(R.id.txt_sina_nickname)).getText().toString());
		assertEquals("解除绑定", sina.getText().toString());

		bind.findViewById(R.id.btn_tengcentqq_bind).performClick();
		UserLoginActivityTest.waitUntil(() -> ShadowToast.showedToast("授权失败"));
		assertEquals("绑定", ((TextView) bind.findViewById(R.id.btn_tengcentqq_bind)).getText().toString());

		sina.performClick();
		UserLoginActivityTest.waitUntil(() -> "绑定".equals(sina.getText().toString()));
		controller.pause().stop().destroy();
		assertFalse(CacheUtils.getThirdLoginInfo().getSnslist().contains(SinaWeibo.NAME));
		assertEquals(1, server.Server.kept("usersns/unbynd").size());
	}

	@Test
	public void bindsAnAccountAndKeepsIt() throws Exception {
		login();
		// the Weibo account that the sign-in gives
		Platform weibo = ShareSDK.getPlatform(RuntimeEnvironment.getApplication(), SinaWeibo.NAME);
		weibo.getDb().put("userID", "w7");
		weibo.getDb().put("token", "t7");
		weibo.getDb().put("nickname", "新微博");
		try {
			ActivityController<BindAccountActivity> controller = Robolectric.buildActivity(BindAccountActivity.class).setup();
			BindAccountActivity bind = controller.get();
			TextView sina = bind.findViewById(R.id.btn_sina_bind);
			sina.performClick();
			UserLoginActivityTest.waitUntil(() -> "解除绑定".equals(sina.getText().toString()));
			assertEquals("(新微博)", ((TextView) bind.findViewById(R.id.txt_sina_nickname)).getText().toString());
			controller.pause().stop().destroy();
			assertTrue(CacheUtils.getThirdLoginInfo().getSnslist().contains("w7"));
		} finally {
			weibo.removeAccount();
		}
	}

	private static void login() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_account)).setText("tester");
		((EditText) login.findViewById(R.id.edit_pwd)).setText("123456");
		login.findViewById(R.id.btnlogin).performClick();
		UserLoginActivityTest.waitUntil(login::isFinishing);
	}
}
