/*
 * Robolectric tests cover the self tab's header area and avatar changes. One test checks the
 * user's name and rows and the stretchable header. It also checks the title bar, which fades in as
 * the content scrolls while the home button fades out. The avatar tests run with native graphics
 * so bitmaps hold real pixels, and they compare the centre pixel of each avatar with an expected
 * colour. A picture can come from the bundled set, from the gallery via a crop step, or from the
 * camera via a crop step. In each case the tests wait for the server fixture to record an uploaded
 * URL and for the avatar to show the picture. A small content provider registered under the media
 * store authority answers the camera flow's call with a file Uri, and the image loader's caches
 * are cleared before each test.
 */
package com.talsavo.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalnorio.talsavo.R;
import com.talsavo.AppTestBase;
import com.talsavo.activity.IndexActivity;
import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.component.CircularImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SelfTabTest extends AppTestBase {

    /** The device's media scanner, as the framework asks it for the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Returns the path passed as arg as a file Uri under EXTRA_STREAM; every other
            // operation answers with null or 0.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Set by openSelfTab and used by pickFrom and uploadedUrl, so openSelfTab must come first.
     */
    private LearningCenterActivity center;

    /** The image loader outlives a test: its caches would show an earlier server's upload of the same URL. */
    @Before
    public void forgetEarlierPictures() {
        // Both the memory and disk caches are cleared, since either could serve a picture from an
        // earlier test under the same URL.
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    private void openSelfTab() {
        login("20150001", "123456");
        center = Robolectric.buildActivity(LearningCenterActivity.class).setup().get();
        center.findViewById(R.id.learning_center_self).performClick();
        // Idling here lets the self fragment lay out, so heights and children can be read right
        // away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // The event uses the same time for down time and event time, x = 10 and the given y. The
        // 30 ms idle lets any scrolling or resizing posted by the view run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    /**
     * Runs on a 320 by 400 dp screen, where the upward drag later in the test must leave the
     * content scrolled.
     */
    @Test
    @Config(qualifiers = "w320dp-h400dp")
    public void selfTabShowsTheUserAndRowsStretchesFadesAndGoesHome() {
        openSelfTab();
        // The fragment's text is the user name, the login id and then the three row labels, each
        // ending in a newline.
        assertEquals("张三\n20150001\n" + center.getString(R.string.self_basic_info_name) + "\n"
                + center.getString(R.string.self_setting_name) + "\n" + center.getString(R.string.self_more_name) + "\n",
                textOf(center.findViewById(R.id.learning_center_fragment)));
        // no newer version known: the More row has no badge
        ListView rows = (ListView) center.findViewById(R.id.self_function_list_view);
        View moreRow = rows.getChildAt(2);
        // The last child of the More row is its badge, which must be hidden.
        assertEquals(View.GONE, ((ViewGroup) moreRow).getChildAt(((ViewGroup) moreRow).getChildCount() - 1).getVisibility());

        View scroll = center.findViewById(R.id.self_pull_scroll);
        View header = center.findViewById(R.id.self_image_background);
        View bar = center.findViewById(R.id.self_action_bar);
        // The title bar stays hidden while the content sits at its top.
        assertEquals(View.GONE, bar.getVisibility());
        int height = header.getHeight();
        // A downward drag of 140 pixels in total must leave the header 50 pixels taller than at
        // rest, and releasing must restore its original height.
        drag(scroll, MotionEvent.ACTION_DOWN, 100);
        drag(scroll, MotionEvent.ACTION_MOVE, 140);
        drag(scroll, MotionEvent.ACTION_MOVE, 240);
        assertEquals(height + 50, header.getLayoutParams().height);
        drag(scroll, MotionEvent.ACTION_UP, 240);
        assertEquals(height, header.getLayoutParams().height);

        // An upward drag of 100 pixels scrolls the content and shows the title bar.
        drag(scroll, MotionEvent.ACTION_DOWN, 300);
        drag(scroll, MotionEvent.ACTION_MOVE, 250);
        drag(scroll, MotionEvent.ACTION_MOVE, 200);
        drag(scroll, MotionEvent.ACTION_UP, 200);
        assertTrue(scroll.getScrollY() > 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's alpha must equal scrollY divided by the header's visible height; for example,
        // a scroll of 60 over a height of 120 gives 0.5.
        float expected = scroll.getScrollY() / (float) center.getResources().getDimensionPixelOffset(R.dimen.self_pull_scroll_header_visible_height);
        assertEquals(expected, bar.getAlpha(), 0.001f);

        ViewGroup layout = (ViewGroup) bar.getParent();
        // The home button is the sibling just before the bar and fades the opposite way, to 1
        // minus the bar's alpha. Tapping it starts the index screen.
        View home = layout.getChildAt(layout.indexOfChild(bar) - 1);
        assertEquals(1 - expected, home.getAlpha(), 0.001f);
        home.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Home's avatar on the right of its title bar. */
    private static ImageView homeAvatar(IndexActivity home) {
        // Returns the first CircularImageView in the right-hand group of the title bar, or null
        // when there is none.
        ViewGroup right = (ViewGroup) home.getActionBar().getCustomView().findViewById(R.id.action_bar_group_right);
        for (int i = 0; i < right.getChildCount(); i++) {
            if (right.getChildAt(i) instanceof CircularImageView) {
                return (ImageView) right.getChildAt(i);
            }
        }
        return null;
    }

    private static int centerPixel(ImageView view) {
        // Returns 0 until a bitmap is shown, so idleUntil loops that test for a non-zero pixel
        // keep waiting.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Whether a pixel shows that colour (the loader keeps 5-6 bits a channel). */
    private static boolean near(int pixel, int color) {
        // Each channel must differ by less than 16; for example, blue 0xE5 against 0xE0 differs by
        // 5 and counts as near.
        return Math.abs(Color.red(pixel) - Color.red(color)) < 0x10 && Math.abs(Color.green(pixel) - Color.green(color)) < 0x10
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 0x10;
    }

    /** Taps the avatar and then one row of its popup. */
    private void pickFrom(int row) {
        center.findViewById(R.id.self_user_head_image).performClick();
        // The popup is found through the application shadow's latest popup, so the avatar tap must
        // open it first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
    }

    private String uploadedUrl() throws Exception {
        JSONObject user = server.getData().user("20150001");
        // The user object is the fixture's live data, so polling it sees the upload once the
        // server records a URL under /upload/.
        idleUntil("upload", () -> user.optString("headerUrl").contains("/upload/"));
        String url = user.getString("headerUrl");
        // The second wait holds until the app has stored the same URL in its offline user info.
        idleUntil("stored", () -> url.equals(PreferencesUtils.from(center).getOfflineUserInfo().getHeaderUrl()));
        return url;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBundledPictureBecomesTheAvatarHereAndOnHome() throws Exception {
        login("20150001", "123456");
        // The home screen is built first, and its avatar must not already show the picked colour,
        // so the later match proves it followed the change.
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ImageView homeAvatar = homeAvatar(home);
        idleUntil("home avatar", () -> centerPixel(homeAvatar) != 0);
        int header2 = 0xFF1E88E5; // the colour of header_image/header_2.png
        assertFalse(near(centerPixel(homeAvatar), header2));
        openSelfTab();

        pickFrom(R.id.pick_image_from_system);
        // Confirming with nothing picked shows the empty-pick toast and keeps the dialog open.
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_confirm_button).performClick();
        assertEquals(center.getString(R.string.self_header_pick_image_is_empty_tip), ShadowToast.getTextOfLatestToast());
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.user_header_image_pick_grid_view);
        // The picker offers four bundled pictures.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1); // header_2.png
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_confirm_button).performClick();
        uploadedUrl();
        ImageView selfAvatar = (ImageView) center.findViewById(R.id.self_user_head_image);
        // Both the self tab avatar and the separately built home avatar must take on the new
        // colour.
        idleUntil("self avatar", () -> near(centerPixel(selfAvatar), header2));
        idleUntil("home avatar follows", () -> near(centerPixel(homeAvatar), header2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryOrCameraPicturesAreCroppedThenUploaded() throws Exception {
        openSelfTab();
        ShadowActivity shadow = shadowOf(center);
        ImageView selfAvatar = (ImageView) center.findViewById(R.id.self_user_head_image);
        // This bitmap is returned as the crop result; it is filled green for the gallery round and
        // blue for the camera round.
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.GREEN);

        pickFrom(R.id.pick_image_from_locale);
        // The gallery pick is answered with a media Uri, and the app must pass that same Uri to a
        // crop request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture, crop.getData());
        // The cropped picture comes back as the "data" extra, which starts the upload.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        String galleryUrl = uploadedUrl();
        idleUntil("gallery avatar", () -> near(centerPixel(selfAvatar), Color.GREEN));

        // The camera path needs mounted storage and a provider under the media store authority, so
        // both are set up before the camera row is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        pickFrom(R.id.pick_image_from_camera);
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the capture itself to the path given in EXTRA_OUTPUT. The capture result
        // then comes back with no data, leaving the app to crop that output Uri.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(output, crop.getData());
        // The same bitmap is refilled blue so the second avatar can be told apart from the first.
        cropped.eraseColor(Color.BLUE);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        JSONObject user = server.getData().user("20150001");
        // The second upload is detected by the stored URL changing from the gallery upload's URL.
        idleUntil("second upload", () -> !galleryUrl.equals(user.optString("headerUrl")));
        idleUntil("camera avatar", () -> near(centerPixel(selfAvatar), Color.BLUE));
    }
}
