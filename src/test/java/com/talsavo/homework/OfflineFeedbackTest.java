/*
 * Checks the offline course feedback screen across two visits. On the first it shows the class
 * schedule, refuses to submit without a choice, asks before sending empty advice, and then locks
 * itself. The test then edits the record the server stored and removes the class info. The
 * reopened screen must show that record read-only, with the no-class tip.
 */
package com.talsavo.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseFeedbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class OfflineFeedbackTest extends HomeworkTestBase {

    @Test
    public void feedbackIsSentOnceAndThenShownReadOnly() throws Exception {
        tapCourse(1);
        LearningCenterStudyCourseFeedbackActivity feedback = startNext(LearningCenterStudyCourseFeedbackActivity.class);
        TextView classes = (TextView) feedback.findViewById(R.id.study_course_feedback_preview_class);
        idleUntil("open classes", () -> classes.getText().length() > 0);
        assertEquals("每周六 9:00-11:30 东区学习中心201教室", classes.getText().toString());
        assertEquals(feedback.getString(R.string.study_course_feedback_preview_class_tip),
                ((TextView) feedback.findViewById(R.id.study_course_feedback_preview_class_tip)).getText().toString());

        View bar = feedback.getWindow().getDecorView();
        String submit = feedback.getString(R.string.study_course_feedback_submit_name);
        click(bar, submit);
        // Submitting before choosing yes or no only shows a toast.
        assertEquals(feedback.getString(R.string.study_course_feedback_choose_unselect), ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.study_course_feedback_choose_yes).performClick();
        click(bar, submit);
        // empty advice asks first
        confirmDialog();
        // The submit button disappears once the feedback has been accepted.
        idleUntil("sent", () -> withText(bar, submit) == null);
        assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.findViewById(R.id.study_course_feedback_advice).isEnabled());
        // The sent feedback lands in the first offlineFeedback entry; choosing yes is stored as
        // "1".
        JSONObject sent = server.getData().list("offlineFeedback").getJSONObject(0).getJSONArray("feedback").getJSONObject(0);
        assertEquals("20150001", sent.getString("loginId"));
        assertEquals("1", sent.getString("courseFeedbackChoose"));
        // Changing the stored advice shows whether the reopened screen loads its content from the
        // server.
        sent.put("courseFeedbackAdvice", "希望多安排答疑。");

        // opened again (now without classes): the earlier feedback, locked
        server.getData().list("offlineFeedback").getJSONObject(0).remove("coursePreviewInfo");
        feedback.finish();
        tapCourse(1);
        LearningCenterStudyCourseFeedbackActivity again = startNext(LearningCenterStudyCourseFeedbackActivity.class);
        EditText advice = (EditText) again.findViewById(R.id.study_course_feedback_advice);
        idleUntil("earlier feedback", () -> advice.getText().length() > 0);
        assertEquals("希望多安排答疑。", advice.getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.study_course_feedback_choose_yes)).isChecked());
        // The unchosen button is disabled too, so the earlier choice cannot be changed.
        assertFalse(again.findViewById(R.id.study_course_feedback_choose_no).isEnabled());
        assertNull(withText(again.getWindow().getDecorView(), submit));
        // With no classes the preview block is hidden and the no-class tip replaces the usual one.
        assertEquals(View.GONE, again.findViewById(R.id.study_course_feedback_preview_info).getVisibility());
        assertEquals(again.getString(R.string.study_course_feedback_preview_no_class_tip),
                ((TextView) again.findViewById(R.id.study_course_feedback_preview_class_tip)).getText().toString());
    }
}
