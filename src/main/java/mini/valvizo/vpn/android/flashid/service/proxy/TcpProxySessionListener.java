/*
 * Callback contract: given a new connection's destination name, address, socket and first data it
 * returns an address, plus a flag and two hooks that take and return outgoing or incoming
 * ByteBuffers.
 */
package mini.valvizo.vpn.android.flashid.service.proxy;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public interface TcpProxySessionListener {

	public InetSocketAddress onNewConnection(String destinationName, InetSocketAddress destination, SocketChannel socket, ByteBuffer firstIncomingData);

	public boolean shouldCallBulkHooks();

	public ByteBuffer onOutgoingBulk(ByteBuffer buffer);

	public ByteBuffer onIncomingBulk(ByteBuffer buffer);
}
