/*
 * Lists notifications by title and marks each one as read or unread through a coloured label and
 * the title's text colour. The state comes from getIsRead, where 0 is drawn as unread and any
 * other value as read.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.NoticeNotificationInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class NoticeNotificationListViewAdapter extends DefaultAbstractAdapter<NoticeNotificationInfoModel>
{

	public NoticeNotificationListViewAdapter(Context context, List<NoticeNotificationInfoModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, NoticeNotificationInfoModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_notification_list_view, null);
			
			viewHolder = new ViewHolder();
			
			// Kept as a plain View because only its background colour is ever changed.
			viewHolder.noticeNotificationLabel = convertView.findViewById(R.id.notice_notification_label);
			viewHolder.noticeNotificationTitleText = (TextView)convertView.findViewById(R.id.notice_notification_title_text);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.noticeNotificationTitleText.setText(data.getTitle());
		
		// 如果消息通知没有被阅读
		if (data.getIsRead() == 0)
		{
			// Unread: red label, black title. Both branches set both colours, because a recycled
			// row would otherwise keep the previous item's styling.
			viewHolder.noticeNotificationLabel.setBackgroundColor(getContext().getResources().getColor(R.color.red));
			viewHolder.noticeNotificationTitleText.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		else
		{
			// Any nonzero value, e.g. 1, falls here: gray label and darker gray title.
			viewHolder.noticeNotificationLabel.setBackgroundColor(getContext().getResources().getColor(R.color.gray));
			viewHolder.noticeNotificationTitleText.setTextColor(getContext().getResources().getColor(R.color.darker_gray));
		}
		
		return convertView;
	}
	
	final class ViewHolder
	{
		/**
		 * 消息通知标签
		 */
		View noticeNotificationLabel;
		
		/**
		 * 消息通知详细内容
		 */
		TextView noticeNotificationTitleText;
	}

}
