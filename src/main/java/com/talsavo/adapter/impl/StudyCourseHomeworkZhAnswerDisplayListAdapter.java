/*
 * Shows, for each question, the learner's recorded answer and, depending on the homework's
 * answer-display settings, the correct answer and a right or wrong icon. Rows are recycled through
 * a ViewHolder kept in the row view's tag. Answers are stored as option letters joined with the
 * separator from StudyCourseHomeworkZhAnswerListAdapter, and that separator is removed for
 * display.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseHomeworkZhAnswerInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseHomeworkZhAnswerDisplayListAdapter extends DefaultAbstractAdapter<StudyCourseHomeworkZhAnswerInfoModel> {

    /**
     * Supplies the show type, done flag and check type that decide what each row reveals; when it
     * is null, the guide text and the icon are not set.
     */
    private StudyCourseHomeworkInfoModel homeworkInfo;

    public StudyCourseHomeworkZhAnswerDisplayListAdapter(Context context, StudyCourseHomeworkInfoModel homeworkInfo, List<StudyCourseHomeworkZhAnswerInfoModel> dataList) {
        super(context, dataList);
        this.homeworkInfo = homeworkInfo;
    }

    @Override
    protected View getViewByLocation(int position, View view, ViewGroup viewGroup, StudyCourseHomeworkZhAnswerInfoModel data) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_study_course_homework_zh_answer_display_list_view, null);

            viewHolder = new ViewHolder();
            viewHolder.homeworkAnswerDisplayTitleText = (TextView) view.findViewById(R.id.homework_answer_display_title_text);
            viewHolder.homeworkAnswerDisplayContentText = (TextView) view.findViewById(R.id.homework_answer_display_content_text);
            viewHolder.homeworkAnswerDisplayImageView = (ImageView) view.findViewById(R.id.homework_answer_display_image_view);
            viewHolder.homeworkAnswerDisplayGuideText = (TextView) view.findViewById(R.id.homework_answer_display_guide_text);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Numbering is 1-based, so position 0 shows 第1题.
        viewHolder.homeworkAnswerDisplayTitleText.setText(String.format("第%d题", position + 1));
        // The separator is removed for display, so "A|C" shows as "AC"; a null answer shows as
        // empty text.
        viewHolder.homeworkAnswerDisplayContentText.setText((data.getUserAnswer() != null ? data.getUserAnswer().replace(StudyCourseHomeworkZhAnswerListAdapter.ANSWER_SEPARATOR, "") : ""));

        if (homeworkInfo != null) {
            // Type "1" reveals the correct answer only once the homework is done; type "2" reveals
            // it whenever the check type is not "0"; type "3" shows only the icon; any other type
            // clears both.
            if ("1".equals(homeworkInfo.getHomeworkShowAnserType()) && homeworkInfo.isHasBeenDone()) {
                viewHolder.homeworkAnswerDisplayGuideText.setText(String.format("正确答案：%s", (data.getAnswer() != null ? data.getAnswer().replace(StudyCourseHomeworkZhAnswerListAdapter.ANSWER_SEPARATOR, "") : "")));
                // An answer counts as right only if the stored strings match exactly, separators
                // included, so "A|C" against "C|A" shows the error icon, and a null user answer
                // always shows it.
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
            } else if ("2".equals(homeworkInfo.getHomeworkShowAnserType()) && !"0".equals(homeworkInfo.getCheckType())) {
                viewHolder.homeworkAnswerDisplayGuideText.setText(String.format("正确答案：%s", (data.getAnswer() != null ? data.getAnswer().replace(StudyCourseHomeworkZhAnswerListAdapter.ANSWER_SEPARATOR, "") : "")));
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
            } else if ("3".equals(homeworkInfo.getHomeworkShowAnserType())) {
                viewHolder.homeworkAnswerDisplayGuideText.setText(null);
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
            } else {
                viewHolder.homeworkAnswerDisplayGuideText.setText(null);
                viewHolder.homeworkAnswerDisplayImageView.setImageDrawable(null);
            }
        }

        return view;
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no findViewById.
     */
    final class ViewHolder {
        TextView homeworkAnswerDisplayTitleText;
        TextView homeworkAnswerDisplayContentText;
        ImageView homeworkAnswerDisplayImageView;
        TextView homeworkAnswerDisplayGuideText;
    }
}
