/*
 * Drives a login from Home's title icon through the login screen and checks what it leaves behind.
 * Other account tests also call titleIcon and fill to find Home's title icons and to submit the
 * login form. The test goes through both empty-field checks, a refused password, and a successful
 * login with save-password ticked. It then checks the preferences, the app's login id, the device
 * info the server received, Home's icons after a resume, and the fields of a fresh login screen.
 */
package com.talsavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LoginActivity;
import com.talsavo.base.BaseApp;
import com.talsavo.common.DeviceInfo;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.component.CircularImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** Home's login icon (avatar false) or avatar (true) on the right of its title bar, or null. */
    static View titleIcon(IndexActivity home, boolean avatar) {
        ViewGroup right = (ViewGroup) home.getActionBar().getCustomView().findViewById(R.id.action_bar_group_right);
        for (int i = 0; i < right.getChildCount(); i++) {
            // The instance check is compared with avatar, so false picks the first child that is
            // not a CircularImageView and true picks the first child that is one. The first match
            // in child order wins.
            if (right.getChildAt(i) instanceof CircularImageView == avatar) {
                return right.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Types both fields and taps the login button without waiting for any reply.
     */
    static void fill(LoginActivity login, String loginId, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(loginId);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void homesLoginIconLogsInSavesTheUserAndHomeShowsTheAvatar() throws Exception {
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity home = controller.get();
        titleIcon(home, false).performClick();
        LoginActivity login = startNext(LoginActivity.class);

        fill(login, "", "123456");
        assertEquals(login.getString(R.string.login_username_empty_tip), ShadowToast.getTextOfLatestToast());
        fill(login, "20150001", "");
        assertEquals(login.getString(R.string.login_password_empty_tip), ShadowToast.getTextOfLatestToast());
        // With either field empty only a toast appears, and no dialog at all has been shown in
        // this test.
        assertNull("no request was sent", ShadowDialog.getLatestDialog());

        fill(login, "20150001", "wrong");
        // After the server's refusal toast shows, the screen must still be open and nobody logged
        // in.
        idleUntil("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(BaseApp.getInstance().isLogined());

        ((CheckBox) login.findViewById(R.id.login_save_password)).setChecked(true);
        fill(login, "20150001", "123456");
        idleUntil("login closes", login::isFinishing);
        PreferencesUtils preferences = PreferencesUtils.from(login);
        assertEquals("20150001", preferences.getUsername());
        assertEquals("123456", preferences.getPassword());
        assertTrue(preferences.isPasswordSaved());
        // Only save-password was ticked, so auto login must stay off.
        assertFalse(preferences.isAutoLogin());
        assertEquals("张三", preferences.getOfflineUserInfo().getTrueName());
        assertEquals("20150001", BaseApp.getInstance().getLoginId());
        JSONObject user = server.getData().user("20150001");
        // The device info can reach the server's user record after the login screen has closed, so
        // it is awaited separately.
        idleUntil("device info", () -> user.has("deviceInfo"));
        assertEquals(DeviceInfo.DEVICE_OS_TYPE, user.getJSONObject("deviceInfo").optString("deviceOsType"));

        // Resuming Home must swap the login icon for the avatar.
        controller.pause().resume();
        assertEquals(View.GONE, titleIcon(home, false).getVisibility());
        assertEquals(View.VISIBLE, titleIcon(home, true).getVisibility());

        // the login screen again keeps the saved name and password
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("20150001", ((EditText) again.findViewById(R.id.login_username)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
    }
}
