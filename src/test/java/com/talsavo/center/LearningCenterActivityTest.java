/*
 * Checks the learning center reached from Home's avatar. It opens on the study tab, and the
 * service, self and notice tabs swap the fragment in learning_center_fragment. The notice badge
 * counts unread items. The menu key offers a refresh except on the self tab. Both the title bar's
 * last right-hand button and back go to Home with the clear-top and single-top flags. shown names
 * the fragment class in the container, and assertGoesHome takes the next started intent and checks
 * its target and flags.
 */
package com.talsavo.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.fragment.LearningCenterNoticeFragment;
import com.talsavo.fragment.LearningCenterSelfFragment;
import com.talsavo.fragment.LearningCenterServiceFragment;
import com.talsavo.fragment.LearningCenterStudyFragment;
import com.talsavo.widget.component.CircularImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LearningCenterActivityTest extends AppTestBase {

    private static Class<?> shown(LearningCenterActivity center) {
        return center.getBaseFragmentManager().findFragmentById(R.id.learning_center_fragment).getClass();
    }

    private static void assertGoesHome(LearningCenterActivity center) {
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag on the intent fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
    }

    @Test
    public void fourTabsTheNoticeBadgeMenuRefreshHomeAndBack() throws Exception {
        login("20150001", "123456");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewGroup right = (ViewGroup) home.getActionBar().getCustomView().findViewById(R.id.action_bar_group_right);
        assertTrue(right.getChildAt(0) instanceof CircularImageView);
        right.getChildAt(0).performClick();
        LearningCenterActivity center = startNext(LearningCenterActivity.class);
        assertEquals(LearningCenterStudyFragment.class, shown(center));
        // two unread notices and one pending warm prompt
        idleUntil("notice badge", () -> "3".contentEquals(center.getNoticeBadgeView().getText()));

        center.findViewById(R.id.learning_center_service).performClick();
        assertEquals(LearningCenterServiceFragment.class, shown(center));
        center.findViewById(R.id.learning_center_self).performClick();
        assertEquals(LearningCenterSelfFragment.class, shown(center));
        Dialog before = ShadowDialog.getLatestDialog();
        // On the self tab the menu key must not be handled. The unchanged latest dialog shows that
        // no menu dialog opened.
        assertFalse(center.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertSame("no refresh menu on the self tab", before, ShadowDialog.getLatestDialog());

        center.findViewById(R.id.learning_center_notice).performClick();
        assertEquals(LearningCenterNoticeFragment.class, shown(center));
        idleUntil("notice tab", () -> textOf(center.findViewById(R.id.learning_center_fragment)).contains("关于期末考试报名的通知"));
        // a notice read elsewhere: the menu's refresh reloads the notice tab and its badge
        JSONArray readBy = server.getData().find("notices", "noticeId", "N001").getJSONArray("readBy");
        // Marking N001 as read by this user on the server, outside the app, should drop the badge
        // from 3 to 2 after the refresh reloads.
        readBy.put("20150001");
        // On the notice tab the menu key is handled and shows a dialog with the refresh item.
        assertTrue(center.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_for_refresh).performClick();
        idleUntil("notice badge", () -> "2".contentEquals(center.getNoticeBadgeView().getText()));
        assertTrue(textOf(center.findViewById(R.id.learning_center_fragment)).contains("元旦放假安排"));

        ViewGroup bar = (ViewGroup) center.findViewById(R.id.action_bar_container);
        ViewGroup barRight = (ViewGroup) bar.getChildAt(0).findViewById(R.id.action_bar_group_right);
        // The Home button is the last child of the center's right action-bar group.
        barRight.getChildAt(barRight.getChildCount() - 1).performClick();
        assertGoesHome(center);
        // Back must go home the same way. The first intent was already taken, so this check sees
        // only the one back started.
        center.onBackPressed();
        assertGoesHome(center);
    }
}
