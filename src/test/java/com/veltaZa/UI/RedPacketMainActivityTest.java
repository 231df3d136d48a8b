package com.veltaZa.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veltaZa.AppResources;
import com.veltaZa.analytics.db.AnalyticsDatabase;
import com.veltaZa.analytics.db.AnalyticsDbLog;
import com.veltaZa.analytics.service.AnalyticsService;
import com.veltaZa.model.RecommendAppClassifyInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import java.util.concurrent.atomic.AtomicReference;

import com.turbomanage.httpclient.ParameterMap;

import net.valvizo.api.AccountApi;
import net.valvizo.bean.UserInfo;
import net.valvizo.callback.LoginCallback;
import net.valvizo.util.CacheUtils;
import net.valvizo.util.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The red-packet market lists each tab's apps from its server (E); its float ball opens the menu with the user's red packets; its stay time is kept for analytics. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketMainActivityTest {
	@Before
	public void host() throws Exception {
		wifiAndServers();
	}

	/** The host's part: a connected Wi-Fi network with its type name, and the app's servers. */
	static void wifiAndServers() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		server.Server.start(new File("stubs/server/data"));
	}

	@After
	public void stop() {
		server.Server.stop();
	}

	@Test
	public void tabsListTheirAppsAndTheFloatBallOpensTheMenu() throws Exception {
		loginAsTester(); // who has two red packets to open

		RedPacketMainActivity market = Robolectric.buildActivity(RedPacketMainActivity.class).setup().get();
		waitUntil(() -> apps(market, 0).size() == 2);
		assertEquals(List.of("记账本", "天气通"), apps(market, 0));
		ViewGroup titles = market.findViewById(AppResources.Id.viewgroup);
		assertEquals("最新", ((TextView) titles.getChildAt(1)).getText().toString());
		titles.getChildAt(1).performClick();
		waitUntil(() -> apps(market, 1).size() == 1);
		assertEquals(List.of("连连看"), apps(market, 1));
		View ball = market.findViewById(AppResources.Id.float_image);
		waitUntil(() -> shadowOf(ball.getBackground()).getCreatedFromResId() == AppResources.Drawable2.floatball_red); // red packets to open
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the activity count is asked a second later

		ball.performClick();
		Intent menuIntent = shadowOf(market).getNextStartedActivity();
		assertEquals(FloatMenu.class.getName(), menuIntent.getComponent().getClassName());
		assertEquals(2, menuIntent.getIntExtra("redpacketnum", 0));

		FloatMenu menu = Robolectric.buildActivity(FloatMenu.class, menuIntent).setup().get();
		TextView packets = menu.findViewById(AppResources.Id.txt_redpacket_number);
		assertEquals(View.VISIBLE, packets.getVisibility());
		assertEquals("2", packets.getText().toString());
		assertEquals(View.INVISIBLE, menu.findViewById(AppResources.Id.txt_download_num).getVisibility());
		menu.findViewById(AppResources.Id.btn_redpacket).performClick();
		assertEquals(TrafficRPActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		menu.findViewById(AppResources.Id.btn_shake).performClick();
		assertEquals(ShakeActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theMarketsStayTimeIsKeptAndUploadSendsIt() throws Exception {
		// a new process: the module's analytics database and its transaction (a normal start names no origin)
		ReflectionHelpers.setStaticField(AnalyticsDatabase.class, "instance", null);
		ReflectionHelpers.setStaticField(AnalyticsService.class, "syncTransactionId", null);
		ReflectionHelpers.setStaticField(AnalyticsService.class, "syncOriginId", null);
		ActivityController<RedPacketMainActivity> market = Robolectric.buildActivity(RedPacketMainActivity.class).setup();
		Thread.sleep(100);
		market.pause().stop().destroy();
		List<AnalyticsDbLog> rows = AnalyticsDatabase.getInstance().staticLog(Long.MAX_VALUE);
		assertEquals(1, rows.size());
		assertEquals(AnalyticsService.ANALYTICS_OPERATE_STAY, rows.get(0).getOperate());
		String stay = rows.get(0).getContent(); // "<ms>,wifi"
		assertTrue(stay, Long.parseLong(stay.split(",")[0]) >= 100);

		// upload (which the app leaves uncalled) sends the stored events, and drops them once the server has them
		AnalyticsService.upload(RuntimeEnvironment.getApplication(), System.currentTimeMillis() + 1);
		List<Map<String, String>> sent = server.Server.kept("evt/collect");
		assertEquals(1, sent.size());
		JSONObject event = new JSONObject(sent.get(0).get("cnt")).getJSONArray("data").getJSONObject(0)
				.getJSONArray("eventArray").getJSONObject(0);
		assertEquals(AnalyticsService.ANALYTICS_OPERATE_STAY, event.getString("operate"));
		assertEquals(stay, event.getString("content"));
		assertTrue(AnalyticsDatabase.getInstance().staticLog(Long.MAX_VALUE).isEmpty());
	}

	/** The host app's account login (UserLoginActivity), kept where this module reads it. */
	static void loginAsTester() throws Exception {
		ParameterMap p = new ParameterMap();
		p.put("account", "tester");
		p.put("password", "123456");
		AtomicReference<UserInfo> user = new AtomicReference<>();
		new AccountApi().loginAccount(Config.urlLogin, p, new LoginCallback() {
			public void error(String e) {}
			public void abortInternet(String e) {}
			public void connecttime(String e) {}
			public void thirdLoginCallBackData(UserInfo u) { user.set(u); }
		});
		waitUntil(() -> user.get() != null);
		CacheUtils.setFuss(user.get().getFuss());
		CacheUtils.setLoginUuid(user.get().getUuid());
		CacheUtils.setAccount(user.get().getAccount());
	}

	private static List<String> apps(RedPacketMainActivity market, int tab) {
		List<View> pages = ReflectionHelpers.getField(market, "pageViews");
		ListView list = (ListView) ((ViewGroup) pages.get(tab)).getChildAt(0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((RecommendAppClassifyInfo) list.getItemAtPosition(i)).getTaskName());
		}
		return names;
	}

	static void waitUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
