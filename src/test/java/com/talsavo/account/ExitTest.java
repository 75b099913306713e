/*
 * Checks the double-back exit. The first back on Home only shows the logout tip toast. A second
 * back finishes Home at once, and after a delay also finishes other open screens, such as the
 * login screen opened from Home's title icon.
 */
package com.talsavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ExitTest extends AppTestBase {

    @Test
    public void aSecondBackOnHomeWithinTwoSecondsClosesEveryOpenScreen() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        LoginTest.titleIcon(home, false).performClick();
        LoginActivity login = startNext(LoginActivity.class);

        home.onBackPressed();
        assertEquals(home.getString(R.string.logout_operate_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
        // The login screen is still open right after Home finishes; 600 ms of main-looper time
        // lets its delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(login.isFinishing());
    }
}
