package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询变更内容Model
 */
public class ServiceQueryChangeContentInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 变更内容名称
	 */
	private String contentKey;

	/**
	 * 变更内容值
	 */
	private String contentValue;

	/**
	 * contentKey and contentValue are both required, and a missing key throws JSONException.
	 */
	public ServiceQueryChangeContentInfoModel(JSONObject json) throws JSONException {
		this.contentKey = json.getString("contentKey");
		this.contentValue = json.getString("contentValue");
	}

	public String getContentKey() {
		return contentKey;
	}

	public String getContentValue() {
		return contentValue;
	}

}
