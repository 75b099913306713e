/*
 * Binds a list of ServiceFunctionModel items to grid cells, each showing a picture loaded from the
 * item's URL and the item's service name. Cells are inflated once, and their child views are
 * cached in a ViewHolder stored as the view's tag, so recycled cells skip the layout lookups.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.ServiceFunctionModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 服务功能列表适配器
 * 
 */
public class ServiceFunctionGridViewAdapter extends
		DefaultAbstractAdapter<ServiceFunctionModel> {
	/**
	 * 构造器
	 * 
	 * @param context
	 * @param dataList
	 */
	public ServiceFunctionGridViewAdapter(Context context,
			List<ServiceFunctionModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, ServiceFunctionModel data) {
		ViewHolder viewHolder;
		// A null view means no cell is available for reuse, so one is inflated and its children
		// are looked up once.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_function_grid_view, null);
			viewHolder = new ViewHolder();
			viewHolder.serviceFunctionImage = (ImageView) view
					.findViewById(R.id.service_function_image);
			viewHolder.serviceFunctionText = (TextView) view
					.findViewById(R.id.service_function_text);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// Image loading goes through BaseApp without a display options argument, unlike the other
		// image adapters here.
		BaseApp.displayImage(data.getPictureUrl(),
				viewHolder.serviceFunctionImage);
		viewHolder.serviceFunctionText.setText(data.getServiceName());
		return view;
	}

	/**
	 * Caches the image and text views so reused cells avoid findViewById.
	 */
	final class ViewHolder {
		ImageView serviceFunctionImage;
		TextView serviceFunctionText;
	}

}
