/*
 * Exercises the course study screen's video player. It covers starting behind a mobile-network
 * prompt, resuming from the stored position, pausing, seeking, full screen, the orientation lock
 * and the next-section offer at the end. A second test switches the settings' inner player option
 * and checks that the player's backend becomes the Vitamio one. rotate() changes the display
 * rotation and resource qualifiers together and then sends a configuration change, so the screen
 * reacts to the turn it asked for.
 */
package com.talsavo.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterSelfSettingActivity;
import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.widget.media.CustomMediaPlayer;
import com.talsavo.widget.media.core.VitamioMediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

public class CoursePlayerTest extends StudyTestBase {

    /** The device turns as the screen asked. */
    private static void rotate(ActivityController<?> controller, int rotation, String qualifiers) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        RuntimeEnvironment.setQualifiers(qualifiers);
        // configurationChange passes the new configuration to the running activity, so the
        // rotation and qualifiers must be set before it.
        controller.configurationChange();
    }

    @Test
    public void playsPausesSeeksGoesFullScreenLocksAndOffersTheNextSection() {
        // Opens the first course of 20150001's study tab.
        ActivityController<LearningCenterStudyCourseActivity> controller = openCourse(studyTab("20150001", "123456"), 0);
        LearningCenterStudyCourseActivity course = controller.get();
        CustomMediaPlayer player = player(course);
        CheckBox playButton = (CheckBox) player.findViewById(R.id.media_player_play_button);
        SeekBar seekBar = (SeekBar) player.findViewById(R.id.media_player_seek_bar);

        // off Wi-Fi the player asks first; then it starts at the section's stored position
        network(ConnectivityManager.TYPE_MOBILE);
        player.findViewById(R.id.media_player_start_play_button).performClick();
        // Answers the prompt that the player raises off Wi-Fi.
        confirm();
        waitPlaying(course);
        // The seek bar works in milliseconds: a max of 600000 is a ten-minute video, and 300000 is
        // the stored five-minute position.
        idleUntil("stored position", () -> seekBar.getProgress() >= 300000);
        assertEquals(600000, seekBar.getMax());
        assertFalse(player.findViewById(R.id.media_player_loading_view).isShown());

        // The play button is a checkbox whose checked state means playing.
        playButton.performClick();
        assertFalse(playButton.isChecked());
        playButton.performClick();
        assertTrue(playButton.isChecked());

        // Seeks the way a drag does: start tracking, set the progress, stop tracking. After 100 of
        // advance, 420000 ms shows as 07:00.
        player.onStartTrackingTouch(seekBar);
        seekBar.setProgress(420000);
        player.onStopTrackingTouch(seekBar);
        advance(100);
        // Only the first five characters, the elapsed time, are compared.
        assertEquals("07:00", ((TextView) player.findViewById(R.id.media_player_play_time_view)).getText().toString().substring(0, 5));

        // full screen: landscape is asked for and only the player shows; back leaves it
        player.findViewById(R.id.media_player_fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, course.getRequestedOrientation());
        assertEquals(View.GONE, course.findViewById(R.id.course_study_tabbed_view).getVisibility());
        // Rotating after the request makes the configuration landscape, so back then leaves full
        // screen rather than finishing the screen.
        rotate(controller, Surface.ROTATION_90, "+land");
        course.onBackPressed();
        assertFalse(course.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, course.getRequestedOrientation());
        assertEquals(View.VISIBLE, course.findViewById(R.id.course_study_tabbed_view).getVisibility());
        rotate(controller, Surface.ROTATION_0, "+port");

        CheckBox lock = (CheckBox) player.findViewById(R.id.media_player_lockscreen_button);
        lock.performClick();
        // Locking keeps the current portrait orientation, and unlocking hands the orientation back
        // to the sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, course.getRequestedOrientation());
        lock.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, course.getRequestedOrientation());

        // the end of the video offers the next section
        advance(200000);
        idleUntil("completion", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(course.getString(R.string.media_player_play_complete_with_after),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text)).getText().toString());
        // The first confirm takes the next section, and the second answers the dialog that follows
        // before playback starts.
        confirm();
        confirm();
        waitPlaying(course);
        // The player now holds the next section's video info.
        assertEquals("第一节 校园设施", player.getVideoInfo().getTitle());
    }

    @Test
    public void theSettingsInnerPlayerSwitchPlaysThroughVitamio() throws Exception {
        login("20150001", "123456");
        LearningCenterSelfSettingActivity settings = Robolectric.buildActivity(LearningCenterSelfSettingActivity.class).setup().get();
        // Toggles the inner player setting before the course screen is built, so the player that
        // screen builds reads the new setting.
        settings.findViewById(R.id.self_setting_media_player).performClick();
        LearningCenterStudyCourseActivity course = openCourse(studyTab("20150001", "123456"), 0).get();
        // The backend is the private field mediaPlayer, read by reflection.
        java.lang.reflect.Field backend = CustomMediaPlayer.class.getDeclaredField("mediaPlayer");
        backend.setAccessible(true);
        assertTrue(backend.get(player(course)) instanceof VitamioMediaPlayer);
        play(course);
        // isPlaying is asked of the Vitamio backend itself, not of the wrapper.
        assertTrue(((VitamioMediaPlayer) backend.get(player(course))).isPlaying());
    }
}
