/*
 * Common JSON response envelope: status code, message, error text and raw content that callers
 * parse into their own type.
 */
package net.valvizo.preload.api;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;

public class BaseApiModel {
	/**
	 * 请求消息
	 */
	@Expose
	public String message;
	
	/**
	 * 请求状态码
	 */
	@Expose
	public int code;
	/**
	 * 正文内容
	 */
	@Expose
	public JsonElement content;

	/**
	 * 请求错误
	 */
	@Expose
	public String error;
	
	

}
