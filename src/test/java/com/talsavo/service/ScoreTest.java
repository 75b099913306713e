/*
 * Checks the score query screen as user 20150001: its current and history tabs, the seal and tap
 * response of each row, and the evaluation form that a course awaiting evaluation leads to. Both
 * tabs' lists share one view id, so tab() finds the shown list by searching the window for that id
 * together with the expected row count. The second test submits an evaluation and reads the saved
 * record back from the test server through storedScore(). It then resumes the score screen and
 * sees the course's score revealed.
 */
package com.talsavo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterServiceQueryScoreActivity;
import com.talsavo.activity.LearningCenterServiceQueryScoreEvaluationActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ScoreTest extends ServiceTestBase {

    /**
     * Set by each test from openService; tab() searches this screen's window.
     */
    private LearningCenterServiceQueryScoreActivity scores;

    /** The score list of a tab once it shows its rows (3 current, 4 history). */
    private ListView tab(int rows) {
        // A one-slot array lets the lambda hand the found list out, because a captured local must
        // be effectively final.
        ListView[] found = new ListView[1];
        idleUntil("scores", () -> (found[0] = list(scores.getWindow().getDecorView(), rows)) != null);
        return found[0];
    }

    /**
     * Searches depth-first. It returns the view itself when that view has the score list id and
     * exactly that many laid-out rows, otherwise the first match among its children, or null. A
     * list with the right id but another row count is passed over, which is how 3 picks the
     * current tab and 4 the history tab.
     */
    private static ListView list(View view, int rows) {
        if (view.getId() == R.id.service_query_score_list_view && ((ListView) view).getChildCount() == rows) {
            return (ListView) view;
        }
        ListView found = null;
        // found == null stops the loop at the first match, and the instanceof test ends the
        // recursion at leaf views.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = list(((ViewGroup) view).getChildAt(i), rows);
        }
        return found;
    }

    private static String seal(ListView list, int row) {
        // Reads the seal's label by reflection from its field named text.
        return ReflectionHelpers.getField(list.getChildAt(row).findViewById(R.id.service_query_score_text_image_seal), "text");
    }

    private static void tap(ListView list, int row) {
        // Clears earlier toasts, so a tap that shows none cannot pass on an older toast's text.
        ShadowToast.reset();
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private JSONObject storedScore(String courseCode) throws Exception {
        // Reads the server's scores list afresh on each call, so values the app changed after a
        // submit are seen. Returns null when the user has no score with that course code.
        for (int i = 0; i < server.getData().list("scores").length(); i++) {
            JSONObject score = server.getData().list("scores").getJSONObject(i);
            if (score.getString("loginId").equals("20150001") && score.getString("courseCode").equals(courseCode)) {
                return score;
            }
        }
        return null;
    }

    /** Both tabs show the seal by band or exam status, course, semester, exam count and score; taps. */
    @Test
    public void scoresShowTheirSealsAndTapsFollowTheEvaluationState() {
        openServiceTab("20150001", "123456");
        scores = openService("成绩查询", LearningCenterServiceQueryScoreActivity.class);
        ListView current = tab(3);
        String row = textOf(current.getChildAt(0));
        assertTrue(row, row.contains("大学英语（一）/ENG101") && row.contains("2015-2016学年第一学期") && row.contains("92"));
        assertEquals(scores.getString(R.string.service_query_score_for_excellent), seal(current, 0));
        assertEquals(scores.getString(R.string.service_query_score_for_not_evaluation), seal(current, 1));
        // The row awaiting evaluation keeps its score of 78 hidden. The second test shows it once
        // the course has been evaluated.
        assertFalse(textOf(current.getChildAt(1)).contains("78"));

        // Row 2 is unpublished, row 0 is published and row 1 awaits evaluation. The three taps
        // give a plain toast, a toast with the score, and the evaluation screen.
        tap(current, 2);
        assertEquals(scores.getString(R.string.service_query_score_tip_not_publish), ShadowToast.getTextOfLatestToast());
        tap(current, 0);
        assertEquals(scores.getString(R.string.service_query_score_tip_published_score, "92"), ShadowToast.getTextOfLatestToast());
        tap(current, 1);
        startNext(LearningCenterServiceQueryScoreEvaluationActivity.class);

        // Switches to the history tab by its visible label, then tab(4) waits for its four rows.
        viewWithText(scores.getWindow().getDecorView(), scores.getString(R.string.service_for_history_semester)).performClick();
        ListView history = tab(4);
        assertEquals(scores.getString(R.string.service_query_score_for_not_pass), seal(history, 0));
        assertEquals(scores.getString(R.string.service_query_score_for_well), seal(history, 1));
        // These two seals are compared with literal text, not with resource strings.
        assertEquals("合格", seal(history, 2));
        assertEquals("缺考", seal(history, 3));
    }

    /** Every item needs an option, empty advice asks first, the submit marks the course evaluated. */
    @Test
    public void evaluationChecksItsItemsAndMarksTheCourseEvaluated() throws Exception {
        openServiceTab("20150001", "123456");
        scores = openService("成绩查询", LearningCenterServiceQueryScoreActivity.class);
        ListView current = tab(3);
        // Row 1 is the course awaiting evaluation.
        tap(current, 1);
        LearningCenterServiceQueryScoreEvaluationActivity evaluation = startNext(LearningCenterServiceQueryScoreEvaluationActivity.class);
        ListView items = (ListView) evaluation.findViewById(R.id.service_query_score_evaluation_item_list_view);
        idleUntil("items", () -> items.getChildCount() == 3);
        View submit = viewWithText(evaluation.getWindow().getDecorView(), evaluation.getString(R.string.service_query_score_tip_evaluation_submit));
        // Item 0 gets option 0 and item 1 gets option 1; item 2 is left unanswered on purpose.
        for (int item = 0; item < 2; item++) {
            ViewGroup options = (ViewGroup) items.getChildAt(item).findViewById(R.id.service_query_score_evaluation_option_group);
            assertEquals(4, options.getChildCount());
            options.getChildAt(item).performClick();
        }
        ((RadioButton) ((ViewGroup) items.getChildAt(0).findViewById(R.id.service_query_score_evaluation_option_group)).getChildAt(1)).performClick();
        // Picking option 1 for item 0 must uncheck option 0, which leaves items 0 and 1 both on
        // their second option.
        ViewGroup first = (ViewGroup) items.getChildAt(0).findViewById(R.id.service_query_score_evaluation_option_group);
        assertFalse(((RadioButton) first.getChildAt(0)).isChecked()); // one option per item
        // Reset so that the null check below sees only dialogs raised by this submit.
        ShadowDialog.reset();
        submit.performClick();
        // While item 2 is unanswered, the submit stops at a toast and opens no confirmation
        // dialog.
        assertEquals(evaluation.getString(R.string.service_query_score_tip_evaluation_unselected), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((ViewGroup) items.getChildAt(2).findViewById(R.id.service_query_score_evaluation_option_group)).getChildAt(3).performClick();
        // All items are now answered but the advice is empty, so the submit asks first.
        submit.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Confirming the empty-advice dialog stores evaluation "2" for MATH101 once 300 ms have
        // idled. The screen is still used for a second submit.
        ask.findViewById(R.id.confirm_quit).performClick();
        idleFor(300);
        assertEquals("2", storedScore("MATH101").getString("evaluation"));

        ((EditText) evaluation.findViewById(R.id.service_query_score_evaluation_advice)).setText("讲得很好");
        submit.performClick();
        // With advice filled in, the submit is followed by a wait until the screen finishes.
        idleUntil("evaluated", () -> evaluation.isFinishing());
        JSONObject stored = storedScore("MATH101");
        assertEquals("1", stored.getString("evaluation"));
        // Option index 1 is stored as O2 and index 3 as O4, keyed by items I1 to I3, as clicked
        // above.
        assertEquals("{\"I1\":\"O2\",\"I2\":\"O2\",\"I3\":\"O4\"}", stored.getJSONObject("evaluationAnswer").getJSONObject("answers").toString());
        assertEquals("讲得很好", stored.getJSONObject("evaluationAnswer").getString("advice"));

        opened.pause().resume(); // back on the scores, which follow the evaluated course
        // The resumed screen loads its rows again, so row 1's score appears once the refreshed
        // rows are laid out.
        idleUntil("score shown", () -> textOf(current.getChildAt(1)).contains("78"));
        assertEquals(scores.getString(R.string.service_query_score_for_medium), seal(current, 1));
        tap(current, 1);
        assertEquals(scores.getString(R.string.service_query_score_tip_published_score, "78"), ShadowToast.getTextOfLatestToast());
    }
}
