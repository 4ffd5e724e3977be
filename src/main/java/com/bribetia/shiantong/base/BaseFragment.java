/*
 * Base for fragments that make network requests or load JSON arrays bundled in assets. Requests go
 * through a NetWorkImpl created on first use with this fragment as callback, and results arrive in
 * parsrJson, which subclasses override.
 */
package com.bribetia.shiantong.base;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.network.NetWorkCallBack;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * Fragment基类：网络请求、读取assets中的json
 */
public class BaseFragment extends Fragment implements NetWorkCallBack {

	private NetWorkImpl netWork;

	/**
	 * 网络请求，结果回调到parsrJson
	 * 
	 * @param method
	 *            NetWorkImpl.POST或NetWorkImpl.GET
	 */
	public void getNetWork(String url, RequestParams params, String tag, int method) {
		// Created lazily because getActivity() returns null until the fragment is attached, so the
		// first request must come after attachment.
		if (netWork == null) {
			netWork = new NetWorkImpl(getActivity().getApplicationContext(), this);
		}
		netWork.loadData(url, params, tag, method);
	}

	/**
	 * 无参数的get请求
	 */
	@Override
	public void getNetWork(String url, String tag) {
		// Delegates so the lazy creation above also covers parameterless GET requests.
		getNetWork(url, null, tag, NetWorkImpl.GET);
	}

	/**
	 * 子类重写解析数据
	 * 
	 * @param code
	 *            0:success为false 1:success为true 2:网络错误
	 */
	@Override
	public void parsrJson(int code, JSONObject response, String tag, Object obj) {
	}

	/**
	 * 读取assets中的json数组
	 * 
	 * @return 读取失败返回null
	 */
	public <T> List<T> loadAssetsJson(String fileName, Class<T> clazz) {
		InputStream in = null;
		try {
			in = getActivity().getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The whole asset is read into memory in 4 KB chunks before parsing.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoded as UTF-8 and parsed as an array of clazz; only IOException is caught, so
			// whatever the parser throws on malformed text reaches the caller.
			return JSON.parseArray(out.toString("UTF-8"), clazz);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// A failure while closing is ignored so it cannot replace the result already chosen.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
