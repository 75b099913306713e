package com.talsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LoginActivity;
import com.talsavo.base.BaseApp;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.media.CustomMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** Runs each test against a fresh stand-in server reached through the JVM proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // PreferencesUtils keeps the first test's SharedPreferences in a static field: start each test with the fresh app's
        Field preferences = PreferencesUtils.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // the shared models live in a static factory: a fresh app process starts with none
        SingletonFactory.getInstance().clearAllInstance();
        server = PlatformServer.startAsProxy(0);
    }

    @After
    public void stopServer() {
        Activity top;
        while ((top = BaseApp.getTopActivity()) != null) {
            // a player left playing would go on ticking into the next test
            releasePlayers(top.getWindow().getDecorView());
            top.finish();
            BaseApp.activityDestoryed(top);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Logs in through the login screen, as a user does from Home's login icon. */
    public static void login(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText(loginId);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        idleUntil("login", () -> BaseApp.getInstance().isLogined());
    }

    private static void releasePlayers(View view) {
        if (view instanceof CustomMediaPlayer) {
            ((CustomMediaPlayer) view).handleRelease();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releasePlayers(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work settle for a while (used where nothing should happen). */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the given one asked for, checking its class. */
    public static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** All the text a view tree shows, one line per visible TextView. */
    public static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
