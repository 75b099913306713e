/*
 * Renders each question of a popup question group as a list row: a numbered stem with a type
 * label, one CheckBox per answer option and, once setSubmited(true) has been called, the previous
 * answer with a right or wrong status. getViewByLocation reuses a row's CheckBoxes, adding or
 * removing only the difference from the option count, and stores the row's model on the option
 * layout's tag. Each CheckBox click reads that tag back, allows a single choice for type codes "1"
 * and "3", and writes the joined option tags of all checked boxes into the model with
 * setWriteAnswer.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCoursePopupTopicItemBranchInfoModel;
import com.talsavo.model.StudyCoursePopupTopicItemInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCoursePopupGroupListViewAdapter extends DefaultAbstractAdapter<StudyCoursePopupTopicItemInfoModel> {
	
	/**
	 * When true, every row shows its answer panel; only setSubmited changes it.
	 */
	private boolean submited;
	
	public StudyCoursePopupGroupListViewAdapter(Context context,
			List<StudyCoursePopupTopicItemInfoModel> dataList) {
		super(context, dataList);
	}
	
	/**
	 * Calls notifyDataSetChanged so all rows are rebound and the answer panels appear or disappear
	 * together.
	 */
	public void setSubmited(boolean submited) {
		this.submited = submited;
		this.notifyDataSetChanged();
	}
	
	@Override
	protected View getViewByLocation(int position, View view, ViewGroup viewGroup,
			final StudyCoursePopupTopicItemInfoModel data) {
		ViewHolder viewHolder;
		if(view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.item_study_course_popup_group_list_view, null);
			viewHolder = new ViewHolder();
			viewHolder.splitLine = view.findViewById(R.id.split_line);
			viewHolder.studyCoursePopupGroupTopicStem = (TextView)view.findViewById(R.id.study_course_popup_group_topic_stem);
			viewHolder.studyCoursePopupGroupTopicBranchLayer = (LinearLayout)view.findViewById(R.id.study_course_popup_group_topic_branch_layer);
			viewHolder.studyCoursePopupGroupTopicAnswerLayer = view.findViewById(R.id.study_course_popup_group_topic_answer_layer);
			viewHolder.studyCoursePopupGroupTopicAnswer = (TextView)view.findViewById(R.id.study_course_popup_group_topic_answer);
			viewHolder.studyCoursePopupGroupTopicAnswerStatus = (TextView)view.findViewById(R.id.study_course_popup_group_topic_answer_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}
		// The divider is hidden only on the first row, so it separates consecutive questions
		// without a line above the first one.
		viewHolder.splitLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
		// Type codes "1", "2" and "3" each pick a label string; any other code leaves the label
		// empty, so the stem shows empty parentheses.
		String topicTypeStr = "";
		if("1".equals(data.getTopicType())) {
			topicTypeStr = getContext().getString(R.string.study_course_popup_topic_type_single_select);
		} else if("2".equals(data.getTopicType())) {
			topicTypeStr = getContext().getString(R.string.study_course_popup_topic_type_multi_select);
		} else if("3".equals(data.getTopicType())) {
			topicTypeStr = getContext().getString(R.string.study_course_popup_topic_type_judge);
		}
		
		// Builds number, "、（", label, "）", stem text; for example position 0 with code "2" gives
		// "1、（", that label, "）" and then the stem.
		viewHolder.studyCoursePopupGroupTopicStem.setText(new StringBuilder(
				String.valueOf(position + 1)).append("、（").append(topicTypeStr)
				.append("）").append(data.getTopicStem()).toString());
		// A recycled row keeps the CheckBoxes of its earlier question, so the child count is
		// brought to exactly the option count: a row holding 5 boxes that now shows a 3-option
		// question drops children 4 and 3 from the end, and one holding 2 gains a third. The loop
		// below relies on this when it casts getChildAt(i) for every option index.
		int optionChildCount = viewHolder.studyCoursePopupGroupTopicBranchLayer.getChildCount();
		int optionCount = data.getTopicItemBranchList().size();
		if(optionChildCount > optionCount) {
			for(int i=optionChildCount - 1;i>=optionCount;i--) {
				viewHolder.studyCoursePopupGroupTopicBranchLayer.removeViewAt(i);
			}
		} else if(optionChildCount < optionCount) {
			// RadioGroup.LayoutParams is a subclass of LinearLayout.LayoutParams, so it fits the
			// LinearLayout container; the same wrap-content instance is passed for every added
			// box.
			LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			for(int i=optionChildCount;i<optionCount;i++) {
				final CheckBox checkButton = new CheckBox(getContext());
				checkButton.setTextAppearance(getContext(), R.style.StudyCoursePopupGroupContentItemCheckStyle);
				checkButton.setPadding(
						getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_popup_group_content_item_check_padding_left),
						getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_popup_group_content_item_check_padding_top),
						getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_popup_group_content_item_check_padding_right),
						getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_popup_group_content_item_check_padding_bottom));
				checkButton.setButtonDrawable(R.drawable.bg_common_selected_button);
				viewHolder.studyCoursePopupGroupTopicBranchLayer.addView(checkButton, lp);
			}
		}
		for(int i=0;i<optionCount;i++) {
			final StudyCoursePopupTopicItemBranchInfoModel popupTopicItem = data.getTopicItemBranchList().get(i);
			
			final CheckBox checkButton = (CheckBox)viewHolder.studyCoursePopupGroupTopicBranchLayer.getChildAt(i);
			checkButton.setText(data.isShowBranchOption() ? new StringBuilder(String.valueOf(popupTopicItem.getOption()))
										.append("、").append(popupTopicItem.getContent()).toString() :
											popupTopicItem.getContent());
			
			// The option stored as the tag is what the click handler joins into the written
			// answer.
			checkButton.setTag(popupTopicItem.getOption());
			// A box is checked when the stored answer contains its option as a substring, so an
			// answer "AC" checks the boxes whose options are "A" and "C"; with no answer every box
			// is cleared, which also resets checks left by a recycled row.
			if(data.getWriteAnswer() != null) {
				checkButton.setChecked(data.getWriteAnswer().contains(popupTopicItem.getOption()));
			} else {
				checkButton.setChecked(false);
			}
			// A new listener is set on every bind, capturing this box for the current question.
			checkButton.setOnClickListener(new CheckBox.OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewGroup viewGroup = (ViewGroup)checkButton.getParent();
					// The model is taken from the parent's tag, set at the end of binding, so a
					// click updates the question the row shows at click time; with no tag the
					// click changes nothing in the model.
					Object getTag = viewGroup.getTag();
					if(getTag != null) {
						StudyCoursePopupTopicItemInfoModel popupTopicItem = (StudyCoursePopupTopicItemInfoModel)getTag;
						// For codes "1" and "3", checking a box unchecks all its siblings;
						// unchecking a box, or any other code, leaves the others as they are.
						if(checkButton.isChecked() && ("1".equals(popupTopicItem.getTopicType()) || "3".equals(popupTopicItem.getTopicType()))) {
							for(int i=0;i<viewGroup.getChildCount();i++) {
								CheckBox check = (CheckBox)viewGroup.getChildAt(i);
								if(check != checkButton) {
									check.setChecked(false);
								}
							}
						}
						
						// Joins the tags of checked boxes in child order with no separator, e.g.
						// the first and third boxes tagged "A" and "C" give "AC"; with nothing
						// checked the stored answer becomes null.
						String writeAnswer = null;
						for(int i=0;i<viewGroup.getChildCount();i++) {
							CheckBox check = (CheckBox)viewGroup.getChildAt(i);
							Object option = check.getTag();
							if(check.isChecked() && option != null) {
								if(writeAnswer == null) {
									writeAnswer = option.toString();
								} else {
									writeAnswer = new StringBuilder(writeAnswer).append(option.toString()).toString();
								}
							}
						}
						popupTopicItem.setWriteAnswer(writeAnswer);
					}
				}
			});
		}
		
		viewHolder.studyCoursePopupGroupTopicAnswerLayer.setVisibility(submited ? View.VISIBLE : View.GONE);
		// With no previous answer a fixed empty-answer string is shown in its place.
		if(data.getLastAnswer() != null) {
			viewHolder.studyCoursePopupGroupTopicAnswer.setText(data.getLastAnswer());
		} else {
			viewHolder.studyCoursePopupGroupTopicAnswer.setText(R.string.study_course_popup_group_answer_is_empty);
		}
		// Correctness sets green or red on both the answer and the status text and picks the
		// matching status string; this runs whether or not the panel is visible.
		if(data.isCorrect()) {
			viewHolder.studyCoursePopupGroupTopicAnswer.setTextColor(getContext().getResources().getColor(R.color.green));
			viewHolder.studyCoursePopupGroupTopicAnswerStatus.setText(R.string.study_course_popup_topic_answer_right);
			viewHolder.studyCoursePopupGroupTopicAnswerStatus.setTextColor(getContext().getResources().getColor(R.color.green));
		} else {
			viewHolder.studyCoursePopupGroupTopicAnswer.setTextColor(getContext().getResources().getColor(R.color.red));
			viewHolder.studyCoursePopupGroupTopicAnswerStatus.setText(R.string.study_course_popup_topic_answer_wrong);
			viewHolder.studyCoursePopupGroupTopicAnswerStatus.setTextColor(getContext().getResources().getColor(R.color.red));
		}
		// Set after the options are bound; the click handlers above find their model through this
		// tag.
		viewHolder.studyCoursePopupGroupTopicBranchLayer.setTag(data);
		return view;
	}

	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	final class ViewHolder {
		View splitLine;
		TextView studyCoursePopupGroupTopicStem;
		LinearLayout studyCoursePopupGroupTopicBranchLayer;
		View studyCoursePopupGroupTopicAnswerLayer;
		TextView studyCoursePopupGroupTopicAnswer;
		TextView studyCoursePopupGroupTopicAnswerStatus;
	}
}
