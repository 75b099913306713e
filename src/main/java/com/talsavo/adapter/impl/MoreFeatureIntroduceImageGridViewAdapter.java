/*
 * Renders a grid of image URLs and opens a photo viewer on the tapped image. The URLs live in the
 * base adapter's dataList and can be replaced through setImageList, which lets one grid adapter be
 * reused for different items. A tap sends an ArrayList copy of the whole list plus the tapped
 * position to PhotoSetViewActivity.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public class MoreFeatureIntroduceImageGridViewAdapter extends DefaultAbstractAdapter<String>
{

	public MoreFeatureIntroduceImageGridViewAdapter(Context context,
			List<String> dataList)
	{
		super(context, dataList);
	}
	
	public void setImageList(List<String> imageList)
	{
		// Assigns the inherited field directly and refreshes; MoreFeatureIntroduceListViewAdapter
		// builds this adapter with null and fills it through here.
		this.dataList = imageList;
		
		this.notifyDataSetChanged();
	}

	@Override
	protected View getViewByLocation(final int position, View convertView,
			ViewGroup parent, String data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_feature_introduce_image_grid_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.moreFeatureIntroduceImageView = (ImageView)convertView.findViewById(R.id.more_feature_introduce_image_view);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Loads the image on every bind because a recycled cell may still hold another URL's
		// picture.
		BaseApp.displayImage(data, viewHolder.moreFeatureIntroduceImageView, BaseApp.option_default);
		
		// A new listener is set on each bind so it captures this call's position; one set only at
		// inflate time would keep the first position it saw.
		viewHolder.moreFeatureIntroduceImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getContext(), PhotoSetViewActivity.class);
				// dataList is typed as List, which is not Serializable, so it is copied into an
				// ArrayList before being passed as an extra.
				intent.putExtra("photo_url_list", new ArrayList<String>(dataList));
				// Zero-based index into the sent list, e.g. tapping the third image sends 2.
				intent.putExtra("photo_index", position);
				
				getContext().startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 功能介绍图片视图
		 */
		ImageView moreFeatureIntroduceImageView;
	}

}
