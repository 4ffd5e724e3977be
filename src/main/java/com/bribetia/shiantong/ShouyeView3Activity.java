package com.bribetia.shiantong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 首页第三张轮播图的详情：六张图，点开可放大查看
 */
public class ShouyeView3Activity extends Activity {
	private ImageView iv_house;
	// 图片控件、assets 中的图片、ImageLookActivity 的参数一一对应
	private int[] ids = { R.id.iv_shouye3_1, R.id.iv_shouye3_2, R.id.iv_shouye3_3,
			R.id.iv_shouye3_4, R.id.iv_shouye3_5, R.id.iv_shouye3_6 };
	private String[] images = { "shouye3_1.png", "shouye3_2.png", "shouye3_3.png",
			"shouye3_4.png", "shouye3_5.png", "shouye3_6.png" };
	private String[] extras = { "shouye3_1", "shouye3_2", "shouye3_3",
			"shouye3_4", "shouye3_5", "shouye3_6" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouye_view3);
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = (ImageView) findViewById(ids[i]);
			try {
				InputStream in = getAssets().open(images[i]);
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final String extra = extras[i];
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ShouyeView3Activity.this, ImageLookActivity.class);
					intent.putExtra(extra, true);
					startActivity(intent);
				}
			});
		}
		iv_house = (ImageView) findViewById(R.id.imageview_main_house);
		iv_house.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
