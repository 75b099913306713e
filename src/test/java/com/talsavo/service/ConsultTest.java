/*
 * Robolectric tests cover the consult list in the service tab and the consult detail screen. The
 * list is a pull-to-refresh list that loads older consults from its bottom end and newer ones from
 * its top end. The vote counters toggle the user's vote, and the picture grid opens the photo
 * viewer. The tests read and edit the server fixture's JSON directly, for example inserting a
 * newer consult or checking the stored votes and replies. They wait with idleUntil for each
 * asynchronous answer to land.
 */
package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterServiceInformationActivity;
import com.talsavo.activity.LearningCenterServiceInformationReplyActivity;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.model.ServiceInformationInfoModel;
import com.talsavo.model.ServiceInformationReplyInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

public class ConsultTest extends ServiceTestBase {

    /** Pulls the list from its top (PULL_FROM_START) or bottom end and waits for the answer. */
    private static void pull(PullToRefreshListView list, Mode end) {
        // Toasts are reset first so the assertions after each pull see only that refresh's
        // message.
        ShadowToast.reset();
        // setCurrentMode picks the end that setRefreshing(true) refreshes, as though the user had
        // pulled there.
        list.setCurrentMode(end);
        list.setRefreshing(true);
        idleUntil("refresh", () -> !list.isRefreshing());
    }

    private static String idAt(ListView list, int position) {
        // List items are consult models in the consult list and reply models in the detail list.
        // The detail list has a header at position 0, so its replies start at position 1.
        Object item = list.getItemAtPosition(position);
        return item instanceof ServiceInformationInfoModel ? ((ServiceInformationInfoModel) item).getConsultId()
                : ((ServiceInformationReplyInfoModel) item).getReplyId();
    }

    private LearningCenterServiceInformationActivity openConsults() {
        openServiceTab("20150001", "123456");
        LearningCenterServiceInformationActivity consults = openService("学习咨询", LearningCenterServiceInformationActivity.class);
        ListView list = listOf(consults, R.id.service_information_list_view);
        // Waiting for three laid-out children as well as three items lets callers use getChildAt
        // at once.
        idleUntil("first page", () -> list.getCount() == 3 && list.getChildCount() == 3);
        return consults;
    }

    private static ListView listOf(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** First page on open, older rows pulled up, newer ones pulled down, both ends empty. */
    @Test
    public void consultListPagesAtBothEnds() throws Exception {
        LearningCenterServiceInformationActivity consults = openConsults();
        PullToRefreshListView ptr = (PullToRefreshListView) consults.findViewById(R.id.service_information_list_view);
        ListView list = ptr.getRefreshableView();
        // The newest consult, K005, is listed first.
        assertEquals("K005", idAt(list, 0));
        assertTrue(textOf(list).contains("课程视频可以下载吗？"));

        // Pulling from the bottom adds the two older consults, ending with K001 at position 4. A
        // second pull finds nothing more, keeps five rows and shows the no-data toast.
        pull(ptr, Mode.PULL_FROM_END);
        assertEquals(5, list.getCount());
        assertEquals("K001", idAt(list, 4));
        pull(ptr, Mode.PULL_FROM_END);
        assertEquals(5, list.getCount());
        assertEquals(consults.getString(R.string.load_no_data), ShadowToast.getTextOfLatestToast());

        // A pull from the top with nothing newer shows the refresh no-data toast.
        pull(ptr, Mode.PULL_FROM_START);
        assertEquals(consults.getString(R.string.refresh_no_data), ShadowToast.getTextOfLatestToast());
        JSONArray stored = server.getData().list("consults");
        // The new consult is a copy of a stored one with a new id and title, so it has every field
        // the list reads.
        JSONObject fresh = new JSONObject(stored.getJSONObject(1).toString()).put("consultId", "K006").put("title", "新咨询");
        // The stored array is shifted up one place, starting from the end so nothing is
        // overwritten: with five entries, index 4 moves to 5 and index 0 moves to 1 last. Index 0
        // is then free for the new consult.
        for (int i = stored.length(); i > 0; i--) {
            stored.put(i, stored.get(i - 1));
        }
        stored.put(0, fresh);
        // A pull from the top picks up the inserted consult as the newest row, giving six rows.
        pull(ptr, Mode.PULL_FROM_START);
        assertEquals(6, list.getCount());
        assertEquals("K006", idAt(list, 0));
    }

    /** The votes toggle and show the server's counts; a picture opens the photo viewer. */
    @Test
    public void votesToggleAndAPictureOpensThePhotoViewer() throws Exception {
        LearningCenterServiceInformationActivity consults = openConsults();
        ListView list = listOf(consults, R.id.service_information_list_view);
        View row = list.getChildAt(1); // K004: the user voted "useless" before
        TextView ofUse = (TextView) row.findViewById(R.id.service_information_ofuse_text);
        TextView unUse = (TextView) row.findViewById(R.id.service_information_unuse_text);
        // Before the test taps anything, K004 shows one "useless" vote.
        assertEquals("1", unUse.getText().toString());
        // The votes object is keyed by login id. The assertions below show that "1" stores a
        // useful vote and "2" a useless one, and removing the key clears the vote.
        JSONObject votes = Store.find(server.getData().list("consults"), "consultId", "K004").getJSONObject("votes");

        // Tapping "useful" replaces the earlier useless vote, so the counts become 1 and 0.
        ofUse.performClick();
        idleUntil("useful", () -> "1".equals(votes.optString("20150001")));
        idleUntil("counts", () -> "1".equals(textAt(list, 1, R.id.service_information_ofuse_text)));
        assertEquals("0", textAt(list, 1, R.id.service_information_unuse_text));
        // The row is fetched again because the list rebinds after the counts update.
        list.getChildAt(1).findViewById(R.id.service_information_ofuse_text).performClick();
        idleUntil("cleared", () -> !votes.has("20150001"));
        idleUntil("counts", () -> "0".equals(textAt(list, 1, R.id.service_information_ofuse_text)));
        list.getChildAt(1).findViewById(R.id.service_information_unuse_text).performClick();
        idleUntil("useless", () -> "2".equals(votes.optString("20150001")));

        // The first row's grid holds two pictures; tapping the second starts the photo viewer with
        // index 1 and both URLs.
        GridView images = (GridView) list.getChildAt(0).findViewById(R.id.service_information_image_grid_view);
        assertEquals(2, images.getCount());
        images.performItemClick(images.getChildAt(1), 1, 1);
        Intent photo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoSetViewActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("photo_index", -1));
        assertEquals(2, photo.getStringArrayListExtra("photo_url_list").size());
    }

