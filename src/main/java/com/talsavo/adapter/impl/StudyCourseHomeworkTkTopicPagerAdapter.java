/*
 * Builds and caches one page per homework topic for a ViewPager, and writes each answer the
 * learner gives back into that topic's model. instantiateItem returns a cached page view when one
 * exists. Otherwise getViewByPosition inflates the page, fills in the title, difficulty and HTML
 * content, and adds an input for the topic type: a text box, a radio group or a column of check
 * boxes. The input listeners store the answer with setSubmitAnswer on the topic model. They call
 * the activity's updateHomeworkTopicProgress when a topic becomes answered and, for text boxes and
 * check boxes, when it becomes unanswered again. notifyDataSetChanged drops the page cache and
 * works with getItemPosition so that the pager rebuilds its pages.
 */
package com.talsavo.adapter.impl;

import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsavo.activity.LearningCenterStudyCourseHomeworkTkActivity;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseHomeworkTkTopicInfoModel;
import com.talsavo.model.StudyCourseHomeworkTkTopicItemInfoModel;
import com.talsavo.utils.HtmlImageGetter;
import com.talsavo.utils.HtmlImageHandler;
import com.jalnorio.talsavo.R;

import java.util.List;

public class StudyCourseHomeworkTkTopicPagerAdapter extends PagerAdapter {

    /**
     * Used to inflate views and read resources, and told through updateHomeworkTopicProgress when
     * a topic's answered state changes.
     */
    private LearningCenterStudyCourseHomeworkTkActivity activity;
    /**
     * Read only for isShowTkScore, which decides whether page titles show the topic score.
     */
    private StudyCourseHomeworkInfoModel homeworkInfo;
    /**
     * Held by reference, so notifyDataSetChanged sizes the new cache from whatever this list holds
     * at that moment, including changes made to it in place.
     */
    private List<StudyCourseHomeworkTkTopicInfoModel> homeworkTopicInfoList;

    /**
     * Indexed by pager position. Its length must equal the topic list size, or instantiateItem
     * indexes past it.
     */
    private View[] homeworkTopicViews;

    /**
     * Number of getItemPosition calls that still have to answer POSITION_NONE;
     * notifyDataSetChanged sets it to the page count, and each such call takes one off.
     */
    private int mChildCount = 0;

    public StudyCourseHomeworkTkTopicPagerAdapter(LearningCenterStudyCourseHomeworkTkActivity activity, StudyCourseHomeworkInfoModel homeworkInfo, List<StudyCourseHomeworkTkTopicInfoModel> homeworkTopicInfoList) {
        this.activity = activity;
        this.homeworkInfo = homeworkInfo;
        this.homeworkTopicInfoList = homeworkTopicInfoList;

        // Every slot starts null, so each page is built on its first instantiateItem.
        this.homeworkTopicViews = new View[homeworkTopicInfoList.size()];
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by their own view, since instantiateItem returns the view itself as the
        // key object.
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        return homeworkTopicInfoList.size();
    }

