package net.valvizo.preload.ui.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 界面用的后台线程池
 */
public class ThreadUtil {

	private static ThreadPoolProxy poolProxy;

	/**
	 * 全局共用一个线程池
	 */
	public static synchronized ThreadPoolProxy getThreadPoolProxy() {
		if (poolProxy == null) {
			poolProxy = new ThreadPoolProxy(3);
		}
		return poolProxy;
	}

	/**
	 * 线程池代理，任务交给固定大小的线程池执行
	 */
	public static class ThreadPoolProxy {

		private final ExecutorService pool;

		private ThreadPoolProxy(int size) {
			pool = Executors.newFixedThreadPool(size);
		}

		public void execute(Runnable task) {
			pool.execute(task);
		}
	}
}
