/*
 * Base for list adapters that keep a context and a data list. They hand each row's view to
 * getViewByLocation together with the item already looked up by position.
 */
package com.talsavo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 默认列表适配器
 * <p>
 * 持有上下文与数据列表（可为null，视为空列表），子类只需实现getViewByLocation
 * </p>
 */
public abstract class DefaultAbstractAdapter<T> extends BaseAdapter {

	private Context context;

	protected List<T> dataList;

	public DefaultAbstractAdapter(Context context, List<T> dataList) {
		this.context = context;
		// The list is stored as given, not copied, so changes the caller makes to it show up once
		// notifyDataSetChanged runs.
		this.dataList = dataList;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 替换数据列表并刷新
	 */
	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getViewByLocation(position, convertView, parent, getItem(position));
	}

	/**
	 * 返回position位置的视图
	 * @param position 位置
	 * @param convertView 可复用视图
	 * @param parent 父容器
	 * @param data 该位置的数据
	 * @return 视图
	 */
	protected abstract View getViewByLocation(int position, View convertView, ViewGroup parent, T data);
}
