/*
 * Lists the key and value pairs of one change record, with each row showing a key and its value in
 * two text views. ServiceQueryChangeInfoListViewAdapter creates one instance per outer row and
 * gives it a list through setDataList on each outer bind.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryChangeContentInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 变更信息内容列表适配器
 * 
 */
public class ServiceQueryChangeInfoContentListViewAdapter extends
		DefaultAbstractAdapter<ServiceQueryChangeContentInfoModel> {
	/**
	 * 签章列表项的宽高比例
	 */
	public static final float QUERY_CHANGE_INFO_SEAL_RATIO = 2.0f;

	/**
	 * 构造器
	 * 
	 * @param serviceFunctionModelList
	 *            变更内容集合
	 * @param context
	 */
	public ServiceQueryChangeInfoContentListViewAdapter(Context context,
			List<ServiceQueryChangeContentInfoModel> serviceFunctionModelList) {
		super(context, serviceFunctionModelList);
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, ServiceQueryChangeContentInfoModel searchContentInfoModel) {
		ViewHolder viewHolder;
		// The two text views are inflated and cached only when no recycled row is offered;
		// otherwise they come from the tag.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_query_change_info_content_list_view,
					null);
			viewHolder = new ViewHolder();
			viewHolder.serviceQueryChangeInfoContentKey = (TextView) view
					.findViewById(R.id.service_query_change_info_content_key);
			viewHolder.serviceQueryChangeInfoContentValue = (TextView) view
					.findViewById(R.id.service_query_change_info_content_value);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// Both texts are set on every bind, so a reused row shows only the current pair.
		viewHolder.serviceQueryChangeInfoContentKey.setText(searchContentInfoModel.getContentKey());
		viewHolder.serviceQueryChangeInfoContentValue.setText(searchContentInfoModel.getContentValue());
		return view;
	}

	/**
	 * Holds the key and value text views found at inflation.
	 */
	final class ViewHolder {
		TextView serviceQueryChangeInfoContentKey;
		TextView serviceQueryChangeInfoContentValue;
	}

}
