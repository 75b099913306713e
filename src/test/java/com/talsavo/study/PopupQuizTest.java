/*
 * Plays a course section on Robolectric's virtual clock and answers the pop-up quizzes the player
 * shows at set seconds. It checks that the video pauses, that missing or wrong answers are
 * refused, and that each accepted group leaves one row in the SQLite table
 * study_course_popup_topic_record. quizAt, check and seek work the player and the dialog through
 * their views, while storedRecords reads the table directly. The single test runs in a fixed
 * order: the 5 s group, the seek limits, the overview dialog, the 15 s group, and finally closing
 * the course, after which the rows reach the server and are deleted.
 */
package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.db.DatabaseHelper;
import com.talsavo.widget.media.CustomMediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PopupQuizTest extends StudyTestBase {

    /**
     * Opens a fresh helper on each call and closes both cursor and database, so every poll sees
     * current rows and leaves nothing open.
     */
    private static int storedRecords() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select group_id from study_course_popup_topic_record", null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /** Lets the video run on to the given second and waits for the quiz the player then shows. */
    private static Dialog quizAt(CustomMediaPlayer player, long second) {
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_player_seek_bar);
        // Runs the clock from the seek bar's progress to half a second past the target. For
        // example, at progress 2000 and second 5 it advances 3500 ms, leaving the position just
        // beyond the quiz point.
        advance(second * 1000 + 500 - seekBar.getProgress());
        // Requiring the submit button tells the quiz apart from other dialogs, such as the
        // overview grid.
        idleUntil("quiz", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.study_course_popup_group_submit) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks option number option of topic number topic in the quiz list; for a multiple-choice
     * topic, clicking two options selects both, as the 15 s group does.
     */
    private static void check(Dialog quiz, int topic, int option) {
        ListView topics = (ListView) quiz.findViewById(R.id.study_course_popup_group_list_view);
        ViewGroup options = (ViewGroup) topics.getChildAt(topic).findViewById(R.id.study_course_popup_group_topic_branch_layer);
        options.getChildAt(option).performClick();
    }

    /**
     * Wraps setProgress in the player's start and stop tracking callbacks, the path a finger drag
     * takes, then lets 100 ms pass for the seek to settle.
     */
    private static void seek(CustomMediaPlayer player, int position) {
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_player_seek_bar);
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(position);
        player.onStopTrackingTouch(seekBar);
        advance(100);
    }

    @Test
    public void quizPausesTheVideoChecksAnswersAndItsRecordsAreSynced() {
        ActivityController<LearningCenterStudyCourseActivity> controller = openCourse(studyTab("20150001", "123456"), 0);
        LearningCenterStudyCourseActivity course = controller.get();
        CustomMediaPlayer player = player(course);
        // Row 0 is chosen so that playback runs in the section whose quizzes come at 5 s and 15 s.
        tapRow(sections(course), 0);
        waitPlaying(course);

        // single choice and judge at 5 s: the video pauses; missing and wrong answers are refused
        Dialog quiz = quizAt(player, 5);
        // The play checkbox is unchecked, so the quiz has paused the video.
        assertFalse(((android.widget.CheckBox) player.findViewById(R.id.media_player_play_button)).isChecked());
        quiz.findViewById(R.id.study_course_popup_group_submit).performClick();
        assertEquals(course.getString(R.string.study_course_popup_group_answer_not_write, 1), ShadowToast.getTextOfLatestToast());
        // Topic 0 gets option 1 and topic 1 gets option 0; the submit is refused, the dialog stays
        // open and no row is stored.
        check(quiz, 0, 1);
        check(quiz, 1, 0);
        quiz.findViewById(R.id.study_course_popup_group_submit).performClick();
        assertEquals(course.getString(R.string.study_course_popup_group_answer_exist_error), ShadowToast.getTextOfLatestToast());
        assertTrue(quiz.isShowing());
        assertEquals(0, storedRecords());
        // Changing topic 0 to option 0 is accepted: the dialog closes, playback resumes and
        // exactly one row is written.
        check(quiz, 0, 0);
        quiz.findViewById(R.id.study_course_popup_group_submit).performClick();
        assertFalse(quiz.isShowing());
        waitPlaying(course);
        assertEquals(1, storedRecords());

        // the multiple choice at 15 s is still open: seeking past it is refused, before it allowed
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_player_seek_bar);
        // A seek to 20 s would pass the unanswered 15 s group, so the position stays below 15000;
        // a seek to 10 s, which comes before the group, lands exactly.
        seek(player, 20000);
        assertTrue(seekBar.getProgress() < 15000);
        seek(player, 10000);
        assertEquals(10000, seekBar.getProgress());

        // the title icon's overview: one group done, one open
        ((ViewGroup) player.findViewById(R.id.media_player_title_image_layer)).getChildAt(0).performClick();
        Dialog overview = ShadowDialog.getLatestDialog();
        ViewGroup grid = (ViewGroup) overview.findViewById(R.id.study_course_popup_grid_view);
        idleUntil("overview", () -> grid.getChildCount() == 2);
        assertEquals(R.drawable.icon_correct_small, shadowOf(((ImageView) grid.getChildAt(0)
                .findViewById(R.id.study_course_pupup_topic_image_view)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_warning_small, shadowOf(((ImageView) grid.getChildAt(1)
                .findViewById(R.id.study_course_pupup_topic_image_view)).getDrawable()).getCreatedFromResId());
        overview.dismiss();

        // Options 0 and 2 together answer the multiple-choice topic; the accepted group adds a
        // second row.
        quiz = quizAt(player, 15);
        check(quiz, 0, 0);
        check(quiz, 0, 2);
        quiz.findViewById(R.id.study_course_popup_group_submit).performClick();
        assertFalse(quiz.isShowing());
        waitPlaying(course);
        assertEquals(2, storedRecords());

        // closing the course sends the records; the confirmed ones are dropped
        controller.pause().stop().destroy();
        idleUntil("records synced", () -> storedRecords() == 0);
        String done = studyEntry("20150001", "C001").optJSONArray("popupDone").toString();
        // A length of 15 matches ["G001","G002"] exactly, so popupDone holds these two ids and
        // nothing else.
        assertTrue(done, done.length() == 15 && done.contains("G001") && done.contains("G002"));
    }
}
