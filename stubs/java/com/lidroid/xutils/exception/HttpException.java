package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException: a failed request (no connection, or an HTTP status of 300
 * and above).
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
