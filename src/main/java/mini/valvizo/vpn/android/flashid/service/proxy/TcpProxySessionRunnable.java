/*
 * Relays one TCP connection accepted from the local VPN side to its original destination, either
 * directly or through an HTTP proxy, on a selector owned by this session. run() first calls
 * register(), which looks up the real target in TcpSocketCache by the accepted socket's peer port,
 * opens a direct protected connection and registers the client channel for reads. The selector
 * loop then sends each ready key through process() to the four read/write methods, which move
 * bytes through two TcpProxyBuffer objects and call reRegister() to recompute interest sets.
 * Teardown goes through destroy(), which also ends the loop by clearing keepRunning.
 */
package mini.valvizo.vpn.android.flashid.service.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import mini.flashapp.vpn.android.common.utils.PrefixRepo;
import mini.flashapp.vpn.android.flashid.service.vpn.LocalVpnService;
import mini.flashapp.vpn.android.flashid.service.vpn.TcpSocketCache;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;
import mini.valvizo.vpn.android.flashid.utils.NetworkUtils;

public class TcpProxySessionRunnable implements Runnable {
    private final int CONNECT_TIMEOUT = 30000;
    /**
     * selector.select waits at most this long, so the loop can recheck keepRunning, interrupts and
     * timeouts even when no channel is ready.
     */
    private final int SELECTOR_TIMEOUT = 1000;
    /**
     * Idle limit used by isTransferTimeout once keepalive has been cleared.
     */
    private final long DATA_TRANSFER_TIMEOUT = 30000; // 30s
    /**
     * Idle limit while keepalive is true: 300 * 1000 = 300000 ms.
     */
    private final long KEEPALIVE_TIMEOUT = 300 * 1000; // 300s
    private final int PORT_REWRITE_HTTP = 1935;

    /**
     * run() sets this to true; readFromClient clears it when the first client packet is an HTTP
     * request, shortening the idle limit from 300s to 30s.
     */
    private boolean keepalive = true;
    /**
     * False until setCanProxy(true); checkCanProxy can only clear it, never set it.
     */
    private boolean canProxy = false;
    /**
     * Milliseconds timestamp of the last nonzero read in either direction, also refreshed at start
     * and registration; isTransferTimeout measures idleness from it.
     */
    private long lastDataTransffer = 0;
    /**
     * Cleared by destroy(); the run loop exits at its next check.
     */
    private boolean keepRunning = true;

    // 目标地址不需要proxy
    private final PrefixRepo TARGET_IPS_THAT_SHOULDNT_BE_PROXIED = new PrefixRepo()
            .addLiteralPrefix("10.").addLiteralPrefix("192.168.")
            .addLiteralPrefix("172.16.").addLiteralPrefix("172.17.").addLiteralPrefix("172.18.").addLiteralPrefix("172.19.")
            .addLiteralPrefix("172.20.").addLiteralPrefix("172.21.").addLiteralPrefix("172.22.").addLiteralPrefix("172.23.")
            .addLiteralPrefix("172.24.").addLiteralPrefix("172.25.").addLiteralPrefix("172.26.").addLiteralPrefix("172.27.")
            .addLiteralPrefix("172.28.").addLiteralPrefix("172.29.").addLiteralPrefix("172.30.").addLiteralPrefix("172.31.");

    /**
     * Overwritten by register() with the address found in TcpSocketCache, so a value set earlier
     * through the setter does not survive registration.
     */
    private InetAddress targetHost;
    private int targetPort;
    /**
     * Used only when a connection goes through the proxy; it must be set whenever canProxy can be
     * true, since connectToServer reads its host name.
     */
    private InetSocketAddress proxyAddress;

    /**
     * Upstream channel: null until connectToServer succeeds, and replaced when an HTTP request is
     * moved onto the proxy.
     */
    private SocketChannel serverChannel;
    /**
     * Opened in the constructor and closed only in the finally block of run().
     */
    private Selector selector;

    public InetAddress getTargetHost() {
        return targetHost;
    }

    public void setTargetHost(InetAddress targetHost) {
        this.targetHost = targetHost;
    }

    public long getLastDataTransffer() {
        return lastDataTransffer;
    }

    public int getTargetPort() {
        return targetPort;
    }

    public void setTargetPort(int targetPort) {
        this.targetPort = targetPort;
    }

