package com.veltaZa.api;

/**
 * 异步请求的结果，在主线程回调
 */
public interface ApiRequestListener {

	void onSuccess(Object obj);

	/** error 为 ApiCallback 里的一个错误说明 */
	void onFailure(String error);

	/** 请求失败而本地有上次的数据时，先把它交回来 */
	void cache(Object obj);
}
