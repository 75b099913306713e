package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One evaluation option, shared by every evaluation item of the same reply.
 */
public class ServiceQueryScoreEvaluationOptionInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String optionId; // 选项id

	private String optionContent; // 选项内容

	/**
	 * optionId and optionContent are both required, and a missing key throws JSONException.
	 */
	public ServiceQueryScoreEvaluationOptionInfoModel(JSONObject jo) throws JSONException {
		this.optionId = jo.getString("optionId");
		this.optionContent = jo.getString("optionContent");
	}

	public String getOptionId() {
		return optionId;
	}

	public String getOptionContent() {
		return optionContent;
	}

}
