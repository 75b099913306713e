/*
 * Serializable row of the study_course_popup_topic_item_branch table: one answer option of a
 * pop-up question, with its option label and content text, filled field by field through setters.
 */
package com.talsavo.model.db;

import java.io.Serializable;

/**
 * 课程弹题选项(表study_course_popup_topic_item_branch)
 */
public class StudyCoursePopupTopicItemBranchModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id; // id
	private String option; // option
	private String content; // content

	public StudyCoursePopupTopicItemBranchModel() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
