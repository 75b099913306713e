/*
 * Drives the course screen of course C001, reached through login and the study tab, and checks its
 * three tabs against the test server's data. The chapter test reads the section list, the player
 * title and the resume position, then taps a row and polls the server entry until its lastItemId
 * changes. The intro and homework tests switch tabs with showTab and wait for their lists to fill
 * before asserting. Each homework tap is judged either by the next started intent or by the latest
 * toast, so the taps and checks must stay in this order.
 */
package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkTkActivity;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkZhActivity;
import com.talsavo.model.StudyCourseSectionInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CourseScreenTest extends StudyTestBase {

    /**
     * Reads the title inside the course screen's player, which shows the section the player has
     * loaded.
     */
    private static String playerTitle(LearningCenterStudyCourseActivity course) {
        return ((TextView) player(course).findViewById(R.id.media_player_title_text_view)).getText().toString();
    }

    @Test
    public void chaptersSelectTheLastSectionAndAnotherChoicePlaysIt() {
        LearningCenterStudyCourseActivity course = openCourse(studyTab("20150001", "123456"), 0).get();
        ListView sections = sections(course);
        String chapters = textOf(course.findViewById(R.id.custom_expandable_list_view));
        assertTrue(chapters, chapters.contains("第一章 问候与介绍") && chapters.contains("第二节 自我介绍"));
        // The first section row's model must report status 2; only the model value is checked, not
        // how the row draws it.
        assertEquals(2, ((StudyCourseSectionInfoModel) sections.getItemAtPosition(0)).getStatus());
        // On opening, the player holds a section and resumes at 300000 ms (five minutes) rather
        // than at zero, and the start button stays visible, so nothing plays yet.
        assertEquals("第二节 自我介绍", playerTitle(course));
        assertEquals(300000, player(course).getVideoInfo().getPosition());
        assertEquals(View.VISIBLE, player(course).findViewById(R.id.media_player_start_play_button).getVisibility());

        // Choosing row 2 must do two things: report S003 to the server as the last item, and load
        // that section into the player, which then plays without the start button.
        tapRow(sections, 2);
        // The report is sent asynchronously, so the server entry is polled rather than read once.
        idleUntil("last section sent", () -> "S003".equals(studyEntry("20150001", "C001").optString("lastItemId")));
        assertEquals("第一节 校园设施", playerTitle(course));
        waitPlaying(course);
    }

    @Test
    public void introTabShowsTheIntroAndTheTeachers() {
        LearningCenterStudyCourseActivity course = openCourse(studyTab("20150001", "123456"), 0).get();
        // Tab 1 is the intro; its text and its teacher list arrive asynchronously, so both are
        // polled before asserting.
        showTab(course, 1);
        TextView intro = (TextView) course.findViewById(R.id.study_course_introduce_text);
        idleUntil("intro", () -> intro.length() > 0);
        assertEquals("本课程帮助学生打好英语语言基础，提高听说读写能力。", intro.getText().toString());
        ListView teachers = (ListView) course.findViewById(R.id.study_course_teacher_list_view);
        idleUntil("teachers", () -> teachers.getChildCount() == 1);
        assertEquals("赵老师\n英语系副教授，从事大学英语教学十余年。\n", textOf(teachers.getChildAt(0)));
    }

    /**
     * Waits until at least one homework row is laid out, because the taps that follow take rows
     * through getChildAt, which gives null for rows not yet laid out.
     */
    private static ListView homework(LearningCenterStudyCourseActivity course) {
        showTab(course, 2);
        ListView list = (ListView) course.findViewById(R.id.study_course_homework_list_view);
        idleUntil("homework", () -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Takes the next started intent, so each call consumes one launch, and checks its target
     * screen and homeworkId extra; if the tap started nothing, the intent is null and getComponent
     * throws.
     */
    private static void assertOpens(Class<?> screen, String homeworkId) {
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(homeworkId, intent.getStringExtra("homeworkId"));
    }

    @Test
    public void homeworkTabListsTheHomeworkAndOpensItsScreenByType() {
        ListView list = homework(openCourse(studyTab("20150001", "123456"), 0).get());
        // Five homework rows: rows 0 and 1 open directly, and rows 2 to 4 are the limited cases
        // that the next test taps.
        assertEquals(5, list.getCount());
        String first = textOf(list.getChildAt(0));
        // The first row must show its title, submit state, type, kind, score note, date range and
        // redo count; contains is used because the row holds more text than these parts.
        for (String part : new String[] {"第一章 单元练习", "未提交", "平时作业", "题库", "提交后显示", "2015-09-01至2099-12-31", "3（已重做0次）"}) {
            assertTrue(first, first.contains(part));
        }
        // Row 0 opens the Tk screen with H001 and row 1 opens the Zh screen with H002, so the
        // screen is chosen by the homework's type.
        tapRow(list, 0);
        assertOpens(LearningCenterStudyCourseHomeworkTkActivity.class, "H001");
        tapRow(list, 1);
        assertOpens(LearningCenterStudyCourseHomeworkZhActivity.class, "H002");
    }

    @Test
    public void homeworkNotBegunExpiredOrOfAnEndedCourseOpensOnlyWithARecord() {
        LearningCenterActivity center = studyTab("20150001", "123456");
        LearningCenterStudyCourseActivity course = openCourse(center, 0).get();
        ListView list = homework(course);
        // Rows 2 and 3 are refused with a toast and start nothing, while row 4 still opens H005,
        // the case the test name describes as opening with a record.
        tapRow(list, 2);
        assertEquals("作业尚未开始！", ShadowToast.getTextOfLatestToast());
        tapRow(list, 3);
        assertEquals("作业已过期且没有做题记录！", ShadowToast.getTextOfLatestToast());
        tapRow(list, 4);
        assertOpens(LearningCenterStudyCourseHomeworkTkActivity.class, "H005");

        // The history button swaps the grid after a short idle; in the ended course found there,
        // row 0 is refused with a toast and row 1 opens H007.
        center.findViewById(R.id.study_history_course).performClick();
        idleFor(100);
        ListView ended = homework(openCourse(center, 0).get());
        tapRow(ended, 0);
        assertEquals("课程已结束且没有做题记录！", ShadowToast.getTextOfLatestToast());
        tapRow(ended, 1);
        assertOpens(LearningCenterStudyCourseHomeworkZhActivity.class, "H007");
    }
}
