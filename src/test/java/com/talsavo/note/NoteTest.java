/*
 * Drives the course notes screen as one logged-in student: the own-notes tab with paging, adding,
 * editing, sharing and deleting, and the shared tab that also holds other users' notes. Each test
 * opens the screen through openNotes, waits for a row count, acts, and waits for the count the
 * action should leave. It then checks the rows as flattened text and the stored note in the
 * server's data. The two tabs are checked against each other, since a change made in one is
 * expected to show in the other without a reload.
 */
package com.talsavo.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.talsavo.R;
import com.talsavo.activity.LearningCenterStudyCourseNoteActivity;
import com.talsavo.base.activity.ContextMenuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jp.wasabeef.richeditor.RichEditor;
import standin.Store;

public class NoteTest extends NoteTestBase {

    private LearningCenterStudyCourseNoteActivity notes;
    private PullToRefreshListView mine;

    /**
     * Sets notes and mine; unlike the Q&A helper it does not wait, so each test waits for its own
     * first page.
     */
    private void openNotes() {
        notes = openFromCourse(LearningCenterStudyCourseNoteActivity.class, "20150001", "123456", "C001");
        mine = (PullToRefreshListView) notes.findViewById(R.id.study_course_self_note_list_view);
    }

    /**
     * Returns the stored note, or null once it is deleted, which the delete test relies on.
     */
    private JSONObject note(String noteId) throws Exception {
        return Store.find(server.getData().list("notes"), "noteId", noteId);
    }

    /**
     * Expected text of one own-notes row: every own row shows edit and delete, and share is the
     * share or cancel-share label the row should carry.
     */
    private static String row(String title, String content, String date, String share) {
        return "[" + title + "|" + content + "|" + date + "|" + string(R.string.edit_operator) + "|"
                + string(R.string.delete_operator) + "|" + share + "|]";
    }

