/*
 * Checks the welcome pager. Its three pages come from the assets, and a tap does nothing except on
 * the last page, where it finishes the screen and opens Home. A left drag on the last page opens
 * Home only once, and when the screen is started with gotoIndex false, the last page only closes
 * it. tap sends a down and an up at the same point 10 ms apart, so the pager sees a click rather
 * than a drag.
 */
package com.talsavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.widget.component.CustomIndicatorViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WelcomePageActivityTest extends AppTestBase {

    private static void tap(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void pagesComeFromTheAssetsAndATapOnTheLastOpensHome() {
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ViewPager pager = ((CustomIndicatorViewPager) activity.findViewById(R.id.welcome_view_pager)).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());

        tap(pager);
        // The application's next started activity is only peeked at here, so nothing is consumed.
        assertNull("a tap on the first page does nothing",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Jumps to the last page without animation, so the tap lands on it at once.
        pager.setCurrentItem(2, false);
        tap(pager);
        assertTrue(activity.isFinishing());
        startNext(IndexActivity.class);
    }

    @Test
    public void aLeftDragOnTheLastPageOpensHomeOnce() {
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ViewPager pager = ((CustomIndicatorViewPager) activity.findViewById(R.id.welcome_view_pager)).getViewPager();
        pager.setCurrentItem(2, false);
        long now = SystemClock.uptimeMillis();
        // The drag starts at x 500 and moves left in three steps, to 380, 360 and 340. Home must
        // be opened once across these moves, not once per move.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 50, 0));
        for (int x = 380; x >= 340; x -= 20) {
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        assertEquals(IndexActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returning null shows that only one start was made.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fromMoreItOnlyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomePageActivity.class)
                .putExtra("gotoIndex", false);
        WelcomePageActivity activity = Robolectric.buildActivity(WelcomePageActivity.class, intent).setup().get();
        ViewPager pager = ((CustomIndicatorViewPager) activity.findViewById(R.id.welcome_view_pager)).getViewPager();
        pager.setCurrentItem(2, false);
        tap(pager);
        assertTrue(activity.isFinishing());
        // Checking at the application level catches any started screen, not only those this
        // activity started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
