/*
 * Shows one grade examination per list row with its name, type, fee, start and end dates and
 * whether it has been joined, and shows the joined-date panel only for joined entries.
 * getViewByLocation follows the view-holder pattern: it inflates the row layout and looks up its
 * children only when no recycled view is passed in, and it keeps the holder in the row's tag.
 * Every bind resets text, colour and visibility, so a recycled row shows only the current item.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryGradeExaminationInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class ServiceQueryGradeExaminationListViewAdapter extends
		DefaultAbstractAdapter<ServiceQueryGradeExaminationInfoModel> {
	
	/**
	 * Holds the looked-up child views of one inflated row; the joined layer is a container whose
	 * visibility is switched, and the other fields receive text.
	 */
	final class ViewHolder {
		TextView serviceSueryGradeExaminationName;
		TextView serviceSueryGradeExaminationType;
		TextView serviceSueryGradeExaminationFee;
		TextView serviceSueryGradeExaminationStartDate;
		TextView serviceSueryGradeExaminationEndDate;
		TextView serviceSueryGradeExaminationIsJoined;
		View serviceSueryGradeExaminationJoinedLayer;
		TextView serviceSueryGradeExaminationJoinedDate;
	}
	
	public ServiceQueryGradeExaminationListViewAdapter(Context context, final List<ServiceQueryGradeExaminationInfoModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int location, View convertView, ViewGroup parent, 
		ServiceQueryGradeExaminationInfoModel data) {
		ViewHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_grade_examination_list_view, 
				null);
			holder = new ViewHolder();
			holder.serviceSueryGradeExaminationName = (TextView)convertView.findViewById(R.id.service_query_grade_examination_name);
			holder.serviceSueryGradeExaminationType = (TextView)convertView.findViewById(R.id.service_query_grade_examination_type);
			holder.serviceSueryGradeExaminationStartDate = (TextView)convertView.findViewById(R.id.service_query_grade_examination_start_date);
			holder.serviceSueryGradeExaminationEndDate = (TextView)convertView.findViewById(R.id.service_query_grade_examination_end_date);
			holder.serviceSueryGradeExaminationFee = (TextView)convertView.findViewById(R.id.service_query_grade_examination_fee);
			holder.serviceSueryGradeExaminationIsJoined = (TextView)convertView.findViewById(R.id.service_query_grade_examination_is_joined);
			holder.serviceSueryGradeExaminationJoinedLayer = convertView.findViewById(R.id.service_query_grade_examination_joined_layer);
			holder.serviceSueryGradeExaminationJoinedDate = (TextView)convertView.findViewById(R.id.service_query_grade_examination_joined_date);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder set by setTag when it was inflated, so its
			// views are reused without another lookup.
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.serviceSueryGradeExaminationName.setText(data.getGradeExaminationName());
		holder.serviceSueryGradeExaminationType.setText(data.getGradeExaminationType());
		holder.serviceSueryGradeExaminationStartDate.setText(data.getStartDate());
		holder.serviceSueryGradeExaminationEndDate.setText(data.getEndDate());
		holder.serviceSueryGradeExaminationFee.setText(data.getFee());
		// The joined date is set for every item even though its panel is hidden for entries that
		// are not joined, which keeps a recycled row from showing another item's date.
		holder.serviceSueryGradeExaminationJoinedDate.setText(data.getJoinedDate());
		
		// Only the exact string "1" counts as joined. Null or any other value takes the else
		// branch, which shows the not-joined label in grey and sets the date panel to GONE, so it
		// takes no space in the layout.
		if ("1".equals(data.getIsJoined())) {
			holder.serviceSueryGradeExaminationIsJoined.setText(
				R.string.service_query_grade_examination_joined_yes);
			holder.serviceSueryGradeExaminationIsJoined.setTextColor(
				getContext().getResources().getColor(R.color.blue));
			holder.serviceSueryGradeExaminationJoinedLayer.setVisibility(View.VISIBLE);
		} else {
			holder.serviceSueryGradeExaminationIsJoined.setText(
				R.string.service_query_grade_examination_joined_no);
			holder.serviceSueryGradeExaminationIsJoined.setTextColor(
				getContext().getResources().getColor(R.color.darker_gray));
			holder.serviceSueryGradeExaminationJoinedLayer.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
