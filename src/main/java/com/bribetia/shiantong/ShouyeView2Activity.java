/*
 * Fills a layout's image views from assets and makes each open ImageLookActivity with its own
 * boolean extra, while the house image closes the screen. The four protected fields are parallel
 * arrays that onCreate reads, so a subclass can replace all four in an instance initializer to
 * reuse this screen.
 */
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
 * 首页第二张轮播图的详情：三张图，点开可放大查看
 */
public class ShouyeView2Activity extends Activity {
	private ImageView iv_house;
	// 布局、图片控件、assets 中的图片、ImageLookActivity 的参数一一对应（ShouyeView3Activity 换成它的六张）
	protected int layout = R.layout.activity_shouye_view2;
	protected int[] ids = { R.id.iv_shouye2_1, R.id.iv_shouye2_2, R.id.iv_shouye2_3 };
	protected String[] images = { "shouye222.png", "shouye2_two.png", "shouye2_three.png" };
	protected String[] extras = { "shouye2_1", "shouye2_2", "shouye2_3" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Index i ties ids[i], images[i] and extras[i] together, so images and extras need at
		// least as many entries as ids.
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = (ImageView) findViewById(ids[i]);
			try {
				// A missing or unreadable asset is only logged; the view still gets its click
				// handler.
				InputStream in = getAssets().open(images[i]);
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final String extra = extras[i];
			iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ShouyeView2Activity.this, ImageLookActivity.class);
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
