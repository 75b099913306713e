/*
 * Drives the picture-answer homework screen end to end under Robolectric, checking both the screen
 * and the data the test server keeps. The first test downloads the paper after a non-Wi-Fi
 * confirmation and checks each refusal before submit. It then attaches nine pictures through the
 * picker and reads the uploaded zip and the per-user state back from the server. The second test
 * sets a Wi-Fi network and a paper the download cannot fetch. Screen, server data and idling
 * helpers come from the base class, and steps wait with idleUntil because loading and submitting
 * finish asynchronously.
 */
package com.talsavo.homework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkZhActivity;
import com.talsavo.utils.MD5;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import standin.Store;

public class MixedHomeworkTest extends HomeworkTestBase {

    /**
     * Full paper URL; its MD5, not its file name, names the cached file checked after the
     * download.
     */
    static final String PAPER = Store.FILES_URL + "docs/homework_paper.pdf";

    @Test
    public void downloadsThePaperOffWifiAfterAskingAndSendsAnswersAndZippedPictures() throws Exception {
        LearningCenterStudyCourseHomeworkZhActivity zh = openHomework(1, LearningCenterStudyCourseHomeworkZhActivity.class);
        // No Wi-Fi network is set in this test, so the screen asks before downloading; the wait
        // also needs confirm_text, so only the confirmation dialog satisfies it.
        idleUntil("download question", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text) != null);
        assertEquals(zh.getString(R.string.study_course_homework_zh_not_wifi_download),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text)).getText().toString());
        confirmDialog();
        TextView page = (TextView) zh.findViewById(R.id.homework_page_text);
        // The label reading "1 / 3" marks the downloaded paper as opened at its first page, so
        // this waits out the download.
        idleUntil("paper", () -> "1 / 3".equals(page.getText().toString()));
        // The cached copy sits in the app's own "cache/docs" directory under the MD5 of the URL.
        assertTrue(new File(StorageUtils.getOwnCacheDirectory(zh, "cache/docs"), MD5.getMD5(PAPER)).isFile());

        // unanswered topics, then no pictures: refused before sending
        View root = zh.getWindow().getDecorView();
        click(root, "提交");
        // The first refusal names topic 1, the first topic still without an answer.
        assertEquals("第1题未选择答案！", ShadowToast.getTextOfLatestToast());
        ListView answers = (ListView) zh.findViewById(R.id.homework_answer_list_view);
        click(answers.getChildAt(0), "B");
        click(answers.getChildAt(1), "A");
        // Tapping C after A keeps both, which is why topic 2 is stored as "A|C".
        click(answers.getChildAt(1), "C");
        click(root, "提交");
        // With every topic answered, the next refusal is for having no answer picture.
        assertEquals("没有选择任何答案图片！", ShadowToast.getTextOfLatestToast());

        // nine pictures at most, sent in original size
        File picture = new File(zh.getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // One 8x8 PNG is picked nine times; its bytes are later compared with every entry of
            // the uploaded zip.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GridView pictures = (GridView) zh.findViewById(R.id.homework_image_grid_view);
        // Each round opens the picker cell, picks the local-image item in the popup, checks that
        // an ACTION_PICK intent was started and returns the file's URI as its result; the picker
        // cell must be back before each round.
        for (int i = 0; i < 9; i++) {
            idleUntil("picker", () -> zh.findViewById(R.id.image_select_view) != null);
            zh.findViewById(R.id.image_select_view).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.select_image_from_locale).performClick();
            Intent pick = shadowOf(zh).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(zh).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        assertEquals(9, pictures.getAdapter().getCount());
        idleFor(50);
        // After the ninth picture the picker cell is gone, so nine is the cap; idleFor gives the
        // grid time to rebuild first.
        assertNull(zh.findViewById(R.id.image_select_view));
        // Original size is chosen, so each zip entry must equal the file byte for byte rather than
        // a scaled copy.
        zh.findViewById(R.id.use_origin_picture).performClick();
        click(root, "提交");
        idleUntil("history", () -> zh.findViewById(R.id.homework_history_layer).getVisibility() == View.VISIBLE);
        // Only the objective part is scored: 50 points objective, subjective not yet marked, best
        // score still 0.
        assertEquals("本次得分：50分\n客观题得分：50分\n主观题得分：未批改\n最高得分：0分\n",
                textOf(zh.findViewById(R.id.homework_score_display_view)));
        assertEquals("第二章 综合作业.zip", ((TextView) zh.findViewById(R.id.homework_image_package_text)).getText().toString());

        JSONObject state = homework("H002").getJSONObject("userStates").getJSONObject("20150001");
        assertEquals("0", state.getString("checkType"));
        assertEquals("A|C", state.getJSONObject("answers").getString("Z102"));
        // userAnswer holds a URL under FILES_URL; cutting that prefix leaves the path the server's
        // upload store is read by.
        byte[] zip = server.getData().upload(state.getString("userAnswer").substring(Store.FILES_URL.length()));
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                // Entries are numbered 1.png to 9.png in the order the pictures were added.
                assertEquals((entries + 1) + ".png", entry.getName());
                assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
            }
        }
        assertEquals(9, entries);

        // not marked yet: redo asks first, then opens the answer sheet again
        click(root, "重做");
        confirmDialog();
        assertEquals(View.VISIBLE, zh.findViewById(R.id.homework_layer).getVisibility());
        assertTrue(withText(root, "提交") != null);
        assertEquals(1, pictures.getAdapter().getCount());
    }

    @Test
    public void aFailedDownloadOnWifiIsShownWithoutAsking() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi network, the case in which no download
        // question is asked.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Points the paper at a file whose download fails.
        homework("H002").put("homeworkDocumentUrlByPDF", Store.FILES_URL + "docs/missing.pdf");
        LearningCenterStudyCourseHomeworkZhActivity zh = openHomework(1, LearningCenterStudyCourseHomeworkZhActivity.class);
        TextView loading = (TextView) zh.findViewById(R.id.homework_loading_text);
        idleUntil("failure", () -> zh.getString(R.string.study_course_homework_zh_download_failure).equals(loading.getText().toString()));
        // On Wi-Fi no confirmation is showing, even though the download then fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, zh.findViewById(R.id.homework_loading_progress_bar).getVisibility());
    }
}
