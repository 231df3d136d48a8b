/*
 * Builds DownloadHandler subclasses. getDownloadHandler chooses by task.type: "1" Weibo, "2" news,
 * "3" video, "7" book, "8" money, and any other or null type gives null. getDownloadHandlerByName
 * chooses by class name and loads the task by id from string parameters. It returns null for an
 * unknown name, too few parameters or a missing task.
 */
package net.valvizo.preload.task.handler.download;

import android.text.TextUtils;

import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;

/**
 * 
 * 下载任务工厂类
 * 
 */
public class DownloadHandlerFactory {

	/**
	 * 微博
	 */
	public static String DOWNLOAD_TYPE_WEIBO = "1";

	/**
	 * 新闻
	 */
	public static String DOWNLOAD_TYPE_NEWS = "2";

	/**
	 * 视频
	 */
	public static String DOWNLOAD_TYPE_VEDIO = "3";

	/**
	 * 书籍
	 */
	public static String DOWNLOAD_TYPE_BOOK = "7";

	/**
	 * 金钱
	 */
	public static String DOWNLOAD_TYPE_MONEY = "8";

	/**
	 * 返回下载handler
	 * 
	 * @param task
	 * @param data
	 * @return
	 */
	public static DownloadHandler getDownloadHandler(TaskEntity task,
			String data) {
		DownloadHandler handler = null;

		// 当前的任务实体
		// 任务类型
		if (task != null && task.type != null) {

			// Types are compared with equals, so only the exact strings match, e.g. "03" gives
			// null.
			if (task.type.equals(DOWNLOAD_TYPE_NEWS)) {
				// 实例化新闻下载对象
				handler = new DownloadNewsHandler(task, data);

			} else if (task.type.equals(DOWNLOAD_TYPE_VEDIO)) {
				// 视频预加载
				handler = new DownloadVedioHandler(task, data);

			} else if (task.type.equals(DOWNLOAD_TYPE_WEIBO)) {
				// 微博预加载
				handler = new DownloadWeiboHandler(task, data);
			} else if (task.type.equals(DOWNLOAD_TYPE_BOOK)) {
				// 书籍预加载
				handler = new DownloadBookHandler(task, data);
			} else if (task.type.equals(DOWNLOAD_TYPE_MONEY)) {
				// 金钱预加载
				handler = new DownloadMoneyHandler(task, data);
			}
		}

		return handler;
	}

	/**
	 * 
	 * @param className
	 * @return
	 */
	public static DownloadHandler getDownloadHandlerByName(String className,
			String[] para) {

		DownloadHandler handler = null;

		if (!TextUtils.isEmpty(className)) {

			if (className.equals("DownloadNewsChannelHandler")) {

				// taskId, cid

				if (para != null && para.length > 1) {

					// Parameters are taskId then cid; the cid becomes the handler's data.
					String taskId = para[0];
					String cid = para[1];

					String data = "DNCH_" + taskId + "_" + cid;

					// 当前的任务实体
					TaskManager taskManager = TaskManager.getInstance();
					TaskEntity task = taskManager.queryTaskById(taskId);
					if (task != null) {
						// 实例化新闻
						handler = new DownloadNewsChannelHandler(task, cid);
					}

				}

			} else if (className.equals("DownloadWeiboHandler")) {

				// taskId

				if (para != null && para.length > 0) {

					String taskId = para[0];

					String data = "DNCH_" + taskId;

					// 当前的任务实体
					TaskManager taskManager = TaskManager.getInstance();
					TaskEntity task = taskManager.queryTaskById(taskId);

					if (task != null) {
						// 实例化微博
						handler = new DownloadWeiboHandler(task, "sendBroadcast");
					}

				}

			} else if (className.equals("DownloadBookHandler")) {

				// taskId, bookId, isDownload

				if (para != null && para.length > 2) {

					String taskId = para[0];
					String bookId = para[1];
					// Parameters are taskId, bookId and the download mode passed to setIsDownload:
					// "1" runs regardless of canDownload, "0" requires it.
					String isDonwLoad = para[2];

					String data = "DNCH_" + taskId + "_" + bookId;

					// 当前的任务实体
					TaskManager taskManager = TaskManager.getInstance();
					TaskEntity task = taskManager.queryTaskById(taskId);

					if (task != null) {
						// 实例化书籍
						handler = new DownloadBookHandler(task, bookId);
						((DownloadBookHandler) handler)
								.setIsDownload(isDonwLoad);
					}
				}
			}
		}

		return handler;
	}
}
