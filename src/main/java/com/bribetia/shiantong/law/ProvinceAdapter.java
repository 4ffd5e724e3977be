/*
 * Shows each Province's name in a one-text row.
 */
package com.bribetia.shiantong.law;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;

import java.util.List;

/**
 * 省份列表
 */
public class ProvinceAdapter extends AppBaseAdapter<Province> {

	public ProvinceAdapter(List<Province> list, Context context) {
		super(list, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but the TextView is looked up on every call because no holder
		// is cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_province, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_province_name);
		tvName.setText(list.get(position).getName());
		return convertView;
	}
}