    public InetSocketAddress getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(InetSocketAddress proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

    public void setCanProxy(boolean value) {
        this.canProxy = value;
    }

    //连接到远程主机
    private SocketChannel establishRemoteConnection(InetSocketAddress remoteSocketAddress, int timeout) throws Exception {
        SocketChannel remoteSocketChannel = SocketChannel.open();
        // Protection is applied before connect, so the connection is made with it already in
        // place.
        LocalVpnService.protectSocket(remoteSocketChannel.socket());
        try {
            // Blocking connect bounded by the timeout; connectToServer switches the channel to
            // non-blocking afterwards.
            remoteSocketChannel.socket().connect(remoteSocketAddress, timeout);
            remoteSocketChannel.socket().setKeepAlive(true);
            remoteSocketChannel.socket().setReuseAddress(true);
        } catch (Exception e) {
            LogUtils.debug("TcpProxySessionRunnable", e.getMessage() == null ? "" : e.getMessage());
            // Any failure closes the channel and returns null instead of throwing, so callers must
            // check for null.
            remoteSocketChannel.close();
            remoteSocketChannel = null;
        }
        return remoteSocketChannel;
    }

    // 判断是否可以代理
    public void checkCanProxy() {
        // Private ranges 10/8, 192.168/16 and 172.16/12 are matched as text prefixes of the dotted
        // address.
        if (TARGET_IPS_THAT_SHOULDNT_BE_PROXIED.matches(targetHost.getHostAddress()))
            canProxy = false;

        if (!LocalVpnService.ACTIVATE_PROXY_ON_WIFI && NetworkUtils.isWifi())
            canProxy = false;

        // Only port 80 stays eligible, e.g. a target on 443 clears canProxy.
        if (targetPort != 80)
            canProxy = false;
    }

    private TcpProxyBuffer clientBuffer;
    private TcpProxyBuffer serverBuffer;
    private int cacheKey;

    public TcpProxySessionRunnable(SocketChannel tcpServerAccept, String userInfo) throws Exception {
        this.selector = Selector.open();

        clientChannel = tcpServerAccept;
        clientBuffer = new TcpProxyBuffer();
        serverBuffer = new TcpProxyBuffer(userInfo);
        tcpServerAccept.socket().getInetAddress();
        // The accepted socket's peer port becomes the key used by register() to find this
        // connection's entry in TcpSocketCache.
        this.cacheKey = tcpServerAccept.socket().getPort();
    }

    public void readFromClient() throws Exception {
        int count = 0;

        // Reads only while serverBuffer has room; readFrom receives the target port and the proxy
        // flag.
        if (serverBuffer.isReadyToWrite()) { // serverBuffer可以写
            try {
                count = serverBuffer.readFrom(clientChannel, targetPort, canProxy);
            } catch (IOException e) {
                if (LogUtils.debug)
                    e.printStackTrace();
                throw e;
            }

            // Defaults to canProxy, but only matters when serverChannel is null at the connect
            // step below.
            boolean shouldProxy = canProxy;

            // When canProxy is true and the first packet is an HTTP request, the direct channel
            // opened by register() is closed and replaced with a proxy connection. A first packet
            // that is not HTTP leaves shouldProxy false and keeps the direct connection.
            if (count > 0) {
                // 如果是要代理并且是第一次读取：HTTP请求则关闭直接连接改走代理，否则保留前面的直接连接
                if (serverBuffer != null && serverBuffer.isFirstPackage() && canProxy) {
                    shouldProxy = serverBuffer.isHttpRequest();
                    if (shouldProxy && serverChannel != null) {
                        serverChannel.close();
                        serverChannel = null;
                    }
                }

                // Any first HTTP request, proxied or not, switches to the 30s idle limit.
                if (serverBuffer != null && serverBuffer.isFirstPackage()
                        && serverBuffer.isHttpRequest()) {
                    keepalive = false;
                }

                lastDataTransffer = System.currentTimeMillis();

                if (serverChannel == null) {
                    connectToServer(shouldProxy);
                }
                LogUtils.debug("readFromClient", "isFirstPackage = " + serverBuffer.isFirstPackage() + ",shouldProxy = " + canProxy +
                        ",isHttpRequest = " + serverBuffer.isHttpRequest() +
                        ",Address is " + serverChannel.socket().getInetAddress().getHostAddress() + ":" + serverChannel.socket().getPort());
            }
        }
        // Called after every read so both channels' interest sets follow the new buffer state.
        reRegister();
    }

    // 从server读数据
    public void readFromServer() throws Exception {
        if (clientBuffer.isReadyToWrite()) {
            // Server-to-client data is read with the proxy flag always false.
            int count = clientBuffer.readFrom(serverChannel, targetPort, false);
            LogUtils.debug("readFromServer", "clientBuffer " + clientBuffer.toString());
            if (count > 0) {
                lastDataTransffer = System.currentTimeMillis();
            }
        }
        reRegister();
    }

    //向client写数据
    public void writeToClient() throws IOException {
        if (clientBuffer.isReadyToRead()) {
            clientBuffer.writeTo(clientChannel);
        }

        // The upstream side is gone, so after this call's write the session is torn down;
        // reRegister then skips because destroy nulled the buffers.
        if (serverChannel == null || !serverChannel.isOpen()){
            destroy();
        }
        reRegister();
    }

    //向server写数据
    public void writeToServer() throws IOException {
        boolean checkHeader = true;
        if (serverBuffer.isReadyToRead()) {
            serverBuffer.writeTo(serverChannel, checkHeader);
        }
        reRegister();
    }

    /**
     * The client channel wants OP_READ while serverBuffer has room and keeps reading, and OP_WRITE
     * while clientBuffer holds data; the server channel mirrors this with the buffers swapped. An
     * empty set leaves a channel registered but idle. Registering an already registered channel
     * updates its interest set and attachment, and the isOpen checks avoid ClosedChannelException
     * from register on a closed channel.
     */
    public void reRegister() throws ClosedChannelException {
        // Both buffers are null after destroy(), so nothing is registered then.
        if (serverBuffer != null && clientBuffer != null) {
            int clientInterestSet = 0;
            if (serverBuffer.isReadyToWrite() && serverBuffer.isKeepReading()) {
                clientInterestSet |= SelectionKey.OP_READ;
            }
            if (clientBuffer.isReadyToRead()) {
                clientInterestSet |= SelectionKey.OP_WRITE;
            }
            if (clientChannel != null && clientChannel.isOpen()) {
                clientChannel.register(selector, clientInterestSet, this);
            }

            int serverInterestSet = 0;
            if (clientBuffer.isReadyToWrite() && clientBuffer.isKeepReading()) {
                serverInterestSet |= SelectionKey.OP_READ;
            }
            if (serverBuffer.isReadyToRead()) {
                serverInterestSet |= SelectionKey.OP_WRITE;
            }
            if (serverChannel != null && serverChannel.isOpen()) {
                serverChannel.register(selector, serverInterestSet, this);
            }
        }
    }

    private final SocketChannel clientChannel;

    //region 释放资源
    private static void closeQuietly(SocketChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                LogUtils.debug("Could not close channel properly.", e.toString());
            }
        }
    }
    //endregion

    public void connectToServer(boolean shouldProxy) throws Exception {
        LogUtils.debug("connectToServer", "" + shouldProxy);
        // false targets the original host and port; true targets proxyAddress.
        InetSocketAddress connectServerAddress = !shouldProxy ? new InetSocketAddress(targetHost, targetPort) : proxyAddress;
        LogUtils.debug("connectToServer", connectServerAddress.getHostName() + ":" + connectServerAddress.getPort());

        serverChannel = establishRemoteConnection(connectServerAddress, CONNECT_TIMEOUT);
        // A failed connect ends the whole session, not just the upstream side.
        if (serverChannel == null) {
            LogUtils.debug("connectToServer", "================serverChannel is null ");
            destroy();
        } else {
            // Non-blocking mode is required before the channel can be registered with the
            // selector.
            serverChannel.configureBlocking(false);
        }
    }

    //注册到client
    public void register() {
        try {
            TcpSocketCache cacheEntry = new TcpSocketCache(this.cacheKey);
            // A missing cache entry throws here, and the catch below destroys the session.
            if (cacheEntry.isUsed()) {
                targetHost = cacheEntry.getRemoteIP();
                targetPort = cacheEntry.getRemotePort();
            } else {
                throw new Exception("Started a TcpSession of an unknown local Socket (no CacheEntry found!)");
            }
            lastDataTransffer = System.currentTimeMillis();
            // serverBuffer is given the original target before any data flows.
            serverBuffer.setTarget(targetHost.getHostAddress(), targetPort);
            LogUtils.debug("TcpProxySessionRunnable","register localCacheKey is " + cacheKey +
                    ", targetHost=" + targetHost.getHostAddress() + ":" + targetPort);
            // A direct connection is always opened first, before it is known whether the traffic
            // is HTTP; readFromClient may replace it.
            connectToServer(false);

            if (clientChannel != null) {
                clientChannel.configureBlocking(false);
                // Only client reads are registered at first; the server channel is first
                // registered by reRegister after a read.
                clientChannel.register(selector, SelectionKey.OP_READ, this);
            }
        } catch (Exception e) {
            destroy();
            LogUtils.debug("TcpProxySessionRunnable","register()  " + (e.getMessage() == null ? "" : e.getMessage()));
        }
    }

    public void resetTcpProxyBuffers() {
        lastDataTransffer = System.currentTimeMillis();

        if (clientBuffer != null)
            clientBuffer.reset();
        if (serverBuffer != null)
            serverBuffer.reset();
    }

    /**
     * A key can be both readable and writable, and isValid is rechecked because a read can destroy
     * the session, which cancels the key.
     */
    public void process(SelectionKey key) throws Exception {
        if (clientChannel != null && key.channel() == clientChannel && clientChannel.isOpen()) {
            // 可读  则从client读数据
            if (key.isValid() && key.isReadable()) {
                readFromClient();
            }
            // 写  则向client写数据
            if (key.isValid() && key.isWritable()) {
                writeToClient();
            }
        }

        if (serverChannel != null && key.channel() == serverChannel && serverChannel.isOpen()) {
            if (key.isValid() && key.isReadable()) {
                readFromServer();
            }
            if (key.isValid() && key.isWritable()) {
                writeToServer();
            }
        }
    }

    /**
     * Safe to repeat: closing a closed channel does nothing and the buffers are nulled only once,
     * which matters because run() calls it in catch and again in finally. The selector is left for
     * run() to close.
     */
    public void destroy() {
        closeQuietly(clientChannel);
        closeQuietly(serverChannel);

        if (clientBuffer != null) {
            clientBuffer.destroy();
            clientBuffer = null;
        }

        if (serverBuffer != null) {
            serverBuffer.destroy();
            serverBuffer = null;
        }

        keepRunning = false;
    }

    /**
     * Example: keepalive false and last data 31000 ms ago gives 31000 > 30000, so the session
     * times out.
     */
    public boolean isTransferTimeout() {
        boolean timeout = false;
        if (keepalive) {
            timeout = (System.currentTimeMillis() - lastDataTransffer > KEEPALIVE_TIMEOUT);
        } else {
            timeout = (System.currentTimeMillis() - lastDataTransffer > DATA_TRANSFER_TIMEOUT);
        }
        return timeout;
    }

    @Override
    public synchronized void run() {
        try {
            // Clears both buffers and refreshes the timestamp before registration opens any
            // connection.
            resetTcpProxyBuffers();
            keepalive = true;

            register();
            lastDataTransffer = System.currentTimeMillis();
            while (true) {
                if (!keepRunning || Thread.interrupted()) {
                    destroy();
                    return;
                }

                // Returns 0 after about 1s with no events, falling through to the timeout and
                // state checks below.
                int select = selector.select(SELECTOR_TIMEOUT);
                if (select > 0) { //some channel events corresponding to a key
                    // Checked before the ready keys are handled, so an idle session ends even on a
                    // round where the selector reports events.
                    if (isTransferTimeout()) {
                        destroy();
                        return;
                    }

                    Set<SelectionKey> selectedKeys = selector.selectedKeys();
                    for (Iterator<SelectionKey> iterator = selectedKeys.iterator(); iterator.hasNext(); ) {
                        SelectionKey key = iterator.next();
                        // Removed before processing so the key is not handled again on the next
                        // select.
                        iterator.remove();
                        process(key);
                    }
                }

                // The loop continues while either channel is still open.
                if ((clientChannel != null && clientChannel.isOpen()) || (serverChannel != null && serverChannel.isOpen())) {
                    if (isTransferTimeout()) {
                        LogUtils.debug("run", "Transfer Timeout..." + ",lastDataTransffer is " + lastDataTransffer + ",now is " + System.currentTimeMillis() + ",KeepAlive is " + keepalive);
                        destroy();
                        return;
                    }
                    else if (!(!keepRunning || (clientBuffer.isKeepReading() && serverBuffer.isKeepReading()))) {
                        keepRunning = false;
                        LogUtils.debug("everthing done well!", ",clientBuffer (for server) keepReading=" + clientBuffer.isKeepReading() +
                                ",serverBuffer keepReading=" + serverBuffer.isKeepReading());
                        destroy();
                        return;
                    }
                } else {
                    LogUtils.debug("run", "channel is null,serverChannel is " + serverChannel.toString() + ",clientChannel is " + clientChannel.toString());
                    destroy();
                    return;
                }
            }
        } catch (ClosedChannelException e) {
            destroy();
            LogUtils.debug("Channel was closed.", e.toString());
        } catch (Exception e) {
            destroy();
            LogUtils.debug("Could not process.", e.toString());
        } finally {
            destroy();
            if (this.selector != null) {
                try {
                    this.selector.close();
                } catch (IOException e) {
                    LogUtils.debug("Could not close selector properly.", e.toString());
                }
            }
        }
    }
}
