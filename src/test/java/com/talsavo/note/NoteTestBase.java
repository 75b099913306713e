package com.talsavo.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.base.activity.ContextMenuActivity;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.factory.SingletonFactory;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.wasabeef.richeditor.RichEditor;

/** Opens the course screen's note and Q&A screens and works their lists, dialogs and menus. */
@Config(qualifiers = "w360dp-h1600dp") // tall enough to show every row the tests read
public abstract class NoteTestBase extends AppTestBase {

    /** A shown text that the app takes from its resources. */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Logs in and opens a screen of the course screen's "+" panel the way that screen does: the
     * course model (kept in SingletonFactory from main_courseList) under its class name.
     */
    static <T extends Activity> T openFromCourse(Class<T> type, String loginId, String password, String courseId) {
        login(loginId, password);
        StudyCourseInfoModel course = StudyCourseInfoModel.getInstance(courseId, "课程" + courseId, courseId,
                "", "", 0, "1", "2015-2016-1", null, "0");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(StudyCourseInfoModel.class.getName(), course);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The list of a tab page (0 or 1) of the screen's CustomTabbedView, after tapping its tab. */
    static PullToRefreshListView tab(Activity screen, int index, int listId) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.custom_tab_view)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        return (PullToRefreshListView) screen.findViewById(listId);
    }

    /** The text of each row a list shows, titles and buttons included (HTML paragraphs' blank lines dropped). */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append('[').append(textOf(list.getChildAt(i)).replaceAll("\n+", "|")).append(']');
        }
        return text.toString();
    }

    static ListView waitRows(PullToRefreshListView list, int count) {
        ListView rows = list.getRefreshableView();
        idleUntil(count + " rows", () -> !list.isRefreshing() && rows.getChildCount() == count);
        return rows;
    }

    /** Drags the list by its top down (pullDown) or by its bottom up past the indicator and lets go. */
    static void pull(PullToRefreshListView list, boolean pullDown) {
        float from = pullDown ? 50 : 400;
        float by = pullDown ? 600 : -600;
        long time = SystemClock.uptimeMillis();
        float[] ys = {from, from + by / 10, from + by / 2, from + by};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        assertTrue("pull started no refresh", list.isRefreshing());
        idleUntil("refresh done", () -> !list.isRefreshing());
    }

    /** Types into the rich editor: its page reports the new HTML through the editor's callback URL. */
    static void typeHtml(RichEditor editor, String html) {
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Confirms the confirm dialog shown last. */
    static void confirm() {
        latestDialog().findViewById(R.id.confirm_sure).performClick();
    }

    /**
     * Builds the ContextMenuActivity the screen started, checks its rows' texts, taps the row with
     * that text and hands the result to the screen as Android does when the menu finishes.
     */
    static ContextMenuActivity chooseFromMenu(Activity screen, String expectedRows, String choice) {
        ContextMenuActivity menu = startNext(ContextMenuActivity.class);
        ListView rows = (ListView) menu.findViewById(R.id.context_menu_list_view);
        idleUntil("menu rows", () -> rows.getChildCount() > 0);
        assertEquals(expectedRows, rows(rows));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (textOf(rows.getChildAt(i)).equals(choice + "\n")) {
                rows.performItemClick(rows.getChildAt(i), i, i);
            }
        }
        assertTrue(menu.isFinishing());
        shadowOf(screen).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        return menu;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The action bar's button on the right (the edit icon of the note and Q&A screens). */
    static View actionBarRightButton(Activity screen) {
        ViewGroup right = (ViewGroup) screen.getActionBar().getCustomView().findViewById(R.id.action_bar_group_right);
        return right.getChildAt(right.getChildCount() - 1);
    }
}
