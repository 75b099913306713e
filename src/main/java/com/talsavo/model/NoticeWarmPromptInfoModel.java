package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 温馨提示Model
 */
public class NoticeWarmPromptInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 提示内容
	 */
	private String content;

	/**
	 * content is required, and a missing key throws JSONException.
	 */
	public NoticeWarmPromptInfoModel(JSONObject json) throws JSONException {
		this.content = json.getString("content");
	}

	public String getContent() {
		return content;
	}

}
