/*
 * Drives the learning center's query screens as user 20150001 and asserts the rows the test server
 * returns for that user. Most tests go through rows(), which logs in, taps the service in the grid
 * and waits until its list has an exact number of row views. The teaching calendar test instead
 * checks week arithmetic, today's highlight, scrolling and the note panel on a short screen. The
 * change info test also opens the service as a second user who has no records.
 */
package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterServiceQueryChangeInfoActivity;
import com.talsavo.activity.LearningCenterServiceQueryClassScheduleActivity;
import com.talsavo.activity.LearningCenterServiceQueryExemptionActivity;
import com.talsavo.activity.LearningCenterServiceQueryGradeExaminationActivity;
import com.talsavo.activity.LearningCenterServiceQueryRecourseActivity;
import com.talsavo.activity.LearningCenterServiceTeachingCalendarActivity;

import java.time.Duration;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class QueryServicesTest extends ServiceTestBase {

    /** Opens a query service of user 20150001 and waits for that many rows in the list. */
    private ListView rows(String service, Class<? extends Activity> type, int listId, int count) {
        // Logs in as 20150001 on every call, so the rows checked are always that user's.
        openServiceTab("20150001", "123456");
        Activity screen = openService(service, type);
        ListView list = (ListView) screen.findViewById(listId);
        // The wait is for an exact count of laid-out row views, so a list that shows a different
        // number of records never meets the condition.
        idleUntil(service, () -> list.getChildCount() == count);
        return list;
    }

    /** The user's class schedule rows. */
    @Test
    public void classScheduleShowsTheUsersCourses() {
        ListView list = rows("课表查询", LearningCenterServiceQueryClassScheduleActivity.class, R.id.service_query_class_schedule_list_view, 3);
        String row = textOf(list.getChildAt(0));
        // Each part is also the failure message, so a failing run names the field missing from the
        // first row.
        for (String part : new String[] { "大学英语（一）/ENG101", "1-16周", "星期二", "3-4节", "东区教学楼201", "赵老师", "面授", "闭卷考试" }) {
            assertTrue(part, row.contains(part));
        }
        // Only the third row's course is checked; row 1 only has to exist for the count of 3.
        assertTrue(textOf(list.getChildAt(2)).contains("计算机应用基础/CS101"));
    }

    /** Weeks from startWeek to endWeek across month ends, today marked and scrolled to; the note opens and closes. */
    @Test
    @Config(qualifiers = "h470dp")
    public void teachingCalendarCountsWeeksAcrossMonthEndsAndMarksToday() {
        openServiceTab("20150001", "123456");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // the user taps the grid
        LearningCenterServiceTeachingCalendarActivity calendar = openService("教学日历", LearningCenterServiceTeachingCalendarActivity.class);
        ListView weeks = (ListView) calendar.findViewById(R.id.service_teaching_calendar_list_view);
        // getCount is the adapter's 20 weeks, while getChildCount > 0 waits until at least the
        // visible rows are laid out.
        idleUntil("weeks", () -> weeks.getCount() == 20 && weeks.getChildCount() > 0);
        // The study-week label is the formatted resource with week 8, the week that holds today.
        assertEquals(calendar.getString(R.string.service_teaching_calendar_class_week_desc, 8),
                ((TextView) calendar.findViewById(R.id.service_teaching_calendar_study_week)).getText().toString());
        assertEquals("2015-2016学年第一学期", ((TextView) calendar.findViewById(R.id.service_teaching_calendar_semester)).getText().toString());
        ViewGroup title = (ViewGroup) calendar.findViewById(R.id.service_teaching_calendar_title_view);
        // Child 0 of the title lines up with the week-number column of each row, so child 1 is the
        // first weekday, taken from the semester's start date.
        assertEquals("一", ((TextView) title.getChildAt(1)).getText().toString()); // 2015-09-07 is a Monday

        // week 8 (2015-10-26 .. 11-01) is the shown row; today 10-29 is its fourth day
        assertEquals(7, weeks.getFirstVisiblePosition());
        // getChildAt counts from the first visible row, so after the initial scroll child 0 is
        // week 8, adapter position 7.
        ViewGroup week8 = (ViewGroup) weeks.getChildAt(0);
        // Week 8 starts 7 × 7 = 49 days after 2015-09-07, on 10-26. Days print as plain numbers
        // except where the month changes, which prints month/day, so the row ends with 11/1 and
        // the trailing space comes from cells().
        assertEquals("8 26 27 28 29 30 31 11/1 ", cells(week8));
        int red = calendar.getResources().getColor(R.color.red);
        // Children 1 to 7 are Monday to Sunday, and only child 4, Thursday 10-29, may be red.
        for (int day = 1; day <= 7; day++) {
            assertEquals(day == 4, ((TextView) week8.getChildAt(day)).getCurrentTextColor() == red);
        }
        weeks.setSelection(0);
        // Scrolling to the top lays the rows out again, so the test waits for position 0 and more
        // than four children before it reads week 4.
        idleUntil("top", () -> weeks.getFirstVisiblePosition() == 0 && weeks.getChildCount() > 4);
        assertEquals("1 9/7 8 9 10 11 12 13 ", cells((ViewGroup) weeks.getChildAt(0)));
        // Week 4 starts 21 days after 9/7, on 9/28, and 10/1 again carries its month.
        assertEquals("4 28 29 30 10/1 2 3 4 ", cells((ViewGroup) weeks.getChildAt(3)));

        View mask = calendar.findViewById(R.id.service_teaching_calendar_note_mask);
        calendar.findViewById(R.id.service_teaching_calendar_note_button).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertTrue(((TextView) calendar.findViewById(R.id.service_teaching_calendar_note)).getText().toString().contains("期末考试"));
        calendar.findViewById(R.id.service_teaching_calendar_close_note_button).performClick();
        // The mask is checked only after two seconds of main-looper time, so a delayed or animated
        // hide has had time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, mask.getVisibility());
    }

    /**
     * Every child of the row must be a TextView. The result is the week number first, then each
     * cell, each followed by one space, so it always ends in a space.
     */
    private static String cells(ViewGroup week) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < week.getChildCount(); i++) {
            text.append(((TextView) week.getChildAt(i)).getText()).append(' ');
        }
        return text.toString();
    }

    /** Exemptions with the verify block by status (score when passed, note when refused). */
    @Test
    public void exemptionShowsTheVerifyBlockByStatus() {
        ListView list = rows("免修查询", LearningCenterServiceQueryExemptionActivity.class, R.id.service_query_exemption_list_view, 3);
        String passed = textOf(list.getChildAt(0));
        assertTrue(passed, passed.contains("大学英语（一）") && passed.contains("85"));
        String refused = textOf(list.getChildAt(1));
        assertTrue(refused, refused.contains("证明材料不全") && refused.contains("审核未通过"));
        // The third record's status shows no verify block at all.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.service_query_exemption_verify_layer).getVisibility());
    }

    /** Recourse applications with their courses; a course row expands and folds. */
    @Test
    public void recourseCourseRowsExpand() {
        ListView list = rows("重修查询", LearningCenterServiceQueryRecourseActivity.class, R.id.service_query_recourse_list_view, 2);
        // Each application row holds its own list of courses, and the first application has two.
        ListView courses = (ListView) list.getChildAt(0).findViewById(R.id.service_query_recourse_course_list_view);
        assertEquals(2, courses.getCount());
        View course = courses.getChildAt(0);
        View details = course.findViewById(R.id.server_query_recourse_info_layer);
        assertEquals(View.GONE, details.getVisibility());
        // Tapping the display layer toggles the details. The second tap folds them again, so the
        // handler toggles rather than only opens.
        course.findViewById(R.id.service_query_recourse_info_display_layer).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(textOf(details).contains("吴老师"));
        course.findViewById(R.id.service_query_recourse_info_display_layer).performClick();
        assertEquals(View.GONE, details.getVisibility());
        assertTrue(textOf(list.getChildAt(1)).contains("待审核"));
    }

    /** Grade examinations with the user's registration. */
    @Test
    public void gradeExaminationShowsTheUsersRegistration() {
        ListView list = rows("等级考试", LearningCenterServiceQueryGradeExaminationActivity.class, R.id.service_query_grade_examination_list_view, 2);
        String joined = textOf(list.getChildAt(0));
        assertTrue(joined, joined.contains("全国大学英语四级考试") && joined.contains("2015-10-15")
                && joined.contains(list.getContext().getString(R.string.service_query_grade_examination_joined_yes)));
        assertTrue(textOf(list.getChildAt(1)).contains(list.getContext().getString(R.string.service_query_grade_examination_joined_no)));
    }

    /** Change records with their key/value contents; a user without any gets the blank view. */
    @Test
    public void changeInfoShowsTheUsersChanges() {
        ListView list = rows("异动信息", LearningCenterServiceQueryChangeInfoActivity.class, R.id.service_query_change_info_list_view, 2);
        String change = textOf(list.getChildAt(0));
        assertTrue(change, change.contains(list.getContext().getString(R.string.service_query_change_info_type, "转专业"))
                && change.contains("原专业") && change.contains("工商管理"));

        // Logs in a second time in the same test, as 20150003, who has no change records.
        // openServiceTab replaces the grid field, so openService taps the new grid.
        openServiceTab("20150003", "111111");
        Activity none = openService("异动信息", LearningCenterServiceQueryChangeInfoActivity.class);
        View blank = none.findViewById(R.id.loading_blank_layer);
        // Waits for the blank layer to show instead of asserting at once, because the empty result
        // is only known after loading.
        idleUntil("blank view", () -> blank != null && blank.isShown());
    }
}
