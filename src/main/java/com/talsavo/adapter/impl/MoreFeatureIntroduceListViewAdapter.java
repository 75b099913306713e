/*
 * Lists feature introductions, each row showing a numbered subtitle, HTML-formatted body text and
 * a nested grid of images. Every inflated row owns its own
 * MoreFeatureIntroduceImageGridViewAdapter, created empty and attached to the grid once. On each
 * bind the row only swaps that adapter's image list, so recycled rows keep their grid and adapter
 * rather than building new ones.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.MoreFeatureIntroduceInfoModel;
import com.talsavo.widget.component.NoScrollBarGridView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class MoreFeatureIntroduceListViewAdapter extends DefaultAbstractAdapter<MoreFeatureIntroduceInfoModel>
{

	public MoreFeatureIntroduceListViewAdapter(Context context, List<MoreFeatureIntroduceInfoModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, MoreFeatureIntroduceInfoModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_feature_introduce_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.moreFeatureIntroduceSubtitleText = (TextView)convertView.findViewById(R.id.more_feature_introduce_subtitle_text);
			viewHolder.moreFeatureIntroduceContentText = (TextView)convertView.findViewById(R.id.more_feature_introduce_content_text);
			viewHolder.moreFeatureIntroduceImageGridView = (NoScrollBarGridView)convertView.findViewById(R.id.more_feature_introduce_image_grid_view);
			
			// Created with no images; the bind step below supplies them through setImageList.
			viewHolder.moreFeatureIntroduceImageGridViewAdapter = new MoreFeatureIntroduceImageGridViewAdapter(getContext(), null);
			viewHolder.moreFeatureIntroduceImageGridView.setAdapter(viewHolder.moreFeatureIntroduceImageGridViewAdapter);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Numbering is one-based from the position: position 0 with title "A" shows "1、A".
		viewHolder.moreFeatureIntroduceSubtitleText.setText(new StringBuilder().append(position + 1).append("、").append(data.getTitle()).toString());
		// Content is parsed as HTML so markup in it formats the text rather than appearing
		// literally.
		viewHolder.moreFeatureIntroduceContentText.setText(Html.fromHtml(data.getContent()));
		
		// Replaces the nested grid's list and refreshes it, so a recycled row stops showing the
		// previous item's images.
		viewHolder.moreFeatureIntroduceImageGridViewAdapter.setImageList(data.getImages());
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 功能介绍小标题
		 */
		TextView moreFeatureIntroduceSubtitleText;
		
		/**
		 * 功能介绍内容
		 */
		TextView moreFeatureIntroduceContentText;
		
		/**
		 * 功能介绍图片列表
		 */
		NoScrollBarGridView moreFeatureIntroduceImageGridView;
		
		/**
		 * 功能介绍图片列表适配器
		 */
		MoreFeatureIntroduceImageGridViewAdapter moreFeatureIntroduceImageGridViewAdapter;
	}
}
