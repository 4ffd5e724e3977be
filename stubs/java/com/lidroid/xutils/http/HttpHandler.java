/*
 * Runs each request on a new thread. It posts onStart, throttled onLoading and then one of
 * onCancelled, onFailure or onSuccess to the main looper. The finished flag is set on the main
 * thread and turns cancel() into a no-op once a result has been delivered.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's HttpHandler: one request run on its own thread through
 * HttpURLConnection (so the JVM's proxy setting applies), with its callbacks posted to the main
 * thread. cancel() stops the transfer; the callback then gets onCancelled instead of a result.
 */
public class HttpHandler<T> implements Runnable {

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	/** 下载的目标文件；为 null 时结果是响应正文 */
	private final String target;
	private final RequestCallBack<T> callBack;
	private final int timeout;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	/** 只在主线程读写：结果已交给回调 */
	private boolean finished;
	private long lastLoading;

	public HttpHandler(HttpMethod method, String url, RequestParams params, String target,
			RequestCallBack<T> callBack, int timeout) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.callBack = callBack;
		this.timeout = timeout;
	}

	/** 主线程回调 onStart，然后在后台线程执行请求 */
	public void start() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(this).start();
	}

	public void cancel() {
		if (finished) {
			return;
		}
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		Object result = null;
		HttpException error = null;
		String msg = null;
		HttpURLConnection conn = null;
		try {
			String address = url;
			byte[] body = null;
			if (params != null) {
				String form = params.toForm();
				if (method == HttpMethod.GET) {
					if (form.length() > 0) {
						address += (address.indexOf('?') < 0 ? "?" : "&") + form;
					}
				} else {
					body = form.getBytes("UTF-8");
				}
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			connection = conn;
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (!cancelled && body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = cancelled ? 0 : conn.getResponseCode();
			if (code >= 300) {
				msg = code + " " + conn.getResponseMessage();
				error = new HttpException(msg);
			} else if (!cancelled) {
				long total = conn.getContentLength();
				OutputStream out;
				File file = null;
				if (target != null) {
					file = new File(target).getAbsoluteFile();
					file.getParentFile().mkdirs();
					out = new FileOutputStream(file);
				} else {
					out = new ByteArrayOutputStream();
				}
				InputStream in = conn.getInputStream();
				try {
					byte[] buffer = new byte[8192];
					long current = 0;
					int n;
					while (!cancelled && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						current += n;
						postLoading(total < 0 ? current : total, current, false);
					}
					postLoading(total < 0 ? current : total, current, true);
				} finally {
					in.close();
					out.close();
				}
				result = file != null ? file : new String(
						((ByteArrayOutputStream) out).toByteArray(), "UTF-8");
			}
		} catch (IOException e) {
			msg = e.getMessage() != null ? e.getMessage() : e.toString();
			error = new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		final Object finalResult = result;
		final HttpException finalError = error;
		final String finalMsg = msg;
		mainHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				finished = true;
				if (cancelled) {
					callBack.onCancelled();
				} else if (finalError != null) {
					callBack.onFailure(finalError, finalMsg);
				} else {
					callBack.onSuccess(new ResponseInfo<T>((T) finalResult));
				}
			}
		});
	}

	/** 进度最多每 200 毫秒回调一次，传输结束时再回调一次 */
	private void postLoading(final long total, final long current, boolean last) {
		long now = System.currentTimeMillis();
		if (!last && now - lastLoading < 200) {
			return;
		}
		lastLoading = now;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					// isUploading is always false in this stub, even while a form body is sent,
					// whereas the library's onLoading passes true during an upload.
					callBack.onLoading(total, current, false);
				}
			}
		});
	}
}
