/*
 * Binds each answer model to a list row that shows an avatar, name, title, relative date, HTML
 * content and three action buttons: favourite, close and reply. Inflated rows are reused through a
 * holder kept in the view's tag, so every bind resets all of the row's state. Button clicks are
 * passed, with that row's model, to one optional listener. The close button appears only on rows
 * whose login id matches the owner set through setAnswerOwner, and that setter redraws the list.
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

public class StudyCourseAllAnswerListViewAdapter extends
		DefaultAbstractAdapter<StudyCourseAnswerInfoModel> {

	/**
	 * Read at click time, so a listener set after rows are bound still receives clicks; while it
	 * is null, clicks do nothing.
	 */
	private StudyCourseAnswerClickListener studyCourseAnswerClickListener;
	
	/**
	 * Login id compared with each row's getLoginId to decide whether the close button shows; while
	 * it is null, every row hides it.
	 */
	private String answerOwner;
	

	public StudyCourseAllAnswerListViewAdapter(Context context,
			List<StudyCourseAnswerInfoModel> dataList) {
		super(context, dataList);
	}

	public void setStudyCourseAnswerClickListener(
			StudyCourseAnswerClickListener studyCourseAnswerClickListener) {
		this.studyCourseAnswerClickListener = studyCourseAnswerClickListener;
	}

	@Override
	protected View getViewByLocation(int index, View convertView,
			ViewGroup parent, final StudyCourseAnswerInfoModel data) {
		
		// Inflates only when no recycled view is given, and caches the child lookups in a holder
		// so later binds skip findViewById.
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_all_answer_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.studyCourseAllAnswerUserHeader = (CircularImageView) convertView.findViewById(R.id.study_course_all_answer_user_header);
			viewHolder.studyCourseAllAnswerUser = (TextView) convertView.findViewById(R.id.study_course_all_answer_user);
			viewHolder.studyCourseAllAnswerTitle = (TextView) convertView.findViewById(R.id.study_course_all_answer_title);
			viewHolder.studyCourseAllAnswerDate = (TextView) convertView.findViewById(R.id.study_course_all_answer_date);
			viewHolder.studyCourseAllAnswerContent = (TextView) convertView.findViewById(R.id.study_course_all_answer_content);
			viewHolder.studyCourseAnswerFavouriteBtn = (TextView)convertView.findViewById(R.id.study_course_answer_favourite_btn);		
			viewHolder.studyCourseAnswerShutdownBtn = (TextView)convertView.findViewById(R.id.study_course_answer_shutdown_btn);
			viewHolder.studyCourseAnswerReplyBtn = (TextView)convertView.findViewById(R.id.study_course_answer_reply_btn);
			convertView.setTag(viewHolder);
		}else{
			// A recycled view may still show another answer's values, so every visible state below
			// is set again on each call, in both branches.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// For example, an owner of "u1" shows the button on rows whose login id is "u1" and
		// removes it (GONE, taking no space) on all others.
		if(answerOwner != null && answerOwner.equals(data.getLoginId())){
			viewHolder.studyCourseAnswerShutdownBtn.setVisibility(View.VISIBLE);
		}else{
			viewHolder.studyCourseAnswerShutdownBtn.setVisibility(View.GONE);
		}
		
		// Icon and label change together, so the button always offers the opposite of the current
		// favourite state.
		if(data.isFavourite()){
			viewHolder.studyCourseAnswerFavouriteBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_favourited_small), null, null, null);
			viewHolder.studyCourseAnswerFavouriteBtn.setText(R.string.study_course_cancel_favourite_answer);
		}else{
			viewHolder.studyCourseAnswerFavouriteBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_favourite_small), null, null, null);
			viewHolder.studyCourseAnswerFavouriteBtn.setText(R.string.study_course_favourite_answer);
		}
		
		// The icon and label for the closed state are set whether or not the button is visible.
		if(data.isClose()){
			viewHolder.studyCourseAnswerShutdownBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_mute_small), null, null, null);
			viewHolder.studyCourseAnswerShutdownBtn.setText(R.string.study_course_answer_closed);
		}else{
			viewHolder.studyCourseAnswerShutdownBtn.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_voice_small), null, null, null);
			viewHolder.studyCourseAnswerShutdownBtn.setText(R.string.shutdown_operator);
		}
		
		// Listeners are attached again on each bind because each one captures this call's final
		// data, and a recycled button would otherwise report the answer it showed before.
		viewHolder.studyCourseAnswerFavouriteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(studyCourseAnswerClickListener != null){
					studyCourseAnswerClickListener.onFavouriteButtonClick(v, data);
				}
			}
		});
		
		viewHolder.studyCourseAnswerShutdownBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(studyCourseAnswerClickListener != null){
					studyCourseAnswerClickListener.onShutdownButtonClick(v, data);
				}
			}
		});
		
		viewHolder.studyCourseAnswerReplyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(studyCourseAnswerClickListener != null){
					studyCourseAnswerClickListener.onReplyButtonClick(v, data);
				}
			}
		});
		
		// The avatar loads through BaseApp with the default-avatar option.
		BaseApp.displayImage(data.getHeaderUrl(), viewHolder.studyCourseAllAnswerUserHeader, BaseApp.option_default_avatar);
		
		viewHolder.studyCourseAllAnswerUser.setText(data.getUsername());
		viewHolder.studyCourseAllAnswerTitle.setText(data.getTitle());
		// Clearing the text when there is no date stops a recycled row from keeping the previous
		// answer's date.
		if(data.getCreateDate() != null){
			viewHolder.studyCourseAllAnswerDate.setText(CommonUtils.getPointerDateDesc(data.getCreateDate()));
		}else{
			viewHolder.studyCourseAllAnswerDate.setText(null);
		}
		
		// Content is parsed as HTML, so markup is rendered rather than shown as text.
		viewHolder.studyCourseAllAnswerContent.setText(Html.fromHtml(data.getContent()));
		// The reply count is an object that may be null; a count of 3 gives the label followed by
		// "(3)", and null gives the label alone.
		viewHolder.studyCourseAnswerReplyBtn.setText(getContext().getString(R.string.study_course_answer_reply) + (data.getReplyCount() != null ? "(" + data.getReplyCount() + ")" : ""));
		
		return convertView;
	}

	/**
	 * Redraws so that visible rows recompute the close button's visibility against the new owner.
	 */
	public void setAnswerOwner(String answerOwner) {
		this.answerOwner = answerOwner;
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views; it is stored in the row's tag when the row is created.
	 */
	final class ViewHolder {
		CircularImageView studyCourseAllAnswerUserHeader;
		TextView studyCourseAllAnswerUser;
		TextView studyCourseAllAnswerTitle;
		TextView studyCourseAllAnswerDate;
		TextView studyCourseAllAnswerContent;
		
		TextView studyCourseAnswerFavouriteBtn;
		TextView studyCourseAnswerShutdownBtn;
		TextView studyCourseAnswerReplyBtn;
	}
	
}
