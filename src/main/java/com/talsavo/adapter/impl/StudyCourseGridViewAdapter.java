/*
 * Fills a grid of course tiles, each with a cover image, a study-type mark, a progress bar and the
 * course name. Rows are inflated once and their views are cached in a ViewHolder tag, then
 * rewritten on every bind. The semesterType given at construction applies to the whole adapter and
 * decides whether some tiles are dimmed by their course valid type.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.StudyCourseInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 课程列表显示适配器
 */
public class StudyCourseGridViewAdapter extends
		DefaultAbstractAdapter<StudyCourseInfoModel> {
	/**
	 * Fixed for this adapter's lifetime; only the value "1" turns on dimming by course valid type.
	 */
	private String semesterType;
	public StudyCourseGridViewAdapter(Context context, String semesterType, List<StudyCourseInfoModel> dataList) {
		super(context, dataList);
		this.semesterType = semesterType;
	}

	@Override
	protected View getViewByLocation(int position, View convertView,
			ViewGroup parent, StudyCourseInfoModel data) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_grid_view, null);

			viewHolder = new ViewHolder();
			viewHolder.studyCourseInfoImage = (ImageView) convertView.findViewById(R.id.study_course_info_image);
			viewHolder.studyCourseMarkImage = (ImageView) convertView.findViewById(R.id.study_course_mark_image);
			viewHolder.studyCourseInfoProgress = (ProgressBar) convertView.findViewById(R.id.study_course_info_progress);
			viewHolder.studyCourseInfoText = (TextView) convertView.findViewById(R.id.study_course_info_text);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Alpha is set in every branch because a recycled tile would otherwise keep the 0.5 from
		// an earlier course. With semesterType "1" and valid type "-1" or "1", the tile is half
		// transparent; any other combination is opaque.
		if ("1".equals(semesterType)) {
			//课程有效类型为-1或1时显示为半透明，否则不透明
			if ("-1".equals(data.getCourseValidType()) || "1".equals(data.getCourseValidType())) {
				convertView.setAlpha(0.5f);
			} else {
				convertView.setAlpha(1f);
			}
		} else {
			convertView.setAlpha(1f);
		}

		BaseApp.displayImage(data.getCourseImageUrl(), viewHolder.studyCourseInfoImage, BaseApp.option_default_course);
		
		// The mark's visibility and its icon are decided separately: a hidden mark still gets the
		// online or offline icon, so it is correct if later shown.
		if (data.isShowStudyTypeMark()) {
			viewHolder.studyCourseMarkImage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.studyCourseMarkImage.setVisibility(View.GONE);
		}
		
		if (data.isCourseStudyOnline()) {
			viewHolder.studyCourseMarkImage.setImageResource(R.drawable.icon_course_type_online);
			viewHolder.studyCourseInfoProgress.setVisibility(View.VISIBLE);
		} else {
			viewHolder.studyCourseMarkImage.setImageResource(R.drawable.icon_course_type_offline);
			// INVISIBLE rather than GONE keeps the bar's space, so offline tiles line up with
			// online ones.
			viewHolder.studyCourseInfoProgress.setVisibility(View.INVISIBLE);
		}
		
		// The progress threshold is 60: a value of 59 takes the yellow drawable, and 60 or more
		// takes the plain one.
		if (data.getProgress() < 60) {
			viewHolder.studyCourseInfoProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bg_common_transparent_yellow_progress));
		} else {
			viewHolder.studyCourseInfoProgress.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.bg_common_transparent_progress));
		}
		viewHolder.studyCourseInfoProgress.setProgress((int) data
				.getProgress());
		viewHolder.studyCourseInfoText.setText(data.getCourseName());
		
		return convertView;
	}

	final class ViewHolder {
		ImageView studyCourseInfoImage;
		ImageView studyCourseMarkImage;
		ProgressBar studyCourseInfoProgress;
		TextView studyCourseInfoText;
	}
}
