// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	/** code: the HTTP status, 0 when there was no response. */
	public HttpException(int code, String msg) {
		super(msg);
		exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
