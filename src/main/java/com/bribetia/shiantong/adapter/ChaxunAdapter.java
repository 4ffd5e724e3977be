/*
 * Binds each ChaxunBean to a row of number, title and state, caching the row's TextViews in a
 * ViewHolder kept in the view's tag.
 */
package com.bribetia.shiantong.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.model.ChaxunBean;

import java.util.List;

/**
 * 标准查询列表：标准号、名称、状态
 */
public class ChaxunAdapter extends AppBaseAdapter<ChaxunBean> {

	public ChaxunAdapter(List<ChaxunBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row already
		// carries its holder in the tag, so reused rows skip the lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_new_chaxun, null);
			holder = new ViewHolder();
			holder.tvNo = (TextView) convertView.findViewById(R.id.tv_chaxun_no);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_chaxun_title);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_chaxun_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call, since a recycled row still shows the previous item's
		// text.
		ChaxunBean chaxun = list.get(position);
		holder.tvNo.setText(chaxun.getNo());
		holder.tvTitle.setText(chaxun.getTitle());
		// 状态名带颜色标记，按 HTML 显示
		holder.tvState.setText(Html.fromHtml(chaxun.getState()));
		return convertView;
	}

	class ViewHolder {
		TextView tvNo, tvTitle, tvState;
	}
}
