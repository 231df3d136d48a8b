package mini.flashapp.vpn.android.flashid.service.vpn;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地端口 -> 原目标地址。LocalVpnService 把应用的 TCP 包转给 TcpProxyServer 时记下原目标，
 * TcpProxySessionRunnable 用客户端端口查回来。
 */
public class TcpSocketCache {
	private static final Map<Integer, InetSocketAddress> ENTRIES = new ConcurrentHashMap<Integer, InetSocketAddress>();

	private final InetSocketAddress entry;

	public TcpSocketCache(int localPort) {
		entry = ENTRIES.get(localPort);
	}

	public boolean isUsed() {
		return entry != null;
	}

	public InetAddress getRemoteIP() {
		return entry.getAddress();
	}

	public int getRemotePort() {
		return entry.getPort();
	}

	static void put(int localPort, InetAddress remoteIP, int remotePort) {
		ENTRIES.put(localPort, new InetSocketAddress(remoteIP, remotePort));
	}

	static InetSocketAddress get(int localPort) {
		return ENTRIES.get(localPort);
	}
}
