/*
 * Holds one pop-up question: its id, type code, stem text, answer choices, expected answer, and
 * fields for the learner's response. The JSON constructor picks the choices from the type. Types 1
 * and 2 show option keys and need a choice array. Type 3 hides the keys and either uses the
 * choices sent or builds two localized defaults. Any other type gets an empty list. No constructor
 * fills writeAnswer, lastAnswer or correct; they start as null or false until their setters run.
 */
package com.talsavo.model;

import android.content.Context;

import com.talsavo.model.db.StudyCoursePopupTopicItemBranchModel;
import com.talsavo.model.db.StudyCoursePopupTopicItemModel;
import com.jalnorio.talsavo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面弹题
 *
 */
public class StudyCoursePopupTopicItemInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String topicId;
	private String topicType;
	private String topicStem;
	
	private List<StudyCoursePopupTopicItemBranchInfoModel> topicItemBranchList;

	/**
	 * When read from JSON, this is true only for types 1 and 2; any other type leaves it false.
	 */
	private boolean showBranchOption;
	private String answer;
	private String writeAnswer;
	private String lastAnswer;
	
	/**
	 * Set only through setCorrect; no constructor works it out.
	 */
	private boolean correct;
	
	public StudyCoursePopupTopicItemInfoModel() {
	}

	/**
	 * Stores the given choice list itself; the response fields keep their defaults.
	 */
	public StudyCoursePopupTopicItemInfoModel(String topicId, String topicType, String topicStem,
			List<StudyCoursePopupTopicItemBranchInfoModel> topicItemBranchList
			, boolean showBranchOption, String answer) {
		this.topicId = topicId;
		this.topicType = topicType;
		this.topicStem = topicStem;
		this.topicItemBranchList = topicItemBranchList;
		this.showBranchOption = showBranchOption;
		this.answer = answer;
	}
	
	public StudyCoursePopupTopicItemInfoModel(StudyCoursePopupTopicItemModel sptim) {
		this.topicId = sptim.getTopicId();
		this.topicType = sptim.getTopicType();
		this.topicStem = sptim.getTopicStem();
		this.topicItemBranchList = new ArrayList<StudyCoursePopupTopicItemBranchInfoModel>();
		// A null choice list in the stored model gives an empty list.
		if (sptim.getTopicItemBranchList() != null) {
			for (StudyCoursePopupTopicItemBranchModel scptibm : sptim.getTopicItemBranchList()) {
				topicItemBranchList.add(new StudyCoursePopupTopicItemBranchInfoModel(scptibm));
			}
		}
		this.showBranchOption = sptim.isShowBranchOption();
		this.answer = sptim.getAnswer();
	}
	
	public StudyCoursePopupTopicItemInfoModel(Context context, JSONObject json) throws JSONException {
		this.topicId = json.getString("topicId");
		this.topicType = json.getString("topicType");
		this.topicStem = json.getString("topicStem");
		this.topicItemBranchList = new ArrayList<StudyCoursePopupTopicItemBranchInfoModel>();
		// For types 1 and 2 the choice array is required, so a missing topicItemBranchList throws
		// JSONException.
		if ("1".equals(this.topicType) ||
				"2".equals(this.topicType)) {
			this.showBranchOption = true;
			JSONArray topicItemBranchList = json.getJSONArray("topicItemBranchList");
			for (int i = 0; i < topicItemBranchList.length(); i++) {
				this.topicItemBranchList.add(new StudyCoursePopupTopicItemBranchInfoModel(topicItemBranchList.getJSONObject(i)));
			}
		} else if ("3".equals(this.topicType)) {
			this.showBranchOption = false;
			if (json.has("topicItemBranchList")) {
				JSONArray topicItemBranchList = json.getJSONArray("topicItemBranchList");
				for (int i = 0; i < topicItemBranchList.length(); i++) {
					this.topicItemBranchList.add(new StudyCoursePopupTopicItemBranchInfoModel(topicItemBranchList.getJSONObject(i)));
				}
			} else {
				// Default true/false options when the server sends none
				topicItemBranchList.add(new StudyCoursePopupTopicItemBranchInfoModel("1", context.getString(R.string.option_right_tip)));
				// The second default pairs key 0 with the localized wrong label, after key 1 with
				// the right label, so the list order is right, then wrong.
				topicItemBranchList.add(new StudyCoursePopupTopicItemBranchInfoModel("0", context.getString(R.string.option_wrong_tip)));
			}
		}
		// answer is required for every type; without it the constructor throws JSONException.
		this.answer = json.getString("answer");
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	public String getTopicStem() {
		return topicStem;
	}

	public void setTopicStem(String topicStem) {
		this.topicStem = topicStem;
	}

	public List<StudyCoursePopupTopicItemBranchInfoModel> getTopicItemBranchList() {
		return topicItemBranchList;
	}

	public void setTopicItemBranchList(List<StudyCoursePopupTopicItemBranchInfoModel> topicItemBranchList) {
		this.topicItemBranchList = topicItemBranchList;
	}

	public boolean isShowBranchOption() {
		return showBranchOption;
	}

	public void setShowBranchOption(boolean showBranchOption) {
		this.showBranchOption = showBranchOption;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getWriteAnswer() {
		return writeAnswer;
	}

	public void setWriteAnswer(String writeAnswer) {
		this.writeAnswer = writeAnswer;
	}

	public String getLastAnswer() {
		return lastAnswer;
	}

	public void setLastAnswer(String lastAnswer) {
		this.lastAnswer = lastAnswer;
	}

	public boolean isCorrect() {
		return correct;
	}

	public void setCorrect(boolean correct) {
		this.correct = correct;
	}
}
