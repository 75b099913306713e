/*
 * Lists replies, each row showing the reply's username and its content in two text views. Row
 * views are inflated once and then recycled, with both text views cached in a ViewHolder kept as
 * the view's tag.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.MoreCommonProblemDetailInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class MoreCommonProblemReplyListViewAdapter extends DefaultAbstractAdapter<MoreCommonProblemDetailInfoModel> 
{

	public MoreCommonProblemReplyListViewAdapter(Context context, List<MoreCommonProblemDetailInfoModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, MoreCommonProblemDetailInfoModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_common_problem_reply_list_view, null);

			viewHolder = new ViewHolder();

			// Both lookups run only when a row is inflated; on reused rows the holder spares the
			// findViewById calls.
			viewHolder.moreCommonProblemReplyUsername= (TextView)convertView.findViewById(R.id.more_common_problem_reply_username);
			viewHolder.moreCommonProblemReplyContent = (TextView)convertView.findViewById(R.id.more_common_problem_reply_content);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Both fields are set on every call so a recycled row drops the previous reply's name and
		// text together.
		viewHolder.moreCommonProblemReplyUsername.setText(data.getReplyUsername());
		viewHolder.moreCommonProblemReplyContent.setText(data.getReplyContent());

		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 回复用户名
		 */
		TextView moreCommonProblemReplyUsername;
		
		/**
		 * 回复内容
		 */
		TextView moreCommonProblemReplyContent;
	}
}
