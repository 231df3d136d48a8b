package com.veltaZa.api;

/**
 * 异步请求的结果，在主线程回调
 */
public interface AsyncCallback<T> {

	void onComplete(T result);

	/** 没有响应或响应不对 */
	void onFailure();
}
