/*
 * Binds course summaries to grid cells, each showing the course image loaded from its URL and the
 * course name.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.IndexCourseInfoModel;
import com.jalnorio.talsavo.R;

import java.util.List;

/**
 * <p>
 * IndexCourseInfoGridView适配器
 * </p>
 */
public class IndexCourseInfoGridViewAdapter extends DefaultAbstractAdapter<IndexCourseInfoModel> {

    public IndexCourseInfoGridViewAdapter(Context context, List<IndexCourseInfoModel> dataList) {
        super(context, dataList);
    }

    @Override
    public View getViewByLocation(int position, View convertView, ViewGroup parent, IndexCourseInfoModel data) {
        ViewHolder viewHolder;
        // A cell layout is inflated only when no recycled view is given. Its image and text views
        // are kept in a ViewHolder on the tag, so rebinds skip the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_index_course_info_grid_view, null);
            viewHolder = new ViewHolder();
            viewHolder.indexCourseInfoImage = (ImageView) convertView.findViewById(R.id.index_course_info_image);
            viewHolder.indexCourseInfoText = (TextView) convertView.findViewById(R.id.index_course_info_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The URL is passed to BaseApp.displayImage together with BaseApp.option_default_course.
        // Both fields are set on every bind, so a recycled cell shows only the current course.
        BaseApp.displayImage(data.getCourseImageUrl(), viewHolder.indexCourseInfoImage, BaseApp.option_default_course);
        viewHolder.indexCourseInfoText.setText(data.getCourseName());
        return convertView;
    }

    final class ViewHolder {

        ImageView indexCourseInfoImage;
        TextView indexCourseInfoText;
    }

}
