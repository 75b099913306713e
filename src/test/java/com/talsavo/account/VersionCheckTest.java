/*
 * Checks how the app-version check affects the badges and the upgrade screen. openMore walks from
 * Home's avatar through the learning center's self tab to the More screen and keeps both screens
 * in fields. badges then reads three badges as visibility numbers: the self tab's, the one inside
 * the More row, and the first under More's window. In one case the server offers a newer version
 * and the install link is followed. In the other the server is down at start, so there is no
 * version info and no badge shows until checkVersion runs again.
 */
package com.talsavo.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalnorio.talsavo.R;
import com.jauker.widget.BadgeView;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterSelfMoreActivity;
import com.talsavo.activity.VersionUpgradeActivity;
import com.talsavo.base.BaseApp;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PlatformServer;

public class VersionCheckTest extends AppTestBase {

    /**
     * The View constants are joined by spaces, so one string comparison checks all three badges in
     * the order badges builds them.
     */
    private static final String SHOWN = View.VISIBLE + " " + View.VISIBLE + " " + View.VISIBLE;
    private static final String HIDDEN = View.GONE + " " + View.GONE + " " + View.GONE;

    private LearningCenterActivity center;
    private LearningCenterSelfMoreActivity more;

    /**
     * Depth-first search that returns the first BadgeView in child order, or null when the tree
     * holds none.
     */
    private static BadgeView badgeIn(View view) {
        if (view instanceof BadgeView) {
            return (BadgeView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BadgeView badge = badgeIn(((ViewGroup) view).getChildAt(i));
            if (badge != null) {
                return badge;
            }
        }
        return null;
    }

    /** From Home's avatar: the learning center, its self tab, the More row. */
    private void openMore(IndexActivity home) {
        LoginTest.titleIcon(home, true).performClick();
        center = startNext(LearningCenterActivity.class);
        center.findViewById(R.id.learning_center_self).performClick();
        ((ListView) center.findViewById(R.id.self_function_list_view)).performItemClick(null, 2, 2);
        more = startNext(LearningCenterSelfMoreActivity.class);
    }

    /** The badges of the self tab, the More row and More's upgrade link, as visibilities. */
    private String badges() {
        ListView rows = (ListView) center.findViewById(R.id.self_function_list_view);
        // getView with a null convertView asks the adapter for a new view of row 2, so the badge
        // check does not depend on the list's layout.
        return center.getSelfBadgeView().getVisibility() + " " + badgeIn(rows.getAdapter().getView(2, null, rows)).getVisibility()
                + " " + badgeIn(more.getWindow().getDecorView()).getVisibility();
    }

    private VersionUpgradeActivity openUpgrade() {
        more.findViewById(R.id.self_more_app_version_upgrade).performClick();
        return startNext(VersionUpgradeActivity.class);
    }

    @Test
    public void aNewerVersionBadgesTheSelfTabMoreAndTheUpgradeLinkWhichOffersTheInstall() {
        login("20150001", "123456");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The version answer arrives after Home starts, so the badges are read only once version
        // info exists.
        idleUntil("version", () -> BaseApp.getInstance().getAppVersionInfo() != null);
        assertEquals("1.1.0", BaseApp.getInstance().getAppVersionInfo().getVersionName());
        openMore(home);
        assertEquals(SHOWN, badges());

        VersionUpgradeActivity upgrade = openUpgrade();
        String text = textOf(upgrade.getWindow().getDecorView());
        assertTrue(text, text.contains("1.0.0") && text.contains("1.1.0") && text.contains("新增消息通知"));
        upgrade.findViewById(R.id.version_upgrade_install).performClick();
        Intent install = shadowOf(upgrade).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        Uri uri = install.getData();
        // The install intent must view the server's install path, with the aKey query parameter
        // carrying the newer version's key.
        assertTrue(uri.toString(), uri.getPath().endsWith("/apiv1/app/install"));
        assertEquals("app-key-110", uri.getQueryParameter("aKey"));
    }

    @Test
    public void noAnswerShowsNoBadgeAndALaterAnswerBadgesTheOpenScreens() throws Exception {
        login("20150001", "123456");
        // With the server stopped, Home's load fails. The extra 300 ms lets the version request
        // fail too before the check that no version info exists.
        server.stop();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View failure = home.findViewById(R.id.loading_failure_layer);
        idleUntil("home fails", () -> failure.getVisibility() == View.VISIBLE);
        idleFor(300);
        assertNull(BaseApp.getInstance().getAppVersionInfo());

        // The server is back before More opens, yet the badges must stay hidden, because the
        // version is not requested again until checkVersion below.
        server = PlatformServer.startAsProxy(0);
        openMore(home);
        assertEquals(HIDDEN, badges());
        VersionUpgradeActivity upgrade = openUpgrade();
        assertTrue(textOf(upgrade.getWindow().getDecorView()).contains(upgrade.getString(R.string.version_upgrade_newest_unknown)));
        assertEquals(View.GONE, upgrade.findViewById(R.id.version_upgrade_install).getVisibility());

        // A later answer must badge the center and More screens that are already open.
        BaseApp.getInstance().checkVersion();
        idleUntil("version", () -> BaseApp.getInstance().getAppVersionInfo() != null);
        assertEquals(SHOWN, badges());
    }
}
