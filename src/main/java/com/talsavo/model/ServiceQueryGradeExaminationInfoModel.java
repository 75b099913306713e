/*
 * Holds one grade-examination listing (name, category, start and end times, fee) plus the user's
 * registration flag and date, all as strings. The JSON constructor requires the first five keys
 * and reads isJoined and joinedDate only when present, leaving them null otherwise. It is
 * Serializable with a fixed serialVersionUID.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryGradeExaminationInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String gradeExaminationName; // 等级考试名称

	private String gradeExaminationType; // 考试分类

	private String startDate; // 考试开始时间

	private String endDate; // 考试截止时间

	private String fee; // 考试费用

	/**
	 * A string, not a boolean; the value is passed through unchanged, and null means the key was
	 * absent from the JSON.
	 */
	private String isJoined; // 是否已报名

	private String joinedDate; // 报名日期

	/**
	 * All fields start null.
	 */
	public ServiceQueryGradeExaminationInfoModel() {}

	public ServiceQueryGradeExaminationInfoModel(
			String gradeExaminationName, String gradeExaminationType,
			String startDate, String endDate, String fee, String isJoined,
			String joinedDate) {
		super();
		this.gradeExaminationName = gradeExaminationName;
		this.gradeExaminationType = gradeExaminationType;
		this.startDate = startDate;
		this.endDate = endDate;
		this.fee = fee;
		this.isJoined = isJoined;
		this.joinedDate = joinedDate;
	}

	public ServiceQueryGradeExaminationInfoModel(JSONObject jo)
			throws JSONException {
		this.gradeExaminationName = jo.getString("gradeExaminationName");
		this.gradeExaminationType = jo.getString("gradeExaminationType");
		this.startDate = jo.getString("startDate");
		this.endDate = jo.getString("endDate");
		this.fee = jo.getString("fee");
		// Example: a JSON object with the five required keys but without isJoined and joinedDate
		// builds an object whose getIsJoined and getJoinedDate return null. Dropping fee instead
		// throws JSONException.
		if (jo.has("isJoined")) {
			this.isJoined = jo.getString("isJoined");
		}
		if (jo.has("joinedDate")) {
			this.joinedDate = jo.getString("joinedDate");
		}
	}

	public String getGradeExaminationName() {
		return gradeExaminationName;
	}

	public void setGradeExaminationName(String gradeExaminationName) {
		this.gradeExaminationName = gradeExaminationName;
	}

	public String getGradeExaminationType() {
		return gradeExaminationType;
	}

	public void setGradeExaminationType(String gradeExaminationType) {
		this.gradeExaminationType = gradeExaminationType;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(String isJoined) {
		this.isJoined = isJoined;
	}

	public String getJoinedDate() {
		return joinedDate;
	}

	public void setJoinedDate(String joinedDate) {
		this.joinedDate = joinedDate;
	}

}