    @Test
    public void myNotesPageBothWaysAndAddRefusesBlanks() throws Exception {
        openNotes();
        ListView rows = waitRows(mine, 3);
        String share = string(R.string.study_course_share_note);
        // Own notes run newest first; the third row shows cancel share because that note is
        // already shared.
        assertEquals(row("第二章复习", "重点句型", "2015-09-25 22:10", share)
                + row("校园设施词汇", "library, canteen, dormitory", "2015-09-20 08:40", share)
                + row("自我介绍要点", "姓名、专业和爱好", "2015-09-15 21:30", string(R.string.study_course_cancel_share_note)), rows(rows));
        // Pulling up adds one older note, making four; a second pull reports no data and leaves
        // the count at four.
        pull(mine, false);
        waitRows(mine, 4);
        assertTrue(textOf(rows.getChildAt(3)).startsWith("第一章单词\n"));
        pull(mine, false);
        assertEquals(string(R.string.load_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(4, rows.getChildCount());

        // The add dialog checks the title before the content, each blank refused with its own
        // toast.
        actionBarRightButton(notes).performClick();
        Dialog editor = latestDialog();
        EditText title = (EditText) editor.findViewById(R.id.study_course_note_title);
        RichEditor content = (RichEditor) editor.findViewById(R.id.study_course_note_content);
        editor.findViewById(R.id.confirm_edit_sure).performClick();
        assertEquals(string(R.string.input_title_blank_tip), ShadowToast.getTextOfLatestToast());
        title.setText("第三章预习");
        editor.findViewById(R.id.confirm_edit_sure).performClick();
        assertEquals(string(R.string.input_content_blank_tip), ShadowToast.getTextOfLatestToast());
        typeHtml(content, "<p>先读<b>课文</b></p>");
        editor.findViewById(R.id.confirm_edit_sure).performClick();
        waitRows(mine, 5);
        assertFalse(editor.isShowing());
        // The new note N008 goes on top with its HTML shown as plain text, while the store keeps
        // the raw HTML and isShare 0.
        assertEquals(row("第三章预习", "先读课文", "刚刚", share), rows(rows).substring(0, rows(rows).indexOf(']') + 1));
        JSONObject added = note("N008");
        assertEquals("20150001|C001|<p>先读<b>课文</b></p>|0", added.getString("loginId") + "|" + added.getString("courseId")
                + "|" + added.getString("noteContent") + "|" + added.getInt("isShare"));

        // a note written elsewhere since comes on top with a pull down; after it nothing newer
        server.getData().list("notes").put(new JSONObject("{noteId: 'N009', courseId: 'C001', loginId: '20150001',"
                + " createDate: '2015-10-01 08:00:00', noteTitle: '手机上记的', noteContent: '<p>单词卡</p>', isShare: 0}"));
        pull(mine, true);
        waitRows(mine, 6);
        assertTrue(textOf(rows.getChildAt(0)).startsWith("手机上记的\n"));
        // The second pull down shows the refresh no-data toast, a different text from the one
        // pulling up gives.
        pull(mine, true);
        assertEquals(string(R.string.refresh_no_data), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Runs unsharing from the shared tab, sharing from the own tab and editing in sequence, so the
     * row positions each step uses depend on the steps before it.
     */
    @Test
    public void editAndShareButtonsUpdateBothLists() throws Exception {
        openNotes();
        ListView rows = waitRows(mine, 3);
        String share = string(R.string.study_course_share_note);
        String unshare = string(R.string.study_course_cancel_share_note);
        PullToRefreshListView shared = tab(notes, 1, R.id.study_course_share_note_list_view);
        // The shared tab's first page holds three notes from any user, newest first; only own rows
        // end with the share button.
        ListView sharedRows = waitRows(shared, 3);
        // the share button shows only on the user's own shared note
        assertEquals("[常用问候语|How do you do? Nice to meet you.|李四|2015-09-12 19:00|]", rows(sharedRows).substring(rows(sharedRows).lastIndexOf('[')));
        assertTrue(rows(sharedRows).startsWith("[课外活动笔记|join a club|李四|2015-09-22 10:00|][自我介绍要点|姓名、专业和爱好|张三|2015-09-15 21:30|" + unshare + "|]"));

        // another user's shared note has no long-press menu; the owner's offers only (un)sharing
        assertFalse(sharedRows.getChildAt(2).performLongClick());
        assertNull(nextStarted());
        sharedRows.getChildAt(1).performLongClick();
        // Unsharing drops the row from the shared list and turns the own list's button for the
        // same note, row 2 there, back to share.
        chooseFromMenu(notes, "[" + unshare + "|]", unshare);
        waitRows(shared, 2);
        assertEquals(0, note("N003").getInt("isShare"));
        assertTrue(textOf(rows.getChildAt(2)).endsWith("\n" + share + "\n"));

        // sharing from the own list puts the note into the shared list by its date
        tab(notes, 0, R.id.study_course_self_note_list_view);
        // Row 1 of the own list is N004; once shared, it is placed among the shared rows by its
        // date rather than put on top.
        rows.getChildAt(1).findViewById(R.id.study_course_note_share_btn).performClick();
        waitRows(shared, 3);
        assertEquals(1, note("N004").getInt("isShare"));
        assertTrue(rows(sharedRows).contains("][校园设施词汇|library, canteen, dormitory|张三|2015-09-20 08:40|" + unshare + "|]["));
        assertTrue(textOf(rows.getChildAt(1)).endsWith(unshare + "\n"));

        // edit: the editor opens with the note, the changed title lands in the list and the store
        rows.getChildAt(0).findViewById(R.id.study_course_note_edit_btn).performClick();
        Dialog editor = latestDialog();
        EditText title = (EditText) editor.findViewById(R.id.study_course_note_title);
        assertEquals("第二章复习", title.getText().toString());
        assertEquals("<p>重点句型</p>", ((RichEditor) editor.findViewById(R.id.study_course_note_content)).getHtml());
        title.setText("第二章复习（完）");
        editor.findViewById(R.id.confirm_edit_sure).performClick();
        idleUntil("edited row", () -> textOf(rows.getChildAt(0)).startsWith("第二章复习（完）\n"));
        assertEquals("第二章复习（完）", note("N006").getString("noteTitle"));
    }

    /**
     * Sharing a note before the shared tab has loaded does not stop that tab's first load from
     * bringing the stored shared notes, so the tab still shows three rows.
     */
    @Test
    public void aNoteSharedBeforeTheSharedTabIsOpenedLeavesTheOthersToItsFirstLoad() {
        openNotes();
        ListView rows = waitRows(mine, 3);
        rows.getChildAt(1).findViewById(R.id.study_course_note_share_btn).performClick();
        idleUntil("shared", () -> textOf(rows.getChildAt(1)).endsWith(string(R.string.study_course_cancel_share_note) + "\n"));
        // the first page: the newest three shared notes, the other users' and the older own one too
        ListView sharedRows = waitRows(tab(notes, 1, R.id.study_course_share_note_list_view), 3);
        assertTrue(rows(sharedRows).startsWith("[课外活动笔记|join a club|李四|2015-09-22 10:00|][校园设施词汇|"));
        assertTrue(rows(sharedRows).contains("][自我介绍要点|姓名、专业和爱好|张三|2015-09-15 21:30|"));
    }

    @Test
    public void aNoteSharedWhileTheSharedListHoldsOneJoinsIt() throws Exception {
        // With two stored shares turned off before opening, the shared tab's first load has one
        // row, and sharing then inserts into that loaded list after the newer note of another
        // user.
        note("N002").put("isShare", 0);
        note("N003").put("isShare", 0);
        openNotes();
        ListView rows = waitRows(mine, 3);
        PullToRefreshListView shared = tab(notes, 1, R.id.study_course_share_note_list_view);
        ListView sharedRows = waitRows(shared, 1);
        tab(notes, 0, R.id.study_course_self_note_list_view);
        rows.getChildAt(1).findViewById(R.id.study_course_note_share_btn).performClick();
        waitRows(shared, 2);
        assertTrue(rows(sharedRows).startsWith("[课外活动笔记|join a club|李四|2015-09-22 10:00|][校园设施词汇|"));
    }

    @Test
    public void contextMenuShowsPinnedIconsAndReturnsTheChosenRow() throws Exception {
        openNotes();
        ListView rows = waitRows(mine, 3);
        // Row 2 is the own shared note N003; its long press starts the menu screen with three
        // options and their icons, and the delete chosen there runs back on the notes screen.
        rows.getChildAt(2).performLongClick();
        String delete = string(R.string.delete_operator);
        ContextMenuActivity menu = chooseFromMenu(notes, "[" + string(R.string.edit_operator) + "|][" + delete + "|]["
                + string(R.string.study_course_cancel_share_note) + "|]", delete);
        // Icons travel in the intent as drawable URIs, in the same order as the rows.
        String[] icons = menu.getIntent().getStringArrayExtra("drawable");
        assertEquals("drawable://" + R.drawable.icon_menu_edit + " drawable://" + R.drawable.icon_menu_delete
                + " drawable://" + R.drawable.icon_menu_share, String.join(" ", icons));
        ListView menuRows = (ListView) menu.findViewById(R.id.context_menu_list_view);
        // Each menu row fills its icon later, so the loop idles until every image view has a
        // drawable.
        for (int i = 0; i < 3; i++) {
            ImageView icon = (ImageView) menuRows.getChildAt(i).findViewById(R.id.context_menu_image_view);
            idleUntil("icon " + i, () -> icon.getDrawable() != null);
        }
        // The menu finishes with result code 2 and position 2, the index of the delete row.
        assertEquals(2, shadowOf(menu).getResultCode());
        assertEquals(2, shadowOf(menu).getResultIntent().getIntExtra("position", -1));

        // delete asks first
        confirm();
        // After the confirm, the row leaves the list and the store no longer finds N003.
        waitRows(mine, 2);
        assertFalse(rows(rows).contains("自我介绍要点"));
        assertNull(note("N003"));
    }
}
