/*
 * Checks what a connectivity-change broadcast does after Home failed to load while the server was
 * stopped. On mobile data the failed Home reloads, but the pending study records stay in SQLite.
 * Once the active network is a connected Wi-Fi one, the records are sent, the popup record leaves
 * the local table, and the server's learn time grows. studied finds a user's study entry for a
 * course on the server, and connectivityChanged sends the system connectivity action.
 */
package com.talsavo.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.dao.impl.CourseStudyRecordDao;
import com.talsavo.dao.impl.StudyCoursePopupTopicDao;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.PlatformServer;

public class NetworkChangeTest extends AppTestBase {

    /**
     * Returns the first studyCourses entry that matches both the login id and the course id, or
     * null if none does.
     */
    private JSONObject studied(String loginId, String courseId) {
        for (int i = 0; i < server.getData().list("studyCourses").length(); i++) {
            JSONObject study = server.getData().list("studyCourses").optJSONObject(i);
            if (loginId.equals(study.optString("loginId")) && courseId.equals(study.optString("courseId"))) {
                return study;
            }
        }
        return null;
    }

    private static void connectivityChanged(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void aConnectionReloadsTheFailedScreenAndWifiSendsThePendingRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login("20150001", "123456");
        // what the player left in SQLite while offline
        new CourseStudyRecordDao(app).recordCourseStudyTime("C001", "CH001", "S001", 90500, 120000);
        StudyCoursePopupTopicDao popups = new StudyCoursePopupTopicDao(app);
        popups.recordPopupTopicComplete("C001", "CH001", "S001", "G001");

        server.stop();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View failure = home.findViewById(R.id.loading_failure_layer);
        idleUntil("home fails", () -> failure.getVisibility() == View.VISIBLE);

        // mobile data: the failed screen reloads, the records wait for Wi-Fi
        server = PlatformServer.startAsProxy(0);
        connectivityChanged(app);
        idleUntil("home reloads", () -> textOf(home.getWindow().getDecorView()).contains("公共基础课"));
        // This fixed idle after the reload gives any record upload a chance to run before the
        // checks that none did.
        idleFor(300);
        assertEquals(1, popups.getStudyCoursePopupTopicRecordList("C001", "CH001", "S001").size());
        // The learn time of 610 shows the mobile-data reconnect sent nothing. After Wi-Fi it
        // becomes 700.5, which is 90.5 more: the 90500 recorded above divided by 1000.
        assertEquals(610, studied("20150001", "C001").getJSONObject("items").getJSONObject("S001").getDouble("learnTime"), 0.01);

        // Only after the active network becomes a connected Wi-Fi one should the next broadcast
        // send the pending records.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        connectivityChanged(app);
        // study is read once and then polled by the waits below, so changes must show on this same
        // object.
        JSONObject study = studied("20150001", "C001");
        idleUntil("records sent", () -> popups.getStudyCoursePopupTopicRecordList("C001", "CH001", "S001").isEmpty());
        idleUntil("learn time", () -> study.optJSONObject("items").optJSONObject("S001").optDouble("learnTime") > 700);
        assertEquals(700.5, study.getJSONObject("items").getJSONObject("S001").getDouble("learnTime"), 0.01);
        assertEquals("G001", study.getJSONArray("popupDone").getString(0));
    }
}
