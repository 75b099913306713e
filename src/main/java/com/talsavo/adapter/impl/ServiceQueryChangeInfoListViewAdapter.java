/*
 * Lists change records. Each row shows a formatted change type, the change date and a nested
 * non-scrolling list of the record's key and value contents. Each row creates its own
 * ServiceQueryChangeInfoContentListViewAdapter once at inflation and refills it with the current
 * record's contents on every bind, so the nested list follows row recycling.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryChangeInfoModel;
import com.talsavo.widget.component.NoScrollBarListView;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 变更信息列表适配器
 * 
 */
public class ServiceQueryChangeInfoListViewAdapter extends
		DefaultAbstractAdapter<ServiceQueryChangeInfoModel> {
	/**
	 * 签章列表项的宽高比例
	 */
	public static final float QUERY_CHANGE_INFO_SEAL_RATIO = 2.0f;

	/**
	 * 构造器
	 * 
	 * @param serviceFunctionModelList
	 *            变更信息集合
	 * @param context
	 */
	public ServiceQueryChangeInfoListViewAdapter(Context context,
			List<ServiceQueryChangeInfoModel> serviceFunctionModelList) {
		super(context, serviceFunctionModelList);
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, ServiceQueryChangeInfoModel searchInfoModel) {
		ViewHolder viewHolder;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_query_change_info_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.serviceQueryChangeInfoType = (TextView) view
					.findViewById(R.id.service_query_change_info_type);
			viewHolder.serviceQueryChangeInfoDate = (TextView) view
					.findViewById(R.id.service_query_change_info_date);
			viewHolder.serviceQueryChangeInfoContentListView = (NoScrollBarListView) view
					.findViewById(R.id.service_query_change_info_content_list_view);
			// Created with no list; the contents arrive through setDataList further down.
			viewHolder.serviceQueryChangeInfoContentListViewAdapter = new ServiceQueryChangeInfoContentListViewAdapter(
					getContext(), null);
			viewHolder.serviceQueryChangeInfoContentListView
					.setAdapter(viewHolder.serviceQueryChangeInfoContentListViewAdapter);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// The change type is passed as a format argument to the service_query_change_info_type
		// string resource, so that resource decides where it appears in the label.
		viewHolder.serviceQueryChangeInfoType.setText(getContext().getString(
				R.string.service_query_change_info_type,
				searchInfoModel.getChangeType()));
		viewHolder.serviceQueryChangeInfoDate.setText(searchInfoModel
				.getChangeDate());

		// Runs on every bind, reused rows included, so the nested list is always given the record
		// now bound to this row.
		viewHolder.serviceQueryChangeInfoContentListViewAdapter
				.setDataList(searchInfoModel.getChangeContentInfo());
		return view;
	}

	/**
	 * Keeps the row's views and its nested adapter together so both survive recycling.
	 */
	final class ViewHolder {
		TextView serviceQueryChangeInfoType;
		TextView serviceQueryChangeInfoDate;
		NoScrollBarListView serviceQueryChangeInfoContentListView;
		ServiceQueryChangeInfoContentListViewAdapter serviceQueryChangeInfoContentListViewAdapter;
	}

}
