package net.valvizo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import net.valvizo.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login cache as the login screen writes it and the personal centre's logout clears it. */
@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

	@Test
	public void loginIsKeptUntilLogoutClearsIt() {
		// what UserLoginActivity stores after a login
		UserInfo reply = new UserInfo();
		reply.setAccount("10001");
		reply.setNickname("Nick");
		reply.setFuss("f1");
		reply.setSnslist("[{\"snstype\":\"SinaWeibo\"}]");
		CacheUtils.setFuss(reply.getFuss());
		CacheUtils.setBindNess(1);
		CacheUtils.setThirdLoginInfo(reply);
		CacheUtils.setAccount(reply.getAccount());

		UserInfo cached = CacheUtils.getThirdLoginInfo();
		assertEquals("10001", cached.getAccount());
		assertEquals("Nick", cached.getNickname());
		assertEquals("[{\"snstype\":\"SinaWeibo\"}]", cached.getSnslist());
		Map<String, String> redPacketUser = new AccountUtils().IsRedLogin(RuntimeEnvironment.getApplication());
		assertEquals("f1", redPacketUser.get("fuss"));
		assertEquals("2", redPacketUser.get("type"));

		// PersonalCenterActivity's logout
		CacheUtils.setBindNess(0);
		CacheUtils.setAccount("");
		CacheUtils.setThirdLoginInfo(null);
		CacheUtils.setUserLevel("0");
		assertNull(CacheUtils.getThirdLoginInfo());
		assertEquals(0, CacheUtils.getBindNess());
		assertEquals("0", CacheUtils.getUserLevel());
		assertNull("fuss without an account may not send red packets",
				new AccountUtils().IsRedLogin(RuntimeEnvironment.getApplication()));
	}
}
