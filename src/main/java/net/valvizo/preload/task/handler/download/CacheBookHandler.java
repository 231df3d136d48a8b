/*
 * Caches one book, whose id arrives as data, through the MiniServer cache. The cover is cached
 * first and then the book content. On success, the cached file size, the creation time and status
 * 0 are written to the book record. When the content fails, both cache files are removed. error()
 * removes both files for the loaded book, and any exception only sets status to STATUS_END.
 */
package net.valvizo.preload.task.handler.download;

import mini.valvizo.app.MiniServer;

import net.valvizo.app.MainApplication;
import net.valvizo.common.utils.StringUtils;
import net.valvizo.preload.api.PreloadHttpApi;
import net.valvizo.preload.db.entity.BookEntity;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.BookManager;
import net.valvizo.preload.db.manager.CacheDataManager;

/**
 * 
 * 缓存书籍处理类
 * 
 */
public class CacheBookHandler extends DownloadHandler {

	private BookManager bookManager = null;

	private MiniServer miniServer = null;

	private CacheDataManager dataHandle = null;

	private BookEntity downloadBook = null;

	private PreloadHttpApi api = null;

	/**
	 * 
	 * @param task
	 * @param data
	 */
	public CacheBookHandler(TaskEntity task, String data) {
		super(task, data);
		bookManager = BookManager.getInstance();
		// 图片获取
		miniServer = MainApplication.getMiniServer();
		dataHandle = CacheDataManager.getInstance();
		api = PreloadHttpApi.getInstance();
	}

	@Override
	public void download() {
		try {
			// Starts true so a book with no cover still goes on to cache its content.
			boolean isCacheImage = true;

			if (task.canDownload() && StringUtils.isNotEmpty(data)) {

				downloadBook = bookManager.queryBookById(data);

				if (downloadBook != null) {

					// checkCache is called with the current time before caching and again at the
					// end; a false result here returns early and skips the final call.
					if (!dataHandle.checkCache(System.currentTimeMillis())) {
						MainApplication.mLog.debug("DownloadHandler", " "
								+ task.desc + " download "
								+ (data == null ? "" : data) + " no disk size");
						return;
					}

					// 缓存图片
					if (StringUtils.isNotEmpty(downloadBook.coverUrl)) {
						isCacheImage = miniServer.cacheContent(
								downloadBook.coverUrl, 3);
						MainApplication.mLog.debug("DownloadHandler", " "
								+ task.desc + " download "
								+ (data == null ? "" : data) + " cacheImage="
								+ isCacheImage);
					}

					if (isCacheImage) {
						boolean isCacheBook = miniServer.cacheContent(
								downloadBook.url, 5);
						if (isCacheBook) {
							downloadBook.created = System.currentTimeMillis();
							// The size reported by the cache file is used for both size and
							// cacheSize.
							downloadBook.readTime = 0;
							downloadBook.status = 0;

							long size = miniServer
									.getCacheFileSize(downloadBook.url);
							downloadBook.size = size;
							downloadBook.cacheSize = size;

							bookManager.update(downloadBook);
						} else {
							// A content failure also removes the cover so no half-cached book
							// remains.
							if (StringUtils.isNotEmpty(downloadBook.coverUrl)) {
								miniServer.removeCacheFile(downloadBook.coverUrl);
							}
							miniServer.removeCacheFile(downloadBook.url);
						}
					}
				}

			} else {
				MainApplication.mLog.debug("DownloadHandler", " " + task.desc
						+ " download " + (data == null ? "" : data) + " no can");
			}

			dataHandle.checkCache(System.currentTimeMillis());

		} catch (Exception e) {
			// The exception is kept inside download(), so run() does not call error() for it.
			status = STATUS_END;
		}
	}

	@Override
	public void error() {
		if (downloadBook != null
				&& StringUtils.isNotEmpty(downloadBook.coverUrl)) {
			miniServer.removeCacheFile(downloadBook.coverUrl);
		}

		if (downloadBook != null && StringUtils.isNotEmpty(downloadBook.url)) {
			miniServer.removeCacheFile(downloadBook.url);
		}
	}
}
