/*
 * Shows a static page for the first home banner, rendering two string resources as HTML; tapping
 * the house icon finishes it and returns to the caller.
 */
package com.bribetia.shiantong;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShouyeView1Activity extends Activity {
	private TextView tv_red1,tv_red2;
	private ImageView iv_house;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye_view1);
		tv_red1=(TextView)findViewById(R.id.tv_red1);
		String str=getResources().getString(R.string.red1);
		// Html.fromHtml interprets markup inside the resource string, so tags in red1 style the
		// displayed text.
		tv_red1.setText(Html.fromHtml(str));
		tv_red2=(TextView)findViewById(R.id.tv_red2);
		String str2=getResources().getString(R.string.red2);
		tv_red2.setText(Html.fromHtml(str2));
		iv_house=(ImageView)findViewById(R.id.imageview_main_house);
		iv_house.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
