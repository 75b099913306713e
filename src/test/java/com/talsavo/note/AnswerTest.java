/*
 * Drives the course Q&A screens as one logged-in student of one course and checks two things: what
 * the lists show, and what lands in the server's stored questions. Each test opens the question
 * screen through openAnswers and waits for the first page of three rows. It then taps, pulls or
 * switches tabs, and waits again for the row count that action should leave. Rows are compared as
 * the flattened text rows() builds, so each expected string lists every visible label and button
 * of a row in order, joined by bars. The answers and all fields are set by openAnswers and used
 * later by the tests.
 */
package com.talsavo.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseAnswerActivity;
import com.talsavo.activity.LearningCenterStudyCourseAnswerReplyActivity;
import com.talsavo.model.StudyCourseInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jp.wasabeef.richeditor.RichEditor;
import standin.Store;

public class AnswerTest extends NoteTestBase {

    private LearningCenterStudyCourseAnswerActivity answers;
    /**
     * The all-questions tab as its pull-to-refresh wrapper; pull and waitRows need the wrapper to
     * see the refresh state, while rows are read from the inner ListView that openAnswers returns.
     */
    private PullToRefreshListView all;

    /**
     * Logs in as 20150001, opens the question screen for course C001 and waits until the all tab
     * shows its first page of three rows; tests keep using the returned ListView after later pulls
     * and taps.
     */
    private ListView openAnswers() {
        answers = openFromCourse(LearningCenterStudyCourseAnswerActivity.class, "20150001", "123456", "C001");
        all = (PullToRefreshListView) answers.findViewById(R.id.study_course_all_answer_list_view);
        return waitRows(all, 3);
    }

    /**
     * Reads a question from the server's stored data by qId, so a test can confirm that a tap
     * reached the server and not only the screen.
     */
    private JSONObject question(String qId) throws Exception {
        return Store.find(server.getData().list("questions"), "qId", qId);
    }

    /**
     * Positions count visible child views, not adapter positions, so this finds the right row only
     * while every row is on screen, which the tall screen configuration of NoteTestBase provides.
     */
    private static View button(ListView rows, int position, int id) {
        return rows.getChildAt(position).findViewById(id);
    }

    /**
     * Assumes the view with that id is a TextView; the favourite and close buttons are read this
     * way for their current label.
     */
    private static String text(ListView rows, int position, int id) {
        return ((TextView) button(rows, position, id)).getText().toString();
    }

    /**
     * Walks the all tab through both pages, then the favourite tab, then favouriting,
     * unfavouriting and closing, each checked on screen and in the store; the steps share the same
     * lists, so their order matters.
     */
    @Test
    public void questionsPageFavouriteAndCloseOwnOnes() throws Exception {
        ListView rows = openAnswers();
        String favourite = string(R.string.study_course_favourite_answer);
        String unfavourite = string(R.string.study_course_cancel_favourite_answer);
        String close = string(R.string.shutdown_operator);
        String reply = string(R.string.study_course_answer_reply);
        // First page, newest first: only rows 0 and 2 belong to the logged-in user and carry the
        // close button, the bracketed number is the question's reply total, and the favourite
        // button reads favourite or unfavourite by whether this user has favourited it.
        assertEquals("[张三|2015-09-21 18:00|期末考试范围|考试包括哪些章节？|" + favourite + "|" + close + "|" + reply + "(0)|]"
                + "[李四|2015-09-18 20:00|视频无法播放怎么办？|第二节视频一直在加载。|" + unfavourite + "|" + reply + "(0)|]"
                + "[张三|2015-09-14 08:00|自我介绍写多少字？|作业里的自我介绍需要写多少字？|" + unfavourite + "|" + close + "|" + reply + "(5)|]", rows(rows));
        // Pulling up loads the next page, which holds one older question, so the list grows from
        // three rows to four; a second pull finds nothing and shows the no-data toast instead of
        // adding rows.
        pull(all, false);
        waitRows(all, 4);
        assertTrue(rows(rows).endsWith("[李四|2015-09-11 09:00|第一章的练习在哪里？|课本上没找到练习题。|" + favourite + "|" + reply + "(1)|]"));
        pull(all, false);
        assertEquals(string(R.string.load_no_data), ShadowToast.getTextOfLatestToast());

        // The favourite tab loads its own list on first show, and each of its rows carries the
        // time of favouriting in brackets after the button label.
        PullToRefreshListView favourites = tab(answers, 1, R.id.study_course_favourite_answer_list_view);
        ListView kept = waitRows(favourites, 2);
        assertTrue(rows(kept).startsWith("[李四|2015-09-18 20:00|视频无法播放怎么办？|第二节视频一直在加载。|" + unfavourite + " (2015-09-19 09:00)|"));

        // favouriting Q004 on the all tab puts it on top of the favourite tab at once
        tab(answers, 0, R.id.study_course_all_answer_list_view);
        // Row 0 is Q004, the newest question, so after the tap the store's favourites array for
        // Q004 holds this login as its first entry.
        button(rows, 0, R.id.study_course_answer_favourite_btn).performClick();
        idleUntil("favourited", () -> text(rows, 0, R.id.study_course_answer_favourite_btn).equals(unfavourite));
        assertEquals("20150001", question("Q004").getJSONArray("favourites").getJSONObject(0).getString("loginId"));
        tab(answers, 1, R.id.study_course_favourite_answer_list_view);
        waitRows(favourites, 3);
        assertTrue(rows(kept).startsWith("[张三|2015-09-21 18:00|期末考试范围|"));
        // unfavouriting Q002 there takes it out of the favourite tab at once
        button(kept, 2, R.id.study_course_answer_favourite_btn).performClick();
        waitRows(favourites, 2);
        assertFalse(rows(kept).contains("自我介绍写多少字？"));
        assertEquals(0, question("Q002").getJSONArray("favourites").length());
        assertEquals(favourite, text(rows, 2, R.id.study_course_answer_favourite_btn));

        // closing an own question asks first; a closed one says so
        tab(answers, 0, R.id.study_course_all_answer_list_view);
        // The close tap first shows a confirm dialog; only after confirm() does the label switch
        // to the closed text and the store set isClose to 1.
        button(rows, 0, R.id.study_course_answer_shutdown_btn).performClick();
        confirm();
        idleUntil("closed", () -> text(rows, 0, R.id.study_course_answer_shutdown_btn).equals(string(R.string.study_course_answer_closed)));
        assertEquals(1, question("Q004").getInt("isClose"));
        // A second tap on a question already closed only shows the already-closed toast.
        button(rows, 0, R.id.study_course_answer_shutdown_btn).performClick();
        assertEquals(string(R.string.study_course_answer_already_closed), ShadowToast.getTextOfLatestToast());

        // a closed question's thread has no reply input
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        LearningCenterStudyCourseAnswerReplyActivity thread = startNext(LearningCenterStudyCourseAnswerReplyActivity.class);
        assertEquals("Q001", thread.getIntent().getStringExtra("qId"));
        assertEquals(View.GONE, ((View) thread.findViewById(R.id.study_course_answer_reply_text).getParent()).getVisibility());
    }

