/*
 * Base thread for download work. run() marks the handler running, notifies the listener and
 * reloads the task by id. It refreshes the network type and calls the subclass's download() only
 * if the task still exists, then sleeps 100 ms. Interruption or any other exception calls error()
 * and logs. The finally block always sets STATUS_END and calls listener.complate().
 */
package net.valvizo.preload.task.handler.download;

import net.valvizo.app.MainApplication;
import net.valvizo.common.preference.PreferencesUtils;
import net.valvizo.common.utils.NetUtils;
import net.valvizo.preload.db.entity.TaskEntity;
import net.valvizo.preload.db.manager.TaskManager;

/**
 * 
 * 下载内容处理类
 * 
 */
public abstract class DownloadHandler extends Thread {

	/**
	 * 正常工作状态
	 */
	public static final int STATUS_RUN = 0X01;

	/**
	 * 结束工作状态
	 */
	public static final int STATUS_END = 0X02;

	/**
	 * 暂停状态
	 */
	public static final int STATUS_PASUE = 0X03;

	/**
	 * 需要处理的任务信息
	 */
	protected TaskEntity task = null;

	/**
	 * 所有要下载的数据
	 */
	protected String data = null;

	/**
	 * 线程状态
	 */
	protected int status = STATUS_END;

	/**
	 * 构造方法
	 * 
	 * @param task
	 * @param data
	 */
	public DownloadHandler(TaskEntity task, String data) {
		this.task = task;
		this.data = data;
	}

	/**
	 * 下载内容
	 */
	public abstract void download();

	/**
	 * 异常处理
	 */
	public abstract void error();

	/**
	 * 任务监听
	 */
	protected DownloadListener listener;

	/*
	 * 线程运行
	 * 
	 * @see java.lang.Thread#run()
	 */
	public void run() {
		try {
			status = STATUS_RUN;

			if (listener != null) {
				listener.run();
			}

			PreferencesUtils.getInstance();

			TaskManager tm = TaskManager.getInstance();

			// 获取当前的任务数据
			task = tm.queryTaskById(task.taskId);

			// 如果任务仍然存在
			if (task != null) {
				// 更新网络状态
				NetUtils.initNetType(MainApplication.mContext);
				// 操作数据信息
				download();
			}

			// An interrupt during this sleep lands in the InterruptedException branch and is
			// logged as a pause.
			sleep(100);

		} catch (InterruptedException ie) {
			error();
			MainApplication.mLog.debug("DownloadHandler", " " + (task == null ? "" : task.desc)
					+ " download " + (data == null ? "" : data) + "暂停 ");
		} catch (Exception e) {
			error();
			MainApplication.mLog.debug("DownloadHandler", " " + task.desc
					+ " download " + (data == null ? "" : data) + "异常 ");
		} finally {
			// Set before complate() so the listener sees isEnd() true.
			status = STATUS_END;

			if (listener != null) {
				listener.complate();
			}
		}
	}

	/**
	 * 是否正在运行
	 */
	public boolean isRun() {
		return status == STATUS_RUN;
	}

	/**
	 * 是否已经结束
	 */
	public boolean isEnd() {
		return status == STATUS_END;
	}

	/**
	 * 是否刷新视图
	 * 
	 * @return
	 */
	public boolean isRefresh() {
		// Without a listener the view is never refreshed.
		boolean result = false;
		if (listener != null) {
			result = listener.isRefresh();
		}
		return result;
	}

	/**
	 * 实例化listener
	 * 
	 * @param listener
	 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}
}
