/*
 * Holds one course-exemption request and its review result as strings, built from arguments, from
 * JSON, or empty and then filled with the setters. The JSON constructor treats keys in two groups:
 * six request and status keys are required, while verifyDate, verifyScore and verifyNote are read
 * only when present. It does not implement Serializable, so it cannot go where Java serialization
 * is needed.
 */
package com.talsavo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryExemptionInfoModel {

	private String applyDate; // 申请日期

	private String exemptionType; // 免修类型

	private String exemptionCourse; // 申请免修课程

	private String exemptionDesc; // 申请理由

	private String verifyStatusName; // 审核状态名称

	/**
	 * Stored beside verifyStatusName with no check that the code and the name agree.
	 */
	private String verifyStatusCode; // 审核状态编码

	private String verifyDate; // 审核日期

	private String verifyScore; // 审核成绩

	private String verifyNote; // 备注

	/**
	 * Leaves all fields null.
	 */
	public ServiceQueryExemptionInfoModel() {}

	/**
	 * Assignment follows argument position, and all nine parameters are Strings, so a swapped
	 * argument compiles and lands in the wrong field.
	 */
	public ServiceQueryExemptionInfoModel(String applyDate,
			String exemptionType, String exemptionCourse,
			String exemptionDesc, String verifyStatusName,
			String verifyStatusCode, String verifyDate, String verifyScore,
			String verifyNote) {
		super();
		this.applyDate = applyDate;
		this.exemptionType = exemptionType;
		this.exemptionCourse = exemptionCourse;
		this.exemptionDesc = exemptionDesc;
		this.verifyStatusName = verifyStatusName;
		this.verifyStatusCode = verifyStatusCode;
		this.verifyDate = verifyDate;
		this.verifyScore = verifyScore;
		this.verifyNote = verifyNote;
	}

	/**
	 * A missing required key makes getString throw JSONException before any optional key is looked
	 * at, so no object is produced.
	 */
	public ServiceQueryExemptionInfoModel(JSONObject jo) throws JSONException {
		this.applyDate = jo.getString("applyDate");
		this.exemptionType = jo.getString("exemptionType");
		this.exemptionCourse = jo.getString("exemptionCourse");
		this.exemptionDesc = jo.getString("exemptionDesc");
		this.verifyStatusName = jo.getString("verifyStatusName");
		this.verifyStatusCode = jo.getString("verifyStatusCode");
		// Each optional review field stays null when its key is absent. For example, a JSON object
		// with only the six required keys yields null from getVerifyDate, getVerifyScore and
		// getVerifyNote, so callers must check for null.
		if (jo.has("verifyDate")) {
			this.verifyDate = jo.getString("verifyDate");
		}
		if (jo.has("verifyScore")) {
			this.verifyScore = jo.getString("verifyScore");
		}
		if (jo.has("verifyNote")) {
			this.verifyNote = jo.getString("verifyNote");
		}
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getExemptionType() {
		return exemptionType;
	}

	public void setExemptionType(String exemptionType) {
		this.exemptionType = exemptionType;
	}

	public String getExemptionCourse() {
		return exemptionCourse;
	}

	public void setExemptionCourse(String exemptionCourse) {
		this.exemptionCourse = exemptionCourse;
	}

	public String getExemptionDesc() {
		return exemptionDesc;
	}

	public void setExemptionDesc(String exemptionDesc) {
		this.exemptionDesc = exemptionDesc;
	}

	public String getVerifyStatusName() {
		return verifyStatusName;
	}

	public void setVerifyStatusName(String verifyStatusName) {
		this.verifyStatusName = verifyStatusName;
	}

	public String getVerifyStatusCode() {
		return verifyStatusCode;
	}

	public void setVerifyStatusCode(String verifyStatusCode) {
		this.verifyStatusCode = verifyStatusCode;
	}

	public String getVerifyDate() {
		return verifyDate;
	}

	public void setVerifyDate(String verifyDate) {
		this.verifyDate = verifyDate;
	}

	public String getVerifyScore() {
		return verifyScore;
	}

	public void setVerifyScore(String verifyScore) {
		this.verifyScore = verifyScore;
	}

	public String getVerifyNote() {
		return verifyNote;
	}

	public void setVerifyNote(String verifyNote) {
		this.verifyNote = verifyNote;
	}

}
