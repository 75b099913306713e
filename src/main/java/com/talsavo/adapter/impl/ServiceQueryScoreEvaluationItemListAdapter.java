/*
 * Renders a numbered list of evaluation questions, each with a set of radio buttons built from
 * that question's option list, and records the chosen option in the question model. The buttons
 * sit in a plain LinearLayout rather than a RadioGroup. For that reason getViewByLocation grows or
 * shrinks the button set to match the option count on every bind, sets each checked state from the
 * model's selected option, and installs click listeners that uncheck the other buttons by hand.
 * The group's tag is set to the bound question, so a click writes the choice to whichever question
 * the recycled row shows at that moment.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.ServiceQueryScoreEvaluationItemInfoModel;
import com.talsavo.model.ServiceQueryScoreEvaluationOptionInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class ServiceQueryScoreEvaluationItemListAdapter extends
		DefaultAbstractAdapter<ServiceQueryScoreEvaluationItemInfoModel> {
	/**
	 * Holds the separator line, the question text and the container whose children are the option
	 * radio buttons.
	 */
	final class ViewHolder {
		View splitLine;
		TextView serviceQueryScoreEvaluationItemContent;
		LinearLayout serviceQueryScoreEvaluationOptionGroup;
	}
	
	public ServiceQueryScoreEvaluationItemListAdapter(Context context, List<ServiceQueryScoreEvaluationItemInfoModel> dataList) {
		super(context, dataList);
	}

	@Override
	protected View getViewByLocation(int location, View convertView, ViewGroup parent,
			final ServiceQueryScoreEvaluationItemInfoModel data) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_score_evaluation_item_list_view, 
				null);
			holder = new ViewHolder();
			holder.splitLine = convertView.findViewById(R.id.split_line);
			holder.serviceQueryScoreEvaluationItemContent = (TextView)convertView.findViewById(R.id.service_query_score_evaluation_item_content);
			holder.serviceQueryScoreEvaluationOptionGroup = (LinearLayout)convertView.findViewById(R.id.service_query_score_evaluation_option_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Numbers the questions from one: location 0 with content "Q" shows "1、Q".
		holder.serviceQueryScoreEvaluationItemContent.setText((location + 1) + "、" + data.getItemContent());
		
		// Buttons left over from a recycled row are reused. With 4 buttons and 2 options, the loop
		// removes index 3 and then index 2, walking down from the end so the remaining indices
		// stay valid. With 1 button and 3 options, two new buttons are appended at indices 1 and
		// 2. Equal counts add or remove nothing.
		int optionRadioCount = holder.serviceQueryScoreEvaluationOptionGroup.getChildCount();
		int optionCount = data.getOptionList().size();
		if (optionRadioCount > optionCount) {
			for (int i = optionRadioCount - 1; i >= optionCount; i--) {
				holder.serviceQueryScoreEvaluationOptionGroup.removeViewAt(i);
			}
		} else if (optionRadioCount < optionCount) {
			// One wrap-content LayoutParams instance is shared by every button added in this pass.
			// Each new button also gets the radio text style, padding from dimension resources and
			// the common selected-button drawable.
			ViewGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
				RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			for (int i = optionRadioCount; i < optionCount; i++) {
				RadioButton radioButton = new RadioButton(getContext());
				radioButton.setTextAppearance(getContext(), R.style.ServiceQueryScoreEvaluationItemRadioStyle);
				radioButton.setPadding(
					getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_evaluation_item_radio_padding_left),
					getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_evaluation_item_radio_padding_top),
					getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_evaluation_item_radio_padding_right),
					getContext().getResources().getDimensionPixelOffset(R.dimen.service_query_score_evaluation_item_radio_padding_bottom)
					);
				radioButton.setButtonDrawable(R.drawable.bg_common_selected_button);
				holder.serviceQueryScoreEvaluationOptionGroup.addView(radioButton, layoutParams);
			}
		}
		
		for (int i = 0; i < optionCount; i++) {
			final ServiceQueryScoreEvaluationOptionInfoModel evaluationOption = data.getOptionList().get(i);
			final RadioButton radioButton = (RadioButton)holder.serviceQueryScoreEvaluationOptionGroup.getChildAt(i);
			radioButton.setText(evaluationOption.getOptionContent());
			// The checked state uses reference equality, so a button is checked only when the
			// model's selected option is this exact object; when nothing is selected, all buttons
			// start unchecked.
			radioButton.setChecked(data.getSelectedOption() == evaluationOption);
			// On click, the loop walks every child of the parent and unchecks the others. When it
			// reaches the clicked button, its index i picks the option at the same position from
			// the question stored in the parent's tag. The size check keeps that lookup inside the
			// option list, and a null tag leaves the model unchanged.
			radioButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (radioButton.isChecked()) {
						ViewGroup parent = (ViewGroup)radioButton.getParent();
						for (int i = 0; i < parent.getChildCount(); i++) {
							RadioButton temp = (RadioButton)parent.getChildAt(i);
							if (temp != radioButton) {
								temp.setChecked(false);
							} else {
								Object tag = parent.getTag();
								if (tag != null) {
									ServiceQueryScoreEvaluationItemInfoModel item = (ServiceQueryScoreEvaluationItemInfoModel) tag;
									List<ServiceQueryScoreEvaluationOptionInfoModel> options = item.getOptionList();
									if (i < options.size()) {
										ServiceQueryScoreEvaluationOptionInfoModel selectedOption = options.get(i);
										item.setSelectedOption(selectedOption);
									}
								}
							}
						}
					}
				}
			});
		}
		
		// The separator line is hidden above the first question only.
		if (location == 0) {
			holder.splitLine.setVisibility(View.GONE);
		} else {
			holder.splitLine.setVisibility(View.VISIBLE);
		}
		// Stores the current question on the option group for the click listeners to read. It is
		// set on every bind, so a reused row never writes a choice into a question it no longer
		// shows.
		holder.serviceQueryScoreEvaluationOptionGroup.setTag(data);
		
		return convertView;
	}

}
