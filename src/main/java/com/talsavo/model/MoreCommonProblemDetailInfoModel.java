/*
 * Serializable record of one reply in a problem discussion and of the reply it answers, held as
 * eight strings. It can be built empty, from explicit values, or from a JSON object with matching
 * keys. Each field has a plain getter and setter.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多教学问题的内容Model
 */
public class MoreCommonProblemDetailInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 回复Id
	 */
	private String replyId;
	
	/**
	 * 回复教员Id
	 */
	private String replyLoginId;
	
	/**
	 * 回复教员昵称
	 */
	private String replyUsername;
	
	/**
	 * 回复内容
	 */
	private String replyContent;

	/**
	 * 回复时间
	 */
	private String replyDate;
	
	/**
	 * 被针对的回复Id
	 */
	private String byReplyId;
	
	/**
	 * 被针对的回复教员Id
	 */
	private String byReplyLoginId;
	
	/**
	 * 被针对的回复教员昵称
	 */
	private String byReplyUsername;
	
	public MoreCommonProblemDetailInfoModel() { }
	
	/**
	 * Arguments follow the field order: first the reply's own id, login id, username, content and
	 * date, then the three by-reply values of the reply being answered.
	 */
	public MoreCommonProblemDetailInfoModel(String replyId, String replyLoginId,
			String replyUsername, String replyContent, String replyDate,
			String byReplyId, String byReplyLoginId, String byReplyUsername) {
		this.replyId = replyId;
		this.replyLoginId = replyLoginId;
		this.replyUsername = replyUsername;
		this.replyContent = replyContent;
		this.replyDate = replyDate;
		this.byReplyId = byReplyId;
		this.byReplyLoginId = byReplyLoginId;
		this.byReplyUsername = byReplyUsername;
	}

	/**
	 * All eight keys are required, the three by-reply ones included. Any missing key makes
	 * getString throw JSONException, and no object is returned.
	 */
	public MoreCommonProblemDetailInfoModel(JSONObject json) throws JSONException {
		this.replyId = json.getString("replyId");
		this.replyLoginId = json.getString("replyLoginId");
		this.replyUsername = json.getString("replyUsername");
		this.replyContent = json.getString("replyContent");
		// The date stays the raw JSON string. Unlike the service information models, nothing
		// parses it here.
		this.replyDate = json.getString("replyDate");
		this.byReplyId = json.getString("byReplyId");
		this.byReplyLoginId = json.getString("byReplyLoginId");
		this.byReplyUsername = json.getString("byReplyUsername");
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getReplyLoginId() {
		return replyLoginId;
	}

	public void setReplyLoginId(String replyLoginId) {
		this.replyLoginId = replyLoginId;
	}

	public String getReplyUsername() {
		return replyUsername;
	}

	public void setReplyUsername(String replyUsername) {
		this.replyUsername = replyUsername;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getByReplyId() {
		return byReplyId;
	}

	public void setByReplyId(String byReplyId) {
		this.byReplyId = byReplyId;
	}

	public String getByReplyLoginId() {
		return byReplyLoginId;
	}

	public void setByReplyLoginId(String byReplyLoginId) {
		this.byReplyLoginId = byReplyLoginId;
	}

	public String getByReplyUsername() {
		return byReplyUsername;
	}

	public void setByReplyUsername(String byReplyUsername) {
		this.byReplyUsername = byReplyUsername;
	}
	
}
