/*
 * Shows one common-problem title per row, filling the row from the model passed to
 * getViewByLocation. Inflated rows are recycled, and the title view is cached in a ViewHolder
 * stored as the view's tag so it is looked up only once per row.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.MoreCommonProblemInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class MoreCommonProblemListViewAdapter extends DefaultAbstractAdapter<MoreCommonProblemInfoModel>
{

	public MoreCommonProblemListViewAdapter(Context context, List<MoreCommonProblemInfoModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, MoreCommonProblemInfoModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_common_problem_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.moreCommonProblemTitle = (TextView)convertView.findViewById(R.id.more_common_problem_title);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			// The tag was set when this row was inflated in the branch above, so the cast holds
			// for views this adapter created.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Rebound on every call, because a recycled row still shows the previous item's title.
		viewHolder.moreCommonProblemTitle.setText(data.getTitle());
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 常见问题标题
		 */
		TextView moreCommonProblemTitle;
	}
}
