/*
 * Serializable row of the study_course_popup_topic_item table: one pop-up question with its type,
 * stem, answer and a flag for showing its options. It is built empty and filled by setters. Its
 * options sit in topicItemBranchList, which stays null until a caller loads the matching branch
 * rows and sets them.
 */
package com.talsavo.model.db;

import java.io.Serializable;
import java.util.List;

/**
 * 课程弹题(表study_course_popup_topic_item)
 */
public class StudyCoursePopupTopicItemModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // id
	private String topicId; // topic_id
	private String topicType; // topic_type
	private String topicStem; // topic_stem
	private boolean showBranchOption; // show_branch_option
	private String answer; // answer
	private List<StudyCoursePopupTopicItemBranchModel> topicItemBranchList; // 表study_course_popup_topic_item_branch中fk_item_id = id的行

	public StudyCoursePopupTopicItemModel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public List<StudyCoursePopupTopicItemBranchModel> getTopicItemBranchList() {
		return topicItemBranchList;
	}

	/**
	 * The caller's list object is kept as passed, so later changes to that list show through this
	 * item.
	 */
	public void setTopicItemBranchList(List<StudyCoursePopupTopicItemBranchModel> topicItemBranchList) {
		this.topicItemBranchList = topicItemBranchList;
	}

}
