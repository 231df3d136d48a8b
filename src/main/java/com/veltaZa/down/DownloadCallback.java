package com.veltaZa.down;

/**
 * DownloadManager 报告下载进度和结果，在主线程回调
 */
public interface DownloadCallback {

	/** 已下载 currentSize 字节，共 totalSize 字节 */
	void onLoading(String url, long totalSize, long currentSize);

	/** 下载完成 */
	void onSuccess(String url);

	/** 下载失败，任务转为暂停 */
	void onFailure(String url, String strMsg);
}
