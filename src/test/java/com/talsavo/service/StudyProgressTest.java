/*
 * Checks that the study progress screens compute course and section figures from the learn time
 * the test server holds. The test seeds 610 s for section S001 and reads the course row and the
 * course progress screen. It then records 700 s for S003 through CourseStudyRecordDao, syncs it to
 * the server, and reopens the progress screen to see both figures grow. study() reads and writes
 * the server's studyCourses records for 20150001 directly, so seeding and checking go past the
 * app.
 */
package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterServiceQueryStudyCourseProgressActivity;
import com.talsavo.activity.LearningCenterServiceQueryStudyProgressActivity;
import com.talsavo.dao.impl.CourseStudyRecordDao;
import com.talsavo.widget.component.impl.ServiceStudyCourseProgressListView;

import org.json.JSONObject;
import org.junit.Test;

public class StudyProgressTest extends ServiceTestBase {

    /**
     * Returns the server's own JSON object, so a put() on it changes what the app loads next.
     * Returns null if the user has no such course.
     */
    private JSONObject study(String courseId) {
        for (int i = 0; i < server.getData().list("studyCourses").length(); i++) {
            JSONObject study = server.getData().list("studyCourses").optJSONObject(i);
            if (study.optString("loginId").equals("20150001") && study.optString("courseId").equals(courseId)) {
                return study;
            }
        }
        return null;
    }

    /** The text of the study progress row of C001 (opened from the grid). */
    private String courseRow(LearningCenterServiceQueryStudyProgressActivity progress) {
        ListView list = (ListView) progress.findViewById(R.id.service_query_study_progress_list_view);
        // Only the first row is read, which is C001's row.
        idleUntil("courses", () -> list.getChildCount() > 0);
        return textOf(list.getChildAt(0));
    }

    /** The section rows of C001's course progress, opened by a tap on its row. */
    private String sections(LearningCenterServiceQueryStudyProgressActivity progress) {
        ListView list = (ListView) progress.findViewById(R.id.service_query_study_progress_list_view);
        // The tap starts the course progress screen, and startNext returns its activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        LearningCenterServiceQueryStudyCourseProgressActivity course = startNext(LearningCenterServiceQueryStudyCourseProgressActivity.class);
        ServiceStudyCourseProgressListView sections = (ServiceStudyCourseProgressListView) course
                .findViewById(R.id.service_query_study_course_progress_list_view);
        // The custom view wraps the real list, and the wait is for that inner list to lay out four
        // rows.
        idleUntil("sections", () -> sections.getWrappedList().getChildCount() == 4);
        return textOf(sections);
    }

    /** Course and section figures follow the learn time the study screens record. */
    @Test
    public void progressFollowsTheRecordedLearnTime() throws Exception {
        // Replaces C001's items with a single entry: 610 s learned in S001 at playback position
        // 600.
        study("C001").put("items", new JSONObject("{\"S001\":{\"learnTime\":610,\"playbackPostion\":600}}"));
        openServiceTab("20150001", "123456");
        LearningCenterServiceQueryStudyProgressActivity progress = openService("学习进度", LearningCenterServiceQueryStudyProgressActivity.class);
        String row = courseRow(progress);
        // 610 of the course's 6440 seconds
        assertTrue(row, row.contains("大学英语（一）") && row.contains("00:10:10") && row.contains("9.5%"));
        // S001 counts as finished at 100.0%, with its 610 s shown as 00:10:10.
        String sections = sections(progress);
        assertTrue(sections, sections.contains("第一章 问候与介绍") && sections.contains("第二章 校园生活"));
        assertTrue(sections, sections.contains("第一节 课程导学\n" + progress.getString(R.string.service_query_study_progress_finished)
                + "\n" + progress.getString(R.string.service_query_study_course_progress_learn_time, "00:10:10") + "\n100.0%\n"));

        // the course screen's record of 700 s in S003, synced as it closes
        CourseStudyRecordDao records = new CourseStudyRecordDao(progress);
        // Records 700000 ms for section S003 of chapter CH002; after the sync below, the server
        // holds it as 700 s.
        records.recordCourseStudyTime("C001", "CH002", "S003", 700000, 700000);
        records.startSyncLearnTime("C001");
        // Waits until the server's items contain S003, which means the sync reached it.
        idleUntil("synced", () -> study("C001").optJSONObject("items").has("S003"));

        // A fresh screen loads the new totals: 610 + 700 = 1310 s, shown as 00:21:50, and 1310 /
        // 6440 ≈ 20.3%.
        progress = openService("学习进度", LearningCenterServiceQueryStudyProgressActivity.class);
        row = courseRow(progress);
        assertTrue(row, row.contains("00:21:50") && row.contains("20.3%"));
        sections = sections(progress);
        // S003 alone has 700 s, shown as 00:11:40, and is unfinished at 19.4%.
        assertTrue(sections, sections.contains("第一节 校园设施\n" + progress.getString(R.string.service_query_study_progress_un_finished)
                + "\n" + progress.getString(R.string.service_query_study_course_progress_learn_time, "00:11:40") + "\n19.4%\n"));
        // The stored value is a double in seconds, so it is compared with a small tolerance.
        assertEquals(700.0, study("C001").getJSONObject("items").getJSONObject("S003").getDouble("learnTime"), 0.001);
    }
}
