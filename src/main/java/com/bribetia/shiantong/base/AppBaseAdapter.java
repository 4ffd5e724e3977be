/*
 * Shared base for list adapters: it holds the data list and an inflater built from the context,
 * answers count, item and id from the list, and forwards getView to createView so subclasses only
 * build and bind rows.
 */
package com.bribetia.shiantong.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现createView
 */
public abstract class AppBaseAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected LayoutInflater inflater;
	protected Context context;

	public AppBaseAdapter(List<T> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 换成新的数据并刷新
	 */
	public void setData(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// 数据为null时当作空列表
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount this does not check for a null list, and a position at or beyond the
		// list size throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when setData supplies a different list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	public abstract View createView(int position, View convertView, ViewGroup parent);
}
