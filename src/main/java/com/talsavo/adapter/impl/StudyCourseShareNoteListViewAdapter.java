/*
 * Lists shared course notes with title, HTML content, author name and formatted date. A row's
 * button panel, holding a share or cancel-share toggle, is visible only when the note's login id
 * equals the owner set through setNoteShareOwner, and that setter rebinds all rows so the panels
 * follow a new owner. Clicks on the toggle pass the row's note to the optional
 * StudyCourseNoteClickListener.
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

public class StudyCourseShareNoteListViewAdapter extends DefaultAbstractAdapter<StudyCourseNoteInfoModel> {
	
	private StudyCourseNoteClickListener studyCourseNoteClickListener;
	/**
	 * Login id compared with each note's; while it is null no row shows its button panel.
	 */
	private String noteShareOwner;

	public StudyCourseShareNoteListViewAdapter(Context context,
			List<StudyCourseNoteInfoModel> dataList) {
		super(context, dataList);
	}

	public void setStudyCourseNoteClickListener(
			StudyCourseNoteClickListener studyCourseNoteClickListener) {
		this.studyCourseNoteClickListener = studyCourseNoteClickListener;
	}
	
	public void setNoteShareOwner(String noteShareOwner) {
		this.noteShareOwner = noteShareOwner;
		this.notifyDataSetChanged();
	}
	
	@Override
	protected View getViewByLocation(int position, View view,
			ViewGroup viewGroup, final StudyCourseNoteInfoModel data) {
		ViewHolder viewHolder;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_share_note_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.studyCourseShareNoteTitle = (TextView)view.findViewById(R.id.study_course_share_note_title);
			viewHolder.studyCourseShareNoteContent = (TextView)view.findViewById(R.id.study_course_share_note_content);
			viewHolder.studyCourseShareNoteUser = (TextView)view.findViewById(R.id.study_course_share_note_user);
			viewHolder.studyCourseShareNoteDate = (TextView)view.findViewById(R.id.study_course_share_note_date);
			viewHolder.studyCourseShareNoteButtonLayer = view.findViewById(R.id.study_course_share_note_button_layer);
			viewHolder.studyCourseNoteShareBtn = (TextView)view.findViewById(R.id.study_course_note_share_btn);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// equals is called on the owner, so a note with a null login id just hides the panel.
		if(noteShareOwner != null && noteShareOwner.equals(data.getLoginId())) {
			viewHolder.studyCourseShareNoteButtonLayer.setVisibility(View.VISIBLE);
		} else {
			viewHolder.studyCourseShareNoteButtonLayer.setVisibility(View.GONE);
		}
		if(data.isShare()) {
			viewHolder.studyCourseNoteShareBtn.setText(R.string.study_course_cancel_share_note);
		} else {
			viewHolder.studyCourseNoteShareBtn.setText(R.string.study_course_share_note);
		}
		// Replaced on every bind so a recycled row passes the note it shows now; the listener
		// field is read at click time and may be null.
		viewHolder.studyCourseNoteShareBtn.setOnClickListener(new TextView.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(studyCourseNoteClickListener != null) {
					studyCourseNoteClickListener.onShareButtonClick(view, data);
				}
			}
		});
		viewHolder.studyCourseShareNoteTitle.setText(data.getNoteTitle());
		// Content is parsed as HTML, while the author line shows the username as given.
		viewHolder.studyCourseShareNoteContent.setText(Html.fromHtml(data.getNoteContent()));
		viewHolder.studyCourseShareNoteUser.setText(data.getUsername());
		// INVISIBLE keeps the date's space so dated and undated rows line up.
		if(data.getCreateDate() != null) {
			viewHolder.studyCourseShareNoteDate.setVisibility(View.VISIBLE);
			viewHolder.studyCourseShareNoteDate.setText(CommonUtils.getPointerDateDesc(data.getCreateDate()));
		} else {
			viewHolder.studyCourseShareNoteDate.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	/**
	 * Cached child views of a row, kept in the row's tag for reuse.
	 */
	final class ViewHolder {
		TextView studyCourseShareNoteTitle;
		TextView studyCourseShareNoteContent;
		TextView studyCourseShareNoteUser;
		TextView studyCourseShareNoteDate;
		View studyCourseShareNoteButtonLayer;
		TextView studyCourseNoteShareBtn;
	}
}
