package mini.valvizo.vpn.android.flashid.service.proxy;

import android.content.Context;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;

/**
 * 
 * This is the main class to handle tcp proxy
 * 
 */
public class TcpProxyServer extends Thread {
	/**
	 * How long a resolved proxy address is reused before checkProxyAddress resolves it again: one
	 * hour in milliseconds.
	 */
	private final long PXOXY_DNS_CACHE_TIME = 1 * 60 * 60 * 1000l; /* 1hr */
	private final long THREAD_COLLECTION_INTERVAL = 150 * 1000l; /* 150 s */
	private final long SELECT_TIMEOUT = 1000l; /* 1s */
	private final int CORE_POOL_SIZE = 20; /* 20 threads */
	private final int QUEUE_SIZE = 3; /* 3 in the Q */
	private final int MAX_POOL_SIZE = 50; /* 50 max threads */
	private final long KEEP_ALIVE_MINUTES = 2; // minutes

	private Selector serverChannelSelector;
	private Iterator<SelectionKey> selectedKeys;

	/**
	 * Volatile because shutDown sets it from another thread while run polls it.
	 */
	private volatile boolean keepRunning = true;
	private long lastProxyThreadCollection;

	private ExecutorService sessionsThreadPool;
	private BlockingQueue<Runnable> threadQueue;
	/**
	 * Weak references, so a channel that no session still holds can be collected; collectGarbage
	 * drops cleared or closed entries. Modified only while holding this object's lock.
	 */
	private Set<WeakReference<SocketChannel>> connections;
	private ServerSocketChannel serverSocketChannel;
	/**
	 * Zero forces a lookup on the first accept.
	 */
	private long lastProxyDnsChecktime = 0;
	private InetSocketAddress proxyAddress = null;
	private boolean canProxy = false;
	private SelectionKey key;
	private SystemRepository systemRepository;
	private String userInfoHeader;

