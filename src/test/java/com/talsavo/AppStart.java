/*
 * Walks every welcome page without animation, saving each screen, then taps the pager while it
 * shows the last page. Whatever activity that starts must be IndexActivity, and Home is saved once
 * its visible text appears. Each capture pairs a PNG of the decor view with the text that textOf
 * collects from it.
 */
package com.talsavo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.WelcomePageActivity;
import com.talsavo.widget.component.CustomIndicatorViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start command (mvn -Prun test): the stand-in server, then the launcher activity, its
 * welcome pages passed to Home; each screen saved under target/start as a PNG and a text dump.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    /**
     * This is a relative path, so it resolves against the working directory of the test JVM.
     */
    private static final File OUT = new File("target/start");

    private static void save(Activity activity, String name) throws Exception {
        OUT.mkdirs();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A window not yet laid out would give a
        // zero width, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Files.write(new File(OUT, name + ".txt").toPath(), textOf(decor).getBytes(StandardCharsets.UTF_8));
        System.out.println("saved " + new File(OUT, name).getPath() + ".png/.txt");
    }

    @Test
    public void start() throws Exception {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        ViewPager pages = ((CustomIndicatorViewPager) welcome.findViewById(R.id.welcome_view_pager)).getViewPager();
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            pages.setCurrentItem(i, false);
            // The 100 ms idle lets queued main-looper work settle after the page switch, before
            // the capture.
            idleFor(100);
            save(welcome, "1-welcome-" + (i + 1));
        }
        long now = SystemClock.uptimeMillis();
        // Both events share one time and one point, so the pager sees a tap rather than a drag.
        // startNext below then fails unless an IndexActivity was started by then.
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));

        IndexActivity home = startNext(IndexActivity.class);
        // Home counts as loaded once its visible text passes 20 characters. The extra second after
        // that lets late replies land before the screen is saved.
        idleUntil("home", () -> textOf(home.getWindow().getDecorView()).length() > 20);
        idleFor(1000);
        save(home, "2-home");
    }
}
