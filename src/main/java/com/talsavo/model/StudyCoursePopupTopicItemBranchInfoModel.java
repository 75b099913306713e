/*
 * Holds one answer choice of a pop-up question: an option key and its display text, copied from a
 * stored StudyCoursePopupTopicItemBranchModel or read from JSON.
 */
package com.talsavo.model;

import com.talsavo.model.db.StudyCoursePopupTopicItemBranchModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面弹题 - 选项
 *
 */
public class StudyCoursePopupTopicItemBranchInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Option key; for type 3 questions sent without choices, StudyCoursePopupTopicItemInfoModel
	 * sets it to 1 or 0.
	 */
	private String option;
	private String content;

	public StudyCoursePopupTopicItemBranchInfoModel() {
	}

	public StudyCoursePopupTopicItemBranchInfoModel(String option, String content) {
		this.option = option;
		this.content = content;
	}

	public StudyCoursePopupTopicItemBranchInfoModel(StudyCoursePopupTopicItemBranchModel scptibm) {
		this.option = scptibm.getOption();
		this.content = scptibm.getContent();
	}

	/**
	 * Both keys are required; if either is missing, JSONException is thrown.
	 */
	public StudyCoursePopupTopicItemBranchInfoModel(JSONObject json) throws JSONException {
		this.option = json.getString("option");
		this.content = json.getString("content");
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
