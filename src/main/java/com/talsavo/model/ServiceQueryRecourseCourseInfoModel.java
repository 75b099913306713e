/*
 * Holds one course entry of an application (name, teacher, class mode, fee and replacement course)
 * plus a local selection flag. The JSON constructor requires all five text keys and never reads
 * checked, so parsed objects start unselected.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryRecourseCourseInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String courseName; // 课程名称

	private String classTeacher; // 任课老师

	private String onClassType; // 上课方式

	/**
	 * Kept as the received text, not a number.
	 */
	private String fee; // 费用

	private String insteadCourse; // 替代课程

	/**
	 * Not part of the JSON. Every constructor leaves it false, and only setChecked changes it.
	 */
	private boolean checked; // 本地使用是否选中
	
	public ServiceQueryRecourseCourseInfoModel() {}

	public ServiceQueryRecourseCourseInfoModel(String courseName,
			String classTeacher, String onClassType, String fee,
			String insteadCourse) {
		super();
		this.courseName = courseName;
		this.classTeacher = classTeacher;
		this.onClassType = onClassType;
		this.fee = fee;
		this.insteadCourse = insteadCourse;
	}

	/**
	 * A missing key among the five throws JSONException; checked keeps its default of false.
	 */
	public ServiceQueryRecourseCourseInfoModel(JSONObject jo)
			throws JSONException {
		this.courseName = jo.getString("courseName");
		this.classTeacher = jo.getString("classTeacher");
		this.onClassType = jo.getString("onClassType");
		this.fee = jo.getString("fee");
		this.insteadCourse = jo.getString("insteadCourse");
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getClassTeacher() {
		return classTeacher;
	}

	public void setClassTeacher(String classTeacher) {
		this.classTeacher = classTeacher;
	}

	public String getOnClassType() {
		return onClassType;
	}

	public void setOnClassType(String onClassType) {
		this.onClassType = onClassType;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getInsteadCourse() {
		return insteadCourse;
	}

	public void setInsteadCourse(String insteadCourse) {
		this.insteadCourse = insteadCourse;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
