package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest: only the request methods the app uses.
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
