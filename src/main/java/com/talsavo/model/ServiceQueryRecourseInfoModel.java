/*
 * Holds one application: its date, the list of requested course entries, and the review status,
 * date and note. The JSON constructor builds a ServiceQueryRecourseCourseInfoModel from each
 * element of applyCourseList, in array order, and treats verifyDate and verifyNote as optional.
 * The class is Serializable, and so is the element type of its list.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryRecourseInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String applyDate; // 申请日期

	private List<ServiceQueryRecourseCourseInfoModel> applyCourseList; // 申请课程信息集合

	private String verifyStatusName; // 审核状态名称

	private String verifyStatusCode; // 审核状态编码

	private String verifyDate; // 审核日期

	private String verifyNote; // 备注

	public ServiceQueryRecourseInfoModel() {}

	public ServiceQueryRecourseInfoModel(String applyDate,
			List<ServiceQueryRecourseCourseInfoModel> applyCourseList,
			String verifyStatusName, String verifyStatusCode,
			String verifyDate, String verifyNote) {
		super();
		this.applyDate = applyDate;
		// Stores the caller's list reference itself, so later changes to that list show through
		// this object.
		this.applyCourseList = applyCourseList;
		this.verifyStatusName = verifyStatusName;
		this.verifyStatusCode = verifyStatusCode;
		this.verifyDate = verifyDate;
		this.verifyNote = verifyNote;
	}

	public ServiceQueryRecourseInfoModel(JSONObject jo) throws JSONException {
		this.applyDate = jo.getString("applyDate");
		// The list is created before the key check, so a JSON-built object always has a non-null
		// list. An absent applyCourseList gives an empty list, while the no-arg constructor leaves
		// the field null.
		this.applyCourseList = new ArrayList<ServiceQueryRecourseCourseInfoModel>();
		if (jo.has("applyCourseList")) {
			JSONArray ja = jo.getJSONArray("applyCourseList");
			// Example: an array of two objects gives entries at indexes 0 and 1. If either object
			// lacks a required key, the nested constructor throws JSONException and the whole
			// application fails to build.
			for (int i = 0; i < ja.length(); i++) {
				this.applyCourseList.add(new ServiceQueryRecourseCourseInfoModel(ja.getJSONObject(i)));
			}
		}
		this.verifyStatusName = jo.getString("verifyStatusName");
		this.verifyStatusCode = jo.getString("verifyStatusCode");
		// verifyDate and verifyNote stay null when their keys are absent; verifyStatusName and
		// verifyStatusCode above are required.
		if (jo.has("verifyDate")) {
			this.verifyDate = jo.getString("verifyDate");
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

	public List<ServiceQueryRecourseCourseInfoModel> getApplyCourseList() {
		return applyCourseList;
	}

	public void setApplyCourseList(
			List<ServiceQueryRecourseCourseInfoModel> applyCourseList) {
		this.applyCourseList = applyCourseList;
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

	public String getVerifyNote() {
		return verifyNote;
	}

	public void setVerifyNote(String verifyNote) {
		this.verifyNote = verifyNote;
	}

}
