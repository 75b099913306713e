/*
 * Displays class schedule entries as list rows, with one text view per field: course name with
 * code, week range, week, section range, credit, location, teacher, teacher mode and exam type.
 * The nine text views are looked up once when a row is inflated and cached in a ViewHolder stored
 * as the view's tag. Each bind then copies the entry's fields into them directly.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryClassScheduleInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * 查询课程表列表适配器
 * 
 */
public class ServiceQueryClassScheduleListViewAdapter extends
		DefaultAbstractAdapter<ServiceQueryClassScheduleInfoModel> {
	/**
	 * 构造器
	 * 
	 * @param serviceQueryClassScheduleInfoList
	 *            课程表信息集合
	 * @param context
	 */
	public ServiceQueryClassScheduleListViewAdapter(
			Context context,
			List<ServiceQueryClassScheduleInfoModel> serviceQueryClassScheduleInfoList) {
		super(context, serviceQueryClassScheduleInfoList);
	}

	@Override
	protected View getViewByLocation(
			int location,
			View view,
			ViewGroup viewGroup,
			final ServiceQueryClassScheduleInfoModel serviceQueryClassScheduleInfoModel) {
		ViewHolder viewHolder;
		// Only a missing view leads to inflation and the nine lookups. A recycled view returns its
		// cached holder, so the bind steps below rely on the view having been inflated from this
		// same layout.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.item_service_query_class_schedule_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.serviceQueryClassScheduleCourseNameText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_course_name_text);
			viewHolder.serviceQueryClassScheduleWeekRangeText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_week_range_text);
			viewHolder.serviceQueryClassScheduleWeekText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_week_text);
			viewHolder.serviceQueryClassScheduleSectionRangeText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_section_range_text);
			viewHolder.serviceQueryClassScheduleCreditText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_credit_text);
			viewHolder.serviceQueryClassScheduleLocationText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_location_text);
			viewHolder.serviceQueryClassScheduleTeacherText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_teacher_text);
			viewHolder.serviceQueryClassScheduleTeacherModeText = (TextView) view.findViewById(R.id.service_query_class_schedule_teacher_mode_text);
			viewHolder.serviceQueryClassScheduleExamTypeText = (TextView) view
					.findViewById(R.id.service_query_class_schedule_exam_type_text);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();
		// Name and code share one view, separated by a slash; for example, name "Calculus" and
		// code "MA101" show as "Calculus/MA101".
		viewHolder.serviceQueryClassScheduleCourseNameText
				.setText(serviceQueryClassScheduleInfoModel.getCourseName()
						+ "/"
						+ serviceQueryClassScheduleInfoModel.getCourseCode());
		// The remaining fields are copied as returned by the model, and each is set on every bind
		// so no value carries over from a recycled row.
		viewHolder.serviceQueryClassScheduleWeekRangeText
				.setText(serviceQueryClassScheduleInfoModel.getWeekRange());
		viewHolder.serviceQueryClassScheduleWeekText
				.setText(serviceQueryClassScheduleInfoModel.getWeek());
		viewHolder.serviceQueryClassScheduleSectionRangeText
				.setText(serviceQueryClassScheduleInfoModel.getSectionRange());
		viewHolder.serviceQueryClassScheduleCreditText
				.setText(serviceQueryClassScheduleInfoModel.getCredit());
		viewHolder.serviceQueryClassScheduleLocationText
				.setText(serviceQueryClassScheduleInfoModel.getLocation());
		viewHolder.serviceQueryClassScheduleTeacherText
				.setText(serviceQueryClassScheduleInfoModel.getTeacher());
		viewHolder.serviceQueryClassScheduleTeacherModeText
				.setText(serviceQueryClassScheduleInfoModel.getTeacherMode());
		// Exam type is the last field set, after which the filled row is returned.
		viewHolder.serviceQueryClassScheduleExamTypeText
				.setText(serviceQueryClassScheduleInfoModel.getExamType());
		return view;
	}

	/**
	 * Nine text views, one per displayed field, in the order they are filled during a bind.
	 */
	final class ViewHolder {
		TextView serviceQueryClassScheduleCourseNameText;
		TextView serviceQueryClassScheduleWeekRangeText;
		TextView serviceQueryClassScheduleWeekText;
		TextView serviceQueryClassScheduleSectionRangeText;
		TextView serviceQueryClassScheduleCreditText;
		TextView serviceQueryClassScheduleLocationText;
		TextView serviceQueryClassScheduleTeacherText;
		TextView serviceQueryClassScheduleTeacherModeText;
		TextView serviceQueryClassScheduleExamTypeText;
	}
}
