/*
 * Serializable row of the study_course_popup_topic_record table. It carries the same course,
 * chapter, section and group identifiers as a popup topic group row, plus its own id and a record
 * date held as a long whose unit this class does not fix. It is built empty and filled through
 * setters.
 */
package com.talsavo.model.db;

import java.io.Serializable;

/**
 * 课程弹题完成记录(表study_course_popup_topic_record)
 */
public class StudyCoursePopupTopicRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // id
	private String courseId; // course_id
	private String chapterId; // chapter_id
	private String sectionId; // section_id
	private String groupId; // group_id
	private long recordDate; // record_date

	public StudyCoursePopupTopicRecordModel() {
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

	public long getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}

}
