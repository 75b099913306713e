/*
 * Shared entry points for homework tests. tapCourse logs in, builds the learning center and taps a
 * cell of the study grid, and openHomework goes on from cell 0 to the course screen's third tab
 * and taps a homework row. withText, click and confirmDialog find and tap views by their exact
 * text and confirm the latest dialog; click and confirmDialog idle 50 ms after tapping. homework
 * reads a homework record from the server, and before each test the video URL is registered with
 * ShadowMediaPlayer.
 */
package com.talsavo.homework;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.fragment.LearningCenterStudyFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The ways in: the study grid of user 20150001 (C001 online, C003 offline) and C001's homework tab. */
public abstract class HomeworkTestBase extends AppTestBase {

    /** The course screens it opens play the placeholder video. */
    @Before
    public void knowTheVideo() {
        // Registers a duration of 60000 ms and a preparation delay of 0 for this URL, because
        // ShadowMediaPlayer expects media info to be registered for each data source it is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://platform.example/learning/files/video/sample.mp4"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Logs in as 20150001 and taps that cell of the current-course grid. */
    static void tapCourse(int position) {
        login("20150001", "123456");
        // The center is built directly rather than reached through Home; the login above gives it
        // a user for the study tab.
        LearningCenterActivity center = Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
        LearningCenterStudyFragment study = (LearningCenterStudyFragment) center.getSupportFragmentManager()
                .findFragmentById(R.id.learning_center_fragment);
        GridView grid = (GridView) study.getSelectedFragment().getView().findViewById(R.id.study_course_grid_view);
        // The course grid fills in later, so the wait ensures a child exists at position before
        // getChildAt reads it.
        idleUntil("course grid", () -> grid.getChildCount() > position);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    /** Opens C001's homework tab and taps that homework row; returns the screen it opens. */
    static <T extends Activity> T openHomework(int position, Class<T> screen) {
        tapCourse(0);
        LearningCenterStudyCourseActivity course = startNext(LearningCenterStudyCourseActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) course.findViewById(R.id.custom_tab_view)).getChildAt(0);
        // Tab index 2 of the course screen's tab strip opens the homework list that is looked up
        // next.
        tabs.getChildAt(2).performClick();
        ListView list = (ListView) course.findViewById(R.id.study_course_homework_list_view);
        idleUntil("homework list", () -> list.getAdapter().getCount() > position);
        // The row view comes from the adapter, which works even when the list has not laid out
        // that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return startNext(screen);
    }

    /** The shown view under root whose text is exactly that. */
    static View withText(View root, String text) {
        // A hidden view is skipped together with its whole subtree, so text behind a GONE or
        // INVISIBLE parent is never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the exact full text, and the first hit in depth-first order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void click(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
        // The 50 ms idle lets whatever the click posted to the main looper run before the caller
        // goes on.
        idleFor(50);
    }

    /** Confirms the dialog shown last. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        idleFor(50);
    }

    JSONObject homework(String homeworkId) throws Exception {
        return server.getData().find("homework", "homeworkId", homeworkId);
    }
}
