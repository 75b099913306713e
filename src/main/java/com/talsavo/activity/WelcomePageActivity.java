/*
 * Shows an introduction pager built from the images in the welcome_page asset folder, and leaves
 * it when the user drags left or taps on the last page. onCreate reads the gotoIndex extra and
 * finds the pager. loadRecord fills the pager with one bitmap per asset and attaches a touch
 * listener to it. That listener calls handleFinish, which either opens IndexActivity or just
 * finishes. handleFinish and handleToBack share the gotoIndex flag, so with its default of true
 * the back key is ignored and IndexActivity opens at the end.
 */
package com.talsavo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talsavo.base.activity.BaseActivity;
import com.talsavo.utils.AssetUtil;
import com.talsavo.widget.component.CustomIndicatorViewPager;
import com.talsavo.widget.component.CustomIndicatorViewPagerCreater;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 主页介绍界面
 * </p>
 */
public class WelcomePageActivity extends BaseActivity {

    /** 资源文件夹路径 */
    private static final String WELCOME_PAGE_ASSET_FOLDER_PATH = "welcome_page";

    /**
     * 是否跳转到IndexActivity<br>
     * true则跳转到IndexActivity<br>
     * false则不跳转到IndexActivity
     */
    private boolean gotoIndex = true;

    /** 介绍界面视图容器 */
    private CustomIndicatorViewPager welcomeViewPager;

    /**
     * Touch point recorded on ACTION_DOWN; later move and up events measure the gesture against
     * it.
     */
    private float lastPositionX = 0;
    private float lastPositionY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_page);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // An intent without this extra keeps the default true.
            gotoIndex = getIntent().getExtras().getBoolean("gotoIndex", true);
        }
        initView();
    }

    private void initView() {
        welcomeViewPager = (CustomIndicatorViewPager) findViewById(R.id.welcome_view_pager);
    }

    @Override
    protected void loadRecord() {
        final List<Bitmap> welcomeBitmapList = new ArrayList<Bitmap>();
        try {
            // Names are sorted as strings, so 10.png comes before 2.png, and the page order
            // follows that sort.
            List<String> folderFileNameList = Arrays.asList(AssetUtil.getAssetNameByFolderName(this, WELCOME_PAGE_ASSET_FOLDER_PATH));
            Collections.sort(folderFileNameList);
            for (int i = 0; i < folderFileNameList.size(); i++) {
                Bitmap bitmap = AssetUtil.getAssetDrawableByName(this,
                        WELCOME_PAGE_ASSET_FOLDER_PATH + File.separator + folderFileNameList.get(i));
                welcomeBitmapList.add(bitmap);
            }
        } catch (IOException e) {
            // An IO failure ends loading early; the pages decoded so far are still shown.
            LogUtils.e(TAG, e);
        }

        welcomeViewPager.setPagerDataList(welcomeBitmapList, new CustomIndicatorViewPagerCreater() {

            @Override
            public View createPagerView(Context context, int position, Object object) {
                ImageView welcomePageImage = new ImageView(WelcomePageActivity.this);
                welcomePageImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                welcomePageImage.setImageBitmap((Bitmap) object);
                return welcomePageImage;
            }
        });
        welcomeViewPager.getViewPager().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPositionX = event.getX();
                    lastPositionY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // This only applies on the last page. A leftward drag of more than 100 pixels
                    // from the down point exits: for example, down at x=500 and a move to x=380
                    // gives 120.
                    if (welcomeViewPager.getViewPager().getCurrentItem() == welcomeBitmapList.size() - 1) {
                        if (lastPositionX - event.getX() > 100) {
                            handleFinish();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (welcomeViewPager.getViewPager().getCurrentItem() == welcomeBitmapList.size() - 1) {
                        // A tap on the last page, with under one pixel of movement on both axes,
                        // also exits.
                        if (Math.abs(lastPositionX - event.getX()) < 1 && Math.abs(lastPositionY - event.getY()) < 1) {
                            handleFinish();
                        }
                    }
                    break;
                default:
                    break;
                }
                // Returning false leaves the event to the ViewPager, so normal paging keeps
                // working.
                return false;
            }
        });
    }

    /** 跳转Index. Each move past the threshold calls this again, so Index starts only once. */
    private void handleFinish() {
        if (gotoIndex && !isFinishing()) {
            Intent intent = new Intent(WelcomePageActivity.this, IndexActivity.class);
            // CLEAR_TOP removes any activities that sit above an existing IndexActivity in the
            // task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // This runs even when gotoIndex is false, so the welcome pages then simply close and
        // return to whatever opened them.
        finish();
    }

    @Override
    protected void handleToBack() {
        // Base back handling runs only when gotoIndex is false; otherwise back presses are ignored
        // here.
        if (!gotoIndex) {
            super.handleToBack();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
