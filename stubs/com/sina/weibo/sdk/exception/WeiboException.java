// Stand-in for the Sina Weibo SDK class of the same name (no jar is served).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
