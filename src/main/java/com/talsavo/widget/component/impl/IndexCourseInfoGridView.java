/*
 * Shows one course group's courses in a grid and passes taps on them, together with the group, to
 * an outside listener. init builds the adapter over courseInfoList, a list this view owns.
 * setCourseInfo refills that same list in place and notifies the adapter. The item-click handler
 * reads the tapped course from that list by position. Taps made before setCourseInfoClickListener
 * is called are ignored.
 */
package com.talsavo.widget.component.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.talsavo.adapter.impl.IndexCourseInfoGridViewAdapter;
import com.talsavo.listeners.IndexCourseInfoClickListener;
import com.talsavo.model.IndexCourseGroupInfoModel;
import com.talsavo.model.IndexCourseInfoModel;
import com.talsavo.widget.component.NoScrollBarGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页课程列表成员
 */
public class IndexCourseInfoGridView extends NoScrollBarGridView {

    private IndexCourseInfoGridViewAdapter courseInfoGridViewAdater;
    private List<IndexCourseInfoModel> courseInfoList;
    private IndexCourseInfoClickListener courseInfoClickListener;
    private IndexCourseGroupInfoModel courseGroupInfo;

    public IndexCourseInfoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public IndexCourseInfoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public IndexCourseInfoGridView(Context context) {
        super(context);

        init();
    }

    /**
     * 初始化
     */
    private void init() {

        courseInfoList = new ArrayList<>();
        courseInfoGridViewAdater = new IndexCourseInfoGridViewAdapter(getContext(), courseInfoList);
        setAdapter(courseInfoGridViewAdater);
        // Field initializers run before the constructor body, so itemClickListener is already
        // assigned when init registers it here.
        setOnItemClickListener(itemClickListener);
    }

    /**
     * 设置课程点击事件
     *
     * @param courseInfoClickListener
     */
    public void setCourseInfoClickListener(IndexCourseInfoClickListener courseInfoClickListener) {
        this.courseInfoClickListener = courseInfoClickListener;
    }

    /**
     * 设置数据
     *
     * @param courseGroupInfo
     */
    public void setCourseInfo(IndexCourseGroupInfoModel courseGroupInfo) {
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // exact instance. A group with a null course list leaves the grid empty.
        courseInfoList.clear();
        this.courseGroupInfo = courseGroupInfo;
        List<IndexCourseInfoModel> indexCourseInfoList = courseGroupInfo.getCourseList();
        if (indexCourseInfoList != null) {
            courseInfoList.addAll(indexCourseInfoList);
        }

        courseInfoGridViewAdater.notifyDataSetChanged();
    }

    /**
     * 项行为点击事件
     */
    OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (courseInfoClickListener != null) {
                // position is used directly as an index into courseInfoList, the same list handed
                // to the adapter.
                courseInfoClickListener.onCourseInfoClick(adapterView, view, courseGroupInfo, courseInfoList.get(position));
            }
        }
    };
}
