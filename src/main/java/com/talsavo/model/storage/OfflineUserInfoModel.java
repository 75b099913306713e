/*
 * Holds three string fields of a user profile and converts them to and from a JSONObject. The JSON
 * constructor copies only keys that are present and leaves the others null. toJSONObject writes
 * every key and turns null into an empty string, so a round trip turns null into "".
 */
package com.talsavo.model.storage;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineUserInfoModel implements Storable, Serializable {

	private static final long serialVersionUID = 1L;
	private String loginId;
	private String trueName;
	private String headerUrl;
	
	public OfflineUserInfoModel() {
		
	}
	
	public OfflineUserInfoModel(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("loginId")) {
			this.loginId = jsonObject.getString("loginId");
		}
		if (jsonObject.has("trueName")) {
			this.trueName = jsonObject.getString("trueName");
		}
		if (jsonObject.has("headerUrl")) {
			this.headerUrl = jsonObject.getString("headerUrl");
		}
	}
	
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getHeaderUrl() {
		return headerUrl;
	}
	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}
	
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Writing empty strings instead of skipping keys keeps all three keys present, and the
		// JSON constructor relies on has() to fill each field back in.
		jsonObject.put("loginId", loginId == null ? "" : loginId);
		jsonObject.put("trueName", trueName == null ? "" : trueName);
		jsonObject.put("headerUrl", headerUrl == null ? "" : headerUrl);
		return jsonObject;
	}
}
