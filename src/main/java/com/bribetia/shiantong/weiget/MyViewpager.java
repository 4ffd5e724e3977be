/*
 * ViewPager subclass adding nothing beyond a context-only constructor.
 */
package com.bribetia.shiantong.weiget;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class MyViewpager extends ViewPager {

	public MyViewpager(Context context) {
		super(context);
	}

}
