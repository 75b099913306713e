/*
 * Feeds a sticky-header list in which each row is a section's progress and each header is that
 * section's chapter title. setStudyCourseProgressList stores the chapter list and calls
 * flushProgressListData. That method sorts the chapters and all their sections through two
 * comparator-backed TreeSets, then copies the results into two ArrayLists. getCount, getItem,
 * getView and getHeaderView all index the sorted section list. getHeaderId returns the section's
 * chapter position in the sorted chapter list, so rows that share a chapter share one header.
 * Before the setter runs, the sorted lists are null and getCount reports 0.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsavo.model.ServiceQueryStudyChapterProgressInfoModel;
import com.talsavo.model.ServiceQueryStudySectionProgressInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 课程学习详情列表适配器
 */
public class ServiceQueryStudyCourseProgressListViewAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	//上下文
	private Context context;
	//练习详情课程章节进度列表
	private List<ServiceQueryStudyChapterProgressInfoModel> studyProgressList;

	//进度信息格式化
	private NumberFormat numberFormat = new DecimalFormat("00");

	//章节进度排序信息集合
	private Set<ServiceQueryStudyChapterProgressInfoModel> studyChapterProgressSet = new TreeSet<ServiceQueryStudyChapterProgressInfoModel>(new Comparator<ServiceQueryStudyChapterProgressInfoModel>() {
		@Override
		public int compare(ServiceQueryStudyChapterProgressInfoModel obj1, ServiceQueryStudyChapterProgressInfoModel obj2) {
			// Chapters sort by ascending sequence, with ties broken by chapterId; two chapters
			// equal on both compare as 0, so the TreeSet keeps only the first one added.
			return obj1.getSequence() == obj2.getSequence() ? obj1.getChapterId().compareTo(obj2.getChapterId()) : obj1.getSequence() - obj2.getSequence();
		}
	});

	//节进度排序信息集合
	private Set<ServiceQueryStudySectionProgressInfoModel> studySectionProgressSet = new TreeSet<ServiceQueryStudySectionProgressInfoModel>(new Comparator<ServiceQueryStudySectionProgressInfoModel>() {
		// Sections sort first by their chapter, using the same rule as the chapter set, and then
		// within a chapter; every section must return a non-null getStudyChapterProgress, or
		// sorting fails.
		@Override
		public int compare(ServiceQueryStudySectionProgressInfoModel obj1, ServiceQueryStudySectionProgressInfoModel obj2) {
			//章节排序
			int result = obj1.getStudyChapterProgress().getSequence() == obj2.getStudyChapterProgress().getSequence() ? obj1.getStudyChapterProgress().getChapterId().compareTo(obj2.getStudyChapterProgress().getChapterId()) : obj1.getStudyChapterProgress().getSequence() - obj2.getStudyChapterProgress().getSequence();
			//章节相同  节排序
			if (result == 0) {
				// Within one chapter, sequence 1 comes before sequence 3, and equal sequences fall
				// back to sectionId order.
				result = obj1.getSequence() == obj2.getSequence() ? obj1.getSectionId().compareTo(obj2.getSectionId()) : obj1.getSequence() - obj2.getSequence();
				//节相同
				if (result == 0) {
					// Returning 1 instead of 0 keeps the set from ever treating two sections as
					// equal, so a repeated section is still kept and is placed after the ones
					// added before it.
					return 1;
				}

			}

			return result;
		}

	});
	//章节进度排序列表
	private List<ServiceQueryStudyChapterProgressInfoModel> sortedStudyChapterProgressList;
	//节进度排序列表
	private List<ServiceQueryStudySectionProgressInfoModel> sortedStudySectionProgressList;

	/**
	 * @param context 上下文信息
	 */
	public ServiceQueryStudyCourseProgressListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @param studyProgressList 课程章节进度列表
	 */
	public void setStudyCourseProgressList(List<ServiceQueryStudyChapterProgressInfoModel> studyProgressList) {
		// The passed list is kept by reference; a later change to it shows only after this setter
		// is called again.
		this.studyProgressList = studyProgressList;
		flushProgressListData();
	}

	/**
	 * 刷新进度列表数据
	 */
	private void flushProgressListData() {


		//初始化章节进度排序列表
		if (sortedStudyChapterProgressList != null) {
			// Existing lists are cleared and reused, so the instance that getView reads from stays
			// the same across refreshes.
			sortedStudyChapterProgressList.clear();
		} else {
			sortedStudyChapterProgressList = new ArrayList<ServiceQueryStudyChapterProgressInfoModel>();
		}

		//初始化节进度排序列表
		if (sortedStudySectionProgressList != null) {
			sortedStudySectionProgressList.clear();
		} else {
			sortedStudySectionProgressList = new ArrayList<ServiceQueryStudySectionProgressInfoModel>();
		}

		//重新排序
		studyChapterProgressSet.clear();
		studySectionProgressSet.clear();
		// With a null list, both sorted lists stay empty and notifyDataSetChanged still runs, so
		// the view drops to zero rows.
		if (studyProgressList != null) {
			for (ServiceQueryStudyChapterProgressInfoModel studyChapterProgressInfo : studyProgressList) {
				studyChapterProgressSet.add(studyChapterProgressInfo);
				if (studyChapterProgressInfo.getStudySectionProgressList() != null) {
					// All sections from every chapter go into one set, so the section list comes
					// out grouped by chapter order. A chapter with a null or empty section list is
					// still in the chapter list but yields no row and no header.
					for (ServiceQueryStudySectionProgressInfoModel studySectionProgressInfo : studyChapterProgressInfo.getStudySectionProgressList()) {
						studySectionProgressSet.add(studySectionProgressInfo);
					}
				}
			}

			//排序后的结果加入排序列表
			sortedStudyChapterProgressList.addAll(studyChapterProgressSet);
			sortedStudySectionProgressList.addAll(studySectionProgressSet);

		}
		//刷新数据信息
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		// One row per section, not per chapter, because chapters appear only as sticky headers.
		return sortedStudySectionProgressList != null ? sortedStudySectionProgressList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sortedStudySectionProgressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the current sorted order and change when the data
		// is reset.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//获取及初始化控件
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_query_study_course_progress_list_view, null);

			viewHolder.serviceQueryStudyCourseProgressSection = (TextView) convertView.findViewById(R.id.service_query_study_course_progress_section);
			viewHolder.serviceQueryStudyCourseProgressLearnTime = (TextView) convertView.findViewById(R.id.service_query_study_course_progress_learn_time);
			viewHolder.serviceQueryStudyCourseProgressStatus = (TextView) convertView.findViewById(R.id.service_query_study_course_progress_status);
			viewHolder.serviceQueryStudyCourseProgressPercent = (TextView) convertView.findViewById(R.id.service_query_study_course_progress_percent);
			viewHolder.serviceQueryStudyCourseProgressBar = (ProgressBar) convertView.findViewById(R.id.service_query_study_course_progress_bar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//获取当前节进度
		ServiceQueryStudySectionProgressInfoModel studySectionProgressInfo = sortedStudySectionProgressList.get(position);

		//设置节进度信息
		viewHolder.serviceQueryStudyCourseProgressSection.setText(context.getString(R.string.service_query_study_course_progress_section, studySectionProgressInfo.getSectionTitle()));
		// numberFormat is passed into CommonUtils.getFormatTimeStr to render the learn time.
		viewHolder.serviceQueryStudyCourseProgressLearnTime.setText(context.getString(R.string.service_query_study_course_progress_learn_time, CommonUtils.getFormatTimeStr(studySectionProgressInfo.getLearnTime(), numberFormat)));
		viewHolder.serviceQueryStudyCourseProgressPercent.setText(studySectionProgressInfo.getProgress() + "%");
		// The int cast drops any fractional part, so the bar can read slightly lower than the
		// percent text beside it.
		viewHolder.serviceQueryStudyCourseProgressBar.setProgress((int)studySectionProgressInfo.getProgress());

		// Only status 2 gets the finished text in the theme color; every other value, including 0,
		// gets the unfinished text in yellow.
		if (studySectionProgressInfo.getStatus() == 2) {
			//已学
			viewHolder.serviceQueryStudyCourseProgressStatus.setText(R.string.service_query_study_progress_finished);
			viewHolder.serviceQueryStudyCourseProgressStatus.setTextColor(context.getResources().getColor(R.color.theme));
		} else {
			//未学
			viewHolder.serviceQueryStudyCourseProgressStatus.setText(R.string.service_query_study_progress_un_finished);
			viewHolder.serviceQueryStudyCourseProgressStatus.setTextColor(context.getResources().getColor(R.color.yellow));
		}
		
		
		return convertView;
	}

	//元素容器
	final class ViewHolder {
		TextView serviceQueryStudyCourseProgressSection;
		TextView serviceQueryStudyCourseProgressLearnTime;
		TextView serviceQueryStudyCourseProgressStatus;
		TextView serviceQueryStudyCourseProgressPercent;
		ProgressBar serviceQueryStudyCourseProgressBar;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		//获取及初始化控件
		HeaderViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_service_query_study_course_progress_list_view_header, null);
			viewHolder.serviceQueryStudyCourseProgressChapter = (TextView) convertView.findViewById(R.id.service_query_study_course_progress_chapter);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		//获取当前节进度
		ServiceQueryStudySectionProgressInfoModel studySectionProgressInfo = sortedStudySectionProgressList.get(position);

		//设置章进度信息
		viewHolder.serviceQueryStudyCourseProgressChapter.setText(studySectionProgressInfo.getStudyChapterProgress().getChapterTitle());

		return convertView;
	}

	/**
	 * Sorted sections of one chapter are adjacent, so rows 0 to 2 under the first chapter all
	 * return 0 and share a header. A chapter that indexOf cannot find in the sorted list yields
	 * -1.
	 */
	@Override
	public long getHeaderId(int position) {
		//获取当前节进度
		ServiceQueryStudySectionProgressInfoModel studySectionProgressInfo = sortedStudySectionProgressList.get(position);
		//根据当前节所在的章节，获取该头部的章节位置
		return sortedStudyChapterProgressList.indexOf(studySectionProgressInfo.getStudyChapterProgress());
	}

	//Header元素容器
	final class HeaderViewHolder {
		TextView serviceQueryStudyCourseProgressChapter;
	}

}
