/*
 * Fills one row per course from DefaultAbstractAdapter's data list, reusing inflated rows through
 * a ViewHolder kept in the view's tag. Each row shows the course name and image, the formatted
 * learn time and the progress as text and as a bar. It also shows a finished or unfinished mark
 * chosen from the truncated progress.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavo.adapter.DefaultAbstractAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.model.ServiceQueryStudyProgressInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 学习进度列表适配器
 */
public class ServiceQueryStudyProgressListViewAdapter extends DefaultAbstractAdapter<ServiceQueryStudyProgressInfoModel> {

	//进度信息格式化
	private NumberFormat numberFormat = new DecimalFormat("00");
	
	/**
	 * @param context 上下文信息
	 * @param dataList 数据列表
	 */
	public ServiceQueryStudyProgressListViewAdapter(Context context, List<ServiceQueryStudyProgressInfoModel> dataList) {
		// The context and list are handed to DefaultAbstractAdapter, which supplies getContext and
		// the model passed to getViewByLocation.
		super(context, dataList);
	}

	/* (non-Javadoc)
	 * @see com.talsavo.adapter.DefaultAbstractAdapter#getViewByLocation(int, android.view.View, android.view.ViewGroup, java.lang.Object)
	 */
	@Override
	protected View getViewByLocation(int location, View convertView, ViewGroup parent, ServiceQueryStudyProgressInfoModel appModel) {

		//获取及初始化控件
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_query_study_progress_list_view, null);
			viewHolder.serviceQueryStudyProgressTitle = (TextView) convertView.findViewById(R.id.service_query_study_progress_title);
			viewHolder.serviceQueryStudyProgressImageView = (ImageView) convertView.findViewById(R.id.service_query_study_progress_image_view);
			viewHolder.serviceQueryStudyProgressMarkImageView = (ImageView) convertView.findViewById(R.id.service_query_study_progress_mark_image_view);
			viewHolder.serviceQueryStudyProgressLearnTime = (TextView) convertView.findViewById(R.id.service_query_study_progress_learn_time);
			viewHolder.serviceQueryStudyProgressPercent = (TextView) convertView.findViewById(R.id.service_query_study_progress_percent);
			viewHolder.serviceQueryStudyProgressBar = (ProgressBar) convertView.findViewById(R.id.service_query_study_progress_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//设置课程内容信息
		viewHolder.serviceQueryStudyProgressTitle.setText(appModel.getCourseName());
		// The image is loaded through BaseApp using option_default_course for this view.
		BaseApp.displayImage(appModel.getCourseImageUrl(), viewHolder.serviceQueryStudyProgressImageView, BaseApp.option_default_course);

		//设置课程进度信息
		viewHolder.serviceQueryStudyProgressLearnTime.setText(getContext().getString(R.string.service_query_study_progress_learn_time, CommonUtils.getFormatTimeStr(appModel.getLearnTime(), numberFormat)));
		// The percent text uses the raw progress value, while the bar below uses its truncated
		// int.
		viewHolder.serviceQueryStudyProgressPercent.setText(getContext().getString(R.string.service_query_study_progress_percent, appModel.getProgress() + "%"));
		int progress = (int) appModel.getProgress();
		viewHolder.serviceQueryStudyProgressBar.setProgress(progress);
		// The cast truncates before the comparison, so a progress of 99.9 becomes 99 and still
		// shows the unfinished mark. The icon is set on both branches because recycled rows keep
		// the previous image.
		if (progress >= 100) {
			viewHolder.serviceQueryStudyProgressMarkImageView.setImageResource(R.drawable.icon_course_study_finished);
		} else {
			viewHolder.serviceQueryStudyProgressMarkImageView.setImageResource(R.drawable.icon_course_study_un_finished);
		}

		return convertView;
	}

	//元素容器
	final class ViewHolder {
		TextView serviceQueryStudyProgressTitle;
		ImageView serviceQueryStudyProgressImageView;
		ImageView serviceQueryStudyProgressMarkImageView;
		TextView serviceQueryStudyProgressLearnTime;
		TextView serviceQueryStudyProgressPercent;
		ProgressBar serviceQueryStudyProgressBar;
	}
}
