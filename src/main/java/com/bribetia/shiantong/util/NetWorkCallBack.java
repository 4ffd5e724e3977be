package com.bribetia.shiantong.util;

import org.json.JSONObject;

/**
 * 网络异步请求回调接口
 */
public interface NetWorkCallBack {
	/**
	 * 获取网络连接
	 * 
	 * @param url
	 *            地址
	 * @param tag
	 *            标识
	 */
	public void getNetWork(String url, String tag);

	/**
	 * 解析数据
	 * 
	 * @param code
	 *            代码
	 * @param response
	 *            服务器返回
	 * @param tag
	 *            标识
	 * @param obj
	 *            扩展备用
	 */
	public void parsrJson(int code, JSONObject response, String tag, Object obj);
}
