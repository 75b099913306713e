/*
 * Holds one evaluation item: an id, its text, the options it offers and the option picked locally.
 * Options are not parsed here. The JSON constructor reads only itemId and itemContent and takes
 * the option list from the caller, who must build it separately.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryScoreEvaluationItemInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String itemId; // 项目id

	private String itemContent; // 项目内容

	private List<ServiceQueryScoreEvaluationOptionInfoModel> optionList; // 选项数组
	
	/**
	 * No constructor sets this field. It stays null until setSelectedOption is called, which tells
	 * an unanswered item apart from an answered one.
	 */
	private ServiceQueryScoreEvaluationOptionInfoModel selectedOption; // 用户针对此项目选择的选项，本地使用

	public ServiceQueryScoreEvaluationItemInfoModel() {}

	public ServiceQueryScoreEvaluationItemInfoModel(String itemId,
			String itemContent,
			List<ServiceQueryScoreEvaluationOptionInfoModel> optionList) {
		super();
		this.itemId = itemId;
		this.itemContent = itemContent;
		this.optionList = optionList;
	}

	public ServiceQueryScoreEvaluationItemInfoModel(JSONObject jo,
			List<ServiceQueryScoreEvaluationOptionInfoModel> optionList)
			throws JSONException {
		this.itemId = jo.getString("itemId");
		this.itemContent = jo.getString("itemContent");
		// The list reference is stored as given, so it may be null or shared with the caller.
		this.optionList = optionList;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public List<ServiceQueryScoreEvaluationOptionInfoModel> getOptionList() {
		return optionList;
	}

	public void setOptionList(
			List<ServiceQueryScoreEvaluationOptionInfoModel> optionList) {
		this.optionList = optionList;
	}

	public ServiceQueryScoreEvaluationOptionInfoModel getSelectedOption() {
		return selectedOption;
	}

	public void setSelectedOption(
			ServiceQueryScoreEvaluationOptionInfoModel selectedOption) {
		this.selectedOption = selectedOption;
	}
	
}
