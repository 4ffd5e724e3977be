/*
 * Feedback screen: the submit button posts the text field's content together with the stored user
 * id to the feedback endpoint, and parsrJson reports the outcome by toast. On a successful reply
 * the field is cleared so the same text is not sent twice.
 */
package com.bribetia.shiantong;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class SettingYijianActivity extends BaseActivity {

	private ImageView iv_yijian_back;
	private TextView tv_tijiao;
	private EditText et;
	private int userId;  //用户id
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_yijian);
		initView();  
		setListener();
	}

	private void setListener() {
		
		iv_yijian_back.setOnClickListener(new OnClickListener() {  //返回按钮
			
			@Override
			public void onClick(View v) {
				SettingYijianActivity.this.finish();
			}
		});
		
		tv_tijiao.setOnClickListener(new OnClickListener() {  //意见提交按钮
			
			@Override
			public void onClick(View v) {
				SharedPreferences preferences= getSharedPreferences("userInfo", MODE_PRIVATE);
				// The id is read again on each click, so the value current at submit time is used;
				// 0 when none is stored.
				userId = preferences.getInt("userId", 0);
				RequestParams params=new RequestParams();
				params.addBodyParameter("userId", String.valueOf(userId));
				// The text is sent untrimmed, and an empty field is posted as-is.
				params.addBodyParameter("content", et.getText().toString());
				
				// The URL is also the tag matched in parsrJson.
				getNetWork("http://www.server.example/app/index/feedback", params, "http://www.server.example/app/index/feedback", NetWorkImpl.POST);
			}
		});
	}
	
	//请求数据后解析数据
	@Override
	public void parsrJson(int flag, JSONObject respanse, String tag,
			Object obj) {
		super.parsrJson(flag, respanse, tag, obj);
		switch (flag) {
		case NetWorkImpl.NETWORK_FAILURE:
			Toast.makeText(getApplicationContext(), "意见反馈失败", Toast.LENGTH_SHORT).show();
			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.server.example/app/index/feedback".equals(tag)) {
				try {
					boolean success=respanse.getBoolean("success");
					// A reply with "success" false shows nothing and keeps the typed text so it
					// can be resent.
					if (success) {
						Toast.makeText(getApplicationContext(), "意见反馈成功", Toast.LENGTH_SHORT).show();
						et.setText("");  //把之前输入的意见删除
						// The hint is set again so that the empty field shows the prompt text.
						et.setHint("请输入您的反馈意见...");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void initView() {
		iv_yijian_back = (ImageView) findViewById(R.id.imageview_back_yijian);
		tv_tijiao = (TextView) findViewById(R.id.textview_yijian_titiao);
		et = (EditText) findViewById(R.id.edittext_setting_yijian);
	}
	
}
