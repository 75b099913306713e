/*
 * Binds each exemption record to a recycled list row, showing its apply date, type, course,
 * description and status, and choosing which verification panels are visible from the record's
 * status code. The constructor hands the context and list to DefaultAbstractAdapter.
 * getViewByLocation inflates a row only when no recycled view is given and stores its child views
 * in a ViewHolder kept as the view's tag. On every call it rewrites all texts, the status colour
 * and the panel visibilities, so a reused row keeps nothing from the item it showed before.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryExemptionInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class ServiceQueryExemptionListViewAdapter extends
	DefaultAbstractAdapter<ServiceQueryExemptionInfoModel> {
	
	public ServiceQueryExemptionListViewAdapter(Context context, List<ServiceQueryExemptionInfoModel> dataList) {
		super(context, dataList);
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated; the
	 * three View fields are container panels whose visibility is switched as a whole, while the
	 * TextViews receive text.
	 */
	final class ViewHolder {
		TextView serviceQueryExemptionApplyDate;
		TextView serviceQueryExemptionType;
		TextView serviceQueryExemptionCourse;
		TextView serviceQueryExemptionDesc;
		TextView serviceQueryExemptionStatus;
		View serviceQueryExemptionVerifyLayer;
		TextView serviceQueryExemptionVerifyDate;
		View serviceQueryExemptionVerifyScoreLayer;
		TextView serviceQueryExemptionVerifyScore;
		View serviceQueryExemptionVerifyNoteLayer;
		TextView serviceQueryExemptionVerifyNote;
	}

	@Override
	protected View getViewByLocation(int location, View convertView, ViewGroup parent, 
		ServiceQueryExemptionInfoModel data) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// holder attached with setTag; otherwise the holder saved earlier is read back with
		// getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_exemption_list_view, 
				null);
			holder = new ViewHolder();
			holder.serviceQueryExemptionApplyDate = (TextView)convertView.findViewById(R.id.service_query_exemption_apply_date);
			holder.serviceQueryExemptionType = (TextView)convertView.findViewById(R.id.service_query_exemption_type);
			holder.serviceQueryExemptionCourse = (TextView)convertView.findViewById(R.id.service_query_exemption_course);
			holder.serviceQueryExemptionDesc = (TextView)convertView.findViewById(R.id.service_query_exemption_desc);
			holder.serviceQueryExemptionStatus = (TextView)convertView.findViewById(R.id.service_query_exemption_status);
			holder.serviceQueryExemptionVerifyLayer = convertView.findViewById(R.id.service_query_exemption_verify_layer);
			holder.serviceQueryExemptionVerifyDate = (TextView)convertView.findViewById(R.id.service_query_exemption_verify_date);
			holder.serviceQueryExemptionVerifyScoreLayer = convertView.findViewById(R.id.service_query_exemption_verify_score_layer);
			holder.serviceQueryExemptionVerifyScore = (TextView)convertView.findViewById(R.id.service_query_exemption_verify_score);
			holder.serviceQueryExemptionVerifyNoteLayer = convertView.findViewById(R.id.service_query_exemption_verify_note_layer);
			holder.serviceQueryExemptionVerifyNote = (TextView)convertView.findViewById(R.id.service_query_exemption_verify_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The apply date is passed as a format argument to a string resource, so the label text
		// comes from resources and only the date changes per item.
		holder.serviceQueryExemptionApplyDate.setText(getContext().getString(R.string.service_query_exemption_apply_date, 
			data.getApplyDate()));
		holder.serviceQueryExemptionType.setText(data.getExemptionType());
		holder.serviceQueryExemptionCourse.setText(data.getExemptionCourse());
		holder.serviceQueryExemptionDesc.setText(data.getExemptionDesc());
		holder.serviceQueryExemptionStatus.setText(data.getVerifyStatusName());
		// Verification date, score and note are filled in for every item, even when the status
		// branch below hides their panels, so the text is current whichever panels end up visible.
		holder.serviceQueryExemptionVerifyDate.setText(data.getVerifyDate());
		holder.serviceQueryExemptionVerifyScore.setText(data.getVerifyScore());
		holder.serviceQueryExemptionVerifyNote.setText(data.getVerifyNote());
		
		// With the literal on the left of equals, a null status code falls through to the final
		// branch. Code "1" colours the status blue and shows the verify and score panels while
		// hiding the note. Code "2" colours it red and shows the verify and note panels while
		// hiding the score. Any other value, null included, greys the status and hides the verify
		// and note panels.
		if ("1".equals(data.getVerifyStatusCode())) {
			holder.serviceQueryExemptionStatus.setTextColor(
				getContext().getResources().getColor(R.color.blue));
			holder.serviceQueryExemptionVerifyLayer.setVisibility(View.VISIBLE);
			holder.serviceQueryExemptionVerifyScoreLayer.setVisibility(View.VISIBLE);
			holder.serviceQueryExemptionVerifyNoteLayer.setVisibility(View.GONE);
		} else if ("2".equals(data.getVerifyStatusCode())) {
			holder.serviceQueryExemptionStatus.setTextColor(
				getContext().getResources().getColor(R.color.red));
			holder.serviceQueryExemptionVerifyLayer.setVisibility(View.VISIBLE);
			holder.serviceQueryExemptionVerifyScoreLayer.setVisibility(View.GONE);
			holder.serviceQueryExemptionVerifyNoteLayer.setVisibility(View.VISIBLE);
		} else {
			holder.serviceQueryExemptionStatus.setTextColor(
				getContext().getResources().getColor(R.color.darker_gray));
			holder.serviceQueryExemptionVerifyLayer.setVisibility(View.GONE);
			holder.serviceQueryExemptionVerifyNoteLayer.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
