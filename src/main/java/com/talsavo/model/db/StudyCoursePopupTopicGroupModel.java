/*
 * Serializable row of the study_course_popup_topic_group table: a group of pop-up questions tied
 * to a course, chapter and section, and to a point in play time. It is built empty and filled
 * through setters. Its question list is not loaded here, so popupTopicItemList stays null until a
 * caller sets it.
 */
package com.talsavo.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 课程弹题组(表study_course_popup_topic_group)
 */
public class StudyCoursePopupTopicGroupModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // id
	private String courseId; // course_id
	private String chapterId; // chapter_id
	private String sectionId; // section_id
	private String groupId; // group_id
	/**
	 * The time is held twice, as text and as whole seconds. The setters keep the two apart, so
	 * whoever fills the row must keep timeString and timeSecond in agreement.
	 */
	private String timeString; // time_string
	private long timeSecond; // time_second
	private boolean completed; // completed
	private List<StudyCoursePopupTopicItemModel> popupTopicItemList; // 表study_course_popup_topic_item中fk_group_id = id的行

	public StudyCoursePopupTopicGroupModel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public long getTimeSecond() {
		return timeSecond;
	}

	public void setTimeSecond(long timeSecond) {
		this.timeSecond = timeSecond;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public List<StudyCoursePopupTopicItemModel> getPopupTopicItemList() {
		return popupTopicItemList;
	}

	/**
	 * The list object passed in is kept itself, not copied, so later changes to it show through
	 * this group.
	 */
	public void setPopupTopicItemList(List<StudyCoursePopupTopicItemModel> popupTopicItemList) {
		this.popupTopicItemList = popupTopicItemList;
	}

}
