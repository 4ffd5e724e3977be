/*
 * Gives a ViewPager an endless run of pages over a short list of ImageViews, one view per
 * remainder of the page number. pageOfImage records which page last took each view, so destroyItem
 * on an older page leaves alone a view that a newer page now holds.
 */
package com.bribetia.shiantong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 首页轮播图：页数不设上限，第 position 页显示 position % 图片数 张图，翻过最后一张又回到第一张。
 */
public class ImageAdapter extends PagerAdapter {
	private ArrayList<ImageView> listImage;
	// 每张图当前所在的页号
	private int[] pageOfImage;

	public ImageAdapter(ArrayList<ImageView> listImage) {
		this.listImage = listImage;
		pageOfImage = new int[listImage.size()];
	}

	@Override
	public int getCount() {
		// The list must be non-empty, since instantiateItem and destroyItem divide by its size.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three images, page 7 shows index 7 % 3 = 1, the same view as pages 1 and 4.
		int index = position % listImage.size();
		ImageView iv = listImage.get(index);
		// 同一张图可能还挂在别的页上（例如点小圆点跳回第一页时），先取下再放到新页
		if (iv.getParent() != null) {
			((ViewGroup) iv.getParent()).removeView(iv);
		}
		container.addView(iv);
		pageOfImage[index] = position;
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 图已经换到别的页上时不能取下
		if (pageOfImage[position % listImage.size()] == position) {
			container.removeView((View) object);
		}
	}
}
