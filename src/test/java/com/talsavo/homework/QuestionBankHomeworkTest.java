/*
 * Plays a four-topic question-bank homework through answering, the answer sheet, submitting and
 * one allowed redo. Topics are single choice, multiple choice, true/false and open, and the test
 * checks both screen text and the user state the test server keeps. A second test opens a finished
 * homework straight into its history. Open answers are typed through answerOpenTopic. The sheet's
 * result is forwarded by hand because Robolectric does not deliver activity results on its own.
 */
package com.talsavo.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkTkActivity;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkTkPreviewActivity;

import android.support.v4.view.ViewPager;

import org.json.JSONObject;
import org.junit.Test;

public class QuestionBankHomeworkTest extends HomeworkTestBase {

    @Test
    public void answersThroughTheSheetScoresEachTypeAndRedoesUpToTheLimit() throws Exception {
        // One redo is allowed, so the single redo used below removes the redo button.
        homework("H001").put("allowRedoNum", 1);
        LearningCenterStudyCourseHomeworkTkActivity tk = openHomework(0, LearningCenterStudyCourseHomeworkTkActivity.class);
        View bar = tk.getWindow().getDecorView();
        ViewPager pager = (ViewPager) tk.findViewById(R.id.homework_topic_pager);
        idleUntil("topics", () -> withText(pager, "A、Hello!") != null);
        assertTrue(textOf(tk.findViewById(R.id.homework_layer)).startsWith("第一章 单元练习（共4题）\n第1题（30.0分）\n难易度：易\n下列哪一句是问候语？"));

        // single right, multiple wrong; judge and open topics left: no submit yet
        click(pager, "A、Hello!");
        tk.findViewById(R.id.homework_next_topic_button).performClick();
        click(pager, "A、Please");
        click(pager, "B、Thank you");
        // Two of four topics answered gives 50 percent progress.
        assertEquals(50, ((ProgressBar) tk.findViewById(R.id.homework_topic_progress_bar)).getProgress());
        // Topics 3 and 4 are still open, so there is no submit button yet.
        assertNull(withText(bar, "提交"));

        // the answer sheet shows each topic's state; a cell goes back to its topic
        tk.findViewById(R.id.homework_topic_preview_image).performClick();
        LearningCenterStudyCourseHomeworkTkPreviewActivity sheet = startNext(LearningCenterStudyCourseHomeworkTkPreviewActivity.class);
        GridView cells = (GridView) sheet.findViewById(R.id.homework_preview_grid_view);
        idleUntil("sheet", () -> cells.getChildCount() == 4);
        // Each cell shows a topic and its chosen letters joined, "AB" for the multiple choice, or
        // unanswered.
        assertEquals("第1题\nA\n第2题\nAB\n第3题\n未答\n第4题\n未答\n", textOf(cells));
        // Cell index 2 is topic 3; tapping it finishes the sheet with a result naming that topic.
        cells.performItemClick(cells.getChildAt(2), 2, 2);
        assertTrue(sheet.isFinishing());
        // Robolectric does not pass the finished sheet's result back, so it is handed to tk here,
        // which turns the pager to page 2.
        shadowOf(tk).receiveResult(sheet.getIntent(), shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(2, pager.getCurrentItem());

        click(pager, "B、错误");
        tk.findViewById(R.id.homework_next_topic_button).performClick();
        answerOpenTopic(pager, "My name is Zhang San.");
        click(bar, "提交");
        View history = tk.findViewById(R.id.homework_history_layer);
        idleUntil("history", () -> history.getVisibility() == View.VISIBLE);
        ListView topics = (ListView) tk.findViewById(R.id.homework_history_topic_list);
        idleUntil("history rows", () -> topics.getChildCount() > 1);
        String shown = textOf(topics);
        // Only topic 1 is right, so the objective score is 30; the open topic waits for marking
        // and the best score is still 0.
        assertTrue(shown, shown.contains("最高分：0分\n客观题：30分，主观题：（待批改）\n第1题（30.0分）\n得分：30.0分\n"));
        assertTrue(shown, shown.contains("正确答案：A\n答案解析：Hello 用于见面问候。\n"));
        JSONObject state = homework("H001").getJSONObject("userStates").getJSONObject("20150001");
        // Multiple answers are stored joined by "|", the open answer as typed.
        assertEquals("A|B", state.getJSONObject("answers").getString("T102"));
        assertEquals("My name is Zhang San.", state.getJSONObject("answers").getString("T104"));
        assertEquals("0", state.getString("checkType"));
        // redoNum counts redos used: 0 here, 1 after the redo below.
        assertEquals(0, state.getInt("redoNum"));

        // redo before marking asks first; single wrong, multiple and judge right
        click(bar, "重做");
        confirmDialog();
        idleUntil("topics again", () -> tk.findViewById(R.id.homework_layer).getVisibility() == View.VISIBLE
                && withText(pager, "B、Goodbye!") != null);
        // Second attempt: topic 1 now wrong drops its 30, while topics 2 and 3 right give the 50
        // checked below.
        click(pager, "B、Goodbye!");
        tk.findViewById(R.id.homework_next_topic_button).performClick();
        click(pager, "A、Please");
        click(pager, "B、Thank you");
        click(pager, "D、Excuse me");
        tk.findViewById(R.id.homework_next_topic_button).performClick();
        click(pager, "A、正确");
        tk.findViewById(R.id.homework_next_topic_button).performClick();
        answerOpenTopic(pager, "I study business.");
        click(bar, "提交");
        idleUntil("second result", () -> textOf(topics).contains("客观题：50分"));
        assertEquals(50, state.getDouble("keGuanTopicScore"), 0);
        // redoNum 1 has reached allowRedoNum 1.
        assertEquals(1, state.getInt("redoNum"));
        // one redo allowed and used
        assertNull(withText(bar, "重做"));
    }

    /** Types into the open topic's text box (the only one among the pages). */
    static void answerOpenTopic(View view, String text) {
        // Walks the whole view tree depth first, so the box is found whichever pager page holds
        // it; each EditText reached gets the text.
        if (view instanceof EditText) {
            ((EditText) view).setText(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            answerOpenTopic(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void doneHomeworkShowsItsHistoryWithoutRedoOnceExpired() {
        // Homework 4 is already done, so the screen opens on its history, with best 85 and this
        // attempt 80, and with no redo once expired.
        LearningCenterStudyCourseHomeworkTkActivity tk = openHomework(4, LearningCenterStudyCourseHomeworkTkActivity.class);
        ListView topics = (ListView) tk.findViewById(R.id.homework_history_topic_list);
        idleUntil("history rows", () -> topics.getChildCount() > 1);
        String shown = textOf(topics);
        assertTrue(shown, shown.startsWith("第一章 听力练习（共2题）\n最高分：85分\n本次得分：80分\n第1题（50.0分）\n得分：50.0分\n"));
        assertTrue(shown, shown.contains("正确答案：A\n答案解析：录音中的单词是 campus。"));
        assertNull(withText(tk.getWindow().getDecorView(), "重做"));
    }
}
