/*
 * Shows name and value pairs from DefaultSimpleModel, one pair per row, with the name in one text
 * view and the value in the other. Inflated rows are recycled, and both views are kept in a
 * ViewHolder set as the view's tag.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.DefaultSimpleModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class SelfBasicInfoListViewAdapter extends DefaultAbstractAdapter<DefaultSimpleModel>
{

	public SelfBasicInfoListViewAdapter(Context context, List<DefaultSimpleModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView, ViewGroup parent, DefaultSimpleModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_self_basic_info_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.basicInfoName = (TextView)convertView.findViewById(R.id.basic_info_name);
			viewHolder.basicInfoText = (TextView)convertView.findViewById(R.id.basic_info_text);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}

		// Both fields are rewritten on every bind, so a reused row never mixes the label of one
		// item with the value of another.
		viewHolder.basicInfoName.setText(data.getName());
		viewHolder.basicInfoText.setText(data.getText());
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 基本信息字段名
		 */
		TextView basicInfoName;
		
		/**
		 * 基本信息字段值
		 */
		TextView basicInfoText;
	}
}
