/*
 * Checks the learning center's notice tab: its two summary rows with unread counts, and the badge
 * that sums them. It also checks the blank view shown when a user has nothing, and how reading a
 * notice updates counts, labels and the server's data. Each test logs in, builds the learning
 * center, taps the notice tab and waits for rows, then opens the list and detail screens those
 * rows lead to.
 */
package com.talsavo.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterNoticeNotificationActivity;
import com.talsavo.activity.LearningCenterNoticeNotificationDetailActivity;
import com.talsavo.activity.LearningCenterNoticeWarmPromptActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.Store;

public class NoticeTest extends AppTestBase {

    private LearningCenterActivity center;
    private ListView menu;

    /** Logs in, opens the learning center and taps its notice tab. */
    private void openNoticeTab(String loginId, String password) {
        login(loginId, password);
        center = Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
        center.findViewById(R.id.learning_center_notice).performClick();
        menu = (ListView) center.findViewById(R.id.notice_menu_list_view);
    }

    private static String row(ListView list, int position) {
        return textOf(list.getChildAt(position));
    }

    /**
     * The label's background is a ColorDrawable whose colour tells read from unread notices.
     */
    private static int labelColor(ListView list, int position) {
        return ((ColorDrawable) list.getChildAt(position).findViewById(R.id.notice_notification_label).getBackground()).getColor();
    }

    @Test
    public void noticeTabShowsBothRowsWithCountsAndSubtitles() {
        openNoticeTab("20150001", "123456");
        idleUntil("rows", () -> menu.getChildCount() == 2);
        // Row 0 sums up notifications with the newest title and an unread count of 2, and row 1
        // the warm prompts with the first prompt and a count of 1; the badge shows their sum, 3.
        assertEquals(center.getString(R.string.notice_notification_name) + "\n关于期末考试报名的通知\n2\n", row(menu, 0));
        assertEquals(center.getString(R.string.notice_warn_prompt_name) + "\n《大学英语（一）》有1次作业尚未提交，截止日期2015-12-20。\n1\n", row(menu, 1));
        assertEquals("3", center.getNoticeBadgeView().getText().toString());
    }

    @Test
    public void nothingToShowGivesTheBlankView() {
        // A login with nothing to show gets the blank layer, no menu rows and a hidden badge.
        openNoticeTab("20150003", "111111");
        View blank = center.findViewById(R.id.loading_blank_layer);
        idleUntil("blank view", () -> blank != null && blank.isShown());
        assertEquals(0, menu.getChildCount());
        assertEquals(View.GONE, center.getNoticeBadgeView().getVisibility());
    }

    @Test
    public void readingAnUnreadNoticeDropsTheCountsByOne() throws Exception {
        // Opening an unread notice marks it read on the server and wherever it is counted; opening
        // one already read leaves every count as it was.
        openNoticeTab("20150001", "123456");
        idleUntil("rows", () -> menu.getChildCount() == 2);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        LearningCenterNoticeNotificationActivity notices = startNext(LearningCenterNoticeNotificationActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.notice_notification_list_view);
        idleUntil("notices", () -> list.getChildCount() == 3);
        assertTrue(row(list, 0).contains("关于期末考试报名的通知"));
        int red = center.getResources().getColor(R.color.red);
        int gray = center.getResources().getColor(R.color.gray);
        // Red marks the two unread notices and gray the read one, matching the unread count of 2
        // on the menu row.
        assertEquals(red, labelColor(list, 0));
        assertEquals(red, labelColor(list, 1));
        assertEquals(gray, labelColor(list, 2));

        list.performItemClick(list.getChildAt(0), 0, 0);
        LearningCenterNoticeNotificationDetailActivity detail = startNext(LearningCenterNoticeNotificationDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.notice_notification_content_view);
        idleUntil("detail", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("期末考试报名将于12月10日截止"));
        // The mark-read follows the detail load, so the test waits for the label to turn gray
        // before checking the store and the counts.
        idleUntil("marked read", () -> labelColor(list, 0) == gray);
        assertTrue(Store.find(server.getData().root.getJSONArray("notices"), "noticeId", "N001")
                .getJSONArray("readBy").toString().contains("20150001"));
        // Both counts drop by one: the menu row from 2 to 1 and the badge from 3 to 2.
        assertTrue(row(menu, 0).endsWith("\n1\n"));
        assertEquals("2", center.getNoticeBadgeView().getText().toString());

        // A notice already read changes nothing.
        list.performItemClick(list.getChildAt(2), 2, 2);
        LearningCenterNoticeNotificationDetailActivity again = startNext(LearningCenterNoticeNotificationDetailActivity.class);
        WebView web2 = (WebView) again.findViewById(R.id.notice_notification_content_view);
        idleUntil("detail", () -> shadowOf(web2).getLastLoadDataWithBaseURL() != null);
        // A fixed idle gives any late update time to land before the badge is checked to still
        // read 2.
        idleFor(200);
        assertEquals("2", center.getNoticeBadgeView().getText().toString());
    }

    @Test
    public void warmPromptsListsTheUsersPrompts() {
        openNoticeTab("20150001", "123456");
        idleUntil("rows", () -> menu.getChildCount() == 2);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        LearningCenterNoticeWarmPromptActivity prompts = startNext(LearningCenterNoticeWarmPromptActivity.class);
        ListView list = (ListView) prompts.findViewById(R.id.notice_warm_prompt_list_view);
        // The warm prompt list shows each of the user's prompts as one line of text, in the order
        // checked below.
        idleUntil("prompts", () -> list.getChildCount() == 2);
        assertEquals("《大学英语（一）》有1次作业尚未提交，截止日期2015-12-20。\n", row(list, 0));
        assertEquals("您本学期的学习进度已达到50%，请继续保持。\n", row(list, 1));
    }
}
