/*
 * Sends HTTP requests through xUtils and reports each outcome to one NetWorkCallBack, keyed by a
 * tag the caller chooses. loadData marks the tag busy and sends the request. The response handler
 * maps the reply to NETWORK_SUCCESS, NETWORK_FAILURE or NETWORK_ERROR, then clears the busy flag.
 * While a tag is busy, further loadData calls with that tag are dropped without any callback.
 */
package com.bribetia.shiantong.network;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bribetia.shiantong.util.L;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求处理类
 */
public class NetWorkImpl {
	/**
	 * 网络连接持续时间10秒
	 */
	public static final int CONN_TIMEOUT = 10000;
	/**
	 * 请求方式post
	 */
	public static final int POST = 1;
	/**
	 * 请求方式get
	 */
	public static final int GET = 2;
	/**
	 * 网络连接失败
	 */
	public static final int NETWORK_FAILURE = 0;
	/**
	 * 网络连接成功
	 */
	public static final int NETWORK_SUCCESS = 1;
	/**
	 * 服务器错误啦，请稍后再试
	 */
	public static final int NETWORK_ERROR = 2;
	private static final String STATUS = "status";
	/**
	 * return的代码
	 */
	private String responseCode;
	/**
	 * 全局应用程序上下文
	 */
	private Context appContext;
	/**
	 * 各标识是否正在请求中
	 */
	private HashMap<String, Boolean> mUpdateing = new HashMap<String, Boolean>();
	/**
	 * 网络请求回调接口
	 */
	private NetWorkCallBack netWorkCallBack;
	/**
	 * JSON key read from every response body; its text decides success versus failure.
	 */
	public static final String SUCCESS = "success";

	/**
	 * 构造
	 * 
	 * @param context
	 *            全局应用程序上下文
	 * @param netCallBack
	 *            网络请求回调接口
	 */
	public NetWorkImpl(Context context, NetWorkCallBack netCallBack) {
		appContext = context;
		netWorkCallBack = netCallBack;
	}

	/**
	 * 加载网络连接
	 * 
	 * @param url
	 *            地址
	 * @param params
	 *            参数
	 * @param tag
	 *            标识
	 * @param method
	 *            方法
	 */
	public void loadData(String url, RequestParams params, final String tag, int method) {
		// Skips the request when this tag's flag is true; a tag never seen before counts as idle.
		if (!(mUpdateing.containsKey(tag) && mUpdateing.get(tag))) {
			HttpUtils httpUtils = new HttpUtils(CONN_TIMEOUT);
			// Set before sending, so a repeat call made while this request is pending is ignored.
			mUpdateing.put(tag, true);
			RequestCallBack<String> stringRequest = new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					L.d("onSuccess--" + tag + "::::::" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String success = jsonObject.getString(SUCCESS);
						// Boolean.valueOf is true only for "true" in any letter case, so "TRUE"
						// succeeds while "1" or "yes" count as failure.
						if (Boolean.valueOf(success)) {
							netWorkCallBack.parsrJson(NETWORK_SUCCESS, jsonObject, tag, null);
						}else{
							netWorkCallBack.parsrJson(NETWORK_FAILURE, jsonObject, tag, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the body is not a JSON object or lacks the success key; the
						// callback then receives a null response.
						netWorkCallBack.parsrJson(NETWORK_ERROR, null, tag, null);
					}
					mUpdateing.put(tag, false);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					L.d("onFailure--" + tag + "::::::error:" + error.toString() + "::::msg:" + msg);
					netWorkCallBack.parsrJson(NETWORK_ERROR, null, tag, null);
					mUpdateing.put(tag, false);

				}
			};
			switch (method) {
			// Method 0 is handled like GET. Only POST sends params; both GET paths ignore them.
			case 0:
				httpUtils.send(HttpRequest.HttpMethod.GET, url, stringRequest);
				break;
			case POST:// post方式
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, stringRequest);
				break;
			case GET:// get方式
				httpUtils.send(HttpRequest.HttpMethod.GET, url, stringRequest);
				break;
			default:
				break;
			}

		}
	}
}
