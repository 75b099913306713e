/*
 * Checks how played time of section S002 in course C001 moves from the SQLite table
 * course_study_record to the server's learnTime. Playing stores milliseconds in the row, and
 * closing the course or a connectivity broadcast sends them. After a successful send the row keeps
 * only the time added since the send, which is zero when nothing was added. unsentTime reads the
 * row and learnTime reads the server's seconds, so each test polls both sides until they agree.
 */
package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ProgressBar;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.dao.impl.CourseStudyRecordDao;
import com.talsavo.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.PlatformServer;

public class StudyRecordTest extends StudyTestBase {

    /** The unsent learn time (ms) of C001's section S002 in SQLite course_study_record. */
    private static long unsentTime() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select learn_time from course_study_record where login_id = ? and course_id = ? and section_id = ?",
                new String[] {"20150001", "C001", "S002"});
        // Gives -1 when no row exists, which keeps it apart from 0 for a row whose time has all
        // been sent.
        long time = cursor.moveToNext() ? cursor.getLong(0) : -1;
        cursor.close();
        db.close();
        return time;
    }

    private double learnTime() {
        // The server keeps seconds as a double, so the tests compare it with milliseconds divided
        // by 1000.0.
        return studyEntry("20150001", "C001").optJSONObject("items").optJSONObject("S002").optDouble("learnTime");
    }

    /** Plays the last section for a few seconds. */
    private static ActivityController<LearningCenterStudyCourseActivity> playAWhile(LearningCenterActivity center) {
        // Opens the first course in the grid, starts its loaded section and runs 2.5 s of virtual
        // time, leaving the course open for the caller to close.
        ActivityController<LearningCenterStudyCourseActivity> course = openCourse(center, 0);
        play(course.get());
        idleFor(2500);
        return course;
    }

    @Test
    public void playedTimeIsSentOnCloseAndTheGridShowsTheNewProgress() {
        LearningCenterActivity center = studyTab("20150001", "123456");
        ProgressBar progress = (ProgressBar) shownGrid(center).getChildAt(0).findViewById(R.id.study_course_info_progress);
        assertEquals(14, progress.getProgress());

        playAWhile(center).pause().stop().destroy();
        long played = unsentTime();
        // The stored time is a positive whole number of seconds in milliseconds, for example 2000.
        assertTrue("played " + played, played >= 1000 && played % 1000 == 0);
        // 355 s is S002's time already on the server; with 2000 ms played it must become 357.
        idleUntil("learn time sent", () -> learnTime() == 355 + played / 1000.0);
        idleUntil("row cleared", () -> unsentTime() == 0);
        // 610 s of S001 and the new time of S002 over the course's 6440 s
        advance(600);
        // Progress is a whole percent of the course's 6440 s. Before playing, (610 + 355) * 100 /
        // 6440 = 14.98 gives 14; with 2 s played, 967 * 100 / 6440 = 15.02 gives 15.
        idleUntil("progress", () -> progress.getProgress() == (int) ((610 + 355 + played / 1000) * 100.0 / 6440));
        assertEquals(15, progress.getProgress());
    }

    @Test
    public void aFailedSyncKeepsTheRowForTheNextClose() throws Exception {
        LearningCenterActivity center = studyTab("20150001", "123456");
        ActivityController<LearningCenterStudyCourseActivity> course = playAWhile(center);
        // With the server stopped, the send on close fails, and after 500 ms the row still holds
        // exactly the played time.
        server.stop();
        course.pause().stop().destroy();
        long played = unsentTime();
        idleFor(500);
        assertEquals(played, unsentTime());

        // A new server on a free port lets the next open-and-close of the course send the kept
        // time and clear the row.
        server = PlatformServer.startAsProxy(0);
        openCourse(center, 0).pause().stop().destroy();
        idleUntil("kept time sent", () -> learnTime() == 355 + played / 1000.0);
        idleUntil("row cleared", () -> unsentTime() == 0);
    }

    @Test
    public void timeAddedWhileTheSyncIsUnderwayStaysForTheNextOne() {
        Application app = RuntimeEnvironment.getApplication();
        login("20150001", "123456");
        network(ConnectivityManager.TYPE_WIFI);
        CourseStudyRecordDao records = new CourseStudyRecordDao(app);
        // Stores 5000 ms for S002 at position 305000, a time not yet sent.
        records.recordCourseStudyTime("C001", "CH001", "S002", 5000, 305000);
        // The broadcast sends the first 5000 ms and the second 5000 ms is recorded while the
        // server data's lock is held. The server then ends at 355 + 5 = 360, and the row drops
        // from 10000 to the 5000 added meanwhile.
        synchronized (server.getData()) {
            // Wi-Fi comes back: the five seconds go out, and before the reply the player adds five more
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            records.recordCourseStudyTime("C001", "CH001", "S002", 5000, 310000);
        }
        idleUntil("learn time sent", () -> learnTime() == 360);
        // Waits until the row is no longer the 10000 ms of both recordings before checking the
        // remainder.
        idleUntil("row updated", () -> unsentTime() != 10000);
        assertEquals(5000, unsentTime());
    }
}
