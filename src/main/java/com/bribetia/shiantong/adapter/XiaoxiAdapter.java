/*
 * Binds each XiaoxiBean to a row of title, content and time, reusing recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.bribetia.shiantong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.model.XiaoxiBean;

import java.util.List;

/**
 * 我的消息列表：标题、内容、时间
 */
public class XiaoxiAdapter extends AppBaseAdapter<XiaoxiBean> {

	/**
	 * Takes the context first, unlike the sibling adapters, and reorders the two for the base
	 * constructor.
	 */
	public XiaoxiAdapter(Context context, List<XiaoxiBean> list) {
		super(list, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_xiaoxi, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_xiaoxi_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_xiaoxi_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_xiaoxi_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are rewritten each call because a recycled row still shows the previous
		// item's text.
		XiaoxiBean xiaoxi = list.get(position);
		holder.tvTitle.setText(xiaoxi.getTitle());
		holder.tvContent.setText(xiaoxi.getContent());
		holder.tvTime.setText(xiaoxi.getTime());
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvContent, tvTime;
	}
}
