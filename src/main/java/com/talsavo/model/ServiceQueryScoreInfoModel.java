/*
 * Represents one exam-score row and routes all creation through SingletonFactory, keyed by this
 * class and a string id. The constructor is private, so getInstance builds a candidate and passes
 * it to the factory, and callers get whatever the factory returns. The JSON overload derives the
 * id from courseCode and semesterCode instead of reading one. removeInstance and removeAllInstance
 * pass one object, or the whole class, to the factory for removal.
 */
package com.talsavo.model;

import com.talsavo.model.factory.SingletonFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考试成绩单
 */
public class ServiceQueryScoreInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Factory key. For rows built from JSON it is courseCode, a pipe and semesterCode; for
	 * example, courseCode C101 with semesterCode S2 gives C101|S2.
	 */
	private String id;

	private String courseName; // 课程名称

	private String courseCode; // 课程代码

	private String semesterName; // 学年名称

	private String semesterCode; // 学年代码

	private String examCount; // 考试次数

	private String score; // 成绩

	private String examStatus; // 考试状态

	private String evaluation; // 是否参加评价

	/**
	 * Private, so code outside the class must go through getInstance and the factory.
	 */
	private ServiceQueryScoreInfoModel(String id, String courseName, String courseCode,
			String semesterName, String semesterCode, String examCount,
			String score, String examStatus, String evaluate) {
		super();
		this.id = id;
		this.courseName = courseName;
		this.courseCode = courseCode;
		this.semesterName = semesterName;
		this.semesterCode = semesterCode;
		this.examCount = examCount;
		this.score = score;
		this.examStatus = examStatus;
		this.evaluation = evaluate;
	}

	/**
	 * 获取对象实例
	 * @param id
	 * @param courseName
	 * @param courseCode
	 * @param semesterName
	 * @param semesterCode
	 * @param examCount
	 * @param score
	 * @param examStatus
	 * @param evaluate
	 * @return ServiceQueryScoreInfoModel
	 */
	public static ServiceQueryScoreInfoModel getInstance(String id, String courseName,
			String courseCode, String semesterName, String semesterCode,
			String examCount, String score, String examStatus, String evaluate) {
		// A new candidate is built on every call, before the factory is consulted. The caller
		// receives whatever object the factory returns for this class and id, cast to this type.
		return (ServiceQueryScoreInfoModel)SingletonFactory.getInstance().getInstance(ServiceQueryScoreInfoModel.class, id, 
				new ServiceQueryScoreInfoModel(id, courseName, courseCode, semesterName, semesterCode, examCount, score, examStatus, evaluate));
	}
	
	/**
	 * 获取对象实例
	 * @param jo
	 * @return ServiceQueryScoreInfoModel
	 */
	public static ServiceQueryScoreInfoModel getInstance(JSONObject jo) throws JSONException {
		String courseName = jo.getString("courseName");
		String courseCode = jo.getString("courseCode");
		String semesterName = jo.getString("semesterName");
		String semesterCode = jo.getString("semesterCode");
		String examCount = jo.getString("examCount");
		String score = jo.getString("score");
		String examStatus = jo.getString("examStatus");
		// evaluation is the only optional key and stays null when absent. If any of the other
		// seven keys is missing, getString throws JSONException before the factory is reached.
		String evaluate = null;
		if (jo.has("evaluation")) {
			evaluate = jo.getString("evaluation");
		}
		// Rows that share course and semester codes get the same id. For example, two rows with
		// courseCode C101 and semesterCode S2 both give C101|S2, even if their examCount or score
		// differ.
		ServiceQueryScoreInfoModel s = getInstance(courseCode + "|" + semesterCode, courseName, courseCode, semesterName, semesterCode, examCount, score, examStatus, evaluate);
		return s;
	}

	/**
	 * 移除对象实例
	 * @param studyCourseNote
	 */
	public static void removeInstance(ServiceQueryScoreInfoModel studyCourseNote) {
		// Hands the object itself to the factory rather than its id.
		SingletonFactory.getInstance().removeInstance(studyCourseNote);
	}
	
	/**
	 * Asks the factory to clear what it holds under this class as a whole, rather than one id at a
	 * time.
	 */
	public static void removeAllInstance() {
		SingletonFactory.getInstance().clearInstance(ServiceQueryScoreInfoModel.class);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getSemesterName() {
		return semesterName;
	}

	public void setSemesterName(String semesterName) {
		this.semesterName = semesterName;
	}

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getExamCount() {
		return examCount;
	}

	public void setExamCount(String examCount) {
		this.examCount = examCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getExamStatus() {
		return examStatus;
	}

	public void setExamStatus(String examStatus) {
		this.examStatus = examStatus;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

}
