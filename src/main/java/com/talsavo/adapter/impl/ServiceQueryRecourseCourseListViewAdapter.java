/*
 * Lists recourse courses as rows whose detail panel, holding teacher, class type, fee and instead
 * course, opens or closes when the header area is tapped. The open state lives in each model's
 * checked flag rather than in the view. getViewByLocation restores the checkbox and the panel
 * visibility from that flag on every bind, and the click listener writes the new state back to the
 * model. ServiceQueryRecourseListViewAdapter nests this adapter in each recourse row, creating it
 * with a null list and giving it that row's course list on each bind.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryRecourseCourseInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class ServiceQueryRecourseCourseListViewAdapter extends
DefaultAbstractAdapter<ServiceQueryRecourseCourseInfoModel> {
	final class ViewHolder {
		View serviceQueryRecourseInfoDisplayLayer;
		TextView serviceQueryRecourseCourse;
		CheckBox serviceQueryRecourseInfoCheck;
		View serverQueryRecourseInfoLayer;
		TextView serviceQueryRecourseCourseClassTeacher;
		TextView serviceQueryRecourseCourseOnClassType;
		TextView serviceQueryRecourseCourseFee;
		TextView serviceQueryRecourseCourseInsteadCourse;
	}
	
	public ServiceQueryRecourseCourseListViewAdapter(Context context, List<ServiceQueryRecourseCourseInfoModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int location, View convertView,
			ViewGroup parent, final ServiceQueryRecourseCourseInfoModel data) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_recourse_course_list_view, 
				null);
			holder = new ViewHolder();
			holder.serviceQueryRecourseInfoDisplayLayer = convertView.findViewById(R.id.service_query_recourse_info_display_layer);
			holder.serviceQueryRecourseCourse = (TextView)convertView.findViewById(R.id.service_query_recourse_course);
			holder.serviceQueryRecourseInfoCheck = (CheckBox)convertView.findViewById(R.id.service_query_recourse_info_check);
			holder.serverQueryRecourseInfoLayer = convertView.findViewById(R.id.server_query_recourse_info_layer);
			holder.serviceQueryRecourseCourseClassTeacher = (TextView)convertView.findViewById(R.id.service_query_recourse_course_class_teacher);
			holder.serviceQueryRecourseCourseOnClassType = (TextView)convertView.findViewById(R.id.service_query_recourse_course_on_class_type);
			holder.serviceQueryRecourseCourseFee = (TextView)convertView.findViewById(R.id.service_query_recourse_course_fee);
			holder.serviceQueryRecourseCourseInsteadCourse = (TextView)convertView.findViewById(R.id.service_query_recourse_course_instead_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// The checkbox and the panel are both driven from the model's flag, so a recycled row
		// never keeps the open state of the item it showed before.
		holder.serviceQueryRecourseInfoCheck.setChecked(data.isChecked());
		if (data.isChecked()) {
			holder.serverQueryRecourseInfoLayer.setVisibility(View.VISIBLE);
		} else {
			holder.serverQueryRecourseInfoLayer.setVisibility(View.GONE);
		}
		
		// The panel is copied into a final local because the anonymous listener can capture only
		// effectively final variables, and holder is assigned in two branches.
		final View recourseInfoLayer = holder.serverQueryRecourseInfoLayer;
		// A new listener is set on each bind and replaces the one from the row's previous item, so
		// a tap always toggles the data now shown. The flag and the visibility are flipped
		// together to keep them in step.
		holder.serviceQueryRecourseInfoDisplayLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data.isChecked()) {
					recourseInfoLayer.setVisibility(View.GONE);
					data.setChecked(false);
				} else {
					recourseInfoLayer.setVisibility(View.VISIBLE);
					data.setChecked(true);
				}
			}
		});
		
		// Course texts are set last, after the open state and listener, and are rewritten on every
		// bind.
		holder.serviceQueryRecourseCourse.setText(data.getCourseName());
		holder.serviceQueryRecourseCourseClassTeacher.setText(data.getClassTeacher());
		holder.serviceQueryRecourseCourseOnClassType.setText(data.getOnClassType());
		holder.serviceQueryRecourseCourseFee.setText(data.getFee());
		holder.serviceQueryRecourseCourseInsteadCourse.setText(data.getInsteadCourse());
		
		return convertView;
	}

}