    /**
     * 销毁
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in homeworkTopicViews, so a later instantiateItem
        // re-adds the same page with its typed text or checked options intact.
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public void notifyDataSetChanged() {

        // Each cached view is detached from whatever parent holds it before the cache is dropped,
        // so no old page stays attached to the pager.
        if (homeworkTopicViews != null) {
            for (View view : homeworkTopicViews) {
                if (view != null) {
                    ViewParent parent = view.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(view);
                    }
                }
            }
        }

        // A fresh, all-null cache sized from the current list means every page is rebuilt from its
        // model the next time it is instantiated.
        this.homeworkTopicViews = new View[this.homeworkTopicInfoList.size()];

        // Arms getItemPosition so that the next that many calls report POSITION_NONE; with 5
        // topics, the next 5 calls return POSITION_NONE, and the pager destroys and
        // re-instantiates those pages.
        mChildCount = homeworkTopicViews.length;

        // The pager's refresh, started from here, asks getItemPosition about each page it holds,
        // so the cache and the counter have to be reset before this call.
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // A cached page is reused as it is, keeping its inputs; it only needs to be put back into
        // this container.
        if (homeworkTopicViews[position] != null) {
            view = homeworkTopicViews[position];

            ViewParent parent = view.getParent();
            if (parent != null) {
                // A view already in this container needs nothing more. A view in another parent is
                // moved out first, because a view can have only one parent and addView throws if
                // it still has one.
                if (parent != container) {
                    ((ViewGroup) parent).removeView(view);
                    container.addView(view);
                }
            }
            // 添加进ViewPager中
            else {
                container.addView(view);
            }
        } else {
            // getViewByPosition adds the new view to the container itself, so it is not added
            // again here.
            view = getViewByPosition(position, container, this.homeworkTopicInfoList.get(position));
            homeworkTopicViews[position] = view;
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // After a refresh, the first mChildCount calls answer POSITION_NONE whatever the object
        // is, so the pager drops those pages; once the counter reaches 0, the default
        // POSITION_UNCHANGED applies.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Builds one topic page, adds it to the container and returns it; data is final because the
     * input listeners below capture it and write the answer into it.
     */
    protected View getViewByPosition(int position, ViewGroup container, final StudyCourseHomeworkTkTopicInfoModel data) {
        View view = View.inflate(activity, R.layout.layout_study_course_homework_tk_topic_item, null);

        TextView homeworkTopicTitleText = (TextView) view.findViewById(R.id.homework_topic_title_text);
        TextView homeworkTopicDifficultyText = (TextView) view.findViewById(R.id.homework_topic_difficulty_text);
        TextView homeworkTopicContentText = (TextView) view.findViewById(R.id.homework_topic_content_text);
        TextView homeworkQuestionContentText = (TextView) view.findViewById(R.id.homework_question_content_text);
        final ViewGroup homeworkTopicItemContainer = (ViewGroup) view.findViewById(R.id.homework_topic_item_container);

        // With scores shown, position 0 and a score of 5 give 第1题（5分）; without scores the title is
        // just 第1题.
        if (homeworkInfo.isShowTkScore()) {
            homeworkTopicTitleText.setText("第" + (position + 1) + "题（" + data.getTopicScore() + "分）");
        } else {
            homeworkTopicTitleText.setText("第" + (position + 1) + "题");
        }
        homeworkTopicDifficultyText.setText("难易度：" + data.getTopicDifficulty());
        loadHTMLText(homeworkTopicContentText, data.getTopicContent());
        loadHTMLText(homeworkQuestionContentText, data.getQuestionContent());

        // The question text is shown only for the "wenda" type, which is also the type that gets
        // the free-text box below.
        if ("wenda".equals(data.getTopicType())) {
            homeworkQuestionContentText.setVisibility(View.VISIBLE);
        } else {
            homeworkQuestionContentText.setVisibility(View.GONE);
        }

        // Options for the choice types; when this is null, no choice input is built.
        List<StudyCourseHomeworkTkTopicItemInfoModel> topicItemInfoList = data.getTopicItemList();

        // One listener serves all option buttons of this page and builds the answer from the
        // buttons' tags and checked state.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // In the radio branch only the checked event is used, since checking one button in
                // a group also unchecks the one before it. The tag holds the option, so picking B
                // stores "B"; progress is updated only on the first pick, when the old answer was
                // null.
                if (buttonView instanceof RadioButton) {
                    if (isChecked) {
                        String oldAnswer = data.getSubmitAnswer();
                        data.setSubmitAnswer((String) buttonView.getTag());

                        if (oldAnswer == null) {
                            activity.updateHomeworkTopicProgress();
                        }
                    }
                } else if (homeworkTopicItemContainer.getChildCount() > 0) {
                    // In the check-box branch, the first child of the item container is the
                    // check-box column, so every checked option is joined with | in view order; A
                    // and C checked give "A|C".
                    ViewGroup viewGroup = (ViewGroup) homeworkTopicItemContainer.getChildAt(0);

                    StringBuffer answerBuf = new StringBuffer();

                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        CompoundButton button = (CompoundButton) viewGroup.getChildAt(i);
                        if (button.isChecked()) {
                            if (answerBuf.length() != 0) {
                                answerBuf.append("|");
                            }

                            String option = (String) button.getTag();
                            answerBuf.append(option);
                        }
                    }

                    // Progress is updated only when the answered state flips: on the first
                    // non-empty answer, or when the last box is unchecked, which sets the answer
                    // back to null rather than to an empty string.
                    String oldAnswer = data.getSubmitAnswer();
                    if (oldAnswer == null) {
                        if (answerBuf.length() != 0) {
                            data.setSubmitAnswer(answerBuf.toString());

                            activity.updateHomeworkTopicProgress();
                        }
                    } else {
                        if (answerBuf.length() == 0) {
                            data.setSubmitAnswer(null);

                            activity.updateHomeworkTopicProgress();
                        } else {
                            data.setSubmitAnswer(answerBuf.toString());
                        }
                    }
                }
            }
        };

        // Free-text topics get a fixed-height, top-left aligned text box instead of options.
        if ("wenda".equals(data.getTopicType())) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_question_text_height));
            EditText editText = new EditText(activity);
            editText.setTextAppearance(activity, R.style.StudyCourseHomeworkTkQuestionTextStyle);
            editText.setGravity(Gravity.LEFT | Gravity.TOP);
            editText.setBackgroundResource(R.drawable.bg_common_editor);
            editText.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_question_text_padding_left),
                    activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_question_text_padding_top),
                    activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_question_text_padding_right),
                    activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_question_text_padding_bottom));
            homeworkTopicItemContainer.addView(editText, lp);

            editText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is stored as null, so clearing the box counts as unanswered.
                    String s1 = null;

                    if (s != null && s.length() > 0) {
                        s1 = s.toString();
                    }

                    String oldAnswer = data.getSubmitAnswer();

                    data.setSubmitAnswer(s1);

                    // Progress is updated only when the answer goes from null to text or back, not
                    // on every keystroke.
                    if ((oldAnswer == null && s1 != null)
                            || (oldAnswer != null && s1 == null)) {
                        activity.updateHomeworkTopicProgress();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (topicItemInfoList != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Topic types other than "danxuan", "duoxuan" and "panduan" get no input at all.
            if ("danxuan".equals(data.getTopicType())) {
                RadioGroup radioGroup = new RadioGroup(activity);
                radioGroup.setOrientation(LinearLayout.VERTICAL);

                for (StudyCourseHomeworkTkTopicItemInfoModel topicItemInfo : topicItemInfoList) {
                    RadioButton radioButton = new RadioButton(activity);
                    radioButton.setTextAppearance(activity, R.style.StudyCourseHomeworkTkRadioButtonStyle);
                    radioButton.setButtonDrawable(R.drawable.bg_study_course_homework_radio_button);
                    radioButton.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_gap),
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_top),
                            0,
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_bottom));
                    // The tag carries the bare option key that the listener stores as the answer,
                    // while the label shows the key, 、 and the option content rendered as HTML.
                    radioButton.setTag(topicItemInfo.getTopicOption());
                    loadHTMLText(radioButton, topicItemInfo.getTopicOption() + "、" + topicItemInfo.getTopicOptionContent());
                    radioGroup.addView(radioButton, lp);

                    radioButton.setOnCheckedChangeListener(checkedChangeListener);
                }
                homeworkTopicItemContainer.addView(radioGroup);
            } else if ("duoxuan".equals(data.getTopicType())) {
                LinearLayout checkBoxGroup = new LinearLayout(activity);
                checkBoxGroup.setOrientation(LinearLayout.VERTICAL);

                for (StudyCourseHomeworkTkTopicItemInfoModel topicItemInfo : topicItemInfoList) {
                    CheckBox checkBox = new CheckBox(activity);
                    checkBox.setTextAppearance(activity, R.style.StudyCourseHomeworkTkCheckBoxStyle);
                    checkBox.setButtonDrawable(R.drawable.bg_study_course_homework_checkbox);
                    checkBox.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_gap),
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_top),
                            0,
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_bottom));
                    // The check boxes sit in a plain LinearLayout, so any number can be checked,
                    // and the listener joins all checked tags.
                    checkBox.setTag(topicItemInfo.getTopicOption());
                    loadHTMLText(checkBox, topicItemInfo.getTopicOption() + "、" + topicItemInfo.getTopicOptionContent());
                    checkBoxGroup.addView(checkBox, lp);

                    checkBox.setOnCheckedChangeListener(checkedChangeListener);
                }
                homeworkTopicItemContainer.addView(checkBoxGroup);
            } else if ("panduan".equals(data.getTopicType())) {
                // Built the same way as the "danxuan" group: a single pick, stored as the option
                // tag.
                RadioGroup radioGroup = new RadioGroup(activity);
                radioGroup.setOrientation(LinearLayout.VERTICAL);

                for (StudyCourseHomeworkTkTopicItemInfoModel topicItemInfo : topicItemInfoList) {
                    RadioButton radioButton = new RadioButton(activity);
                    radioButton.setTextAppearance(activity, R.style.StudyCourseHomeworkTkRadioButtonStyle);
                    radioButton.setButtonDrawable(R.drawable.bg_study_course_homework_radio_button);
                    radioButton.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_gap),
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_top),
                            0,
                            activity.getResources().getDimensionPixelSize(R.dimen.study_course_homework_tk_option_padding_bottom));
                    radioButton.setTag(topicItemInfo.getTopicOption());
                    loadHTMLText(radioButton, topicItemInfo.getTopicOption() + "、" + topicItemInfo.getTopicOptionContent());
                    radioGroup.addView(radioButton, lp);

                    radioButton.setOnCheckedChangeListener(checkedChangeListener);
                }
                homeworkTopicItemContainer.addView(radioGroup);
            }
        }

        // The page is attached here, so instantiateItem only has to cache the result.
        container.addView(view);

        return view;
    }

    /**
     * A null text clears the view. Otherwise the string is parsed as HTML with the project's image
     * getter and tag handler, and LinkMovementMethod lets links in it respond to taps.
     */
    private void loadHTMLText(TextView textView, String text) {
        if (text != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(text, new HtmlImageGetter(textView), new HtmlImageHandler(activity)));
        } else {
            textView.setText(null);
        }
    }
}
