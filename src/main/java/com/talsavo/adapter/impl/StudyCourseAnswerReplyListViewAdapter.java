/*
 * Renders replies as rows with an avatar, the username in the theme colour joined to the HTML
 * content, a relative date, and a nested list of that reply's own replies. Each row owns a nested
 * instance of this same adapter. The nested list therefore renders through this same method, and
 * nesting goes as deep as the data does. The owner and the item click listener are pushed into
 * every nested adapter on each bind, so every level shares them. The separator after the name
 * depends on whether the content starts with the reply prefix.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.StudyCourseAnswerReplyInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CircularImageView;
import com.talsavo.widget.component.NoScrollBarListView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseAnswerReplyListViewAdapter extends
		DefaultAbstractAdapter<StudyCourseAnswerReplyInfoModel> {

	/**
	 * Set on each nested list view and passed on to each nested adapter, so one listener serves
	 * replies at every depth.
	 */
	private AdapterView.OnItemClickListener replyItemClickListener;
	
	/**
	 * Built once on first use from the reply string resource plus a space, then reused.
	 */
	private String replyLayerPrefix;
	
	/**
	 * This class only hands it on to nested adapters during binding.
	 */
	private String answerOwner;
	
	public StudyCourseAnswerReplyListViewAdapter(Context context,
			List<StudyCourseAnswerReplyInfoModel> dataList) {
		super(context, dataList);
	}

	/**
	 * Redraws so that bound rows pass the new listener to their nested lists.
	 */
	public void setReplyItemClickListener(
			AdapterView.OnItemClickListener replyItemClickListener) {
		this.replyItemClickListener = replyItemClickListener;
		notifyDataSetChanged();
	}

	public void setAnswerOwner(String answerOwner) {
		this.answerOwner = answerOwner;
		notifyDataSetChanged();
	}

	/**
	 * True only when the content starts with the reply label followed by a space. If the label
	 * were "Reply", then "Reply Tom: ok" would match and "Replying" would not; null content never
	 * matches.
	 */
	public boolean isReplyLayerInfo(String content) {
		if(replyLayerPrefix == null){
			replyLayerPrefix = getContext().getString(R.string.study_course_answer_reply) + " ";
		}
		return content != null && content.startsWith(replyLayerPrefix);
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, StudyCourseAnswerReplyInfoModel data) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_study_course_answer_reply_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.studyCourseAnswerReplyImageView = (CircularImageView) convertView
					.findViewById(R.id.study_course_answer_reply_image_view);
			viewHolder.studyCourseAnswerReplyContent = (TextView) convertView
					.findViewById(R.id.study_course_answer_reply_content);
			viewHolder.studyCourseAnswerReplyDate = (TextView) convertView
					.findViewById(R.id.study_course_answer_reply_date);
			viewHolder.studyCourseAnswerReplyListView = (NoScrollBarListView) convertView
					.findViewById(R.id.study_course_answer_reply_list_view);
			// One nested adapter is created per inflated row, starting with a null list. It stays
			// in the holder, so a recycled row reuses it and only its data changes.
			viewHolder.studyCourseAnswerReplyListViewAdapter = new StudyCourseAnswerReplyListViewAdapter(
					getContext(), null);
			viewHolder.studyCourseAnswerReplyListView
					.setAdapter(viewHolder.studyCourseAnswerReplyListViewAdapter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both setters on the nested adapter call notifyDataSetChanged, so a row redraws its
		// nested list on every bind.
		viewHolder.studyCourseAnswerReplyListViewAdapter.setAnswerOwner(answerOwner);
		viewHolder.studyCourseAnswerReplyListView.setOnItemClickListener(replyItemClickListener);
		viewHolder.studyCourseAnswerReplyListViewAdapter.setReplyItemClickListener(replyItemClickListener);
		
		BaseApp.displayImage(data.getHeaderUrl(),
				viewHolder.studyCourseAnswerReplyImageView,
				BaseApp.option_default_avatar);
		
		// The colour span covers the whole username and nothing appended after it.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString usernameStr = new SpannableString(data.getUsername());
		usernameStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), 0, usernameStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(usernameStr);
		
		// A reply-prefixed body follows the name after a space, so that it reads as one phrase;
		// any other body follows after a full-width colon.
		if(isReplyLayerInfo(data.getContent())){
			builder.append(" ");
		}else{
			builder.append("：");
		}
		
		builder.append(Html.fromHtml(data.getContent()));
		viewHolder.studyCourseAnswerReplyContent.setText(builder);
		
		// The nested replies are given to the nested adapter below, after the date is set.
		List<StudyCourseAnswerReplyInfoModel> replyList = data
				.getReplyLayerList();

		// When there is no date, the text is cleared so that a recycled row does not keep the old
		// date.
		if (data.getCreateDate() != null) {
			viewHolder.studyCourseAnswerReplyDate.setText(CommonUtils
					.getPointerDateDesc(data.getCreateDate()));
		} else {
			viewHolder.studyCourseAnswerReplyDate.setText(null);
		}

		// The nested adapter builds one row for each reply in this list, through this same method.
		viewHolder.studyCourseAnswerReplyListViewAdapter
				.setDataList(replyList);

		return convertView;
	}

	/**
	 * Holds one row's views together with that row's own nested adapter, which is kept across
	 * recycling.
	 */
	final class ViewHolder {
		CircularImageView studyCourseAnswerReplyImageView;
		TextView studyCourseAnswerReplyContent;
		TextView studyCourseAnswerReplyDate;
		NoScrollBarListView studyCourseAnswerReplyListView;
		StudyCourseAnswerReplyListViewAdapter studyCourseAnswerReplyListViewAdapter;
	}

}
