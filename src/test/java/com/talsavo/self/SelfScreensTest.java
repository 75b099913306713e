/*
 * Robolectric tests walk through the self tab of the learning center and each screen it opens:
 * basic info, settings, and the More screen with common problems, feedback, feature introduction
 * and contact page. Each test logs in, builds the learning center activity and taps its self tab.
 * It then taps a row or button and takes the activity that was started with startNext. Content
 * that the screens fetch from the server fixture arrives asynchronously, so the tests wait with
 * idleUntil before asserting. The settings test runs under its own application class, which mounts
 * external storage so the image and document caches have a home.
 */
package com.talsavo.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.activity.LearningCenterSelfBasicInfoActivity;
import com.talsavo.activity.LearningCenterSelfMoreActivity;
import com.talsavo.activity.LearningCenterSelfMoreCommonProblemActivity;
import com.talsavo.activity.LearningCenterSelfMoreCommonProblemDetailActivity;
import com.talsavo.activity.LearningCenterSelfMoreContackUsActivity;
import com.talsavo.activity.LearningCenterSelfMoreFeatureIntroduceActivity;
import com.talsavo.activity.LearningCenterSelfMoreFeedbackSubmitActivity;
import com.talsavo.activity.LearningCenterSelfSettingActivity;
import com.talsavo.activity.VersionUpgradeActivity;
import com.talsavo.activity.WelcomePageActivity;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.common.Constants;
import com.talsavo.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SelfScreensTest extends AppTestBase {

    /**
     * The app on a device with its external storage mounted and writable (the caches' home). The
     * grant plays the install-time grant that a device gives an app targeting SDK 22.
     */
    public static class ExternalStorageApp extends BaseApp {
        @Override
        public void onCreate() {
            // The storage state and the permission are set before super.onCreate, so the app's own
            // start-up already sees writable external storage.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // ImageLoader is a process-wide singleton that survives from one test application to
            // the next, so any earlier instance is destroyed before super.onCreate runs.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy(); // one image loader per app, as in a fresh process
            }
            super.onCreate();
        }
    }

    /**
     * Set by openSelfTab; tapRow reads it, so openSelfTab must run before any row is tapped.
     */
    private LearningCenterActivity center;

    /** Logs in, opens the learning center and taps its self tab. */
    private void openSelfTab() {
        login("20150001", "123456");
        center = Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
        center.findViewById(R.id.learning_center_self).performClick();
    }

    /** Taps a row of the self tab (0 basic info, 1 settings, 2 More). */
    private <T extends Activity> T tapRow(int position, Class<T> type) {
        // The child index is used as the adapter position, which holds only while the list is
        // unscrolled and all three rows are laid out; the position also serves as the row id.
        ListView rows = (ListView) center.findViewById(R.id.self_function_list_view);
        // After the item click, startNext returns the activity that the click launched, cast to
        // the type the caller expects.
        rows.performItemClick(rows.getChildAt(position), position, position);
        return startNext(type);
    }

    /** The self tab's More screen, then one of its rows. */
    private <T extends Activity> T openFromMore(int row, Class<T> type) {
        openSelfTab();
        // Row 2 launches the More screen; clicking the given view on it starts a second activity,
        // and startNext picks up that second one.
        tapRow(2, LearningCenterSelfMoreActivity.class).findViewById(row).performClick();
        return startNext(type);
    }

    private static String text(Activity activity) {
        // Reads the whole decor view, so the title bar text is included along with the content.
        return textOf(activity.getWindow().getDecorView());
    }

    private static void confirm(boolean sure) {
        // Only the most recent dialog is used, so each tap that opens a confirm dialog must be
        // answered before the next one opens. Idling the main looper then runs whatever the button
        // posted before the caller asserts.
        ShadowDialog.getLatestDialog().findViewById(sure ? R.id.confirm_sure : R.id.confirm_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long size(File dir) {
        // Adds up the lengths of the files directly inside dir; files in subfolders are not
        // counted.
        long bytes = 0;
        for (File file : dir.listFiles()) {
            bytes += file.length();
        }
        return bytes;
    }

    @Test
    public void basicInfoShowsTheUsersRecord() {
        openSelfTab();
        LearningCenterSelfBasicInfoActivity info = tapRow(0, LearningCenterSelfBasicInfoActivity.class);
        // The user's record loads asynchronously, so the test waits for the phone number before
        // checking the rest. The expected text then pairs each label with its value, one per line,
        // in screen order.
        idleUntil("basic info", () -> text(info).contains("13800000001"));
        assertTrue(text(info).contains("站点\n东区学习中心\n层次\n专升本\n年级\n2015秋\n专业\n工商管理\n班级\n工商管理1班\n"));
    }

    @Test
    @Config(application = ExternalStorageApp.class)
    public void settingsStoreTheSwitchesClearTheCachesAndLogOutAfterConfirm() throws Exception {
        // A 5000-byte file is placed in the document cache before any screen opens, so the
        // settings screen must report exactly that size for documents.
        File docs = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(),
                Constants.SystemSourcePathConstants.STORAGE_DOCS_CACHE_PATH);
        try (FileOutputStream out = new FileOutputStream(new File(docs, "paper.pdf"))) {
            out.write(new byte[5000]);
        }
        File images = StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(),
                Constants.SystemSourcePathConstants.STORAGE_IMAGES_CACHE_PATH);
        openSelfTab();
        // the pictures shown so far (avatar, icons, courses) land in the image cache: wait until it settles
        long[] seen = {-1, 0};
        idleUntil("images cached", () -> {
            long bytes = size(images);
            if (bytes != seen[0]) {
                seen[0] = bytes;
                seen[1] = System.currentTimeMillis();
            }
            // The cache counts as settled once it is non-empty and unchanged for more than 500 ms.
            // For example, 0 bytes, then 12000 bytes first seen at time t, then still 12000 at
            // t+600 ms, passes the check.
            return bytes > 0 && System.currentTimeMillis() - seen[1] > 500;
        });
        // The settled size is the figure that the image tip must show once the settings screen
        // opens.
        long imageBytes = seen[0];
        LearningCenterSelfSettingActivity setting = tapRow(1, LearningCenterSelfSettingActivity.class);
        // Idling lets the settings screen finish computing both cache sizes before the tips are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView imageTip = (TextView) setting.findViewById(R.id.self_setting_clear_cache_image_tip_text);
        TextView docTip = (TextView) setting.findViewById(R.id.self_setting_clear_cache_doc_tip_text);
        // The formatted zero size is what each tip should read after its cache is cleared.
        String empty = Formatter.formatFileSize(setting, 0);
        assertEquals(Formatter.formatFileSize(setting, imageBytes), imageTip.getText().toString());
        assertEquals(Formatter.formatFileSize(setting, 5000), docTip.getText().toString());

        CheckBox web = (CheckBox) setting.findViewById(R.id.self_setting_web_connect);
        CheckBox player = (CheckBox) setting.findViewById(R.id.self_setting_media_player);
        // The checks are relative to the starting states, so they hold whatever defaults the
        // stored preferences have.
        boolean webBefore = web.isChecked();
        boolean playerBefore = player.isChecked();
        web.performClick();
        // Tapping the web switch must flip only that stored flag; the player flag must keep its
        // old value until its own switch is tapped.
        assertEquals(!webBefore, PreferencesUtils.from(setting).getUserSettingInfo().isUseMobileWeb());
        assertEquals(playerBefore, PreferencesUtils.from(setting).getUserSettingInfo().isUseInnerMediaPlayer());
        player.performClick();
        assertEquals(!playerBefore, PreferencesUtils.from(setting).getUserSettingInfo().isUseInnerMediaPlayer());

        setting.findViewById(R.id.self_setting_clear_cache_image_view).performClick();
        // Declining the clear dialog must leave the image tip, and so the cache, unchanged.
        confirm(false);
        assertEquals(Formatter.formatFileSize(setting, imageBytes), imageTip.getText().toString());
        setting.findViewById(R.id.self_setting_clear_cache_image_view).performClick();
        confirm(true);
        assertEquals(empty, imageTip.getText().toString());
        // The cache folder itself stays; only its contents are removed.
        assertEquals(0, images.listFiles().length);
        setting.findViewById(R.id.self_setting_clear_cache_doc_view).performClick();
        confirm(true);
        assertEquals(empty, docTip.getText().toString());
        assertEquals(0, docs.listFiles().length);

        // Declining logout keeps the session. Confirming ends it and starts the index screen, and
        // startNext asserts that this happens.
        setting.findViewById(R.id.self_setting_logout).performClick();
        confirm(false);
        assertTrue(BaseApp.getInstance().isLogined());
        setting.findViewById(R.id.self_setting_logout).performClick();
        confirm(true);
        assertFalse(BaseApp.getInstance().isLogined());
        startNext(IndexActivity.class);
    }

    @Test
    public void moreOffersTheWelcomePagesAgainAndItsScreens() {
        openSelfTab();
        LearningCenterSelfMoreActivity more = tapRow(2, LearningCenterSelfMoreActivity.class);
        more.findViewById(R.id.self_more_welcome_page).performClick();
        // The started intent is read directly instead of through startNext so that its extras can
        // be checked.
        Intent welcome = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), welcome.getComponent().getClassName());
        // The default passed here is true, so the assertion fails both when the extra is missing
        // and when it is true.
        assertFalse(welcome.getBooleanExtra("gotoIndex", true));
        // Every remaining button is clicked on the same More activity; each startNext takes the
        // activity launched by the click just before it.
        more.findViewById(R.id.self_more_help_and_feedback).performClick();
        startNext(LearningCenterSelfMoreCommonProblemActivity.class);
        more.findViewById(R.id.self_more_function_introduce).performClick();
        startNext(LearningCenterSelfMoreFeatureIntroduceActivity.class);
        more.findViewById(R.id.self_more_contack_us).performClick();
        startNext(LearningCenterSelfMoreContackUsActivity.class);
        more.findViewById(R.id.self_more_app_version_upgrade).performClick();
        startNext(VersionUpgradeActivity.class);
    }

    @Test
    public void commonProblemsOpenTheirDetailWithReplies() {
        LearningCenterSelfMoreCommonProblemActivity problems = openFromMore(R.id.self_more_help_and_feedback,
                LearningCenterSelfMoreCommonProblemActivity.class);
        ListView list = (ListView) problems.findViewById(R.id.more_common_problem_list_view);
        // Waiting for three laid-out children, not just adapter items, lets getChildAt below reach
        // the rows.
        idleUntil("problems", () -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(0), 0, 0);
        LearningCenterSelfMoreCommonProblemDetailActivity detail = startNext(LearningCenterSelfMoreCommonProblemDetailActivity.class);
        // Replies load after the detail opens, so the test waits for one reply author before
        // checking the question and the replies in order.
        idleUntil("replies", () -> text(detail).contains("孙老师"));
        assertTrue(text(detail).contains("忘记密码怎么办？\n登录时提示密码错误，忘记了密码该如何找回？\n"));
        assertTrue(text(detail).contains("孙老师\n请联系所在学习中心的老师重置密码。\n周老师\n也可以拨打客服电话办理。\n"));

        // a problem nobody answered: the blank view under its text
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The third problem has no replies; its detail must show the blank layer while still
        // showing the question text.
        LearningCenterSelfMoreCommonProblemDetailActivity unanswered = startNext(LearningCenterSelfMoreCommonProblemDetailActivity.class);
        View blank = unanswered.findViewById(R.id.loading_blank_layer);
        idleUntil("blank view", () -> blank.isShown());
        assertTrue(text(unanswered).contains("如何查看成绩？"));
    }

    @Test
    public void feedbackRefusesBlankTextAndSendsTheRest() throws Exception {
        LearningCenterSelfMoreCommonProblemActivity problems = openFromMore(R.id.self_more_help_and_feedback,
                LearningCenterSelfMoreCommonProblemActivity.class);
        // The feedback entry is the last child in the right-hand group of the action bar's custom
        // view.
        ViewGroup bar = (ViewGroup) problems.getActionBar().getCustomView().findViewById(R.id.action_bar_group_right);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        LearningCenterSelfMoreFeedbackSubmitActivity feedback = startNext(LearningCenterSelfMoreFeedbackSubmitActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.more_feedback_submit_content);
        // Text made only of spaces is refused with the blank tip toast before anything is sent.
        content.setText("   ");
        feedback.findViewById(R.id.more_feedback_submit_button).performClick();
        assertEquals(feedback.getString(R.string.more_feedback_submit_blank_tip), ShadowToast.getTextOfLatestToast());

        content.setText(" 希望增加离线下载 ");
        feedback.findViewById(R.id.more_feedback_submit_button).performClick();
        // A successful send finishes the activity, so the test waits for that before checking the
        // cleared input and the thank-you toast.
        idleUntil("sent", feedback::isFinishing);
        assertEquals("", content.getText().toString());
        assertEquals("反馈已提交，谢谢！", ShadowToast.getTextOfLatestToast());
        // The server fixture keeps exactly one feedback entry. Its content is trimmed of the
        // surrounding spaces and it carries the logged-in user's id.
        JSONArray kept = server.getData().root.getJSONArray("feedback");
        assertEquals(1, kept.length());
        assertEquals("希望增加离线下载", kept.getJSONObject(0).getString("content"));
        assertEquals("20150001", kept.getJSONObject(0).getString("loginId"));
    }

    @Test
    public void featureIntroListsTheFeaturesAndItsPicturesOpenThePhotoViewer() {
        LearningCenterSelfMoreFeatureIntroduceActivity intro = openFromMore(R.id.self_more_function_introduce,
                LearningCenterSelfMoreFeatureIntroduceActivity.class);
        ListView list = (ListView) intro.findViewById(R.id.more_feature_introduce_list_view);
        idleUntil("features", () -> list.getChildCount() == 3);
        assertTrue(text(intro).contains("1、课程学习\n随时随地观看课程视频，记录学习进度。\n2、作业与答疑\n"));
        ViewGroup pictures = (ViewGroup) list.getChildAt(0).findViewById(R.id.more_feature_introduce_image_grid_view);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).findViewById(R.id.more_feature_introduce_image_view).performClick();
        PhotoSetViewActivity viewer = startNext(PhotoSetViewActivity.class);
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.photo_set_page_text)).getText().toString());
    }

    @Test
    public void contactUsShowsTheServersPage() {
        LearningCenterSelfMoreContackUsActivity contact = openFromMore(R.id.self_more_contack_us,
                LearningCenterSelfMoreContackUsActivity.class);
        WebView page = (WebView) contact.findViewById(R.id.more_contack_us_content);
        // The page is loaded as data with a base URL, so the test waits until the WebView shadow
        // records such a load and then checks the server's contact text inside it.
        idleUntil("page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("客服电话：400-000-0000"));
    }
}
