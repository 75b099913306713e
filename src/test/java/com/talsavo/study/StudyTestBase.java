package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.fragment.LearningCenterStudyFragment;
import com.talsavo.widget.media.CustomMediaPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** The way into the study area: login, the learning center's study tab, a course screen. */
public abstract class StudyTestBase extends AppTestBase {

    static final String VIDEO = "http://platform.example/learning/files/video/sample.mp4";

    /** Logs in and opens the learning center, whose first tab is the study tab. */
    static LearningCenterActivity studyTab(String loginId, String password) {
        login(loginId, password);
        // the placeholder video lasts ten minutes for the platform player Robolectric provides
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600000, 0));
        network(ConnectivityManager.TYPE_WIFI);
        return Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
    }

    /** The grid of the study tab's page shown now, once it lists courses. */
    static GridView shownGrid(LearningCenterActivity center) {
        LearningCenterStudyFragment study = (LearningCenterStudyFragment) center.getSupportFragmentManager()
                .findFragmentById(R.id.learning_center_fragment);
        GridView grid = (GridView) study.getSelectedFragment().getView().findViewById(R.id.study_course_grid_view);
        idleUntil("course grid", () -> grid.getChildCount() > 0);
        return grid;
    }

    static void tapCell(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    static void network(int type) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the course in the shown grid and builds the course screen it opens, once its chapters are in. */
    static ActivityController<LearningCenterStudyCourseActivity> openCourse(LearningCenterActivity center, int position) {
        tapCell(shownGrid(center), position);
        Intent intent = nextStarted();
        assertEquals(LearningCenterStudyCourseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LearningCenterStudyCourseActivity> course = Robolectric.buildActivity(
                LearningCenterStudyCourseActivity.class, intent).setup();
        ListView sections = sections(course.get());
        idleUntil("sections", () -> sections.getChildCount() > 0);
        return course;
    }

    static ListView sections(LearningCenterStudyCourseActivity course) {
        return ((StickyListHeadersListView) course.findViewById(R.id.custom_expandable_list_view)).getWrappedList();
    }

    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static CustomMediaPlayer player(LearningCenterStudyCourseActivity course) {
        return (CustomMediaPlayer) course.findViewById(R.id.custom_media_player);
    }

    /** Taps the player's start button and waits until the video plays. */
    static void play(LearningCenterStudyCourseActivity course) {
        player(course).findViewById(R.id.media_player_start_play_button).performClick();
        waitPlaying(course);
    }

    static void waitPlaying(LearningCenterStudyCourseActivity course) {
        CheckBox playButton = (CheckBox) player(course).findViewById(R.id.media_player_play_button);
        idleUntil("playing", () -> playButton.isChecked());
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
    }

    /** Checks the course screen's tab (0 chapters, 1 intro, 2 homework). */
    static void showTab(LearningCenterStudyCourseActivity course, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) course.findViewById(R.id.custom_tab_view)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        idleFor(100);
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the virtual clock (the player's position) run on. */
    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The stand-in server's entry for this user and course. */
    JSONObject studyEntry(String loginId, String courseId) {
        JSONArray entries = server.getData().list("studyCourses");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry.optString("loginId").equals(loginId) && entry.optString("courseId").equals(courseId)) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + loginId + " " + courseId);
    }
}
