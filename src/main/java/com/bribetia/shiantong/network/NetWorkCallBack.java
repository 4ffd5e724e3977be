/*
 * Contract that NetWorkImpl uses to report each request's status code, JSON reply and tag.
 */
package com.bribetia.shiantong.network;

import org.json.JSONObject;

/**
 * 网络请求回调接口
 */
public interface NetWorkCallBack {
	public void getNetWork(String url, String tag);

	public void parsrJson(int status, JSONObject response, String tag, Object obj);
}
