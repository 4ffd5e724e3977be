/*
 * Reuses the parent screen for six images by replacing its layout and parallel arrays in an
 * instance initializer, which runs before onCreate reads them; the arrays must stay equal in
 * length and order.
 */
package com.bribetia.shiantong;

/**
 * 首页第三张轮播图的详情：六张图，点开可放大查看
 */
public class ShouyeView3Activity extends ShouyeView2Activity {
	{
		layout = R.layout.activity_shouye_view3;
		ids = new int[] { R.id.iv_shouye3_1, R.id.iv_shouye3_2, R.id.iv_shouye3_3,
				R.id.iv_shouye3_4, R.id.iv_shouye3_5, R.id.iv_shouye3_6 };
		images = new String[] { "shouye3_1.png", "shouye3_2.png", "shouye3_3.png",
				"shouye3_4.png", "shouye3_5.png", "shouye3_6.png" };
		extras = new String[] { "shouye3_1", "shouye3_2", "shouye3_3",
				"shouye3_4", "shouye3_5", "shouye3_6" };
	}
}
