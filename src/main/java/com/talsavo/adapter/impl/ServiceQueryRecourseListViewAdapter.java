/*
 * Shows one recourse application per list row: its apply date, a nested list of the applied
 * courses, the verification status and, for some status codes, a panel with the verification date
 * and note. Each inflated row owns one ServiceQueryRecourseCourseListViewAdapter attached to its
 * NoScrollBarListView. That adapter is created with a null list and refilled with setDataList on
 * each bind, so recycling a row swaps the course data without building a new inner adapter or
 * list.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryRecourseInfoModel;
import com.talsavo.widget.component.NoScrollBarListView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class ServiceQueryRecourseListViewAdapter extends
		DefaultAbstractAdapter<ServiceQueryRecourseInfoModel> {
	/**
	 * Besides the row's views, the holder keeps the nested course adapter, so the adapter stays
	 * with the row view through recycling.
	 */
	final class ViewHolder {
		TextView serviceQueryRecourseApplyDate;
		NoScrollBarListView serviceQueryRecourseCourseListView;
		ServiceQueryRecourseCourseListViewAdapter serviceQueryRecourseCourseListViewAdapter;
		TextView serviceQueryRecourseStatus;
		View serviceQueryRecourseVerifyLayer;
		TextView serviceQueryRecourseVerifyDate;
		TextView serviceQueryRecourseVerifyNote;
	}
	
	public ServiceQueryRecourseListViewAdapter(Context context, List<ServiceQueryRecourseInfoModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int location, View convertView,
			ViewGroup parent, ServiceQueryRecourseInfoModel data) {
		ViewHolder holder = null;
		if (convertView == null ) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_recourse_list_view, 
				null);
			holder = new ViewHolder();
			holder.serviceQueryRecourseApplyDate = (TextView)convertView.findViewById(R.id.service_query_recourse_apply_date);
			holder.serviceQueryRecourseCourseListView = (NoScrollBarListView)convertView.findViewById(R.id.service_query_recourse_course_list_view);
			holder.serviceQueryRecourseStatus = (TextView)convertView.findViewById(R.id.service_query_recourse_status);
			holder.serviceQueryRecourseVerifyLayer = convertView.findViewById(R.id.service_query_recourse_verify_layer);
			holder.serviceQueryRecourseVerifyDate = (TextView)convertView.findViewById(R.id.service_query_recourse_verify_date);
			holder.serviceQueryRecourseVerifyNote = (TextView)convertView.findViewById(R.id.service_query_recourse_verify_note);
			// The inner adapter is made once per inflated row and starts with a null list because
			// its courses are supplied only at bind time.
			holder.serviceQueryRecourseCourseListViewAdapter = 
				new ServiceQueryRecourseCourseListViewAdapter(getContext(), null);
			holder.serviceQueryRecourseCourseListView.setAdapter(holder.serviceQueryRecourseCourseListViewAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.serviceQueryRecourseApplyDate.setText(getContext().getString(
			R.string.service_query_recourse_apply_date, data.getApplyDate()));
		// Gives the inner list this application's courses. Each course's open state is kept in its
		// own model, so it is still there when the row shows the same application again.
		holder.serviceQueryRecourseCourseListViewAdapter.setDataList(data.getApplyCourseList());
		holder.serviceQueryRecourseStatus.setText(data.getVerifyStatusName());
		holder.serviceQueryRecourseVerifyDate.setText(data.getVerifyDate());
		holder.serviceQueryRecourseVerifyNote.setText(data.getVerifyNote());
		
		// Status codes choose the colour: "1" is blue, "2" red, and "3" or "4" yellow, and each of
		// these shows the verification panel. Any other value, including null since the literals
		// sit on the left of equals, greys the status and sets the panel to GONE.
		if ("1".equals(data.getVerifyStatusCode())) {
			holder.serviceQueryRecourseStatus.setTextColor(
				getContext().getResources().getColor(R.color.blue));
			holder.serviceQueryRecourseVerifyLayer.setVisibility(View.VISIBLE);
		} else if ("2".equals(data.getVerifyStatusCode())) {
			holder.serviceQueryRecourseStatus.setTextColor(
				getContext().getResources().getColor(R.color.red));
			holder.serviceQueryRecourseVerifyLayer.setVisibility(View.VISIBLE);
		} else if ("3".equals(data.getVerifyStatusCode()) ||
			"4".equals(data.getVerifyStatusCode())) {
			holder.serviceQueryRecourseStatus.setTextColor(
				getContext().getResources().getColor(R.color.yellow));
			holder.serviceQueryRecourseVerifyLayer.setVisibility(View.VISIBLE);
		}else {
			holder.serviceQueryRecourseStatus.setTextColor(
				getContext().getResources().getColor(R.color.darker_gray));
			holder.serviceQueryRecourseVerifyLayer.setVisibility(View.GONE);
		}
		return convertView;
	}

}