    /**
     * Favourites Q004 before the favourite tab has ever loaded; the tab's first load must still
     * bring the stored favourites, so it shows three rows with Q004 on top and the older favourite
     * after it.
     */
    @Test
    public void aQuestionFavouritedBeforeTheFavouriteTabIsOpenedLeavesTheOthersToItsFirstLoad() {
        ListView rows = openAnswers();
        button(rows, 0, R.id.study_course_answer_favourite_btn).performClick();
        idleUntil("favourited", () -> text(rows, 0, R.id.study_course_answer_favourite_btn)
                .equals(string(R.string.study_course_cancel_favourite_answer)));
        ListView kept = waitRows(tab(answers, 1, R.id.study_course_favourite_answer_list_view), 3);
        assertTrue(rows(kept).startsWith("[张三|2015-09-21 18:00|期末考试范围|"));
        assertTrue(rows(kept).contains("][李四|2015-09-18 20:00|视频无法播放怎么办？|"));
    }

    /**
     * Covers the ask dialog's checks, the new question's row and stored fields, long-press rules
     * by owner and the course-ended refusal, in that order, since each step reads the list the one
     * before left.
     */
    @Test
    public void askRefusesBlanksAndEndedCourseAndLongPressIsTheOwners() throws Exception {
        ListView rows = openAnswers();
        // The right action bar button opens the ask dialog; submitting checks the title first,
        // then the content, each refused with its own toast.
        actionBarRightButton(answers).performClick();
        Dialog editor = latestDialog();
        EditText title = (EditText) editor.findViewById(R.id.study_course_answer_title);
        editor.findViewById(R.id.confirm_add_sure).performClick();
        assertEquals(string(R.string.input_title_blank_tip), ShadowToast.getTextOfLatestToast());
        title.setText("第二章有作业吗？");
        editor.findViewById(R.id.confirm_add_sure).performClick();
        assertEquals(string(R.string.input_content_blank_tip), ShadowToast.getTextOfLatestToast());
        // Content arrives through the rich editor's callback as HTML; the row later shows it
        // without tags, while the store keeps the HTML.
        typeHtml((RichEditor) editor.findViewById(R.id.study_course_answer_content), "<p>没看到通知。</p>");
        editor.findViewById(R.id.confirm_add_sure).performClick();
        // A successful ask closes the dialog and puts the new question at the top with the
        // just-now time label; it is stored as Q006, the sixth question.
        waitRows(all, 4);
        assertFalse(editor.isShowing());
        String reply = string(R.string.study_course_answer_reply);
        assertTrue(rows(rows).startsWith("[张三|刚刚|第二章有作业吗？|没看到通知。|" + string(R.string.study_course_favourite_answer)
                + "|" + string(R.string.shutdown_operator) + "|" + reply + "(0)|]"));
        assertEquals("C001|20150001|<p>没看到通知。</p>", question("Q006").getString("courseId") + "|"
                + question("Q006").getString("loginId") + "|" + question("Q006").getString("content"));

        // long press: nothing on another user's question, the menu on an own one
        assertFalse(rows.getChildAt(2).performLongClick());
        assertNull(nextStarted());
        rows.getChildAt(1).performLongClick();
        // The own question's menu offers favourite, close and reply, and choosing reply opens the
        // thread for that question, as a row tap does.
        chooseFromMenu(answers, "[" + string(R.string.study_course_favourite_answer) + "|][" + string(R.string.shutdown_operator)
                + "|][" + reply + "|]", reply);
        assertEquals("Q004", startNext(LearningCenterStudyCourseAnswerReplyActivity.class).getIntent().getStringExtra("qId"));

        // once the course screen learnt the course has ended, asking is refused
        ((StudyCourseInfoModel) answers.getIntent().getSerializableExtra(StudyCourseInfoModel.class.getName())).setFlagCourseEnd(true);
        actionBarRightButton(answers).performClick();
        assertEquals("课程已结束，不能添加答疑！", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.getData().list("questions").length());
    }

