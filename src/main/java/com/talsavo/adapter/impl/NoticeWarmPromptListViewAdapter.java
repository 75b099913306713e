/*
 * Lists warm-prompt messages with one content text per row, recycling inflated rows through a
 * ViewHolder held in the view's tag so the text view is found once per row.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.NoticeWarmPromptInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class NoticeWarmPromptListViewAdapter extends DefaultAbstractAdapter<NoticeWarmPromptInfoModel>
{

	public NoticeWarmPromptListViewAdapter(Context context, List<NoticeWarmPromptInfoModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, NoticeWarmPromptInfoModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_warm_prompt_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.noticeWarmPromptContentText = (TextView)convertView.findViewById(R.id.notice_warm_prompt_content_text);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			// The tag was set when this row was inflated in the branch above, so the cast holds
			// for views this adapter created.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Rebound on every call, because a recycled row still holds the earlier item's content.
		viewHolder.noticeWarmPromptContentText.setText(data.getContent());
		
		return convertView;
	}

	final class ViewHolder
	{
		/**
		 * 暖心提示内容文字
		 */
		TextView noticeWarmPromptContentText;
	}
}
