package net.valvizo.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.valvizo.Activity.R;
import net.valvizo.Activity.TaoCanQueryBySendMsg;
import net.valvizo.app.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/** Plan check by SMS: the query SMS for the chosen area comes from the server (once), then it is sent. */
@RunWith(RobolectricTestRunner.class)
public class CarrierQueryTaskTest {
	private HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().getHost() + ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery());
			byte[] body = "{\"area\":\"31\",\"carrier\":\"46000\",\"ctp\":\"000\",\"smsnum\":\"10086\",\"smstext\":\"CXLL\"}"
					.getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) { out.write(body); }
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stopServer() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
	}

	@Test
	public void queryFetchesTheAreasSmsOnceAndSendsIt() throws Exception {
		// an area picked, its query SMS not yet known (TrafficAreaSelect drops the old one)
		MainApplication.mPref.edit().putString("ValvizoUserId", "u1").putString("trafficCarrierArea", "31").commit();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_READY);
		// the host's part: a phone whose SIM is the SMS subscription (Robolectric has no SMS service to ask)
		ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);

		TaoCanQueryBySendMsg query = Robolectric.buildActivity(TaoCanQueryBySendMsg.class).setup().get();
		query.findViewById(R.id.btnsendmsg).performClick();
		waitUntil(query::isFinishing);
		String request = requests.get(0);
		assertTrue(request, request.startsWith("p.proxyservice.example/api/combo/getCarrierInfo?"));
		assertTrue(request, request.contains("acode=31") && request.contains("deviceId=u1"));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sms.getDestinationAddress());
		assertEquals("CXLL", sms.getText());

		// the next query sends the saved SMS without asking the server
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		query = Robolectric.buildActivity(TaoCanQueryBySendMsg.class).setup().get();
		query.findViewById(R.id.btnsendmsg).performClick();
		waitUntil(query::isFinishing);
		assertEquals(1, requests.size());
		assertEquals("CXLL", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}

	/** Runs the main looper until the task's result has arrived (bounded). */
	private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