    /**
     * Opens Q002's thread, pages it both ways and checks the empty-reply toast, then sends one
     * reply to the question and one nested reply, checking both the rows and the stored reply
     * records.
     */
    @Test
    public void threadPagesBothWaysAndRepliesLandWhereTheyBelong() throws Exception {
        ListView rows = openAnswers();
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        LearningCenterStudyCourseAnswerReplyActivity thread = startNext(LearningCenterStudyCourseAnswerReplyActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) thread.findViewById(R.id.study_course_answer_reply_list_view);
        ListView layers = waitRows(list, 4);
        String reply = string(R.string.study_course_answer_reply);
        // The thread's first page: a header row for the question, then three reply layers, each a
        // reply and its time, oldest first.
        assertEquals("[张三|2015-09-14 08:00|自我介绍写多少字？|作业里的自我介绍需要写多少字？|" + reply + "(5)|]"
                + "[王五：我也想问这个。|2015-09-14 11:00|][李四：可以参考课本第12页。|2015-09-14 12:00|]"
                + "[王五：老师说可以用中文写。|2015-09-14 13:00|]", rows(layers));
        // Pulling down loads the earlier layer, which appears between the header and the layers
        // shown before; it holds a reply and a nested reply to it, so 1 + 1 + 3 gives the five in
        // the header.
        pull(list, true);
        waitRows(list, 5);
        assertTrue(rows(layers).contains("|" + reply + "(5)|][李四：一百字左右。|2015-09-14 10:00|王五：我也是这样写的。|2015-09-14 10:30|][王五：我也想问这个。|"));
        // Pulling up then finds no newer layers and shows the no-data toast.
        pull(list, false);
        assertEquals(string(R.string.load_no_data), ShadowToast.getTextOfLatestToast());

        EditText input = (EditText) thread.findViewById(R.id.study_course_answer_reply_text);
        View send = thread.findViewById(R.id.study_course_answer_send_reply_btn);
        send.performClick();
        assertEquals(string(R.string.study_course_answer_reply_is_empty), ShadowToast.getTextOfLatestToast());

        // a reply to the question is a new layer at the end
        layers.getChildAt(0).performClick();
        input.setText("谢谢大家！");
        send.performClick();
        waitRows(list, 6);
        assertTrue(rows(layers).endsWith("[张三：谢谢大家！|刚刚|]"));
        assertTrue(rows(layers).contains("|" + reply + "(6)|"));
        JSONArray replies = question("Q002").getJSONArray("replies");
        JSONObject layer = replies.getJSONObject(replies.length() - 1);
        assertEquals("Q002|Q002|谢谢大家！", layer.getString("seqId") + "|" + layer.getString("answerId") + "|" + layer.getString("content"));

        // a reply to another user's reply inside a layer goes into that layer with the "reply to" prefix
        ListView inner = (ListView) layers.getChildAt(1).findViewById(R.id.study_course_answer_reply_list_view);
        inner.performItemClick(inner.getChildAt(0), 0, 0);
        // Tapping a nested reply aims the next reply at that reply's author, shown in the input
        // hint.
        assertEquals(reply + "王五：", input.getHint().toString());
        input.setText("好的");
        send.performClick();
        idleUntil("nested reply", () -> inner.getChildCount() == 2);
        assertEquals("[张三 " + reply + " 王五：好的|刚刚|]", rows(inner).substring(rows(inner).lastIndexOf('[')));
        // replies is the array read above, so this check relies on the store appending the new
        // record to that same array; unlike the reply to the question, the record points at reply
        // ids, and its content keeps the reply-to prefix shown in the row.
        JSONObject nested = replies.getJSONObject(replies.length() - 1);
        assertEquals("R002|R003|" + reply + " 王五：好的", nested.getString("seqId") + "|" + nested.getString("answerId") + "|" + nested.getString("content"));
    }
}
