package net.valvizo.preload.task.handler.download;

/**
 * 
 * 任务监听类
 * 
 */
public interface DownloadListener {

	/**
	 * 运行
	 */
	public void run();

	/**
	 * 是否刷新内容
	 */
	public boolean isRefresh();

	/**
	 * 完成
	 */
	public void complate();
}
