/*
 * Serializable change record: a type marker, a date kept as a string, and a list of
 * ServiceQueryChangeContentInfoModel entries, parsed from JSON or supplied directly.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询变更Model
 */
public class ServiceQueryChangeInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 变更类型标识
	 */
	private String changeType;
	
	/**
	 * 变更时间
	 */
	private String changeDate;
	
	/**
	 * 变更内容列表
	 */
	private List<ServiceQueryChangeContentInfoModel> changeContentInfo;
	
	public ServiceQueryChangeInfoModel() { }
	
	public ServiceQueryChangeInfoModel(String changeType, String changeDate,
			List<ServiceQueryChangeContentInfoModel> changeContentInfo) {
		this.changeType = changeType;
		this.changeDate = changeDate;
		this.changeContentInfo = changeContentInfo;
	}

	public ServiceQueryChangeInfoModel(JSONObject json) throws JSONException {
		// changeType and changeDate are required keys; a missing one makes getString throw
		// JSONException.
		this.changeType = json.getString("changeType");
		this.changeDate = json.getString("changeDate");
		// Always null at this point, so the JSON path always ends with a non-null list, empty when
		// changeContentInfo is absent.
		if(changeContentInfo == null) {
			changeContentInfo = new ArrayList<ServiceQueryChangeContentInfoModel>();
		}
		if (json.has("changeContentInfo")) {
			JSONArray arr = json.getJSONArray("changeContentInfo");
			for(int i = 0, j = arr.length(); i < j; i++) {
				// Each array element must be a JSON object, or getJSONObject throws and the whole
				// record fails to parse.
				changeContentInfo.add(new ServiceQueryChangeContentInfoModel(arr.getJSONObject(i)));
			}
		}
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}

	public String getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(String changeDate) {
		this.changeDate = changeDate;
	}

	public List<ServiceQueryChangeContentInfoModel> getChangeContentInfo() {
		return changeContentInfo;
	}

	public void setChangeContentInfo(
			List<ServiceQueryChangeContentInfoModel> changeContentInfo) {
		this.changeContentInfo = changeContentInfo;
	}
	
}
