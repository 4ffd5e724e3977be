/*
 * Collects employer details in a form and posts them, with the userId from the "userInfo"
 * preferences, to the perfectinfo endpoint. The unit name and address are required. On a
 * successful response it returns them to the calling screen as RESULT_OK extras and finishes.
 * parsrJson matches the response by its tag, which equals the request URL.
 */
package com.bribetia.shiantong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class WanshanActivity extends BaseActivity {

	private ImageView img_back;
	private TextView tv_tijiao;
	private EditText et_dw, et_dz, et_bm, et_zw, et_zc, et_yx;
	private String entName,address;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanshan);

		initView();
		// initView must run first, because setListener attaches to the views it looks up.
		setListener();
	}

	private void setListener() {

		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// entName and address are kept in fields because the success handler sends them back to
				// the caller after the asynchronous response.
				entName = et_dw.getText().toString();
				address = et_dz.getText().toString();
				String department = et_bm.getText().toString();
				String position = et_zw.getText().toString();
				String proTitle = et_zc.getText().toString();
				String email = et_yx.getText().toString();
				// The name is checked before the address, so when both are empty only the name
				// toast appears. Department, position, title and email may be empty.
				if (!TextUtils.isEmpty(entName)) {
					if (!TextUtils.isEmpty(address)) {
						SharedPreferences sharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						// With no stored userId, 0 is sent as "0".
						int userId = sharedPreferences.getInt("userId", 0);
						RequestParams params = new RequestParams();
						params.addBodyParameter("userid", String.valueOf(userId));
						params.addBodyParameter("entName", entName);
						params.addBodyParameter("address", address);
						params.addBodyParameter("department", department);
						params.addBodyParameter("position", position);
						params.addBodyParameter("proTitle", proTitle);
						params.addBodyParameter("email", email);
						getNetWork("http://www.appservice.example/app/index/perfectinfo", params,
								"http://www.appservice.example/app/index/perfectinfo", NetWorkImpl.POST);
					} else {
						Toast.makeText(WanshanActivity.this, "单位地址不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(WanshanActivity.this, "单位名称不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	/**
	 * A response whose success is false gives no message and leaves the form open for another try.
	 */
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.appservice.example/app/index/perfectinfo".equals(tag)) {
				try {
					boolean success = respanse.getBoolean("success");
					if (success) {
						Toast.makeText(getApplicationContext(), "提交成功",
								Toast.LENGTH_SHORT).show();
						Intent intent=new Intent();
						// The caller reads these two extras by the keys danweiMc and danweiDz.
						intent.putExtra("danweiMc", entName);
						intent.putExtra("danweiDz", address);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	private void initView() {
		img_back = (ImageView) findViewById(R.id.imageview_back_wanshan);
		tv_tijiao = (TextView) findViewById(R.id.tv_wanshan_tijiao);
		et_dw = (EditText) findViewById(R.id.et_wanshan_danwei);
		et_dz = (EditText) findViewById(R.id.et_wanshan_dizhi);
		et_bm = (EditText) findViewById(R.id.et_wanshan_bumen);
		et_zw = (EditText) findViewById(R.id.et_wanshan_zhiwei);
		et_zc = (EditText) findViewById(R.id.et_wanshan_zhicheng);
		et_yx = (EditText) findViewById(R.id.et_wanshan_youxiang);
	}
}
