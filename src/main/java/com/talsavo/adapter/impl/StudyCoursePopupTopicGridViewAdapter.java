/*
 * Shows one icon cell per topic group in a grid, with a completed or warning icon and left and
 * right divider lines whose visibility depends on the cell's column. setNumColumn stores the
 * grid's column count and rebinds all cells, and getViewByLocation uses that count to hide the
 * left line in the first column and the right line in the last column or on the last item.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCoursePopupTopicGroupInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCoursePopupTopicGridViewAdapter extends DefaultAbstractAdapter<StudyCoursePopupTopicGroupInfoModel> {
	
	private int numColumn;
	
	public StudyCoursePopupTopicGridViewAdapter(Context context,
			List<StudyCoursePopupTopicGroupInfoModel> dataList) {
		super(context, dataList);
	}

	public void setNumColumn(int numColumn) {
		this.numColumn = numColumn;
		this.notifyDataSetChanged();
	}
	
	@Override
	protected View getViewByLocation(int position, View view,
			ViewGroup viewGroup, StudyCoursePopupTopicGroupInfoModel data) {
		ViewHolder viewHolder;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_popup_topic_grid_view, null);
			viewHolder = new ViewHolder();
			viewHolder.studyCoursePupupTopicImageView = (ImageView)view.findViewById(R.id.study_course_pupup_topic_image_view);
			viewHolder.studyCoursePupupTopicLLine = view.findViewById(R.id.study_course_pupup_topic_l_line);
			viewHolder.studyCoursePupupTopicRLine = view.findViewById(R.id.study_course_pupup_topic_r_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// While numColumn is still 0 the lines are not touched, which also avoids a modulo by
		// zero; a recycled cell then keeps whatever line visibility it had.
		if(numColumn > 0) {
			// Example with 4 columns and 6 items: positions 0 and 4 hide the left line, and
			// positions 3 and 5 hide the right line, 5 because it is the last item.
			if(position % numColumn == 0) {
				viewHolder.studyCoursePupupTopicLLine.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.studyCoursePupupTopicLLine.setVisibility(View.VISIBLE);
			}
			if((position + 1) % numColumn == 0 || position == getCount() - 1) {
				viewHolder.studyCoursePupupTopicRLine.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.studyCoursePupupTopicRLine.setVisibility(View.VISIBLE);
			}
		}
		if(data.isCompleted()) {
			viewHolder.studyCoursePupupTopicImageView.setImageResource(R.drawable.icon_correct_small);
		} else {
			viewHolder.studyCoursePupupTopicImageView.setImageResource(R.drawable.icon_warning_small);
		}
		return view;
	}

	final class ViewHolder {
		ImageView studyCoursePupupTopicImageView;
		View studyCoursePupupTopicLLine;
		View studyCoursePupupTopicRLine;
	}
}
