/*
 * Serializable row of the course_study_record table, built empty and then filled through setters.
 * It carries no logic of its own: the identifiers, the learn time not yet synced, the last play
 * position and the last sync time are plain values.
 */
package com.talsavo.model.db;

import java.io.Serializable;

/**
 * 课程学习记录(表course_study_record)
 */
public class CourseStudyRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String courseId; // course_id
	private String chapterId; // chapter_id
	private String sectionId; // section_id
	private long learnTime; // learn_time 未同步的学习时间(毫秒)
	private long position; // position 最近播放位置(毫秒)
	private long lastSync; // last_sync 最后同步时间

	/**
	 * Until the setters run, the three ids are null and the three long values are 0.
	 */
	public CourseStudyRecordModel() {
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

	public long getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(long learnTime) {
		this.learnTime = learnTime;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

}
