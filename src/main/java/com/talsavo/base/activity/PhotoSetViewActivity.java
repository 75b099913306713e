/*
 * Full-screen pager of zoomable photos loaded from a list of URLs in the intent extras, opened at
 * a given index with an "n/total" counter. onCreate reads the extras and closes if the list is
 * missing or empty. Otherwise initView finds the views and may hide the counter. initDate then
 * builds one PhotoViewAttacher-wrapped ImageView per URL, starts each image load through
 * BaseApp.displayImage and gives the views to DefaultPagerAdapter. A tap on a photo closes the
 * activity, and onPageSelected keeps the counter current.
 */
package com.talsavo.base.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultPagerAdapter;
import com.talsavo.base.BaseApp;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoSetViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Elements are cast to String when each image is displayed.
     */
    private List<?> photoUrlList;

    private ViewPager photoSetViewPager;
    private TextView photoSetPageText;
    private DefaultPagerAdapter photoSetViewAdapter;

    private int photoIndex;
    private boolean hidePage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_set_view);

        if (getIntent() != null && getIntent().getExtras() != null) {
            photoUrlList = (List<?>) getIntent().getExtras().getSerializable("photo_url_list");
            photoIndex = getIntent().getExtras().getInt("photo_index", 0);
            // Defaults: index 0 and the counter shown.
            hidePage = getIntent().getExtras().getBoolean("hide_page", false);
        }

        if (photoUrlList == null || photoUrlList.isEmpty()) {
            finish();
        } else {
            initView();
            initDate();
        }
    }

    private void initView() {
        photoSetViewPager = (ViewPager) findViewById(R.id.photo_set_view_pager);
        photoSetPageText = (TextView) findViewById(R.id.photo_set_page_text);

        if (hidePage) {
            photoSetPageText.setVisibility(View.GONE);
        }
    }

    private void initDate() {

        List<View> photo_view_list = new ArrayList<View>();

        for (Object photoUrl : photoUrlList) {

            ImageView imageView = new ImageView(this);

            // Adds zoom and tap handling to the ImageView; it is final so the load listener below
            // can reach it.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
            mAttacher.setOnViewTapListener(viewTapListener);

            photo_view_list.add(imageView);

            BaseApp.displayImage((String) photoUrl, imageView, BaseApp.option_default, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// Refreshes the attacher once the bitmap is set so its zoom state matches the
					// new image.
					mAttacher.update();
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
        }

        photoSetViewAdapter = new DefaultPagerAdapter(photo_view_list);
        photoSetViewPager.setAdapter(photoSetViewAdapter);
        photoSetViewPager.setOnPageChangeListener(this);

        // onCreate already ensured a non-empty list; the check also keeps the modulo below from
        // dividing by zero.
        if (!photoUrlList.isEmpty()) {
            int page_count = photoUrlList.size();
            // The modulo wraps a large index: index 7 with 5 photos opens page 2 and shows "3/5".
            photoSetViewPager.setCurrentItem(photoIndex % page_count);
            photoSetPageText.setText(((photoIndex % page_count) + 1) + "/" + page_count);
        }
    }

    PhotoViewAttacher.OnViewTapListener viewTapListener = new PhotoViewAttacher.OnViewTapListener() {

        @Override
        public void onViewTap(View view, float x, float y) {
            // A tap anywhere on a photo closes the viewer.
            finish();
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int page_count = photoUrlList.size();
        // Page positions are 0-based and the counter is 1-based: position 0 of 5 shows "1/5".
        photoSetPageText.setText((position % page_count + 1) + "/" + page_count);
    }

}
