package com.bribetia.shiantong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bribetia.shiantong.R;
import com.bribetia.shiantong.model.XiaoxiBean;

import java.util.List;

/**
 * 我的消息列表：标题、内容、时间
 */
public class XiaoxiAdapter extends BaseAdapter {
	private List<XiaoxiBean> list;
	private LayoutInflater inflater;

	public XiaoxiAdapter(Context context, List<XiaoxiBean> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<XiaoxiBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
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
