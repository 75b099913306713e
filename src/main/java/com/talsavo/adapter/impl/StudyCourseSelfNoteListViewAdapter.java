/*
 * Lists the user's own course notes, each row showing a title, HTML-rendered content, a formatted
 * creation date and edit, delete and share buttons. The share button's label switches between the
 * share and cancel-share strings by the note's share flag. Each button click is forwarded with the
 * row's note to the StudyCourseNoteClickListener given through the setter, which decides what the
 * action does; with no listener set, clicks do nothing.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.listeners.StudyCourseNoteClickListener;
import com.talsavo.model.StudyCourseNoteInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseSelfNoteListViewAdapter extends DefaultAbstractAdapter<StudyCourseNoteInfoModel> {
	
	/**
	 * May be null or set after rows are bound; the click handlers read it when clicked, so a later
	 * setter call takes effect without rebinding.
	 */
	private StudyCourseNoteClickListener studyCourseNoteClickListener;
	
	public StudyCourseSelfNoteListViewAdapter(Context context,
			List<StudyCourseNoteInfoModel> dataList) {
		super(context, dataList);
	}
	
	public void setStudyCourseNoteClickListener(
			StudyCourseNoteClickListener studyCourseNoteClickListener) {
		this.studyCourseNoteClickListener = studyCourseNoteClickListener;
	}

	@Override
	protected View getViewByLocation(int position, View view,
			ViewGroup viewGroup, final StudyCourseNoteInfoModel data) {
		ViewHolder viewHolder;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_self_note_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.studyCourseSelfNoteTitle = (TextView)view.findViewById(R.id.study_course_self_note_title);
			viewHolder.studyCourseSelfNoteContent = (TextView)view.findViewById(R.id.study_course_self_note_content);
			viewHolder.studyCourseSelfNoteDate = (TextView)view.findViewById(R.id.study_course_self_note_date);
			viewHolder.studyCourseNoteEditBtn = (TextView)view.findViewById(R.id.study_course_note_edit_btn);
			viewHolder.studyCourseNoteDeleteBtn = (TextView)view.findViewById(R.id.study_course_note_delete_btn);
			viewHolder.studyCourseNoteShareBtn = (TextView)view.findViewById(R.id.study_course_note_share_btn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		if(data.isShare()) {
			viewHolder.studyCourseNoteShareBtn.setText(R.string.study_course_cancel_share_note);
		} else {
			viewHolder.studyCourseNoteShareBtn.setText(R.string.study_course_share_note);
		}
		// Handlers are replaced on every bind so a recycled row reports the note it currently
		// shows, not the one it was first built for.
		viewHolder.studyCourseNoteEditBtn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(studyCourseNoteClickListener != null) {
					studyCourseNoteClickListener.onEditButtonClick(view, data);
				}
			}
		});
		viewHolder.studyCourseNoteDeleteBtn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(studyCourseNoteClickListener != null) {
					studyCourseNoteClickListener.onDeleteButtonClick(view, data);
				}
			}
		});
		viewHolder.studyCourseNoteShareBtn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(studyCourseNoteClickListener != null) {
					studyCourseNoteClickListener.onShareButtonClick(view, data);
				}
			}
		});
		viewHolder.studyCourseSelfNoteTitle.setText(data.getNoteTitle());
		// Note content is parsed as HTML so markup in the stored text appears as styled text.
		viewHolder.studyCourseSelfNoteContent.setText(Html.fromHtml(data.getNoteContent()));
		// INVISIBLE rather than GONE keeps the date's space, so rows with and without a date keep
		// the same layout.
		if(data.getCreateDate() != null) {
			viewHolder.studyCourseSelfNoteDate.setVisibility(View.VISIBLE);
			viewHolder.studyCourseSelfNoteDate.setText(CommonUtils.getPointerDateDesc(data.getCreateDate()));
		} else {
			viewHolder.studyCourseSelfNoteDate.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Holds the row's child views in the row tag so recycled rows are bound without repeating
	 * findViewById.
	 */
	final class ViewHolder {
		TextView studyCourseSelfNoteTitle;
		TextView studyCourseSelfNoteContent;
		TextView studyCourseSelfNoteDate;
		TextView studyCourseNoteEditBtn;
		TextView studyCourseNoteDeleteBtn;
		TextView studyCourseNoteShareBtn;
	}
}
