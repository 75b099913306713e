/*
 * Holds one question-bank homework question together with the student's answer and score. It can
 * be built field by field or from a server JSON object. The JSON constructor copies only the keys
 * that are present, so an absent key leaves its string null and its score 0. It also turns each
 * element of the "items" array into a StudyCourseHomeworkTkTopicItemInfoModel. When the topic type
 * comes from JSON it is stored in lower case; the setter and the full constructor store it exactly
 * as given.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程作业－题库－题目实体model
 * </p>
 * 
 */
public class StudyCourseHomeworkTkTopicInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topicId; // id

	private String topicContent; // 题目内容

	private String topicDifficulty; // 题目难度

	private String topicType; // 题目类型(小写)

	/**
	 * Null when built from JSON without an "items" key, but an empty "items" array gives an empty
	 * list instead, so callers must allow for both.
	 */
	private List<StudyCourseHomeworkTkTopicItemInfoModel> topicItemList; // 选择题时,题目选项

	private double topicScore; // 题目分数

	private String answer; // 标准答案

	private String userAnswer; // 学生的答案

	private double userScore; // 学生的分数

	private String questionContent; // 填空题题目内容

	/**
	 * Not read by the JSON constructor; it is filled only through the full constructor or
	 * setSubmitAnswer.
	 */
	private String submitAnswer; // 填空题填空的学生答案

	private String answerAnaly; // 答案解析

	public StudyCourseHomeworkTkTopicInfoModel() {
		
	}

	/**
	 * Stores every argument as given, keeping the caller's list reference and leaving topicType's
	 * case unchanged.
	 */
	public StudyCourseHomeworkTkTopicInfoModel(String topicId,
			String topicContent,
			String topicDifficulty,
			String topicType,
			List<StudyCourseHomeworkTkTopicItemInfoModel> topicItemList,
			double topicScore,
			String answer,
			String userAnswer,
			double userScore,
			String questionContent,
			String submitAnswer,
			String answerAnaly) {
		this.topicId = topicId;
		this.topicContent = topicContent;
		this.topicDifficulty = topicDifficulty;
		this.topicType = topicType;
		this.topicItemList = topicItemList;
		this.topicScore = topicScore;
		this.answer = answer;
		this.userAnswer = userAnswer;
		this.userScore = userScore;
		this.questionContent = questionContent;
		this.submitAnswer = submitAnswer;
		this.answerAnaly = answerAnaly;
	}

	/**
	 * Each field is read only when its key exists. A present key whose value cannot be read as the
	 * requested type throws JSONException, and no partly filled model is returned.
	 */
	public StudyCourseHomeworkTkTopicInfoModel(JSONObject json) throws JSONException {
		if (json.has("topicId")) {
			this.topicId = json.getString("topicId");
		}

		if (json.has("topicContent")) {
			this.topicContent = json.getString("topicContent");
		}

		if (json.has("topicDifficulty")) {
			this.topicDifficulty = json.getString("topicDifficulty");
		}

		if (json.has("topicType")) {
			// Locale.ROOT makes the lower-casing the same on every device language, so "Choice"
			// always becomes "choice" rather than following locale-specific case rules.
			this.topicType = json.getString("topicType").toLowerCase(Locale.ROOT);
		}

		if (json.has("items")) {
			// Builds a new list on every call and keeps the array's order. getJSONObject throws if
			// any element is not an object.
			this.topicItemList = new ArrayList<StudyCourseHomeworkTkTopicItemInfoModel>();
			JSONArray topicItemArray = json.getJSONArray("items");
			for (int i = 0; i < topicItemArray.length(); i++) {
				this.topicItemList.add(new StudyCourseHomeworkTkTopicItemInfoModel(topicItemArray.getJSONObject(i)));
			}
		}

		if (json.has("topicScore")) {
			// getDouble accepts numbers and numeric strings, so 5 and "5" both yield 5.0.
			this.topicScore = json.getDouble("topicScore");
		}

		if (json.has("answer")) {
			this.answer = json.getString("answer");
		}

		if (json.has("userAnswer")) {
			this.userAnswer = json.getString("userAnswer");
		}

		if (json.has("userScore")) {
			this.userScore = json.getDouble("userScore");
		}

		if (json.has("questionContent")) {
			this.questionContent = json.getString("questionContent");
		}

		if (json.has("answerAnaly")) {
			this.answerAnaly = json.getString("answerAnaly");
		}
	}

    public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

    public String getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}

	public String getTopicDifficulty() {
		return topicDifficulty;
	}

	public void setTopicDifficulty(String topicDifficulty) {
		this.topicDifficulty = topicDifficulty;
	}

	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}

	/**
	 * Returns the live list, so any change the caller makes shows up in this model.
	 */
	public List<StudyCourseHomeworkTkTopicItemInfoModel> getTopicItemList() {
		return topicItemList;
	}

	public void setTopicItemList(List<StudyCourseHomeworkTkTopicItemInfoModel> topicItemList) {
		this.topicItemList = topicItemList;
	}

	public double getTopicScore() {
		return topicScore;
	}

	public void setTopicScore(double topicScore) {
		this.topicScore = topicScore;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public double getUserScore() {
		return userScore;
	}

	public void setUserScore(double userScore) {
		this.userScore = userScore;
	}

	public String getQuestionContent() {
		return questionContent;
	}

	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}

	public String getSubmitAnswer() {
		return submitAnswer;
	}

	public void setSubmitAnswer(String submitAnswer) {
		this.submitAnswer = submitAnswer;
	}

	public String getAnswerAnaly() {
		return answerAnaly;
	}

	public void setAnswerAnaly(String answerAnaly) {
		this.answerAnaly = answerAnaly;
	}

}
