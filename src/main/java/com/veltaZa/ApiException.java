/*
 * Checked exception for API failures that can carry a status code. Constructors that take no code
 * leave it at -1, so callers can tell a supplied code from none.
 */
package com.veltaZa;

public class ApiException extends Exception {
	private int statusCode = -1;

	public ApiException(String detailMessage) {
		super(detailMessage);
	}

	public ApiException(Exception e) {
		super(e);
	}

	public ApiException(String detailMessage, Exception e) {
		super(detailMessage, e);
	}
	
	public ApiException(String detailMessage, int statusCode) {
		super(detailMessage);
		this.statusCode = statusCode;
	}
	
	public ApiException(String detailMessage, Exception e, int statusCode) {
		super(detailMessage, e);
		this.statusCode = statusCode;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
}
