package net.valvizo.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

/**
 * 其他设备使用：在本机 18888 端口开一个 HTTP 代理，连同一个 WiFi 的电脑、手机在浏览器的代理设置中
 * 填本机 WiFi 地址和这个端口，就经由本机上网。http 请求转给目标网站 (设了系统代理时转给系统代理)，
 * CONNECT (https) 直接连目标建隧道；直接连的目标不能是本机或内网地址。每个连接只转发一个 http 请求
 */
public class ServerService extends Service {

	private static final String TAG = "ServerService";
	private static final int PORT = 18888;

	private volatile ServerSocket serverSocket;
	private Thread acceptThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已经在监听时，再次收到 CMD_START 不做什么
		if ((intent == null || "CMD_START".equals(intent.getAction())) && acceptThread == null) {
			acceptThread = new Thread() {
				public void run() {
					try {
						serverSocket = new ServerSocket(PORT);
						while (true) {
							final Socket client = serverSocket.accept();
							new Thread() {
								public void run() {
									handle(client);
								}
							}.start();
						}
					} catch (IOException e) {
						Log.d(TAG, "stopped: " + e.getMessage());
					}
				}
			};
			acceptThread.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		close(serverSocket);
		super.onDestroy();
	}

	/**
	 * 读请求头，连到目标，然后两个方向转发数据，任一方向结束就关闭两边
	 */
	private static void handle(Socket client) {
		Socket remote = null;
		try {
			InputStream clientIn = client.getInputStream();
			OutputStream clientOut = client.getOutputStream();
			String head = readHead(clientIn);
			String[] lines = head.split("\r\n");
			String[] request = lines[0].split(" ");
			if ("CONNECT".equalsIgnoreCase(request[0])) {
				int colon = request[1].lastIndexOf(':');
				remote = new Socket(allowed(request[1].substring(0, colon)), Integer.parseInt(request[1].substring(colon + 1)));
				clientOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			} else {
				URL url = new URL(request[1]);
				Proxy proxy = ProxySelector.getDefault().select(URI.create(url.getProtocol() + "://" + url.getHost() + "/")).get(0);
				StringBuilder sb = new StringBuilder();
				if (proxy.type() == Proxy.Type.HTTP) {
					InetSocketAddress address = (InetSocketAddress) proxy.address();
					remote = new Socket(address.getHostName(), address.getPort());
					sb.append(lines[0]);
				} else {
					remote = new Socket(allowed(url.getHost()), url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
					sb.append(request[0]).append(' ').append(url.getFile().length() == 0 ? "/" : url.getFile())
							.append(' ').append(request[2]);
				}
				sb.append("\r\n");
				for (int i = 1; i < lines.length; i++) {
					String name = lines[i].toLowerCase();
					if (!name.startsWith("connection:") && !name.startsWith("proxy-connection:")) {
						sb.append(lines[i]).append("\r\n");
					}
				}
				sb.append("Connection: close\r\n\r\n");
				remote.getOutputStream().write(sb.toString().getBytes("ISO-8859-1"));
			}
			final Socket client2 = client, remote2 = remote;
			new Thread() {
				public void run() {
					copy(remote2, client2);
				}
			}.start();
			copy(client, remote);
		} catch (Exception e) {
			Log.d(TAG, "request failed: " + e.getMessage());
			close(client);
			close(remote);
		}
	}

	/** 目标的地址；本机 (回环)、内网和链路本地地址不连，这个代理不让别的设备访问手机自己的服务和内网 */
	private static InetAddress allowed(String host) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
				|| address.isSiteLocalAddress()) {
			throw new IOException("refused: " + host);
		}
		return address;
	}

	/** 读到空行为止 (请求头按 ISO-8859-1)，之后的数据 (请求体) 留在流里 */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int state = 0;
		while (state < 4) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("closed before the request head ended");
			}
			head.write(b);
			state = (b == '\r' && state % 2 == 0) || (b == '\n' && state % 2 == 1) ? state + 1 : (b == '\r' ? 1 : 0);
		}
		return head.toString("ISO-8859-1");
	}

	private static void copy(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
				out.flush();
			}
		} catch (IOException e) {
		} finally {
			close(from);
			close(to);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
