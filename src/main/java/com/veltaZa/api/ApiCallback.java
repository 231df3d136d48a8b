package com.veltaZa.api;

/**
 * ApiRequestListener.onFailure 收到的错误说明
 */
public class ApiCallback {

	/** 没有响应 (超时或连不上) */
	public static final String TimeOutExceptionError = "TimeOutExceptionError";

	/** 有响应，但不是成功的结果 */
	public static final String ServiceExceptionError = "ServiceExceptionError";
}