    private static String textAt(ListView list, int row, int id) {
        // Looks up the row's current child on each call, so it reads the view as bound after any
        // refresh.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** A row opens its detail; replies page, a sent reply goes on top and is counted. */
    @Test
    public void detailPagesRepliesAndSendsOne() throws Exception {
        LearningCenterServiceInformationActivity consults = openConsults();
        ListView list = listOf(consults, R.id.service_information_list_view);

        list.performItemClick(list.getChildAt(2), 2, 2); // K003 allows no replies
        LearningCenterServiceInformationReplyActivity closed = startNext(LearningCenterServiceInformationReplyActivity.class);
        // The consult that allows no replies hides the reply input layer.
        assertEquals(View.GONE, closed.findViewById(R.id.service_information_reply_layer).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0); // K005, a row with pictures
        LearningCenterServiceInformationReplyActivity detail = startNext(LearningCenterServiceInformationReplyActivity.class);
        PullToRefreshListView ptr = (PullToRefreshListView) detail.findViewById(R.id.service_information_reply_list_view);
        ListView replies = ptr.getRefreshableView();
        idleUntil("replies", () -> replies.getAdapter().getCount() == 4); // header + first page
        // The label is searched for inside the reply list, whose header shows the reply count.
        TextView label = (TextView) replies.findViewById(R.id.service_information_reply_text);
        String name = detail.getString(R.string.service_information_reply_name);
        assertEquals(name + " (4)", label.getText().toString());
        // The newest reply sits just below the header; pulling from the bottom loads older replies
        // down to K005-1 at position 4.
        assertEquals("K005-4", idAt(replies, 1));
        pull(ptr, Mode.PULL_FROM_END);
        assertEquals("K005-1", idAt(replies, 4));

        View send = detail.findViewById(R.id.service_information_send_reply_btn);
        EditText input = (EditText) detail.findViewById(R.id.service_information_reply_layer).findViewById(R.id.service_information_reply_text);
        send.performClick();
        // An empty input is refused with the reply-empty toast right away.
        assertEquals(detail.getString(R.string.service_information_reply_is_empty), ShadowToast.getTextOfLatestToast());
        input.setText("  ");
        send.performClick();
        // Input made only of spaces is refused with a different message, which appears only after
        // idling.
        idleUntil("refused", () -> "回复内容不能为空".equals(ShadowToast.getTextOfLatestToast()));

        input.setText("谢谢老师");
        send.performClick();
        // A successful send clears the input; by then the new reply is first in the list and the
        // count reads 5.
        idleUntil("sent", () -> input.getText().length() == 0);
        assertEquals("K005-5", idAt(replies, 1));
        assertEquals(name + " (5)", label.getText().toString());
        // The server fixture stores the new reply first in the consult's reply list, with its
        // content and the user's name.
        JSONObject stored = Store.find(server.getData().list("consults"), "consultId", "K005").getJSONArray("replyList").getJSONObject(0);
        assertEquals("谢谢老师", stored.getString("content"));
        assertEquals("张三", stored.getString("username"));
    }
}
