/*
 * Static "about us" screen whose only behaviour is a back button that closes it.
 */
package com.bribetia.shiantong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

//我们的界面
public class SettingWomenActivity extends Activity {

	private ImageView iv_women_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_women);
		initView();  //初始化控件
		setListener();  //设置监听
	}
	
	private void setListener() {
		iv_women_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing returns to whatever screen started this one.
				SettingWomenActivity.this.finish();
			}
		});
	}

	//初始化控件
	private void initView() {
		iv_women_back = (ImageView) findViewById(R.id.imageview_back_women);
	}
	
}
