/*
 * Binds each favourited answer to a list row that shows the author's avatar, name, title, date,
 * HTML content, a favourite toggle and a reply button. getViewByLocation reuses rows: a new row is
 * inflated once and its child views are cached in a ViewHolder kept as the row's tag. Every later
 * bind reads that cache and rewrites each field. Taps on the two buttons are passed to the
 * listener from setStudyCourseAnswerClickListener, together with the answer the row shows. When no
 * listener is set, taps do nothing.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.listeners.StudyCourseAnswerClickListener;
import com.talsavo.model.StudyCourseAnswerInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CircularImageView;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 我收藏的答案列表适配器
 */
public class StudyCourseFavouriteAnswerListViewAdapter extends
		DefaultAbstractAdapter<StudyCourseAnswerInfoModel> {

	/**
	 * Optional receiver for favourite and reply taps; it is checked for null at tap time, so it
	 * can be set or replaced after rows are bound.
	 */
	private StudyCourseAnswerClickListener studyCourseAnswerClickListener;
	public StudyCourseFavouriteAnswerListViewAdapter(Context context,
			List<StudyCourseAnswerInfoModel> dataList) {
		super(context, dataList);
	}
	
	public void setStudyCourseAnswerClickListener(StudyCourseAnswerClickListener studyCourseAnswerClickListener) {
		this.studyCourseAnswerClickListener = studyCourseAnswerClickListener;
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, final StudyCourseAnswerInfoModel data) {
		// Because rows are recycled, every branch below must set its view completely, or a row
		// would keep text or icons from the answer it showed before.
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the row takes its layout parameters from the list when
			// it is added.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_favourite_answer_list_view, null);

			viewHolder = new ViewHolder();
			viewHolder.studyCourseFavouriteAnswerUserHeader = (CircularImageView) convertView.findViewById(R.id.study_course_favourite_answer_user_header);
			viewHolder.studyCourseFavouriteAnswerUser = (TextView) convertView.findViewById(R.id.study_course_favourite_answer_user);
			viewHolder.studyCourseFavouriteAnswerTitle = (TextView) convertView.findViewById(R.id.study_course_favourite_answer_title);
			viewHolder.studyCourseFavouriteAnswerDate = (TextView) convertView.findViewById(R.id.study_course_favourite_answer_date);
			viewHolder.studyCourseFavouriteAnswerContent = (TextView) convertView.findViewById(R.id.study_course_favourite_answer_content);
			viewHolder.studyCourseAnswerFavouriteBtn = (TextView) convertView.findViewById(R.id.study_course_answer_favourite_btn);
			viewHolder.studyCourseAnswerReplyBtn = (TextView) convertView.findViewById(R.id.study_course_answer_reply_btn);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The favourite button has two looks. A favourited answer gets the filled icon and the
		// cancel label, plus " (date)" when a favourite date exists. Otherwise it gets the outline
		// icon and the plain favourite label.
		if (data.isFavourite()) {
			viewHolder.studyCourseAnswerFavouriteBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_favourited_small), null, null, null);
			viewHolder.studyCourseAnswerFavouriteBtn.setText(getContext().getString(R.string.study_course_cancel_favourite_answer) + (data.getFavouriteDate() != null ? " (" + CommonUtils.getPointerDateDesc(data.getFavouriteDate()) + ")" : ""));
		} else {
			viewHolder.studyCourseAnswerFavouriteBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_favourite_small), null, null, null);
			viewHolder.studyCourseAnswerFavouriteBtn.setText(R.string.study_course_favourite_answer);
		}
		// The listener is set again on every bind, because the anonymous class captures this
		// call's data; a recycled row keeping its old listener would report the wrong answer.
		viewHolder.studyCourseAnswerFavouriteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (studyCourseAnswerClickListener != null) {
					studyCourseAnswerClickListener.onFavouriteButtonClick(v, data);
				}
			}
		});
		
		viewHolder.studyCourseAnswerReplyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (studyCourseAnswerClickListener != null) {
					studyCourseAnswerClickListener.onReplyButtonClick(v, data);
				}
			}
		});
		
		BaseApp.displayImage(data.getHeaderUrl(), viewHolder.studyCourseFavouriteAnswerUserHeader, BaseApp.option_default_avatar);
		viewHolder.studyCourseFavouriteAnswerUser.setText(data.getUsername());
		viewHolder.studyCourseFavouriteAnswerTitle.setText(data.getTitle());
		// A missing creation date clears the field instead of leaving the date from the row's
		// previous answer.
		if (data.getCreateDate() != null) {
			viewHolder.studyCourseFavouriteAnswerDate.setText(CommonUtils.getPointerDateDesc(data.getCreateDate()));
		} else {
			viewHolder.studyCourseFavouriteAnswerDate.setText(null);
		}
		viewHolder.studyCourseFavouriteAnswerContent.setText(Html.fromHtml(data.getContent()));
		// The reply count is appended only when present; for example, a count of 3 gives the reply
		// label followed by "(3)", and null gives the bare label.
		viewHolder.studyCourseAnswerReplyBtn.setText(getContext().getString(R.string.study_course_answer_reply) + (data.getReplyCount() != null ? "(" + data.getReplyCount() + ")" : ""));
		
		return convertView;
	}

	/**
	 * Per-row cache of child views, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	final class ViewHolder {
		CircularImageView studyCourseFavouriteAnswerUserHeader;
		TextView studyCourseFavouriteAnswerUser;
		TextView studyCourseFavouriteAnswerTitle;
		TextView studyCourseFavouriteAnswerDate;
		TextView studyCourseFavouriteAnswerContent;
		TextView studyCourseAnswerFavouriteBtn;
		TextView studyCourseAnswerReplyBtn;
	}

}
