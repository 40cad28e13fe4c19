package com.zendenor.highpin.tool.http;

import retrofit2.Response;

/**
 * A reply with a non-2xx HTTP status, as opposed to a server that answered with an error code or
 * a request that never got an answer. The message is the status line, e.g. "404  Not Found".
 */
public class HttpException extends Exception {

	public HttpException(String message, int code, Response<?> response) {
		super(message);
	}
}
