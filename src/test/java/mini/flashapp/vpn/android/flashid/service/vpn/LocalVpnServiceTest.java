package mini.flashapp.vpn.android.flashid.service.vpn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.Arrays;

import net.valvizo.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The local VPN as MiniServer starts it, and its TCP rewrite towards TcpProxyServer. */
@RunWith(RobolectricTestRunner.class)
public class LocalVpnServiceTest {
	@Test
	public void withoutATunnelStopsAndReportsNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainApplication.getMiniServer().startVpn();
		Intent start = nextVpnCommand();
		assertEquals("VPN_START", start.getAction());
		ServiceController<LocalVpnService> vpn = Robolectric.buildService(LocalVpnService.class, start).create()
				.startCommand(0, 1);
		try {
			for (int i = 0; i < 250 && !shadowOf(vpn.get()).isStoppedBySelf(); i++) Thread.sleep(20);
			assertTrue("the service stops after the failed start", shadowOf(vpn.get()).isStoppedBySelf());
			assertFalse(LocalVpnService.isConnected());
			for (Intent sent : shadowOf(app).getBroadcastIntents()) {
				assertFalse("the state never changed: nothing to report", "vpnConnectionBroadcast".equals(sent.getAction()));
			}

			MainApplication.getMiniServer().stopVpn();
			assertEquals("VPN_STOP", nextVpnCommand().getAction());
		} finally {
			vpn.destroy();
		}
	}

	@Test
	public void rewritesTcpToTheProxyAndTheRepliesBack() throws Exception {
		LocalVpnService vpn = Robolectric.buildService(LocalVpnService.class).get();
		Method rewrite = LocalVpnService.class.getDeclaredMethod("rewriteTcp", byte[].class, int.class);
		rewrite.setAccessible(true);
		byte[] remote = {93, (byte) 184, (byte) 216, 34};
		byte[] vpnIp = {10, 25, 1, 1};

		// the app's SYN 10.25.1.1:40000 -> remote:80 goes to 10.25.1.1:1337 from remote:40000
		byte[] out = tcpPacket(vpnIp, 40000, remote, 80);
		assertTrue((Boolean) rewrite.invoke(vpn, out, 20));
		assertArrayEquals(remote, Arrays.copyOfRange(out, 12, 16));
		assertArrayEquals(vpnIp, Arrays.copyOfRange(out, 16, 20));
		assertEquals(1337, port(out, 22));
		assertChecksums(out);
		TcpSocketCache original = new TcpSocketCache(40000);
		assertTrue(original.isUsed());
		assertEquals(InetAddress.getByAddress(remote), original.getRemoteIP());
		assertEquals(80, original.getRemotePort());

		// TcpProxyServer's reply 10.25.1.1:1337 -> remote:40000 reaches the app as remote:80 -> 10.25.1.1:40000
		byte[] back = tcpPacket(vpnIp, 1337, remote, 40000);
		assertTrue((Boolean) rewrite.invoke(vpn, back, 20));
		assertArrayEquals(remote, Arrays.copyOfRange(back, 12, 16));
		assertArrayEquals(vpnIp, Arrays.copyOfRange(back, 16, 20));
		assertEquals(80, port(back, 20));
		assertEquals(40000, port(back, 22));
		assertChecksums(back);

		assertFalse("a reply for no known connection is dropped",
				(Boolean) rewrite.invoke(vpn, tcpPacket(vpnIp, 1337, remote, 40001), 20));
	}

	/** IPv4 + TCP SYN with 3 bytes of data (odd length), checksums left as garbage. */
	private static byte[] tcpPacket(byte[] src, int srcPort, byte[] dst, int dstPort) {
		byte[] p = new byte[43];
		p[0] = 0x45;
		p[3] = 43;
		p[8] = 64;
		p[9] = 6;
		p[10] = 0x12;
		System.arraycopy(src, 0, p, 12, 4);
		System.arraycopy(dst, 0, p, 16, 4);
		p[20] = (byte) (srcPort >> 8);
		p[21] = (byte) srcPort;
		p[22] = (byte) (dstPort >> 8);
		p[23] = (byte) dstPort;
		p[32] = 0x50;
		p[33] = 0x02;
		p[36] = 0x34;
		p[40] = 'a';
		p[41] = 'b';
		p[42] = 'c';
		return p;
	}

	private static int port(byte[] p, int offset) {
		return ((p[offset] & 0xFF) << 8) | (p[offset + 1] & 0xFF);
	}

	/** A correct ones' complement checksum makes the sum over the covered bytes 0xFFFF. */
	private static void assertChecksums(byte[] p) {
		assertEquals("IP header", 0xFFFF, fold(sum(p, 0, 20)));
		long pseudo = sum(p, 12, 8) + 6 + (p.length - 20);
		assertEquals("TCP", 0xFFFF, fold(pseudo + sum(p, 20, p.length - 20)));
	}

	private static long sum(byte[] b, int offset, int length) {
		long s = 0;
		for (int i = 0; i < length; i += 2) {
			s += ((b[offset + i] & 0xFF) << 8) | (i + 1 < length ? b[offset + i + 1] & 0xFF : 0);
		}
		return s;
	}

	private static long fold(long s) {
		while ((s >> 16) != 0) s = (s & 0xFFFF) + (s >> 16);
		return s;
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
