/*
 * Base for activities that need network calls, a progress dialog and toasts. onCreate registers
 * the activity with AppManager and builds a Toastor plus a NetWorkImpl that reports back through
 * parsrJson with this activity as callback; onDestroy unregisters it. Subclasses must call
 * super.onCreate before getNetWork, because netWork is null until then.
 */
package com.bribetia.shiantong.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.network.NetWorkCallBack;
import com.bribetia.shiantong.network.NetWorkImpl;
import com.bribetia.shiantong.util.AppManager;
import com.bribetia.shiantong.util.Toastor;

import org.json.JSONObject;

/**
 * Activity基类：网络请求、等待框、提示
 */
public class BaseActivity extends FragmentActivity implements NetWorkCallBack {

	public Toastor toastor;
	private NetWorkImpl netWork;
	private ProgressDialog waittingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so AppManager's list holds activities between
		// their onCreate and onDestroy.
		AppManager.getAppManager().addActivity(this);
		toastor = new Toastor(this);
		netWork = new NetWorkImpl(getApplicationContext(), this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * 网络请求，结果回调到parsrJson
	 * 
	 * @param method
	 *            NetWorkImpl.POST或NetWorkImpl.GET
	 */
	public void getNetWork(String url, RequestParams params, String tag, int method) {
		// The tag is handed back to parsrJson, letting subclasses tell several requests apart;
		// StandardTypesActivity passes the URL itself.
		netWork.loadData(url, params, tag, method);
	}

	/**
	 * 无参数的get请求
	 */
	@Override
	public void getNetWork(String url, String tag) {
		netWork.loadData(url, null, tag, NetWorkImpl.GET);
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
	 * 显示或关闭等待框
	 */
	public void showWaittingDialog(boolean show, String message) {
		if (show) {
			// One dialog is created lazily and reused; showing again while visible only changes
			// its message.
			if (waittingDialog == null) {
				waittingDialog = new ProgressDialog(this);
			}
			waittingDialog.setMessage(message);
			if (!waittingDialog.isShowing()) {
				waittingDialog.show();
			}
		} else if (waittingDialog != null && waittingDialog.isShowing()) {
			// Reached only when a dialog exists and is visible; hiding otherwise does nothing.
			waittingDialog.dismiss();
		}
	}
}
