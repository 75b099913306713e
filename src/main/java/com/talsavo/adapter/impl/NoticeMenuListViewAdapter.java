/*
 * Shows notice menu entries with an icon, a name, preview text and a count badge. The badge is
 * built once per inflated row: it is styled, anchored at the top-left of the row's
 * notice_menu_item view and offset using dimension resources. Each bind then loads the icon, sets
 * both texts and pushes the entry's number into the badge, which has hide-on-null switched on.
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
import com.talsavo.model.NoticeMenuModel;
import com.talsavo.utils.CommonUtils;
import com.jauker.widget.BadgeView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class NoticeMenuListViewAdapter extends DefaultAbstractAdapter<NoticeMenuModel>
{

	public NoticeMenuListViewAdapter(Context context, List<NoticeMenuModel> dataList)
	{
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, NoticeMenuModel data)
	{
		ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_notice_menu_list_view, null);
			
			viewHolder = new ViewHolder();
			
			viewHolder.noticeMenuImage = (ImageView)convertView.findViewById(R.id.notice_menu_image);
			viewHolder.noticeMenuText = (TextView)convertView.findViewById(R.id.notice_menu_text);
			viewHolder.noticeMenuThumbnailText = (TextView)convertView.findViewById(R.id.notice_menu_thumbnail_text);
			
			// Each row gets its own BadgeView, so counts on different rows never share a widget.
			viewHolder.noticeBadgeView = new BadgeView(getContext());
			viewHolder.noticeBadgeView.setTextAppearance(getContext(), R.style.NoticeMenuBadgeViewStyle);
			
			viewHolder.noticeBadgeView.setMinWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_badge_view_min_width));
			viewHolder.noticeBadgeView.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
			// Horizontal margin is left padding plus icon margin plus icon width, less an x
			// offset; vertical margin is top padding less a y offset. Both are converted from
			// pixels to dip and then truncated by the cast. For example, 16 + 8 + 40 - 10 = 54 px
			// becomes 18 dip at density 3.
			viewHolder.noticeBadgeView.setBadgeMargin((int)CommonUtils.px2dip(getContext(), 
					(getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_padding_left) +
					getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_image_margin_left) +
					getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_image_width)) - 
					getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_badge_view_offset_x)),
					(int)CommonUtils.px2dip(getContext(), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_padding_top) - 
					getContext().getResources().getDimensionPixelOffset(R.dimen.notice_menu_badge_view_offset_y)), 0, 0);
			viewHolder.noticeBadgeView.setBackgroundResource(R.drawable.bg_common_badge_view);
			// Anchors the badge to the item view inside this row, so it has to come after the row
			// is inflated.
			viewHolder.noticeBadgeView.setTargetView(convertView.findViewById(R.id.notice_menu_item));
			// Hide-on-null is switched on here, unlike the badge in SelfFunctionListViewAdapter,
			// which switches it off.
			viewHolder.noticeBadgeView.setHideOnNull(true);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		BaseApp.displayImage(data.getPictureUrl(), viewHolder.noticeMenuImage);
		viewHolder.noticeMenuText.setText(data.getName());
		viewHolder.noticeMenuThumbnailText.setText(data.getThumbnail());
		// Set on every bind so a recycled row's badge reflects this entry's number, not the
		// previous one's.
		viewHolder.noticeBadgeView.setBadgeCount(data.getNum());
		
		return convertView;
	}

	final class ViewHolder
	{
		/**
		 * 消息菜单图片
		 */
		ImageView noticeMenuImage;
		
		/**
		 * 消息菜单文字
		 */
		TextView noticeMenuText;
		
		/**
		 * 消息菜单缩略图文字
		 */
		TextView noticeMenuThumbnailText;
		
		/**
		 * 消息菜单徽标视图
		 */
		BadgeView noticeBadgeView;
	}
}
