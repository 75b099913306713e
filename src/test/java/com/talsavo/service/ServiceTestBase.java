package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.GridView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.model.ServiceFunctionModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Opens the learning center's service tab as the user does, and a service from its grid (on a tall screen). */
@Config(qualifiers = "h1600dp")
abstract class ServiceTestBase extends AppTestBase {

    protected GridView grid;
    /** The controller of the screen openService built last (to pause and resume it). */
    protected ActivityController<?> opened;

    /** Logs in, opens the learning center, picks the service tab and waits for the grid. */
    protected GridView openServiceTab(String loginId, String password) {
        login(loginId, password);
        LearningCenterActivity center = Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
        center.findViewById(R.id.learning_center_service).performClick();
        idleUntil("service grid", () -> {
            grid = (GridView) center.findViewById(R.id.service_function_grid_view);
            return grid != null && grid.getCount() > 0;
        });
        return grid;
    }

    /** Taps the grid cell of that service name and builds the screen it started. */
    protected <T extends Activity> T openService(String serviceName, Class<T> type) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (serviceName.equals(((ServiceFunctionModel) grid.getItemAtPosition(i)).getServiceName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(type.getName(), intent.getComponent().getClassName());
                ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
                opened = controller;
                return controller.get();
            }
        }
        assertNotNull("no service " + serviceName, null);
        return null;
    }

    /** The first shown TextView (or button) of a view tree with that text, or null. */
    protected static TextView viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
