/*
 * Checks Home's automatic login, starting from the preferences that storeAutoLogin writes, as a
 * login with "auto login" ticked would. Before each test a local-broadcast receiver copies the
 * state extra of the auto-login action into the state field. A test can then wait for that field
 * to become nonzero and compare it with the success, failure or offline constant. The cases are:
 * stored credentials the server accepts, credentials it refuses after a password change, no active
 * network, a same-action broadcast sent through the global bus, and a logout from the self
 * settings that must keep the next start logged out.
 */
package com.talsavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterSelfSettingActivity;
import com.talsavo.activity.LoginActivity;
import com.talsavo.base.BaseApp;
import com.talsavo.common.Constants;
import com.talsavo.model.storage.OfflineUserInfoModel;
import com.talsavo.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AutoLoginTest extends AppTestBase {

    /** The last state of the accountAutoLogin broadcast, 0 while none came. */
    private int state;

    @Before
    public void listen() {
        // Only local broadcasts reach this receiver, so the global sendBroadcast calls in the
        // second test never touch state. JUnit makes a new instance for each test, so state starts
        // at 0 every time.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast with no state extra yields 0, which the waits below read as no
                // answer yet.
                state = intent.getIntExtra("state", 0);
            }
        }, new IntentFilter(Constants.BroadcastConstants.ACCOUNT_AUTO_LOGIN_BROADCAST));
    }

    /** What a login with "auto login" ticked left behind. */
    private static void storeAutoLogin(String loginId, String password) {
        PreferencesUtils preferences = PreferencesUtils.from(RuntimeEnvironment.getApplication());
        preferences.saveUsername(loginId);
        preferences.savePassword(password);
        preferences.setPasswordSaved(true);
        preferences.setAutoLogin(true);
        // The offline user carries only the login id, and that is the id the offline case expects
        // BaseApp to report.
        OfflineUserInfoModel user = new OfflineUserInfoModel();
        user.setLoginId(loginId);
        preferences.saveOfflineUserInfo(user);
    }

    @Test
    public void homesCreateLogsInWithTheStoredCredentials() {
        storeAutoLogin("20150002", "654321");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The wait is on the broadcast rather than on BaseApp, so the next assertion sees which
        // outcome came.
        idleUntil("auto login", () -> state != 0);
        assertEquals(Constants.AccountAutoLoginConstants.AUTO_LOGIN_SUCCESS, state);
        assertEquals("20150002", BaseApp.getInstance().getLoginId());
        assertEquals(View.VISIBLE, LoginTest.titleIcon(home, true).getVisibility());
        assertEquals(View.GONE, LoginTest.titleIcon(home, false).getVisibility());
    }

    @Test
    public void anotherAppsBroadcastOnTheActionNeitherLogsOutNorCrashes() {
        storeAutoLogin("20150002", "654321");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Here the receiver is not under test, so the wait is on isLogined: the point is only that
        // a login exists that could be lost.
        idleUntil("auto login", () -> BaseApp.getInstance().isLogined());
        Intent outside = new Intent(Constants.BroadcastConstants.ACCOUNT_AUTO_LOGIN_BROADCAST);
        // The copy made by new Intent(outside) gets the failure extra, and outside itself is sent
        // next with no extra at all. Home must ignore both global broadcasts.
        home.sendBroadcast(new Intent(outside).putExtra("state", Constants.AccountAutoLoginConstants.AUTO_LOGIN_FAILURE));
        home.sendBroadcast(outside);
        // No event signals that nothing happened, so a fixed idle gives any wrongly registered
        // receiver time to act before the checks.
        idleFor(500);
        assertTrue(BaseApp.getInstance().isLogined());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aRefusedAutoLoginLogsOutAndOpensTheLoginScreen() throws Exception {
        storeAutoLogin("20150002", "654321");
        // Changing the server's password for this user makes the stored 654321 wrong, so the
        // automatic login is refused.
        server.getData().user("20150002").put("password", "changed");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idleUntil("auto login", () -> state != 0);
        assertEquals(Constants.AccountAutoLoginConstants.AUTO_LOGIN_FAILURE, state);
        assertFalse(BaseApp.getInstance().isLogined());
        // A refusal must also clear the offline user info that storeAutoLogin wrote.
        assertNull(PreferencesUtils.from(home).getOfflineUserInfo());
        assertEquals(View.VISIBLE, LoginTest.titleIcon(home, false).getVisibility());
        startNext(LoginActivity.class);
    }

    @Test
    public void withoutNetworkTheStoredUserIsLoggedInOffline() {
        storeAutoLogin("20150002", "654321");
        // With no active network info the outcome must be the offline constant, and the login id
        // must come from the stored offline user.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(IndexActivity.class).setup();
        idleUntil("auto login", () -> state != 0);
        assertEquals(Constants.AccountAutoLoginConstants.AUTO_LOGIN_OFFLINE, state);
        assertEquals("20150002", BaseApp.getInstance().getLoginId());
    }

    @Test
    public void theSettingsLogOutShowsTheLoginIconAndTheNextStartStaysLoggedOut() {
        // Nothing is stored up front: the login goes through the UI with both boxes ticked, so the
        // preferences come from the real login screen.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity home = controller.get();
        LoginTest.titleIcon(home, false).performClick();
        LoginActivity login = startNext(LoginActivity.class);
        ((CheckBox) login.findViewById(R.id.login_save_password)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.login_auto_login)).setChecked(true);
        LoginTest.fill(login, "20150001", "123456");
        idleUntil("login closes", login::isFinishing);
        // Home is paused and resumed so its title bar reflects the login, which the avatar click
        // below needs.
        controller.pause().resume();

        LoginTest.titleIcon(home, true).performClick();
        LearningCenterActivity center = startNext(LearningCenterActivity.class);
        center.findViewById(R.id.learning_center_self).performClick();
        ListView rows = (ListView) center.findViewById(R.id.self_function_list_view);
        // Row 1 of the self tab's function list opens the settings screen that startNext expects.
        rows.performItemClick(null, 1, 1);
        LearningCenterSelfSettingActivity settings = startNext(LearningCenterSelfSettingActivity.class);
        settings.findViewById(R.id.self_setting_logout).performClick();
        // The logout asks for confirmation in a dialog, and confirm_sure accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();

        Intent toHome = shadowOf(settings).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), toHome.getComponent().getClassName());
        // Passing the settings screen's intent through newIntent and resume reuses the existing
        // Home instead of building another.
        controller.newIntent(toHome).resume();
        assertFalse(BaseApp.getInstance().isLogined());
        assertEquals(View.VISIBLE, LoginTest.titleIcon(home, false).getVisibility());
        assertEquals(View.GONE, LoginTest.titleIcon(home, true).getVisibility());

        // A fresh Home stands for the next start. After the idle, a state still at 0 shows no
        // auto-login broadcast came, while the saved-password flag survives the logout.
        Robolectric.buildActivity(IndexActivity.class).setup();
        idleFor(500);
        assertEquals(0, state);
        assertFalse(BaseApp.getInstance().isLogined());
        assertTrue(PreferencesUtils.from(home).isPasswordSaved());
    }
}
