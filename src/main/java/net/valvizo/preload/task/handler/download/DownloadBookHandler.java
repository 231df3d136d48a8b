/*
 * Downloads a book zip to BOOK_ROOT/<bookId>/<bookId>.zip, resuming from the recorded downloadSize
 * when possible. It then unzips the file, deletes the zip and marks the record finished. The book
 * record's downloadStatus carries the state: 1 while downloading, 2 on failure and 3 when done.
 * isDownload "1" runs regardless of task.canDownload(), while "0" requires it.
 */
package net.valvizo.preload.task.handler.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StorageUtils;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.BookManager;

/**
 * 
 * 下载书籍处理类
 * 
 */
public class DownloadBookHandler extends DownloadHandler {

	/**
	 * 书籍数据管理器
	 */
	private BookManager bookManager = null;

	/**
	 * 需要下载的书籍信息
	 */
	private BookEntity downloadBook = null;

	/**
	 * 呼叫Activity下载模式
	 */
	private String isDownload = "0";

	/**
	 * mini server服务类
	 * 
	 */
	private MiniServer miniServer = null;

	/**
	 * 构造方法
	 * 
	 * @param task
	 * @param data
	 */
	public DownloadBookHandler(TaskEntity task, String data) {
		super(task, data);
		bookManager = BookManager.getInstance();
		miniServer = MainApplication.getMiniServer();
	}

	/*
	 * 处理下载
	 */
	@Override
	public void download() {

		// Declared outside the try so the finally block can close whatever was opened.
		HttpURLConnection conn = null;
		InputStream is = null;
		RandomAccessFile zipFile = null;

		try {
			// 如果数据不为空
			if (StringUtils.isNotEmpty(data)) {
				// 获取数据
				downloadBook = bookManager.queryBookById(data);

				// 数据如果存在
				// 未下载完
				// 并可下载状态
				// 手动模式
				// 自动模式，并且任务合法
				if (downloadBook != null
						&& downloadBook.downloadStatus != 1
						&& (isDownload.equals("1") || isDownload.equals("0")
								&& task.canDownload())) {
					// 缓存图片
					if (StringUtils.isNotEmpty(downloadBook.coverUrl)) {
						// Only reached for an existing book not at downloadStatus 1, with
						// isDownload "1", or "0" plus task.canDownload(); any other isDownload
						// value skips it. The cover result is ignored.
						miniServer.cacheContent(downloadBook.coverUrl, 3);
					}

					if (StringUtils.isNotEmpty(downloadBook.url)) {

						URL url = new URL(downloadBook.url);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5 * 1000);
						conn.setRequestMethod("GET");

						String zipPathStr = StorageUtils.BOOK_ROOT
								+ downloadBook.bookId + "/";

						File zipPath = new File(zipPathStr);

						if (!zipPath.exists()) {
							zipPath.mkdirs();
						}

						// A resume needs both an existing zip and a known size, e.g. size 1000 and
						// downloadSize 400 request "bytes=400-999".
						long startPos = 0;
						long endPos = 0;

						File zipFileObj = new File(zipPathStr
								+ downloadBook.bookId + ".zip");
						if (zipFileObj.exists()) {
							if (downloadBook.size > 0) {
								startPos = downloadBook.downloadSize;
								endPos = downloadBook.size - 1;
								conn.setRequestProperty("Range", "bytes="
										+ startPos + "-" + endPos);
							} else {
								// A file that exists but has no recorded size takes the content
								// length; createNewFile leaves the existing file in place.
								downloadBook.size = conn.getContentLength();
								zipFileObj.createNewFile();
							}
						} else {
							// 如果文件不存在，全新下载
							downloadBook.size = conn.getContentLength();

							// 创建文件
							zipFileObj.createNewFile();
						}

						// 标记为下载中
						downloadBook.downloadStatus = 1;
						// Status 1 is saved before streaming because the loop stops as soon as the
						// stored status is anything else.
						bookManager.update(downloadBook);

						// "rwd" writes file content through to storage on each write.
						zipFile = new RandomAccessFile(zipFileObj, "rwd");
						// A server that ignores Range answers with a code other than 206, so
						// writing restarts at byte 0.
						if (startPos > 0
								&& conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
							startPos = 0;
						}
						zipFile.seek(startPos);

						is = conn.getInputStream();

						byte[] buffer = new byte[4096];
						int length = 0;
						int all = 0;
						// Starts at startPos so downloadSize records total bytes, not bytes from
						// this session.
						long downloadCount = startPos;
						// 循环读取
						while ((length = is.read(buffer)) != -1) {
							zipFile.write(buffer, 0, length);
							// 累计已下载的字节数
							downloadCount += length;

							// The record is re-read after every 4096-byte buffer; a status changed
							// elsewhere ends the download with the zip and downloadSize kept for a
							// later resume.
							BookEntity tmpBook = bookManager
									.queryBookById(data);

							// 下载中以外的其他状态，关闭线程
							if (tmpBook.downloadStatus != 1) {
								return;
							}

							all++;

							// 更新已下载大小
							downloadBook.downloadSize = downloadCount;
							bookManager.update(downloadBook);
						}

						// 解压文件
						StorageUtils.unzipFile(zipPathStr
								+ downloadBook.bookId + ".zip", zipPathStr);
						StorageUtils.deleteFile(zipPathStr + downloadBook.bookId
								+ ".zip");

						downloadBook.readTime = System.currentTimeMillis();
						// After unzipping, downloadSize and cacheSize are set to the full size,
						// and status -1 is promoted to 0.
						downloadBook.downloadSize = downloadBook.size;
						downloadBook.cacheSize = downloadBook.size;
						// 下载完成
						downloadBook.downloadStatus = 3;
						if (downloadBook.status == -1) {
							downloadBook.status = 0;
						}
						bookManager.update(downloadBook);
					}
				}
			}
		} catch (Exception e) {
			// 下载失败
			downloadBook.downloadStatus = 2;
			bookManager.update(downloadBook);
			status = STATUS_END;
		} finally {
			try {
				// Runs on every exit, including the early return, so the handler always ends in
				// STATUS_END; close errors are ignored.
				status = STATUS_END;
				if (zipFile != null)
					zipFile.close();
				if (is != null)
					is.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception ge) {
			}
		}
	}

	/**
	 * Has no body, so the error() call in run() has no effect for this type.
	 */
	@Override
	public void error() {

	}

	public String getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(String isDownload) {
		this.isDownload = isDownload;
	}

}
