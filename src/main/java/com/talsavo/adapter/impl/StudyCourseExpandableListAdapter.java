/*
 * Flattens course chapters into two parallel lists with one entry per section, where index i holds
 * section i and the chapter that owns it. The section list drives the rows and the chapter list
 * drives the sticky headers. Each header id is the chapter's index in the original chapter list,
 * so consecutive sections share one header. The adapter also tracks a selected section and
 * highlights it by identity. Helpers return the first section, a section by id, a section's index,
 * and the section after a given one. Rows appear only after setStudyCourseChapterList fills the
 * lists, which start empty.
 */
package com.talsavo.adapter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavo.adapter.Selectable;
import com.talsavo.model.StudyCourseChapterInfoModel;
import com.talsavo.model.StudyCourseSectionInfoModel;
import com.talsavo.widget.component.CustomPercentIndicator;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class StudyCourseExpandableListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter,Selectable<StudyCourseSectionInfoModel> {

	private Context context;
	
	/**
	 * Kept only to turn a chapter back into its original index for header ids.
	 */
	private List<StudyCourseChapterInfoModel> studyCourseChapterList;
	
	/**
	 * Compared by reference in getView, so an equal but different object is not highlighted.
	 */
	private StudyCourseSectionInfoModel selectedItem;
	
	/**
	 * Always the same size as the section list. Chapters A (s1, s2) and B (s3) give [A, A, B] here
	 * and [s1, s2, s3] below.
	 */
	private List<StudyCourseChapterInfoModel> expandableChapterList;
	
	private List<StudyCourseSectionInfoModel> expandableSectionList;

	public StudyCourseExpandableListAdapter(Context context) {
		this.context = context;
		expandableChapterList = new ArrayList<StudyCourseChapterInfoModel>();
		expandableSectionList = new ArrayList<StudyCourseSectionInfoModel>();
	}

	public void setStudyCourseChapterList(
			List<StudyCourseChapterInfoModel> studyCourseChapterList) {
		this.studyCourseChapterList = studyCourseChapterList;
		
		// Both lists are cleared together before the rebuild, which keeps them parallel. A chapter
		// whose section list is null or empty adds no entries, so it gets no header.
		expandableChapterList.clear();
		expandableSectionList.clear();
		
		if(studyCourseChapterList != null){
			for(StudyCourseChapterInfoModel courseChapter:studyCourseChapterList){
				List<StudyCourseSectionInfoModel> courseSectionList = courseChapter.getCourseSectionList();
				if(courseSectionList != null){
					for(StudyCourseSectionInfoModel courseSection:courseSectionList){
						expandableChapterList.add(courseChapter);
						expandableSectionList.add(courseSection);
					}
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when there are no sections.
	 */
	public StudyCourseSectionInfoModel getFirstCourseSection(){
		return expandableSectionList != null && !expandableSectionList.isEmpty() ? expandableSectionList.get(0) : null;
	}
	
	/**
	 * Linear search that returns the first section whose id equals the given one, or null when the
	 * id is null or nothing matches.
	 */
	public StudyCourseSectionInfoModel getCourseSectionById(String sectionId){
		
		if(sectionId == null || expandableSectionList == null || expandableSectionList.isEmpty()){
			return null;
		}
		
		Iterator<StudyCourseSectionInfoModel> iterator = expandableSectionList.iterator();
		while(iterator.hasNext()){
			StudyCourseSectionInfoModel courseSection = iterator.next();
			if(sectionId.equals(courseSection.getSectionId())){
				return courseSection;
			}
		}
		
		return null;
	}
	
	/**
	 * Uses equals and returns -1 when the section is not in the flattened list.
	 */
	public int getCourseSectionIndex(StudyCourseSectionInfoModel courseSection){
		return expandableSectionList.indexOf(courseSection);
	}
	
	/**
	 * The search crosses chapter boundaries. With [s1, s2, s3], s2 gives s3 and s3 gives null. A
	 * null argument gives s1, and a section that is not found gives null.
	 */
	public StudyCourseSectionInfoModel getCourseSectionAfter(StudyCourseSectionInfoModel courseSection){
		
		StudyCourseSectionInfoModel preCourseSection = null;
		if(expandableSectionList == null || expandableSectionList.isEmpty()){
			return null;
		} else if(courseSection == null){
			preCourseSection = expandableSectionList.get(0);
		} else{
			int index = getCourseSectionIndex(courseSection);
			if(index >= 0 && index != expandableSectionList.size() - 1){
				preCourseSection = expandableSectionList.get(index + 1);
			}
		}
		
		return preCourseSection;
	}

	/**
	 * Redraws so that the old row loses its highlight and the new one gains it.
	 */
	@Override
	public void setSelectedItem(StudyCourseSectionInfoModel item) {
		selectedItem = item;
		notifyDataSetChanged();
	}

	@Override
	public StudyCourseSectionInfoModel getSelectedItem() {
		return selectedItem;
	}

	@Override
	public int getCount() {
		return expandableSectionList != null ? expandableSectionList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return expandableSectionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so it changes whenever the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		SectionViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_study_course_expandable_list_section, null);
			holder = new SectionViewHolder();
			holder.percentIndicator = (CustomPercentIndicator)convertView
					.findViewById(R.id.percent_indicator);
			// The colour is set once at inflation because every section row uses the same theme
			// colour.
			holder.percentIndicator.setPaintColor(context.getResources().getColor(R.color.theme));
			holder.studyCourseSectionNameText = (TextView) convertView
					.findViewById(R.id.study_course_section_name_text);
			convertView.setTag(holder);
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}

		StudyCourseSectionInfoModel courseSection = expandableSectionList
				.get(position);

		// The status is scaled by 50 before it is shown; statuses 0, 1 and 2 give 0, 50 and 100.
		holder.percentIndicator.setPercent(courseSection.getStatus() * 50);
		holder.studyCourseSectionNameText.setText(courseSection
				.getSectionTitle());
		// Every non-selected row is reset to transparent, so a recycled view never keeps an old
		// highlight.
		if(courseSection == selectedItem){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.theme_alpha));
		}else{
			convertView.setBackgroundColor(context.getResources().getColor(io.vov.vitamio.R.color.transparent));
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_study_course_expandable_list, null);
			holder = new ViewHolder();
			holder.studyCourseNameText = (TextView) convertView
					.findViewById(R.id.study_course_name_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header for a row is the chapter stored at that row's index.
		StudyCourseChapterInfoModel courseChapter = expandableChapterList
				.get(position);

		holder.studyCourseNameText.setText(courseChapter.getChapterTitle());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return studyCourseChapterList != null ? studyCourseChapterList
				.indexOf(expandableChapterList.get(position)) : 0;
	}

	/**
	 * Holds the header row's view.
	 */
	final class ViewHolder {
		TextView studyCourseNameText;
	}

	/**
	 * Holds a section row's views.
	 */
	final class SectionViewHolder {
		CustomPercentIndicator percentIndicator;
		TextView studyCourseSectionNameText;
	}

}
