/*
 * Lists one row per question, each with a line of check boxes labelled A, B, C and so on, and
 * writes the checked letters back into that question's model. getViewByLocation rebuilds the boxes
 * on every bind from the option count and the stored answer, and gives each box a listener bound
 * to that row's model. The listener rebuilds the whole answer from the row's boxes, joined with
 * ANSWER_SEPARATOR.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkZhAnswerInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseHomeworkZhAnswerListAdapter extends DefaultAbstractAdapter<StudyCourseHomeworkZhAnswerInfoModel> {

    /**
     * Separates the selected letters in a stored answer, as in "A|C"; the display adapter removes
     * it again.
     */
    public static final String ANSWER_SEPARATOR = "|";

    public StudyCourseHomeworkZhAnswerListAdapter(Context context, List<StudyCourseHomeworkZhAnswerInfoModel> dataList) {
        super(context, dataList);
    }

    @Override
    protected View getViewByLocation(int position, View view, ViewGroup viewGroup, final StudyCourseHomeworkZhAnswerInfoModel data) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_study_course_homework_zh_answer_list_view, null);

            viewHolder = new ViewHolder();
            viewHolder.homeworkAnswerTitleText = (TextView) view.findViewById(R.id.homework_answer_title_text);
            viewHolder.homeworkAnswerItemGroup = (ViewGroup) view.findViewById(R.id.homework_answer_item_group);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.homeworkAnswerTitleText.setText(String.format("第%d题", position + 1));

        // A recycled row still holds the boxes of the question it showed before, so they are
        // cleared and rebuilt for this one.
        viewHolder.homeworkAnswerItemGroup.removeAllViews();
        for (int i = 0; i < data.getTopicOptionCount(); i++) {
            // Letters count up from 'A' by index, so an option count of 4 gives A, B, C and D.
            String selection = String.valueOf((char) ('A' + i));

            CheckBox checkBox = new CheckBox(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every box but the first gets the gap as its left margin.
            if (i != 0) {
                lp.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_homework_zh_answer_item_checkbox_gap);
            }
            checkBox.setTextAppearance(getContext(), R.style.StudyCourseHomeworkZhAnswerCheckboxStyle);
            checkBox.setButtonDrawable(R.drawable.bg_common_selected_button);
            checkBox.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_homework_zh_answer_item_checkbox_padding), 0, getContext().getResources().getDimensionPixelOffset(R.dimen.study_course_homework_zh_answer_item_checkbox_padding), 0);
            checkBox.setText(selection);
            viewHolder.homeworkAnswerItemGroup.addView(checkBox, lp);

            // A box is checked when the stored answer contains its letter, so "A|C" checks A and
            // C. This runs before the listener is set, so restoring the state does not write the
            // answer back.
            checkBox.setChecked(data.getUserSelectAnswer() != null && data.getUserSelectAnswer().contains(selection));
            checkBox.setTag(selection);

            checkBox.setOnCheckedChangeListener(new AnswerCheckedChangeListener(data));
        }

        return view;
    }

    final class ViewHolder {
        TextView homeworkAnswerTitleText;
        ViewGroup homeworkAnswerItemGroup;
    }

    /**
     * Bound to one question's model, so the boxes built for a recycled row write to the question
     * that row now shows.
     */
    final class AnswerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private StudyCourseHomeworkZhAnswerInfoModel model;

        public AnswerCheckedChangeListener(StudyCourseHomeworkZhAnswerInfoModel model) {
            this.model = model;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads every sibling box in the row, so the answer is rebuilt from scratch on each
            // change; the box tags hold the letters.
            ViewGroup parentView = (ViewGroup) buttonView.getParent();
            StringBuilder userSelectAnswer = new StringBuilder();

            for (int i = 0; i < parentView.getChildCount(); i++) {
                CompoundButton button = (CompoundButton) parentView.getChildAt(i);
                if (button.isChecked()) {
                    if (userSelectAnswer.length() != 0) {
                        userSelectAnswer.append(ANSWER_SEPARATOR);
                    }
                    userSelectAnswer.append(button.getTag());
                }

                // Written after each child, so once the loop ends the model holds the full join:
                // "B|D" when B and D are checked, or an empty string when none is checked.
                model.setUserSelectAnswer(userSelectAnswer.toString());
            }
        }

    }


}
