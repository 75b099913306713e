/*
 * Checks Home's content. It must show the banners and course groups the server sends. With the
 * server stopped it must show the failure layer, and a tap on that layer retries the load.
 * bannerIds collects the image ids from the page tags of the banner pager.
 */
package com.talsavo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.model.IndexImageInfoModel;
import com.talsavo.widget.component.impl.IndexFloatedListView;
import com.talsavo.widget.component.CustomIndicatorViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PlatformServer;

public class IndexActivityTest extends AppTestBase {

    /** The banner ids the pager's pages show. */
    private static Set<String> bannerIds(IndexActivity activity) {
        // The banner pager is the first child of the wrapped list's first row, and each page view
        // is tagged with its IndexImageInfoModel.
        ListView list = ((IndexFloatedListView) activity.findViewById(R.id.index_floated_list_view)).getWrappedList();
        ViewPager pager = ((CustomIndicatorViewPager) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getViewPager();
        Set<String> ids = new HashSet<String>();
        // Only pages the pager currently holds as children are seen, so the test checks just that
        // the server's first image is among them.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ids.add(((IndexImageInfoModel) pager.getChildAt(i).getTag()).getImageId());
        }
        return ids;
    }

    @Test
    public void showsTheBannersAndCourseGroupsTheServerSent() throws Exception {
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        idleUntil("home", () -> textOf(activity.getWindow().getDecorView()).contains("公共基础课"));
        JSONArray images = server.getData().root.getJSONArray("indexImages");
        assertTrue(bannerIds(activity).contains(images.getJSONObject(0).getString("imageId")));
        assertTrue(textOf(activity.getWindow().getDecorView()).contains("专业课程"));
    }

    @Test
    public void aStoppedServerGivesTheFailureViewAndATapRetries() throws Exception {
        server.stop();
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View failure = activity.findViewById(R.id.loading_failure_layer);
        idleUntil("failure view", () -> failure.getVisibility() == View.VISIBLE);

        // The server is restarted before the tap, so the retry can load Home and hide the failure
        // layer.
        server = PlatformServer.startAsProxy(0);
        failure.performClick();
        idleUntil("home", () -> textOf(activity.getWindow().getDecorView()).contains("公共基础课"));
        assertEquals(View.GONE, failure.getVisibility());
    }
}
