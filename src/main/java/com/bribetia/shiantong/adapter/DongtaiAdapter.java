/*
 * Binds each DongtaiBean to a row showing its title and date, reusing recycled rows through a
 * ViewHolder stored in the view tag.
 */
package com.bribetia.shiantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.model.DongtaiBean;

import java.util.List;

/**
 * 标准动态列表：标题、日期
 */
public class DongtaiAdapter extends AppBaseAdapter<DongtaiBean> {

	public DongtaiAdapter(List<DongtaiBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_dongtai, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_dongtai_title);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_dongtai_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both fields are rewritten each time because a recycled row still holds the text of the
		// item it showed before.
		DongtaiBean dongtai = list.get(position);
		holder.tvTitle.setText(dongtai.getTitle());
		holder.tvDate.setText(dongtai.getDate());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvDate;
	}
}
