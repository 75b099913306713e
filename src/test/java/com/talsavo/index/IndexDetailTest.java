/*
 * Covers the detail screens opened from Home: a banner detail with its inline picture and the
 * photo viewer, a failing banner detail that loads on retry, course study, an empty course, and
 * the photo viewer on its own. The course study test covers the catalog, the player and the intro
 * tab. Helpers reach each screen by tapping Home's views: a banner is found by the model in each
 * page's tag and a course by the model behind each grid item. This ties the tests to Home's
 * layout, with the banner pager in the first list row. Each test waits with idleUntil for
 * asynchronously loaded text or pictures before asserting.
 */
package com.talsavo.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.IndexCourseStudyActivity;
import com.talsavo.activity.IndexImagePagerActivity;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.model.IndexCourseInfoModel;
import com.talsavo.model.IndexImageInfoModel;
import com.talsavo.widget.component.CustomIndicatorViewPager;
import com.talsavo.widget.component.CustomTabbedView;
import com.talsavo.widget.component.impl.IndexCourseInfoGridView;
import com.talsavo.widget.component.impl.IndexFloatedListView;
import com.talsavo.widget.media.CustomMediaPlayer;

public class IndexDetailTest extends AppTestBase {

    /**
     * Base URL of the server files, used to match picture and video addresses.
     */
    private static final String FILES = "http://platform.example/learning/files/";

    private static IndexActivity home() {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Waits until Home shows its course-section heading, taken as the sign that its data has
        // loaded.
        idleUntil("home", () -> textOf(home.getWindow().getDecorView()).contains("专业课程"));
        return home;
    }

    /** Taps the Home banner page showing that banner, turning the carousel to it if needed. */
    private static IndexImagePagerActivity openBanner(IndexActivity home, String imageId) {
        // The banner pager is the first child of the list's first row.
        ListView list = ((IndexFloatedListView) home.findViewById(R.id.index_floated_list_view)).getWrappedList();
        ViewPager pager = ((CustomIndicatorViewPager) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getViewPager();
        // A ViewPager keeps only pages near the current one as children, so the loop turns one
        // page at a time, up to the adapter count, and checks the live children each turn.
        for (int turn = 0; turn < pager.getAdapter().getCount(); turn++) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (((IndexImageInfoModel) page.getTag()).getImageId().equals(imageId)) {
                    page.performClick();
                    return startNext(IndexImagePagerActivity.class);
                }
            }
            // Turning without smooth scrolling and then idling the main looper lets the new pages
            // attach before the next check.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached after a full round of turns without finding the banner.
        throw new AssertionError("no banner " + imageId);
    }

    /** Taps the course on its Home group grid. */
    private static IndexCourseStudyActivity openCourse(String courseId) {
        IndexActivity home = home();
        // Courses sit in one grid per group, so every grid on Home is searched.
        ArrayList<View> grids = new ArrayList<View>();
        collectGrids(home.getWindow().getDecorView(), grids);
        for (View view : grids) {
            IndexCourseInfoGridView grid = (IndexCourseInfoGridView) view;
            for (int i = 0; i < grid.getCount(); i++) {
                if (((IndexCourseInfoModel) grid.getItemAtPosition(i)).getCourseId().equals(courseId)) {
                    // The child at i is clicked as item i, which holds while the grid shows its
                    // items from the first.
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    return startNext(IndexCourseStudyActivity.class);
                }
            }
        }
        throw new AssertionError("no course " + courseId);
    }

