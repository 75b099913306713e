/*
 * Fills grid cells with images from a list of URL strings, one image per cell, and reuses each
 * recycled cell's cached ImageView through the ViewHolder tag.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 服务资讯详细信息对应列表图片适配器
 * 
 */
public class ServiceInformationImageGridViewAdapter extends DefaultAbstractAdapter<String> {

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param imageList
	 */
	public ServiceInformationImageGridViewAdapter(Context context,
			List<String> imageList) {
		super(context, imageList);
	}

	@Override
	protected View getViewByLocation(int location, View view,
			ViewGroup viewGroup, String imageUrl) {
		ViewHolder viewHolder;
		// A recycled cell already carries its holder in the tag, so only a null view triggers
		// inflation.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_information_image_grid_view,
					null);
			viewHolder = new ViewHolder();
			viewHolder.serviceInformationImageView = (ImageView) view
					.findViewById(R.id.service_information_image_view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every bind requests the image for the current URL and passes BaseApp.option_default as
		// the display options.
		BaseApp.displayImage(imageUrl,
				viewHolder.serviceInformationImageView,BaseApp.option_default);
		return view;
	}

	/**
	 * Holds the single image view found when the cell was inflated.
	 */
	final class ViewHolder {
		ImageView serviceInformationImageView;
	}

}
