package net.valvizo.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 代理服务器测速：下载服务器上的测试文件
 */
public class DownloadUtils {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * 下载 http://host + path，计算下载速度
	 * @return 速度，单位 MB/s；连不上或下载失败为 0
	 */
	public static float downloadFile(String host, String path) {
		HttpURLConnection conn = null;
		try {
			long start = System.currentTimeMillis();
			conn = (HttpURLConnection) new URL("http://" + host + path).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[4096];
			long total = 0;
			int count;
			while ((count = is.read(buffer)) != -1) {
				total += count;
			}
			is.close();
			long time = Math.max(System.currentTimeMillis() - start, 1);
			return (float) total / 1024 / 1024 / time * 1000;
		} catch (Exception e) {
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