    private static void collectGrids(View view, ArrayList<View> grids) {
        // Recursion stops at a grid, so no grid is searched inside another.
        if (view instanceof IndexCourseInfoGridView) {
            grids.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectGrids(((ViewGroup) view).getChildAt(i), grids);
            }
        }
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    @Test
    public void aBannerTapShowsItsPictureTitleAndContentAndAnInlinePictureOpensTheViewer() {
        IndexImagePagerActivity detail = openBanner(home(), "IMG001");
        // the loading view holds the content away from the screen until the detail arrives
        idleUntil("content", () -> textOf(detail.getWindow().getDecorView()).contains("秋季学期课程已开放"));
        TextView content = (TextView) detail.findViewById(R.id.pager_introduce_text);
        assertEquals("秋季学期开学通知", title(detail));
        ImageView picture = (ImageView) detail.findViewById(R.id.index_pager_image_view);
        idleUntil("banner picture", () -> picture.getDrawable() instanceof BitmapDrawable);
        // Waits until the first inline picture's drawable has a width, taken as the picture having
        // loaded.
        ImageSpan inline = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0];
        idleUntil("inline picture", () -> inline.getDrawable().getBounds().width() > 0);

        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        PhotoSetViewActivity viewer = startNext(PhotoSetViewActivity.class);
        assertEquals(Arrays.asList(FILES + "inline1.png"), viewer.getIntent().getSerializableExtra("photo_url_list"));
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_set_page_text).getVisibility());

        IndexImagePagerActivity untitled = openBanner(home(), "IMG003");
        idleUntil("content", () -> textOf(untitled.getWindow().getDecorView()).contains("期末考试安排"));
        // IMG003's detail shows the default title resource in place of a title of its own.
        assertEquals(untitled.getString(R.string.index_image_title_name), title(untitled));
    }

    @Test
    public void aBannerWhoseDetailFailsShowsTheFailureViewAndATapRetries() throws Exception {
        JSONArray images = server.getData().root.getJSONArray("indexImages");
        IndexActivity home = home();
        // The second banner is taken off the server after Home has loaded it, so Home still shows
        // it but its detail request finds nothing.
        JSONObject banner = images.getJSONObject(1);
        images.remove(1);
        // Home still shows the banner it loaded; its detail is gone from the server
        IndexImagePagerActivity detail = openBanner(home, banner.getString("imageId"));
        View failure = detail.findViewById(R.id.loading_failure_layer);
        idleUntil("failure view", () -> failure.getVisibility() == View.VISIBLE);
        assertEquals("图片信息不存在", ((TextView) detail.findViewById(R.id.loading_failure_text)).getText().toString());

        // The banner is put back, at the end of the array, before the failure view is tapped to
        // retry.
        images.put(banner);
        failure.performClick();
        idleUntil("content", () -> textOf(detail.getWindow().getDecorView()).contains("现在可以在手机上观看课程视频"));
        assertEquals(View.GONE, failure.getVisibility());
        assertEquals("移动学习上线", title(detail));
    }

    @Test
    public void aCourseTapListsTheCatalogShowsTheIntroAndHandsTheChosenItemToThePlayer() {
        IndexCourseStudyActivity study = openCourse("C001");
        CustomMediaPlayer player = (CustomMediaPlayer) study.findViewById(R.id.course_study_media_player);
        // The player holds the first video's address as soon as the screen opens, before the
        // catalog text appears.
        assertEquals(FILES + "video/sample.mp4", player.getVideoInfo().getVideoUrl());
        idleUntil("catalog", () -> textOf(study.getWindow().getDecorView()).contains("第二节 课外活动"));
        ListView catalog = (ListView) study.findViewById(R.id.course_catalog_list_view);
        String rows = textOf(catalog);
        assertTrue(rows, rows.contains("视频\n第一节 课程导学\n10分钟10秒\n"));
        assertTrue(rows, rows.contains("视频\n第一节 校园设施\n1小时5秒\n"));
        // The first catalog item is the one handed to the player at the start.
        assertEquals("第一节 课程导学", player.getVideoInfo().getTitle());

        catalog.performItemClick(catalog.getChildAt(1), 1, 1);
        assertEquals("第二节 自我介绍", player.getVideoInfo().getTitle());

        tab(study, study.getString(R.string.index_course_detail_name)).performClick();
        // The intro tab is index 1 of the tabbed view.
        assertEquals(1, ((CustomTabbedView) study.findViewById(R.id.course_study_tabbed_view)).getSelectedIndex());
        TextView intro = (TextView) study.findViewById(R.id.course_introduce_text);
        assertTrue(intro.getText().toString().contains("本课程帮助学生打好英语语言基础"));
    }

    private static View tab(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches text ignoring case and collects every match in the tabbed
        // view; the first is taken.
        activity.findViewById(R.id.course_study_tabbed_view).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void aCourseWithNoItemsHasAnEmptyCatalogAndNothingToPlay() {
        IndexCourseStudyActivity study = openCourse("C003");
        idleUntil("intro", () -> textOf(study.getWindow().getDecorView()).contains("课程内容正在建设中"));
        assertEquals(0, ((ListView) study.findViewById(R.id.course_catalog_list_view)).getCount());
        // With no items the player gets no video info at all.
        assertNull(((CustomMediaPlayer) study.findViewById(R.id.course_study_media_player)).getVideoInfo());
    }

    @Test
    public void thePhotoViewerPagesThePicturesWithItsLabelAndATapCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSetViewActivity.class);
        intent.putExtra("photo_url_list", new ArrayList<String>(Arrays.asList(
                FILES + "feature1.png", FILES + "feature2.png", FILES + "feature3.png")));
        // photo_index counts from zero while the label counts from one, so index 1 reads "2/3".
        intent.putExtra("photo_index", 1);
        PhotoSetViewActivity viewer = Robolectric.buildActivity(PhotoSetViewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_set_view_pager);
        TextView label = (TextView) viewer.findViewById(R.id.photo_set_page_text);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", label.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", label.getText().toString());

        // instantiateItem returns the page view for item 2, whose picture load is then waited on.
        ImageView photo = (ImageView) pager.getAdapter().instantiateItem(pager, 2);
        idleUntil("photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Idling a second of looper time lets a tap handled after a delay run and finish the
        // viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }
}
