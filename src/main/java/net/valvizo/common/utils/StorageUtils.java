package net.valvizo.common.utils;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * SD卡上预加载内容的存放目录，以及下载、解压、删除文件
 */
public class StorageUtils {
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "valvizo" + File.separator;
	public static final String BOOK_ROOT = ROOT + "book" + File.separator;
	public static final String NEWS_ROOT = ROOT + "news" + File.separator;
	public static final String ZIP_ROOT = ROOT + "zip" + File.separator;
	public static final String IMAGE_ROOT = ROOT + "image" + File.separator;
	public static final String APK_ROOT = ROOT + "apk" + File.separator;

	private static final int BUFFER = 4096;

	/**
	 * 取url最后一个"/"后面的部分作文件名
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return "";
		}
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	/**
	 * 文件不存在或长度为0都算空
	 */
	public static boolean fileEmpty(String path) {
		return new File(path).length() == 0;
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * 删除目录及其下所有文件
	 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * 下载到dir目录，文件名取自url；isCover为false时已有的非空文件直接用，不再下载
	 * @return 文件名，失败返回null
	 */
	public static String downloadFile(String url, String dir, boolean isCover) {
		String fileName = getFileName(url);
		return downloadFile(url, dir, fileName, isCover) ? fileName : null;
	}

	/**
	 * 下载到dir目录下的fileName，fileName为空时取自url
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String url, String dir, String fileName, boolean isCover) {
		if (StringUtils.isEmpty(fileName)) {
			fileName = getFileName(url);
		}
		File file = new File(dir, fileName);
		if (!isCover && file.length() > 0) {
			return true;
		}
		new File(dir).mkdirs();
		File temp = new File(dir, fileName + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buf = new byte[BUFFER];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			out = null;
			return temp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			temp.delete();
		}
	}

	/**
	 * 把zip解到targetDir下，跳过路径会跑出targetDir的条目
	 */
	public static boolean unzipFile(String zipFile, String targetDir) {
		ZipInputStream zis = null;
		try {
			String base = new File(targetDir).getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry entry;
			byte[] buf = new byte[BUFFER];
			while ((entry = zis.getNextEntry()) != null) {
				File entryFile = new File(targetDir, entry.getName());
				if (!entryFile.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					entryFile.mkdirs();
					continue;
				}
				entryFile.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(entryFile);
				try {
					int len;
					while ((len = zis.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
				} finally {
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (zis != null) zis.close();
			} catch (Exception e) {
			}
		}
	}
}
