/*
 * A sticky-header list of chapter study-progress entries. Every constructor creates and attaches
 * the adapter through init. This lets setStudyCourseProgressList be called any time after
 * construction; it only forwards the list to that adapter.
 */
package com.talsavo.widget.component.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.talsavo.adapter.impl.ServiceQueryStudyCourseProgressListViewAdapter;
import com.talsavo.model.ServiceQueryStudyChapterProgressInfoModel;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 客服学习进度列表
 */
public class ServiceStudyCourseProgressListView extends StickyListHeadersListView {

    private ServiceQueryStudyCourseProgressListViewAdapter serviceQueryStudyCourseProgressListViewAdapter;

    public ServiceStudyCourseProgressListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public ServiceStudyCourseProgressListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public ServiceStudyCourseProgressListView(Context context) {
        super(context);

        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Created eagerly, unlike the lazily added adapter of the course list, so the setter below
        // never finds it null.
        serviceQueryStudyCourseProgressListViewAdapter = new ServiceQueryStudyCourseProgressListViewAdapter(getContext());
        setAdapter(serviceQueryStudyCourseProgressListViewAdapter);
    }

    /**
     * 设置课程列表
     *
     * @param studyProgressList
     */
    public void setStudyCourseProgressList(List<ServiceQueryStudyChapterProgressInfoModel> studyProgressList) {
        serviceQueryStudyCourseProgressListViewAdapter.setStudyCourseProgressList(studyProgressList);
    }
}
