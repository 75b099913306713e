/*
 * A sticky-header list of course groups whose adapter is created only by addListAdapter.
 * setCourseInfoClickListener and setCourseGroupInfoList pass straight through to that adapter, so
 * addListAdapter must run first. Whenever a header becomes sticky, it gets the floated-layer
 * background and starts it as a frame animation.
 */
package com.talsavo.widget.component.impl;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.talsavo.adapter.impl.IndexFloatedListViewAdapter;
import com.talsavo.listeners.IndexCourseInfoClickListener;
import com.talsavo.model.IndexCourseGroupInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 首页课程列表
 */
public class IndexFloatedListView extends StickyListHeadersListView {

    private IndexFloatedListViewAdapter floatedListViewAdapter;

    public IndexFloatedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public IndexFloatedListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IndexFloatedListView(Context context) {
        super(context);

        init();
    }

    /**
     * 初始化
     */
    private void init() {

        setOnStickyHeaderChangedListener(stickyHeaderChangedListener);
    }

    /**
     * 增加列表适配器
     */
    public void addListAdapter() {
        // Repeat calls keep the first adapter, so the listener and data already set on it stay
        // attached.
        if (floatedListViewAdapter == null) {
            floatedListViewAdapter = new IndexFloatedListViewAdapter(getContext());
            setAdapter(floatedListViewAdapter);
        }
    }

    /**
     * 设置课程点击事件
     *
     * @param courseInfoClickListener
     */
    public void setCourseInfoClickListener(IndexCourseInfoClickListener courseInfoClickListener) {
        floatedListViewAdapter.setCourseInfoClickListener(courseInfoClickListener);
    }

    /**
     * 设置数据
     *
     * @param courseGroupInfoList
     */
    public void setCourseGroupInfoList(List<IndexCourseGroupInfoModel> courseGroupInfoList) {
        floatedListViewAdapter.setCourseGroupInfoList(courseGroupInfoList);
    }

    /**
     * 列表改变事件
     */
    StickyListHeadersListView.OnStickyHeaderChangedListener stickyHeaderChangedListener = new StickyListHeadersListView.OnStickyHeaderChangedListener() {
        @Override
        public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View header, int position, long headerId) {
            // Each header change resets this header's background. The cast on the next line only
            // succeeds if this resource inflates to an AnimationDrawable.
            header.setBackgroundResource(R.drawable.bg_floated_list_layer);
            AnimationDrawable frameAnimation = (AnimationDrawable)header.getBackground();
            frameAnimation.start();
        }
    };
}
