// Stand-in for the work of libminiTrafficServer.so (no build of it is served): MiniServer's 13
// native methods and MiniTsHandler's startMiniTs/stopMiniTs reach the static methods of the same
// name here through stubs/native/miniserver_jni.c. startMiniTs runs the local HTTP cache server on
// the address and port of its config file; "/tsfetch/<host/path>" and proxy requests for
// "http://<host/path>" are served from the download cache that setEnvValue names, fetched first
// (through the JVM's proxy setting) when missing. The downloads, sizes and removals work on the
// files of that cache.
package mini.valvizo.app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class MiniServerNative {

	/** 一个正在进行的下载任务 */
	private static class Task {
		volatile HttpURLConnection con;
		volatile boolean stopped;
		volatile long done;
		volatile long total = -1;
	}

	private static volatile String downloadCachePath;
	private static volatile int pauseZipFlag;
	private static final ConcurrentHashMap<String, Task> tasks = new ConcurrentHashMap<String, Task>();
	private static volatile CountDownLatch stopSignal;

	private MiniServerNative() {
	}

	static void setEnvValue(String siteInfoFile, String downloadCache) {
		downloadCachePath = downloadCache;
	}

	/** 缓存键：去掉开头的 http://，与 /tsfetch/ 之后的部分一致 */
	private static String key(String url) {
		return url.startsWith("http://") ? url.substring(7) : url;
	}

	/** 缓存文件：下载缓存目录下以键的 MD5 命名；未设缓存目录时为 null */
	private static File cacheFile(String url) {
		String dir = downloadCachePath;
		if (dir == null || dir.length() == 0) {
			return null;
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key(url).getBytes(StandardCharsets.UTF_8));
			new File(dir).mkdirs();
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return null;
		}
	}

	private static File partFile(File file) {
		return new File(file.getPath() + ".part");
	}

	/** 经 JVM 的代理设置连接原地址 */
	private static HttpURLConnection open(String url) throws IOException {
		String full = url.indexOf("://") > -1 ? url : "http://" + url;
		HttpURLConnection con = (HttpURLConnection) new URL(full).openConnection();
		con.setConnectTimeout(15000);
		con.setReadTimeout(30000);
		return con;
	}

	/**
	 * 下载 url（或 startPos 到 endPos 的一段）到缓存，返回 HTTP 状态码；已缓存返回 0，
	 * 连接失败、被停止或同一 url 正在下载返回 -1。
	 */
	static int startToDownTask(String url, long startPos, long endPos) {
		File file = cacheFile(url);
		if (file == null) {
			return -1;
		}
		if (file.exists()) {
			return 0;
		}
		Task task = new Task();
		if (tasks.putIfAbsent(key(url), task) != null) {
			return -1;
		}
		File part = partFile(file);
		try {
			HttpURLConnection con = open(url);
			task.con = con;
			if (startPos > 0 || endPos > 0) {
				con.setRequestProperty("Range", "bytes=" + startPos + "-" + (endPos > 0 ? String.valueOf(endPos) : ""));
			}
			int code = con.getResponseCode();
			if (code != 200 && code != 206) {
				return code;
			}
			long offset = 0;
			task.total = con.getContentLengthLong();
			String range = con.getHeaderField("Content-Range");
			if (code == 206 && range != null) {
				// bytes a-b/total
				offset = startPos;
				String total = range.substring(range.indexOf('/') + 1).trim();
				task.total = "*".equals(total) ? -1 : Long.parseLong(total);
			}
			task.done = offset;
			InputStream in = con.getInputStream();
			RandomAccessFile out = new RandomAccessFile(part, "rw");
			try {
				if (code == 200) {
					out.setLength(0);
				}
				out.seek(offset);
				byte[] buf = new byte[8192];
				int n;
				while (!task.stopped && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					task.done += n;
				}
			} finally {
				out.close();
				in.close();
			}
			if (task.stopped) {
				return -1;
			}
			if (code == 200 || (task.total > 0 && part.length() >= task.total)) {
				Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return code;
		} catch (Exception e) {
			return -1;
		} finally {
			tasks.remove(key(url), task);
		}
	}

	private static int stop(Task task) {
		if (task == null) {
			return -1;
		}
		task.stopped = true;
		HttpURLConnection con = task.con;
		if (con != null) {
			con.disconnect();
		}
		return 0;
	}

	/** 停止下载，保留已下载的部分（长度参数不用：MiniServer 有时传 0） */
	static int stopTask(String url, int length) {
		return stop(tasks.get(key(url)));
	}

	/** 停止下载并删去已下载的部分 */
	static int stopTaskForever(String url, int length) {
		int result = stop(tasks.get(key(url)));
		File file = cacheFile(url);
		if (file != null) {
			partFile(file).delete();
		}
		return result;
	}

	static int stopAllTask() {
		for (Task task : tasks.values()) {
			stop(task);
		}
		return 0;
	}

	/** f[0] 已下载字节数，f[1] 总字节数（未知为 -1）；无此任务也无缓存返回 -1 */
	static int getTaskProcess(String url, long[] f) {
		Task task = tasks.get(key(url));
		File file = cacheFile(url);
		if (task != null) {
			f[0] = task.done;
			f[1] = task.total;
		} else if (file != null && file.exists()) {
			f[0] = file.length();
			f[1] = file.length();
		} else if (file != null && partFile(file).exists()) {
			f[0] = partFile(file).length();
			f[1] = -1;
		} else {
			return -1;
		}
		return 0;
	}

	/** 已缓存的大小；尚未下完时为已下载部分的大小 */
	static long getCacheFileSize(String url, int length) {
		File file = cacheFile(url);
		if (file == null) {
			return 0;
		}
		return file.exists() ? file.length() : partFile(file).length();
	}

	/** 下载完成时返回文件大小，否则 0 */
	static long isDownCacheFileOver(String url, int length) {
		File file = cacheFile(url);
		return file != null && file.exists() ? file.length() : 0;
	}

	static int removeCacheFile(String url, int length) {
		File file = cacheFile(url);
		if (file == null) {
			return -1;
		}
		boolean removed = file.delete();
		removed |= partFile(file).delete();
		return removed ? 0 : -1;
	}

	/** 修改时间早于 pastTime（秒）的缓存文件；pastTime 为 0 时是全部 */
	private static File[] filesBefore(long pastTime) {
		String dir = downloadCachePath;
		File[] files = dir == null || dir.length() == 0 ? null : new File(dir).listFiles();
		if (files == null) {
			return new File[0];
		}
		for (int i = 0; i < files.length; i++) {
			if (!files[i].isFile() || (pastTime > 0 && files[i].lastModified() / 1000 >= pastTime)) {
				files[i] = null;
			}
		}
		return files;
	}

	/** 删除早于 pastTime（秒）的缓存文件，返回删除的个数 */
	static int removeAllCacheFile(long pastTime) {
		int count = 0;
		for (File file : filesBefore(pastTime)) {
			if (file != null && file.delete()) {
				count++;
			}
		}
		return count;
	}

	/** 早于 compareTime（秒）的缓存文件的总大小；compareTime 为 0 时是整个缓存 */
	static int getRomveFileSize(long compareTime) {
		long size = 0;
		for (File file : filesBefore(compareTime)) {
			if (file != null) {
				size += file.length();
			}
		}
		return (int) Math.min(size, Integer.MAX_VALUE);
	}

	static int unablePauseZipFlag() {
		pauseZipFlag = 0;
		return pauseZipFlag;
	}

	static int enablePauseZipFlag() {
		pauseZipFlag = 1;
		return pauseZipFlag;
	}

	private static String unquote(String value) {
		value = value.trim();
		return value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
	}

	/**
	 * 启动本地服务（"-c" 配置文件中的 listenAddress、listenPort、fetchPath），
	 * 一直运行到 stopMiniTs 或线程被中断为止。
	 */
	static void startMiniTs(int flag, String name, String option, String conf) throws IOException {
		Properties config = new Properties();
		Reader reader = new InputStreamReader(new FileInputStream(conf), StandardCharsets.UTF_8);
		try {
			config.load(reader);
		} finally {
			reader.close();
		}
		final String fetchPath = unquote(config.getProperty("fetchPath"));
		CountDownLatch signal = new CountDownLatch(1);
		stopSignal = signal;
		HttpServer server = HttpServer.create(new InetSocketAddress(unquote(config.getProperty("listenAddress")),
				Integer.parseInt(unquote(config.getProperty("listenPort")))), 0);
		ExecutorService executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange, fetchPath);
			}
		});
		server.start();
		try {
			signal.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			server.stop(0);
			executor.shutdownNow();
		}
	}

	static void stopMiniTs() {
		CountDownLatch signal = stopSignal;
		if (signal != null) {
			signal.countDown();
		}
	}

	/** 应答一个请求：先查缓存，没有就取回原地址的内容存入缓存，再从缓存发出 */
	private static void serve(HttpExchange exchange, String fetchPath) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
			String url;
			if (uri.isAbsolute()) {
				// 经本地代理的请求
				url = uri.toString();
			} else if (path.startsWith(fetchPath)) {
				url = path.substring(fetchPath.length());
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			File file = cacheFile(url);
			if (file == null) {
				exchange.sendResponseHeaders(503, -1);
				return;
			}
			if (!file.exists()) {
				HttpURLConnection con;
				int code;
				try {
					con = open(url);
					code = con.getResponseCode();
				} catch (IOException e) {
					exchange.sendResponseHeaders(502, -1);
					return;
				}
				if (code != 200) {
					con.disconnect();
					exchange.sendResponseHeaders(code, -1);
					return;
				}
				File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
				try {
					InputStream in = con.getInputStream();
					try {
						Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} finally {
						in.close();
					}
					Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					tmp.delete();
				}
			}
			String type = URLConnection.guessContentTypeFromName(uri.getRawPath());
			exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			boolean head = "HEAD".equals(exchange.getRequestMethod());
			exchange.sendResponseHeaders(200, head ? -1 : file.length());
			if (!head) {
				OutputStream out = exchange.getResponseBody();
				Files.copy(file.toPath(), out);
				out.close();
			}
		} finally {
			exchange.close();
		}
	}
}
