/*
 * Checks the learning center's study tab for two logins: the first has courses that open a screen,
 * the second only courses that toast. Each test reads the shown grid, taps cells and then reads
 * either the next started intent or the latest toast. It switches to the history page with its
 * button and a short idle before reading the grid again.
 */
package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.activity.LearningCenterStudyCourseFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StudyTabTest extends StudyTestBase {

    @Test
    public void listsCurrentAndHistoryCoursesAndOpensThem() {
        LearningCenterActivity center = studyTab("20150001", "123456");
        GridView current = shownGrid(center);
        // Two current courses appear; the first shows 14 percent progress, while the second hides
        // its progress bar and opens the feedback screen instead of the course screen.
        assertEquals(2, current.getChildCount());
        assertEquals("大学英语（一）\n", textOf(current.getChildAt(0)));
        assertEquals(14, ((ProgressBar) current.getChildAt(0).findViewById(R.id.study_course_info_progress)).getProgress());
        assertEquals(View.INVISIBLE, current.getChildAt(1).findViewById(R.id.study_course_info_progress).getVisibility());

        tapCell(current, 0);
        Intent online = nextStarted();
        assertEquals(LearningCenterStudyCourseActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("C001", online.getStringExtra("courseId"));
        tapCell(current, 1);
        Intent offline = nextStarted();
        assertEquals(LearningCenterStudyCourseFeedbackActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("C003", offline.getStringExtra("courseId"));

        center.findViewById(R.id.study_history_course).performClick();
        idleFor(100);
        GridView history = shownGrid(center);
        // The history page holds a single course, which opens as C002.
        assertEquals("高等数学\n", textOf(history));
        tapCell(history, 0);
        assertEquals("C002", nextStarted().getStringExtra("courseId"));
    }

    @Test
    public void notBegunFinishedAndOfflineHistoryCoursesOnlyToast() {
        LearningCenterActivity center = studyTab("20150002", "654321");
        GridView current = shownGrid(center);
        // This login's first course is drawn at half alpha, and tapping it only toasts that it has
        // finished.
        assertEquals(0.5f, current.getChildAt(0).getAlpha(), 0.01f);
        tapCell(current, 0);
        assertEquals(center.getString(R.string.study_course_datetime_finished), ShadowToast.getTextOfLatestToast());
        tapCell(current, 1);
        assertEquals(center.getString(R.string.study_course_datetime_not_begin), ShadowToast.getTextOfLatestToast());

        center.findViewById(R.id.study_history_course).performClick();
        idleFor(100);
        // Tapping the history course only shows the online tip.
        tapCell(shownGrid(center), 0);
        assertEquals(center.getString(R.string.study_offline_course_online_tip), ShadowToast.getTextOfLatestToast());
        // None of the taps in this test started an activity.
        assertNull(nextStarted());
    }
}