	public TcpProxyServer(Context context) throws IOException {
		systemRepository = SystemRepository.getInstance();
		threadQueue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);
		connections = new HashSet<WeakReference<SocketChannel>>();
		sessionsThreadPool = Executors.newCachedThreadPool();
		createUserInfoHeader();
	}

	/**
	 * builds the extra request headers that identify the device
	 */
	private void createUserInfoHeader() {
		// Each line ends in CRLF so the string can be spliced between request header lines;
		// without a device id it stays empty and no headers are added.
		StringBuilder sb = new StringBuilder();
		String deviceId = systemRepository.getDeviceId();
		if (deviceId != null) {
			sb.append("Fapp-DeviceId: " + deviceId + "\r\n");
			sb.append("FlashVpn: v1.0\r\n");
		}
		this.userInfoHeader = sb.toString();
	}

	/**
	 * Opens the selector and a non-blocking server socket bound with a backlog of 100; the caller
	 * registers the socket for OP_ACCEPT. If the first bind fails, it is retried on the same
	 * channel while open or on a fresh one, and a second failure propagates to run.
	 */
	private Selector initSelector() throws IOException {
		LogUtils.debug("tcpProxyServer", "initSelector");

		Selector socketSelector = Selector.open();

		// Create a new non-blocking server socket channel
		serverSocketChannel = ServerSocketChannel.open();
		serverSocketChannel.configureBlocking(false);

		InetSocketAddress isa = new InetSocketAddress("10.25.1.1", 1337);
		try {
			serverSocketChannel.socket().bind(isa, 100);
		} catch (Exception e) {
			e.printStackTrace();
			if (serverSocketChannel != null && serverSocketChannel.isOpen()) {
				serverSocketChannel.socket().bind(isa, 100);
			} else {
				serverSocketChannel = ServerSocketChannel.open();
				serverSocketChannel.configureBlocking(false);
				serverSocketChannel.socket().bind(isa, 100);
			}

		}

		return socketSelector;
	}

	/**
	 * The channel is made non-blocking and tracked before its session starts, and a stale proxy
	 * address is refreshed, so each session gets the address current at accept time.
	 */
	private void accept(SelectionKey key) throws Exception {
		SocketChannel newChannel = serverSocketChannel.accept();
		newChannel.configureBlocking(false);
		WeakReference<SocketChannel> w = new WeakReference<SocketChannel>(newChannel);
		synchronized (this) {
			connections.add(w);
		}
		checkProxyAddress();
		TcpProxySessionRunnable proxySession = new TcpProxySessionRunnable(newChannel, this.userInfoHeader);
		proxySession.setProxyAddress(this.proxyAddress);
		proxySession.setCanProxy(canProxy);
		if (sessionsThreadPool != null) {

			sessionsThreadPool.execute(proxySession);
		}
	}

	private void process() throws Exception {
		// The 1 s timeout bounds how long the loop can miss keepRunning or an interrupt, and lets
		// collectGarbage run even when no connections arrive.
		if (serverChannelSelector.select(SELECT_TIMEOUT) > 0) {
			selectedKeys = serverChannelSelector.selectedKeys().iterator();
			while (selectedKeys.hasNext()) {
				key = selectedKeys.next();
				// Without this removal the key would stay in the selector's selected set and be
				// handled again on the next pass.
				selectedKeys.remove();
				if (key.isValid()) {
					if (key.isAcceptable()) {
						// we recive a new channel,means we need a new thread
						// to
						// process this request.
						if (key.channel() == serverSocketChannel) {
							accept(key);
						}
					}
				}
			}
		}
		collectGarbage();
	}

	/**
	 * drop and close connections that are no longer open
	 */
	private synchronized void collectGarbage() {
		long now = System.currentTimeMillis();

		// Runs at most once per 150 s; lastProxyThreadCollection starts at 0, so the first call
		// always runs.
		if ((now - lastProxyThreadCollection) < THREAD_COLLECTION_INTERVAL) {
			return;
		}
		lastProxyThreadCollection = now;

		Iterator<WeakReference<SocketChannel>> connectionsIterator = connections.iterator();

		int open = 0;
		int closed = 0;
		SocketChannel connection;
		while (connectionsIterator.hasNext()) {
			connection = (connectionsIterator.next()).get();
			// A cleared reference means the channel was already garbage-collected; a channel that
			// is present but closed also has its socket closed.
			if (connection == null || connection.isOpen() == false) {
				connectionsIterator.remove();
				closed++;
				if (connection != null) {
					try {
						connection.socket().close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				open++;
			}
		}
		LogUtils.debug("tcpProxyServer", "collectGarbage completed! " + open + " busy, " + closed + " idle");
	}

	/**
	 * Tries the configured hostname first and stores the resolved IP. Without a hostname, or if it
	 * cannot be resolved, the stored IP is used with the stored port. The check time is set before
	 * the lookup, so a failed lookup is retried only while proxyAddress is null or after an hour.
	 * canProxy is only ever set to true here.
	 */
	private void fetchProxyAddress() {
		lastProxyDnsChecktime = System.currentTimeMillis();
		String proxyHostname = systemRepository.getProxyHost();
		try {
			if (proxyHostname != null) {
				InetAddress ipAddr = InetAddress.getByName(proxyHostname);
				String proxyip = ipAddr.getHostAddress();
				this.proxyAddress = new InetSocketAddress(proxyip, systemRepository.getProxyPort());
				systemRepository.setProxyIp(ipAddr.getHostAddress());
				canProxy = true;
			} else if (systemRepository.getProxyIp() != null) {
				String proxyip = systemRepository.getProxyIp();
				systemRepository.getProxyPort();
				this.proxyAddress = new InetSocketAddress(proxyip, systemRepository.getProxyPort());
				if (proxyAddress != null) {
					canProxy = true;
				}
			}

		} catch (UnknownHostException e) {
			String proxyip = systemRepository.getProxyIp();
			if (proxyip != null) {
				this.proxyAddress = new InetSocketAddress(proxyip, systemRepository.getProxyPort());
				if (proxyAddress != null) {
					canProxy = true;
				}
				LogUtils.debug("dns error", "proxyHostname is " + proxyHostname + ",can not resolve,so use proxyHost " + proxyip + ":" + systemRepository.getProxyPort());
			}
		}
		if (proxyAddress != null) {
			LogUtils.debug("tcpProxyServer fetchProxyAddress", proxyAddress.getHostName() + ":" + proxyAddress.getPort());
		}

	}

	private synchronized void checkProxyAddress() {
		// Refreshes on the first call, whenever no address is known, or once an hour has passed.
		if (lastProxyDnsChecktime == 0 || proxyAddress == null || (System.currentTimeMillis() - lastProxyDnsChecktime) > PXOXY_DNS_CACHE_TIME) {
			fetchProxyAddress();
		}
	}

	private void safeCloseServerSocket() {
		if (serverSocketChannel != null) {
			try {
				serverSocketChannel.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Closes the listening socket first so no new sessions start, then every tracked channel, then
	 * shuts down the pool. It waits 5 s before interrupting remaining tasks and returns true only
	 * when a pool existed and no exception escaped.
	 */
	private synchronized boolean terminateSessions() {
		safeCloseServerSocket();
		try {
			boolean done = false;

			LogUtils.debug("tcpServer", "terminateSessions");

			if (connections != null) {
				Iterator<WeakReference<SocketChannel>> connectionsIterator = connections.iterator();
				for (; connectionsIterator.hasNext();) {
					SocketChannel connection = (connectionsIterator.next()).get();
					connectionsIterator.remove();
					if (connection != null) {
						try {
							connection.socket().close();
							connection.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					connections.remove(connection);
				}
			}
			if (sessionsThreadPool != null) {
				sessionsThreadPool.shutdown();
				if (!sessionsThreadPool.awaitTermination(5000, TimeUnit.MILLISECONDS)) {
					sessionsThreadPool.shutdownNow();
				}
				done = true;
			}
			return done;
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void finalize() {
		safeCloseServerSocket();
	}

	/**
	 * Rebuilds the selector and server socket whenever the socket is found closed, so a closed
	 * socket alone does not end the loop. An exception does end it; sessions are terminated here
	 * only if shutDown already cleared keepRunning, and the selector is closed on exit.
	 */
	@Override
	public void run() {
		LogUtils.debug("tcpProxyServer", "Starting");
		try {
			serverChannelSelector = initSelector();
			serverSocketChannel.register(serverChannelSelector, SelectionKey.OP_ACCEPT);
			while (true) {
				if (!keepRunning || Thread.interrupted()) {
					break;
				}
				if (serverSocketChannel == null || serverSocketChannel.isOpen() == false) {
					if (serverSocketChannel != null) {
						serverSocketChannel.close();
					}
					serverChannelSelector.close();
					serverChannelSelector = initSelector();
					serverSocketChannel.register(serverChannelSelector, SelectionKey.OP_ACCEPT);
				}
				process();
			}
		} catch (Exception e) {
			if (!this.keepRunning) {
				terminateSessions();
			}
			e.printStackTrace();
		} finally {
			if (serverChannelSelector != null) {
				try {
					serverChannelSelector.close();
				} catch (IOException e) {
					LogUtils.debug("Could not close selector properly.", e.toString());
				}
			}
		}
	}

	public boolean shutDown() {
		// Clearing keepRunning first makes the loop exit on its next pass instead of rebuilding
		// the socket that terminateSessions closes.
		keepRunning = false;
		return terminateSessions();
	}
}
