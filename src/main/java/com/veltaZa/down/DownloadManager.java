package com.veltaZa.down;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.veltaZa.model.RecommendAppClassifyInfo;

import net.valvizo.common.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用 apk 的下载：每个下载地址一个后台线程，断点续传，文件放在 StorageUtils.APK_ROOT 下(文件名取自地址)。
 * 进度和状态记在 DownloadDbHelper 的下载记录里，并通过 DownloadCallback 告诉当前界面
 */
public class DownloadManager {

	private static DownloadManager downloadManager;

	private DownloadDbHelper dbHelper;
	private DownloadCallback downloadCallback;
	private Handler handler = new Handler(Looper.getMainLooper());
	/** 正在跑的下载，按地址 */
	private Map<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	public static synchronized DownloadManager getDownloadManager() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	private DownloadManager() {
		dbHelper = DownloadDbHelper.getAppDownloadDBHelper();
	}

	/** url 下载到的文件 */
	public static File getDownloadFile(String url) {
		return new File(StorageUtils.APK_ROOT, StorageUtils.getFileName(url));
	}

	/** 之后的进度和结果报告给这个回调 (替换之前设的) */
	public void setDownLoadCallback(DownloadCallback callback) {
		this.downloadCallback = callback;
	}

	/**
	 * 加入下载
	 * @param isStart true 马上下载；false 等连上 Wi-Fi 再下 (checkUncompleteTasks)
	 */
	public synchronized void addTask(String url, boolean isStart) {
		if (isStart) {
			startTask(url);
		} else {
			dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI, url);
		}
	}

	/** 暂停：停下线程，已下的部分留着 */
	public synchronized void pauseTask(String url) {
		stopTask(url);
		dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_PAUSE, url);
	}

	/** 接着下 */
	public synchronized void continueTask(String url) {
		startTask(url);
	}

	/** 连上 Wi-Fi 时：下载中和等 Wi-Fi 的都接着下 (用户暂停的不动) */
	public synchronized void checkUncompleteTasks() {
		List<RecommendAppClassifyInfo> list = dbHelper.quarryDownloadinglist();
		for (RecommendAppClassifyInfo info : list) {
			if (info.getAppStats() != RecommendAppClassifyInfo.APP_STATS_PAUSE) {
				startTask(info.getDownUrl());
			}
		}
	}

	/** 没有 Wi-Fi 时：正在下的都停下，等 Wi-Fi */
	public synchronized void waitAllTask() {
		for (String url : tasks.keySet()) {
			stopTask(url);
			dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_WAIT_WIFI, url);
		}
	}

	private void startTask(String url) {
		dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_DOWNLOADING, url);
		DownloadTask running = tasks.get(url);
		if (running == null || running.stopped) {
			// 刚停下的线程可能还在写文件，新线程等它结束再接着下
			DownloadTask task = new DownloadTask(url, running);
			tasks.put(url, task);
			task.start();
		}
	}

	private void stopTask(String url) {
		DownloadTask task = tasks.get(url);
		if (task != null) {
			task.stopped = true;
		}
	}

	private synchronized void finishTask(DownloadTask task) {
		if (tasks.get(task.url) == task) {
			tasks.remove(task.url);
		}
	}

	/** 一个地址的下载线程 */
	private class DownloadTask extends Thread {
		private String url;
		private DownloadTask previous;
		volatile boolean stopped;

		DownloadTask(String url, DownloadTask previous) {
			this.url = url;
			this.previous = previous;
		}

		@Override
		public void run() {
			try {
				if (previous != null) {
					previous.join();
				}
				download();
				if (!stopped) {
					complete();
				}
			} catch (FileAlreadyExistException e) {
				// 服务器说已下的部分就是整个文件
				complete();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (final DownloadException e) {
				e.printStackTrace();
				if (!stopped) {
					dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_PAUSE, url);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (downloadCallback != null) {
								downloadCallback.onFailure(url, e.getMessage());
							}
						}
					});
				}
			} finally {
				finishTask(this);
			}
		}

		private void complete() {
			dbHelper.updateAppState(RecommendAppClassifyInfo.APP_STATS_COMPLATE, url);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onSuccess(url);
					}
				}
			});
		}

		/** 从已下的长度接着下，直到下完或被停下 */
		private void download() throws DownloadException {
			File file = getDownloadFile(url);
			file.getParentFile().mkdirs();
			long currentSize = file.length();
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(30000);
				if (currentSize > 0) {
					conn.setRequestProperty("Range", "bytes=" + currentSize + "-");
				}
				int status = conn.getResponseCode();
				if (status == 416) {
					throw new FileAlreadyExistException("file already exists: " + file);
				}
				if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
					throw new DownloadException("http status " + status, url);
				}
				if (status == HttpURLConnection.HTTP_OK) {
					// 服务器没有按 Range 给，从头下
					currentSize = 0;
				}
				int contentLength = conn.getContentLength();
				final long totalSize = contentLength < 0 ? 0 : currentSize + contentLength;
				if (getAvailableSize() < contentLength) {
					throw new NoMemoryException("no space for " + file);
				}
				out = new RandomAccessFile(file, "rw");
				out.setLength(currentSize);
				out.seek(currentSize);
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long lastReport = 0;
				int n;
				while (!stopped && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					currentSize += n;
					long now = System.currentTimeMillis();
					if (now - lastReport > 500 || currentSize == totalSize) {
						lastReport = now;
						reportLoading(totalSize, currentSize);
					}
				}
				in.close();
			} catch (DownloadException e) {
				throw e;
			} catch (Exception e) {
				throw new DownloadException(String.valueOf(e.getMessage()), url);
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		private void reportLoading(final long totalSize, final long currentSize) {
			dbHelper.updateDownloadSize(url, totalSize, currentSize);
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (downloadCallback != null) {
						downloadCallback.onLoading(url, totalSize, currentSize);
					}
				}
			});
		}
	}

	/** 存储卡剩余空间 (字节) */
	private static long getAvailableSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
