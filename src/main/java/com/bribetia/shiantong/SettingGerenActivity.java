/*
 * Personal settings screen: it shows the stored user name, posts the stored user id to the
 * "mycenter" endpoint and fills in the company name and address from the reply in parsrJson. A
 * details screen started with request code 10 can send back a new name and address, which
 * onActivityResult puts in the same two views. The logout button either opens the main screen or
 * returns RESULT_OK to the caller, depending on how this screen was started.
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置界面
 */
public class SettingGerenActivity extends BaseActivity {

	private ImageView iv_geren_back;
	private TextView tv_wanshan;
	private TextView tv_zhanghao;
	private TextView tv_xiazai;
	private TextView tv_xiaoxi;
	private TextView tv_name;
	private TextView tv_mingchen;
	private TextView tv_dizhi;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_geren);
		
		initView();  //初始化控件
		
		//取出用户名
		SharedPreferences preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		// With no stored name this is null, so the account label ends in the text "null".
		String yonghuming=preferences.getString("userName", null);
		tv_zhanghao.setText("用户名称："+yonghuming);
		tv_name.setText(yonghuming);
		
		// A missing id falls back to 0, which is still sent.
		int userId=preferences.getInt("userId", 0);
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", String.valueOf(userId));
		// The URL is also the tag that parsrJson checks before reading the reply.
		getNetWork("http://www.server.example/app/index/mycenter", params, "http://www.server.example/app/index/mycenter", NetWorkImpl.POST);
		
		
		setListener();  //设置监听
	}

	//解析数据
	@Override
	public void parsrJson(int flag, JSONObject respanse, String tag,
			Object obj) {
		super.parsrJson(flag, respanse, tag, obj);
		switch (flag) {
		case NetWorkImpl.NETWORK_FAILURE:  //获取出错
			Toast.makeText(this, "数据获取失败", Toast.LENGTH_SHORT).show();
			break;
		case NetWorkImpl.NETWORK_SUCCESS:  //个人中心信息
			if ("http://www.server.example/app/index/mycenter".equals(tag)) {
				try {
					boolean success=respanse.getBoolean("success");
					// getString throws if a key is missing; the exception is only printed, and the
					// name may already have been set when the address key is absent.
					if (success) {
						tv_mingchen.setText(respanse.getString("ENT_NAME"));
						tv_dizhi.setText(respanse.getString("ADDRESS"));
						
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

	private void setListener() {
		iv_geren_back.setOnClickListener(new OnClickListener() {  //返回按钮监听
			
			@Override
			public void onClick(View v) {
				SettingGerenActivity.this.finish();
			}
		});
		
		tv_wanshan.setOnClickListener(new OnClickListener() {  //完善单位信息
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingGerenActivity.this, WanshanActivity.class);
				// Request code 10 is the one onActivityResult handles to refresh name and address.
				startActivityForResult(intent, 10);
			}
		});
		tv_xiazai.setOnClickListener(new OnClickListener() {  //注销
			
			@Override
			public void onClick(View v) {
				
				//从首页的设置跳转过来，点击注销直接去主页面
					if (getIntent() != null && getIntent().getBooleanExtra("isShouYe", false)) {
						Intent intent=new Intent(SettingGerenActivity.this, MainStandardActivity.class);
						// The "ShouyeToMain3" extra with value "yes" is passed to
						// MainStandardActivity along with the start.
						intent.putExtra("ShouyeToMain3", "yes");
						startActivity(intent);
						SettingGerenActivity.this.finish();
					}else{  //否则带结果返回上一界面
						// The caller receives RESULT_OK with an empty Intent and decides how to
						// log out.
						SettingGerenActivity.this.setResult(RESULT_OK, new Intent());
					  	SettingGerenActivity.this.finish();
					}

			}
		});
		
		tv_xiaoxi.setOnClickListener(new OnClickListener() {  //消息的监听，点击跳转到一个点击消息的界面
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingGerenActivity.this, XiaoxiActivity.class); 
				startActivity(intent);
			}
		});
		
	}

	private void initView() {
		iv_geren_back = (ImageView) findViewById(R.id.imageview_back_geren);
		tv_wanshan = (TextView) findViewById(R.id.tv_geren_wanshan);
		tv_zhanghao = (TextView) findViewById(R.id.textview_geren_zhanghao);
		tv_xiazai = (TextView) findViewById(R.id.tv_geren_xiazai);
		tv_xiaoxi = (TextView) findViewById(R.id.tv_geren_xiaoxi);
		tv_name = (TextView) findViewById(R.id.tv_geren_name);
		tv_mingchen = (TextView) findViewById(R.id.tv_geren_mingchen);
		tv_dizhi = (TextView) findViewById(R.id.tv_geren_dizhi);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the values from the server reply.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 10:
				String danweimc=data.getStringExtra("danweiMc");
				String danweidz=data.getStringExtra("danweiDz");
				tv_mingchen.setText(danweimc);
				tv_dizhi.setText(danweidz);
				break;

			default:
				break;
			}
		}
	}

}
