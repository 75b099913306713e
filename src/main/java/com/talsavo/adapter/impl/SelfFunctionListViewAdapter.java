/*
 * Shows function entries with an icon and a name, plus a badge used as a plain marker: it carries
 * no count and is only shown or hidden according to the model's isShowBadgeView flag. The badge is
 * created once per inflated row, styled, anchored at the top-left of the row's self_function_item
 * view and offset from pixel dimensions. After that, each bind changes only its visibility.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.SelfFunctionModel;
import com.talsavo.utils.CommonUtils;
import com.jauker.widget.BadgeView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class SelfFunctionListViewAdapter extends DefaultAbstractAdapter<SelfFunctionModel>
{

	public SelfFunctionListViewAdapter(Context context, List<SelfFunctionModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView, ViewGroup parent, SelfFunctionModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_self_function_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.selfFunctionImage = (ImageView)convertView.findViewById(R.id.self_function_image);
			viewHolder.selfFunctionText = (TextView)convertView.findViewById(R.id.self_function_text);
			
			viewHolder.selfFunctionBadgeView = new BadgeView(getContext());
			viewHolder.selfFunctionBadgeView.setTextAppearance(getContext(), R.style.SelfFunctionBadgeViewStyle);
			
			viewHolder.selfFunctionBadgeView.setMinWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_badge_view_min_width));
			viewHolder.selfFunctionBadgeView.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
			// Horizontal margin is item left padding plus image width, less an x offset; vertical
			// margin is top padding less a y offset, converted from px to dip and truncated. For
			// example, 12 + 48 - 6 = 54 px becomes 27 dip at density 2. Unlike the notice badge,
			// no separate image margin is added.
			viewHolder.selfFunctionBadgeView.setBadgeMargin((int)CommonUtils.px2dip(getContext(), 
					(getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_item_padding_left) +
					getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_image_width)) - 
					getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_badge_view_offset_x)),
					(int)CommonUtils.px2dip(getContext(), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_item_padding_top) - 
					getContext().getResources().getDimensionPixelOffset(R.dimen.self_function_badge_view_offset_y)), 0, 0);
			viewHolder.selfFunctionBadgeView.setBackgroundResource(R.drawable.bg_common_badge_view);
			viewHolder.selfFunctionBadgeView.setTargetView(convertView.findViewById(R.id.self_function_item));
			// Hide-on-null is off and the text is cleared, so the badge can show with no text; its
			// visibility is driven only by the setVisibility calls in the bind step.
			viewHolder.selfFunctionBadgeView.setHideOnNull(false);
			viewHolder.selfFunctionBadgeView.setText(null);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		BaseApp.displayImage(data.getPictureUrl(), viewHolder.selfFunctionImage);
		viewHolder.selfFunctionText.setText(data.getName());
		
		// Visibility is set in both branches because a recycled row may carry the previous entry's
		// badge state; GONE also frees the badge's layout space.
		if (data.isShowBadgeView())
		{
			viewHolder.selfFunctionBadgeView.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.selfFunctionBadgeView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 功能模块图片(小)
		 */
		ImageView selfFunctionImage;
		
		/**
		 * 功能模块文名
		 */
		TextView selfFunctionText;
		
		/**
		 * 功能模块徽标视图
		 */
		BadgeView selfFunctionBadgeView;
	}

}
