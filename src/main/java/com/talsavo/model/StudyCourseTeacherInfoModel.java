/*
 * Holds a course lecturer's avatar URL, name and introduction, set directly or read from a JSON
 * object; beyond that it has only getters and setters.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程讲师信息
 * 
 */
public class StudyCourseTeacherInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headerUrl;
	private String trueName;
	private String lecturerIntro;
	
	public StudyCourseTeacherInfoModel() {}

	public StudyCourseTeacherInfoModel(String headerUrl, String trueName, String lecturerIntro) {
		this.headerUrl = headerUrl;
		this.trueName = trueName;
		this.lecturerIntro = lecturerIntro;
	}

	/**
	 * All three keys are required; if any is missing, getString throws JSONException and no object
	 * is built.
	 */
	public StudyCourseTeacherInfoModel(JSONObject teacher) throws JSONException {
		this.headerUrl = teacher.getString("headerUrl");
		this.trueName = teacher.getString("trueName");
		this.lecturerIntro = teacher.getString("lecturerIntro");
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getLecturerIntro() {
		return lecturerIntro;
	}

	public void setLecturerIntro(String lecturerIntro) {
		this.lecturerIntro = lecturerIntro;
	}
	
}
