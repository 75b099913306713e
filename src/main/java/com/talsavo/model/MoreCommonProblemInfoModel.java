package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多常见问题Model
 */
public class MoreCommonProblemInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 问题Id
	 */
	private String problemId;

	/**
	 * 问题标题
	 */
	private String title;

	/**
	 * 问题内容
	 */
	private String content;

	/**
	 * problemId, title and content are all required, and a missing key throws JSONException.
	 */
	public MoreCommonProblemInfoModel(JSONObject json) throws JSONException {
		this.problemId = json.getString("problemId");
		this.title = json.getString("title");
		this.content = json.getString("content");
	}

	public String getProblemId() {
		return problemId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

}
