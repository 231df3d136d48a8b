package net.valvizo.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.turbomanage.httpclient.ParameterMap;
import com.veltaZa.api.ApiRequester;
import com.veltaZa.api.AsyncCallback;
import com.veltaZa.model.RecommendAppClassifyInfo;
import com.veltaZa.util.ApiUrls;

import java.io.File;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import net.valvizo.app.MainApplication;
import net.valvizo.app.api.ValvizoHttpApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.api.bean.*;
import net.valvizo.user.api.DataCallBack;
import net.valvizo.user.api.UserApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own api classes against its servers' replacement (stubs/server), one call path per server. */
@RunWith(RobolectricTestRunner.class)
public class AppServersTest {
	@Before
	public void start() throws Exception {
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	static void waitUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void serverA_preloadHttpApi() {
		PreloadHttpApi api = PreloadHttpApi.getInstance();
		ParameterMap p = new ParameterMap();
		p.add("stime", "0");
		AppInfos apps = api.get(PreloadHttpApi.APPS_URL, p, AppInfos.class);
		assertEquals(6, apps.apps.length);
		p = new ParameterMap();
		p.put("cids", "201,202");
		NewsList news = api.get(PreloadHttpApi.NEWS_URL, p, NewsList.class);
		assertEquals("1002", news.infos[0].items[0].newsId);
		p = new ParameterMap();
		p.put("bookid", "5001");
		p.put("next", "0");
		BookChapterList ch = api.get(PreloadHttpApi.PAGECHAPTERS_NOVEL_URL, p, BookChapterList.class);
		assertEquals(3, ch.chapter.length);
	}

	@Test
	public void serverB_applicationApi() throws Exception {
		net.valvizo.proxy.NetProxy.activeProxy();
		String dev = MainApplication.mPref.getString("ValvizoUserId", "");
		assertFalse(dev.isEmpty());
		assertEquals("http://p.proxyservice.example/api/", MainApplication.mPref.getString("appApiUrl", ""));
		String findStr = net.valvizo.traffic.db.manager.TrafficStatManager.getInstance().addTrafficStats();
		assertNotEquals("0_0_0", findStr);
		net.valvizo.bean.ComboInfo combo = ValvizoHttpApi.getInstance().syncTrafficInfo("15", "2048.0", "30.0", dev);
		assertEquals(30L * 1024 * 1024, combo.getTrafficPackage());
		net.valvizo.database.bean.CarrierInfo ci = ValvizoHttpApi.getInstance().getCarrierInfo("11", "46000", "000", dev);
		assertEquals("10086", ci.getSmsnum());
		assertTrue(new JSONObject(ValvizoHttpApi.getInstance().feedback("好", "1", "", "2", "android", "0", "1.0").getBodyAsString()).getBoolean("result"));
		JSONObject up = new JSONObject(ValvizoHttpApi.getInstance().updatesoft("1.0", "android").getBodyAsString());
		assertFalse(up.getBoolean("hasUpgrade"));
		// C
		JSONObject apps = new JSONObject(MainApplication.mApi.getRecommendAppList(dev, "1", "0").getBodyAsString());
		assertEquals(2, apps.getJSONArray("apps").length());
	}

	@Test
	public void serverD_userApi() throws Exception {
		AtomicReference<Object> got = new AtomicReference<>();
		ParameterMap p = new ParameterMap();
		p.put("account", "tester");
		p.put("password", "bad");
		DataCallBack cb = new DataCallBack() {
			public void error(String r) { got.set("error " + r); }
			public void abortInternet(String r) { got.set("abort " + r); }
			public void connecttime(String r) { got.set("timeout " + r); }
			public void thirdLoginCallBackData(UserInfo u) { got.set(u); }
		};
		new UserApi().thirdLoginAndBind("fuser/login", p, cb);
		waitUntil(() -> got.get() != null);
		assertEquals("abort 服务器异常", got.get());
		got.set(null);
		p = new ParameterMap();
		p.put("account", "tester");
		p.put("password", "123456");
		new UserApi().thirdLoginAndBind("fuser/login", p, cb);
		waitUntil(() -> got.get() != null);
		UserInfo u = (UserInfo) got.get();
		assertEquals("u1001", u.getUuid());
	}

	@Test
	public void serverE_apiRequester() throws Exception {
		AtomicReference<Object> got = new AtomicReference<>();
		ParameterMap p = new ParameterMap();
		p.put("cateid", "2");
		p.put("next", "0");
		p.put("pagesize", "10");
		p.put("fuss", "");
		p.put("sort", "0");
		p.put("stime", "0");
		new ApiRequester().getDownLoadDate(ApiUrls.DOWNLOAD_DATA, p, com.veltaZa.down.DownloadDbHelper.getAppDownloadDBHelper(),
				new AsyncCallback<List<RecommendAppClassifyInfo>>() {
					public void onComplete(List<RecommendAppClassifyInfo> r) { got.set(r); }
					public void onFailure() { got.set("failure"); }
				});
		waitUntil(() -> got.get() != null);
		assertEquals(2, ((List<?>) got.get()).size());
	}

	@Test
	public void weiboAndSpeedTest() throws Exception {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken("tk");
		String body = new net.valvizo.preload.task.handler.weibo.StatusesAPI(token).friendsTimelineSync(0L, 0L, 20, 1, false, 0, false);
		assertEquals(2, net.valvizo.preload.task.handler.weibo.model.StatusList.parse(body).statusList.size());
		String spd = net.valvizo.util.HttpWebClientUtil.getHtmlContent("http://p.speedtest-host.example/api/data/spdtest?deviceId=d&connType=wifi");
		assertTrue(spd, spd.contains("test.txt"));
	}
}
