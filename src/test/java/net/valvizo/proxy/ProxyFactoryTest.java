package net.valvizo.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The accelerate switch of the old screens: above SDK 10 the local VPN, which reports its state with vnpConnectionBroadcast (a start without a tunnel changes none). */
@RunWith(RobolectricTestRunner.class)
public class ProxyFactoryTest {
	@Test
	public void theVpnProxyOpensTheLocalVpnWhichReportsItsState() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ProxyController proxy = ProxyFactory.getAccelerateProxy(app, "proxy.test", "8081");
		assertTrue(proxy instanceof NetProxyVpn);
		assertTrue(proxy.openProxy());
		Intent start = nextVpnCommand();
		assertEquals("VPN_START", start.getAction());
		ServiceController<LocalVpnService> vpn = Robolectric.buildService(LocalVpnService.class, start).create()
				.startCommand(0, 1);
		// no tunnel: the start fails and the service stops
		for (int i = 0; i < 250 && !shadowOf(vpn.get()).isStoppedBySelf(); i++) Thread.sleep(20);
		assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
		assertFalse(proxy.ProxyState());
		vpn.destroy();
	}

	private static Intent nextVpnCommand() {
		Intent intent;
		do {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (intent != null && !LocalVpnService.class.getName().equals(intent.getComponent().getClassName()));
		assertTrue("LocalVpnService was started", intent != null);
		return intent;
	}
}
