/*
 * Binds each question of a finished homework to one list row. A row shows the question number,
 * difficulty, HTML content, an option sub-list, an optional score line and an answer area. The
 * homework-level settings held in homeworkInfo apply to every row, and together with the question
 * type they decide which parts of the answer area appear. Each row keeps its child views in a
 * ViewHolder stored as the view's tag. Every bind sets or clears each text, image and visibility
 * it touches, so a recycled row never keeps the previous question's state.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseHomeworkTkTopicInfoModel;
import com.talsavo.utils.HtmlImageGetter;
import com.talsavo.utils.HtmlImageHandler;
import com.talsavo.widget.component.NoScrollBarListView;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseHomeworkTkHistoryTopicListViewAdapter extends
        DefaultAbstractAdapter<StudyCourseHomeworkTkTopicInfoModel> {

    /**
     * Shared by all rows and read on every bind without a null check, so the constructor must
     * receive a non-null homework model.
     */
    private StudyCourseHomeworkInfoModel homeworkInfo;
    public StudyCourseHomeworkTkHistoryTopicListViewAdapter(Context context,
    		StudyCourseHomeworkInfoModel homeworkInfo, List<StudyCourseHomeworkTkTopicInfoModel> dataList) {
        super(context, dataList);
        this.homeworkInfo = homeworkInfo;
    }

    @Override
    protected View getViewByLocation(int position, View convertView, ViewGroup parent, StudyCourseHomeworkTkTopicInfoModel data) {
        // A fresh row is inflated only when the list offers no recycled view; otherwise the holder
        // saved in its tag is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_study_course_homework_tk_history_topic_list_view, null);
            holder = new ViewHolder();
            holder.homeworkTopicTitleText = (TextView) convertView.findViewById(R.id.homework_topic_title_text);
            holder.homeworkTopicScoreText = (TextView) convertView.findViewById(R.id.homework_topic_score_text);
            holder.homeworkTopicDifficultyText = (TextView) convertView.findViewById(R.id.homework_topic_difficulty_text);
            holder.homeworkTopicContentView = convertView.findViewById(R.id.homework_topic_content_view);
            holder.homeworkTopicContentText = (TextView) convertView.findViewById(R.id.homework_topic_content_text);
            holder.homeworkTopicItemList = (NoScrollBarListView) convertView.findViewById(R.id.homework_topic_item_list);
            holder.topicItemListViewAdapter = new StudyCourseHomeworkTkHistoryTopicItemListViewAdapter(getContext(), null, null);
            holder.homeworkTopicItemList.setAdapter(holder.topicItemListViewAdapter);
            holder.homeworkQuestionContentView = convertView.findViewById(R.id.homework_question_content_view);
            holder.homeworkQuestionContentText = (TextView) convertView.findViewById(R.id.homework_question_content_text);
            holder.homeworkAnswerContentView = convertView.findViewById(R.id.homework_answer_content_view);
            holder.homeworkAnswerText = (TextView) convertView.findViewById(R.id.homework_answer_text);
            holder.homeworkAnswerStateImage = (ImageView) convertView.findViewById(R.id.homework_answer_state_image);
            holder.homeworkAnswerAnalysisText = (TextView) convertView.findViewById(R.id.homework_answer_analysis_text);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.homeworkTopicDifficultyText.setText("难易度：" + data.getTopicDifficulty());
        loadHTMLText(holder.homeworkTopicContentText, data.getTopicContent());
        // The adapter receives the question itself along with its option list.
        holder.topicItemListViewAdapter.setDataList(data, data.getTopicItemList());
        loadHTMLText(holder.homeworkQuestionContentText, data.getQuestionContent());
        // With scores shown, position 0 and a topic score of 5 give the title "第1题（5分）" and reveal
        // the answer area; otherwise only the number appears and the answer area is hidden.
        if (homeworkInfo.isShowTkScore()) {
            holder.homeworkTopicTitleText.setText("第" + (position + 1) + "题（" + data.getTopicScore() + "分）");
            holder.homeworkTopicScoreText.setText("得分：" + data.getUserScore() + "分");
            holder.homeworkAnswerContentView.setVisibility(View.VISIBLE);
        } else {
            holder.homeworkTopicTitleText.setText("第" + (position + 1) + "题");
            // Cleared so a recycled row does not keep a score from an earlier question.
            holder.homeworkTopicScoreText.setText(null);
            holder.homeworkAnswerContentView.setVisibility(View.GONE);
        }
        // The constant is compared first, so a null topic type simply falls into the non-"wenda"
        // branch.
        if ("wenda".equals(data.getTopicType())) {
            holder.homeworkTopicScoreText.setVisibility(View.VISIBLE);
            holder.homeworkQuestionContentView.setVisibility(View.VISIBLE);
            // A null user answer is shown as an empty string after the label.
            holder.homeworkAnswerText.setText(String.format("回复答案：%s", data.getUserAnswer() != null ? data.getUserAnswer() : ""));
            // No right or wrong icon is shown here, and the analysis is hidden and cleared.
            holder.homeworkAnswerStateImage.setImageDrawable(null);
            holder.homeworkAnswerAnalysisText.setVisibility(View.GONE);
            holder.homeworkAnswerAnalysisText.setText(null);

        } else {
            // From here on, the homework's show-answer type picks one of four layouts: "1", "2",
            // "3" or anything else.
            holder.homeworkQuestionContentView.setVisibility(View.GONE);
            // Type "1" reveals the answer only once the homework has been done.
            if ("1".equals(homeworkInfo.getHomeworkShowAnserType()) &&
                    homeworkInfo.isHasBeenDone()) {
                holder.homeworkTopicScoreText.setVisibility(View.VISIBLE);
                // Every "|" is removed for display, so an answer of "A|C" appears as "AC"; a null
                // answer shows "未提供".
                holder.homeworkAnswerText.setText(String.format("正确答案：%s", data.getAnswer() != null ? data.getAnswer().replace("|","") : "未提供"));
                // The user answer is compared with the raw answer, separators included, so "A|C"
                // matches only "A|C"; a null user answer always gets the error icon.
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
                holder.homeworkAnswerAnalysisText.setVisibility(View.VISIBLE);
                SpannableStringBuilder analyTextBuilder = new SpannableStringBuilder();
                SpannableString analyLabelText = new SpannableString("答案解析：");
                // SPAN_EXCLUSIVE_EXCLUSIVE limits the theme color to the label, so the analysis
                // text appended after it keeps the default color.
                analyLabelText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), 0, analyLabelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                analyTextBuilder.append(analyLabelText);
                // A null or empty analysis is replaced by "无".
                analyTextBuilder.append(data.getAnswerAnaly() != null && data.getAnswerAnaly().length() > 0 ? data.getAnswerAnaly() : "无");
                holder.homeworkAnswerAnalysisText.setText(analyTextBuilder);
            } else if ("2".equals(homeworkInfo.getHomeworkShowAnserType()) &&
                    !"0".equals(homeworkInfo.getCheckType())) {
                holder.homeworkTopicScoreText.setVisibility(View.VISIBLE);
                holder.homeworkAnswerText.setText(String.format("正确答案：%s", data.getAnswer() != null ? data.getAnswer().replace("|","") : "未提供"));
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
                holder.homeworkAnswerAnalysisText.setVisibility(View.VISIBLE);
                SpannableStringBuilder analyTextBuilder = new SpannableStringBuilder();
                SpannableString analyLabelText = new SpannableString("答案解析：");
                analyLabelText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), 0, analyLabelText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                analyTextBuilder.append(analyLabelText);
                analyTextBuilder.append(data.getAnswerAnaly() != null && data.getAnswerAnaly().length() > 0 ? data.getAnswerAnaly() : "无");
                holder.homeworkAnswerAnalysisText.setText(analyTextBuilder);
            } else if ("3".equals(homeworkInfo.getHomeworkShowAnserType())) {
                holder.homeworkTopicScoreText.setVisibility(View.VISIBLE);
                holder.homeworkAnswerText.setText(null);
                if (data.getUserAnswer() != null && data.getUserAnswer().equals(data.getAnswer())) {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_right));
                } else {
                    holder.homeworkAnswerStateImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_answer_error));
                }
                holder.homeworkAnswerAnalysisText.setVisibility(View.GONE);
                holder.homeworkAnswerAnalysisText.setText(null);
            } else {
                // For any other type, the score, answer text, icon and analysis are all hidden or
                // cleared.
                holder.homeworkTopicScoreText.setVisibility(View.GONE);
                holder.homeworkAnswerText.setText(null);
                holder.homeworkAnswerStateImage.setImageDrawable(null);
                holder.homeworkAnswerAnalysisText.setVisibility(View.GONE);
                holder.homeworkAnswerAnalysisText.setText(null);
            }
        }

        return convertView;
    }

    /**
     * Parses the HTML with an image getter bound to this TextView and a tag handler for the
     * context. It sets LinkMovementMethod so links in the text respond to taps. Null content
     * clears the view instead.
     */
    private void loadHTMLText(TextView textView, String data) {
        if (data != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(data,
                new HtmlImageGetter(textView), new HtmlImageHandler(getContext())));
        } else {
            textView.setText(null);
        }

    }
    
    /**
     * One instance per inflated row, kept as the row's tag, so findViewById runs only when a row
     * is first created.
     */
    final class ViewHolder {
    	TextView homeworkTopicTitleText;
    	TextView homeworkTopicScoreText;
    	TextView homeworkTopicDifficultyText;
    	View homeworkTopicContentView;
    	TextView homeworkTopicContentText;
        NoScrollBarListView homeworkTopicItemList;
        StudyCourseHomeworkTkHistoryTopicItemListViewAdapter topicItemListViewAdapter;

    	View homeworkQuestionContentView;
    	TextView homeworkQuestionContentText;

    	View homeworkAnswerContentView;
    	TextView homeworkAnswerText;
    	ImageView homeworkAnswerStateImage;
    	TextView homeworkAnswerAnalysisText;
    }
}
