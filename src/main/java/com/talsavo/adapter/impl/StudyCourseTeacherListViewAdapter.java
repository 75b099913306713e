/*
 * Lists a course's teachers, one row each with a circular avatar loaded from the teacher's header
 * URL, the real name and the lecturer introduction. Rows are inflated once and then reused through
 * a ViewHolder stored in the row tag.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.StudyCourseTeacherInfoModel;
import com.talsavo.widget.component.CircularImageView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseTeacherListViewAdapter extends DefaultAbstractAdapter<StudyCourseTeacherInfoModel> {

	public StudyCourseTeacherListViewAdapter(Context context,
			List<StudyCourseTeacherInfoModel> dataList) {
		super(context, dataList);
	}
	
	@Override
	protected View getViewByLocation(int position, View view,
			ViewGroup viewGroup, StudyCourseTeacherInfoModel data) {
		ViewHolder viewHolder;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_introduce_teacher_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.introduceTeacherImageView = (CircularImageView)view.findViewById(R.id.introduce_teacher_image_view);
			viewHolder.introduceTeacherNameText = (TextView)view.findViewById(R.id.introduce_teacher_name_text);
			viewHolder.introduceTeacherDescText = (TextView)view.findViewById(R.id.introduce_teacher_desc_text);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// Image loading is handed to BaseApp.displayImage with BaseApp.option_default_avatar as
		// the display option, and the call is made on every bind, including recycled rows that
		// last showed another teacher.
		BaseApp.displayImage(data.getHeaderUrl(), viewHolder.introduceTeacherImageView, BaseApp.option_default_avatar);
		viewHolder.introduceTeacherNameText.setText(data.getTrueName());
		viewHolder.introduceTeacherDescText.setText(data.getLecturerIntro());
		return view;
	}

	/**
	 * Holds the avatar and both text views so a recycled row is bound without looking them up
	 * again.
	 */
	final class ViewHolder {
		CircularImageView introduceTeacherImageView;
		TextView introduceTeacherNameText;
		TextView introduceTeacherDescText;
	}
}
