/*
 * Each send or download starts a new HttpHandler, and the single timeout serves as both the
 * connect and the read timeout.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

/**
 * Stand-in for xUtils 2's HttpUtils: starts requests and downloads (see HttpHandler) with the given
 * connect/read timeout in milliseconds.
 */
public class HttpUtils {

	private final int timeout;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	/** 结果是响应正文（String） */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, callBack, timeout);
		handler.start();
		return handler;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(HttpMethod.GET, url, target, null, callBack);
	}

	/** 保存到 target（会创建其所在文件夹），结果是该文件 */
	public HttpHandler<File> download(HttpMethod method, String url, String target,
			RequestParams params, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(method, url, params, target, callBack,
				timeout);
		handler.start();
		return handler;
	}
}
