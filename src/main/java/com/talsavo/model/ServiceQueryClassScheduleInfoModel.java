/*
 * Holds one class-schedule entry (course, week and section ranges, day, credit, place, teacher,
 * teaching mode and exam type) as plain strings. It can be built from ten arguments, from a JSON
 * object, or empty and then filled with the setters. Nothing is parsed or checked, so values such
 * as credit stay as text. It implements Serializable with a fixed serialVersionUID, so stored
 * copies still load after compatible field changes.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryClassScheduleInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String courseName; // 课程名称
	
	private String courseCode; // 课程实体代码
	
	private String weekRange; // 上课周数
	
	private String week; // 星期几上课
	
	private String sectionRange; // 在哪一节上课
	
	/**
	 * Kept as the received text, not a number; callers that need arithmetic must parse it
	 * themselves.
	 */
	private String credit; // 课程学分
	
	private String location; // 上课地点
	
	private String teacher; // 上课老师
	
	private String teacherMode; // 讲课模式
	
	private String examType; // 考试方式

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public ServiceQueryClassScheduleInfoModel() {
		super();
	}

	/**
	 * Arguments are assigned in the order they are declared, and all ten are Strings. Swapping two
	 * of them at a call site still compiles and stores each value in the wrong field.
	 */
	public ServiceQueryClassScheduleInfoModel(String courseName,
			String courseCode, String weekRange, String week,
			String sectionRange, String credit, String location,
			String teacher, String teacherMode, String examType) {
		super();
		this.courseName = courseName;
		this.courseCode = courseCode;
		this.weekRange = weekRange;
		this.week = week;
		this.sectionRange = sectionRange;
		this.credit = credit;
		this.location = location;
		this.teacher = teacher;
		this.teacherMode = teacherMode;
		this.examType = examType;
	}
	
	/**
	 * All ten keys are required. getString throws JSONException at the first missing key, so the
	 * caller never gets a half-filled entry back.
	 */
	public ServiceQueryClassScheduleInfoModel(JSONObject jb) throws JSONException {
		this.courseName = jb.getString("courseName");
		this.courseCode = jb.getString("courseCode");
		this.weekRange = jb.getString("weekRange");
		this.week = jb.getString("week");
		this.sectionRange = jb.getString("sectionRange");
		this.credit = jb.getString("credit");
		this.location = jb.getString("location");
		this.teacher = jb.getString("teacher");
		this.teacherMode = jb.getString("teacherMode");
		this.examType = jb.getString("examType");
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getWeekRange() {
		return weekRange;
	}

	public void setWeekRange(String weekRange) {
		this.weekRange = weekRange;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getSectionRange() {
		return sectionRange;
	}

	public void setSectionRange(String sectionRange) {
		this.sectionRange = sectionRange;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTeacherMode() {
		return teacherMode;
	}

	public void setTeacherMode(String teacherMode) {
		this.teacherMode = teacherMode;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}
	
}
