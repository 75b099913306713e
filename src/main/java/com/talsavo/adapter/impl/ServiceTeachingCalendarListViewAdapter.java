/*
 * Shows one row per teaching week: the first cell holds the week number and the following cells
 * hold that week's dates. Cells are the root layout's children, collected once per inflated row
 * into a TextView array kept in the tag. A date cell shows month/day, built by getCalendarText,
 * for the first date cell of row 0 and for the first day of any month. Any other date cell shows
 * only the day. The cell whose Calendar is the same instance as getToday is drawn in red on a
 * circle background.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceTeachingCalendarInfoModel;
import com.jalnorio.talsavo.R;

import java.util.Calendar;
import java.util.List;

/**
 * 教学日历列表适配类
 */
public class ServiceTeachingCalendarListViewAdapter extends DefaultAbstractAdapter<ServiceTeachingCalendarInfoModel> {

	/**
	 * @param context 上下文
	 * @param dataList 数据列表
	 */
	public ServiceTeachingCalendarListViewAdapter(Context context, List<ServiceTeachingCalendarInfoModel> dataList) {
		super(context, dataList);
	}

	/* (non-Javadoc)
	 * @see com.talsavo.adapter.DefaultAbstractAdapter#getViewByLocation(int, android.view.View, android.view.ViewGroup, java.lang.Object)
	 */
	@Override
	protected View getViewByLocation(int location, View convertView, ViewGroup parent, ServiceTeachingCalendarInfoModel appModel) {

		//获取及初始化控件
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_teaching_calendar_list_view, null);
			// Every direct child of the root is taken as a cell, so the item layout must hold only
			// TextViews; a root that is not a ViewGroup leaves the array null, and nothing is
			// filled.
			if (convertView instanceof ViewGroup) {
				ViewGroup linearLayout = (ViewGroup) convertView;
				viewHolder.calendarTextView = new TextView[linearLayout.getChildCount()];
				for (int i = 0; i < viewHolder.calendarTextView.length; i++) {
					viewHolder.calendarTextView[i] = (TextView) linearLayout.getChildAt(i);
				}
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置教学日历信息
		if (viewHolder.calendarTextView != null) {
			for (int i = 0; i < viewHolder.calendarTextView.length; i ++) {
				TextView textView = viewHolder.calendarTextView[i];
				if (i == 0) {
					textView.setText(String.valueOf(appModel.getClassWeek()));
				} else {
					// Cell i reads getTeachingCalendar()[i - 1], so the array needs at least one
					// entry for each child after the first.
					Calendar cal = appModel.getTeachingCalendar()[i - 1];
					//第一行第一天显示月份
					if (location == 0 && i == 1) {
						textView.setText(getCalendarText(getContext(), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE)));
					} else {
						int date = cal.get(Calendar.DATE);
						if (date == 1) {
							textView.setText(getCalendarText(getContext(), cal.get(Calendar.MONTH) + 1, date));
						} else {
							textView.setText(String.valueOf(date));
						}
					}
					// This is a reference comparison, so only the very Calendar object returned by
					// getToday is highlighted, not another instance with the same date.
					if (appModel.getToday() == cal) {
						//今天特殊处理并标注
						textView.setTextColor(getContext().getResources().getColor(R.color.red));
						textView.setBackgroundResource(R.drawable.icon_circle_selected);
					} else {
						textView.setTextColor(getContext().getResources().getColor(R.color.gray));
						// The color and background are reset for every other cell because a
						// recycled row may still carry the previous highlight.
						textView.setBackgroundResource(0);
					}
				}
			}
		}

		return convertView;
	}

	/** 返回字符串
	 * @param month 月
	 * @param day 日
	 * @return 日期字符串
	 */
	protected CharSequence getCalendarText(Context context, int month, int day) {
		// The month and the day get separate text appearance styles, while the slash between them
		// is appended with no span.
		SpannableStringBuilder sb = new SpannableStringBuilder();
		SpannableString span = new SpannableString(String.valueOf(month));
		span.setSpan(new TextAppearanceSpan(context, R.style.ServiceTeachingCalendarListItemWeekMonthStyle), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(span);
		sb.append("/");
		span = new SpannableString(String.valueOf(day));
		span.setSpan(new TextAppearanceSpan(context, R.style.ServiceTeachingCalendarListItemWeekDayStyle), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.append(span);
		return sb;
	}

	//元素容器
	final class ViewHolder {
		TextView[] calendarTextView;
	}
}
