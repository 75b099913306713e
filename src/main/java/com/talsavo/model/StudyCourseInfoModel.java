/*
 * Holds one course: its name, code, images, study progress, study mode, semester, validity and the
 * last section studied. Every instance is created through SingletonFactory, keyed by the course
 * id. Both getInstance methods build a new object, pass it to the factory with the class and the
 * course id, and return what the factory gives back, cast to this type. The JSON variant first
 * pulls the fields out, treating some keys as required and others as optional. removeInstance and
 * removeAllInstance hand the same factory either one model or the whole class.
 */
package com.talsavo.model;

import com.talsavo.model.factory.SingletonFactory;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程实体model
 * </p>
 * 
 */
public class StudyCourseInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// 课程id
	private String courseId;

	// 课程名称
	private String courseName;

	// 课程代码
	private String courseCode;

	// 课程图片
	private String courseImageUrl;

	// 课程对应的正方形图片
	private String courseSquareImageUrl;


	/**
	 * Read from "progress" as a number or a numeric string; it is 0 when the key is absent.
	 */
	private double progress;

	// 课程的学习方式
	private String courseStudyType;

	// 学期代码
	private String semesterCode;


	/**
	 * Built from the "item" object when that key is present, otherwise null.
	 */
	private StudyCourseSectionInfoModel lastStudyCourseSection;


	private String courseValidType; // 课程的有效性

	// 当前课程是否结束，true=结束，false=进行中
    private boolean flagCourseEnd;

	/**
	 * Private, so outside code must go through getInstance and therefore through the factory.
	 * flagCourseEnd is not a parameter and starts false.
	 */
	private StudyCourseInfoModel(String courseId,
			String courseName,
			String courseCode,
			String courseImageUrl,
			String courseSquareImageUrl,
			double progress,
			String courseStudyType,
			String semesterCode,
			StudyCourseSectionInfoModel lastStudyCourseSection,
			String courseValidType) {
		this.courseId = courseId;
		this.courseName = courseName;
		this.courseCode = courseCode;
		this.courseImageUrl = courseImageUrl;
		this.courseSquareImageUrl = courseSquareImageUrl;
		this.progress = progress;
		this.courseStudyType = courseStudyType;
		this.semesterCode = semesterCode;
		this.lastStudyCourseSection = lastStudyCourseSection;
		this.courseValidType = courseValidType;
	}

	public static StudyCourseInfoModel getInstance(String courseId,
			String courseName,
			String courseCode,
			String courseImageUrl,
			String courseSquareImageUrl,
			double progress,
			String courseStudyType,
			String semesterCode,
			StudyCourseSectionInfoModel lastStudyCourseSection,
			String courseValidType) {
		// A new model is built on every call before the factory sees it, with courseId passed
		// alongside as the key. The cast assumes the factory returns a StudyCourseInfoModel for
		// this class.
		return (StudyCourseInfoModel) SingletonFactory.getInstance().getInstance(
				StudyCourseInfoModel.class,
				courseId,
				new StudyCourseInfoModel(courseId, courseName, courseCode, courseImageUrl, courseSquareImageUrl, progress, courseStudyType, semesterCode, lastStudyCourseSection, courseValidType));
	}

	public static StudyCourseInfoModel getInstance(JSONObject json) throws JSONException {
		// courseId, courseName, courseCode, courseImageUrl, courseSquareImageUrl and semesterCode
		// are required. A missing key throws JSONException before any model is created.
		String courseId = json.getString("courseId");
		String courseName = json.getString("courseName");
		String courseCode = json.getString("courseCode");
		String courseImageUrl = json.getString("courseImageUrl");
		String courseSquareImageUrl = json.getString("courseSquareImageUrl");
		double progress = 0;
		if (json.has("progress")) {
			// For example, 0.75 and "0.75" both give 0.75. An empty or non-numeric string throws
			// NumberFormatException instead of JSONException.
			progress = Double.parseDouble(json.get("progress").toString());
		}
		
		String courseStudyType = null;
		if (json.has("courseStudyType")) {
			courseStudyType = json.getString("courseStudyType");
		}

		// semesterCode is read after the optional keys, but it is still required and throws if
		// absent.
		String semesterCode = json.getString("semesterCode");
		StudyCourseSectionInfoModel lastStudyCourseSection = null;
		if (json.has("item")) {
			lastStudyCourseSection = new StudyCourseSectionInfoModel(json.getJSONObject("item"));
		}

		String courseValidType = null;
		if (json.has("courseValidType")) {
			// toString() keeps numeric values as text, so a JSON 1 is stored as "1".
			courseValidType = json.get("courseValidType").toString();
		}

		// Goes through the argument overload, so courses built from JSON reach the factory under
		// the same courseId key as courses built directly.
		StudyCourseInfoModel course = getInstance(courseId, courseName, courseCode, courseImageUrl, courseSquareImageUrl, progress, courseStudyType, semesterCode, lastStudyCourseSection, courseValidType);

		return course;
	}

	public static void removeInstance(StudyCourseInfoModel studyCourseInfo) {
		SingletonFactory.getInstance().removeInstance(studyCourseInfo);
	}

	public static void removeAllInstance() {
		SingletonFactory.getInstance().clearInstance(StudyCourseInfoModel.class);
	}

    public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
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

	public String getCourseImageUrl() {
		return courseImageUrl;
	}

	public void setCourseImageUrl(String courseImageUrl) {
		this.courseImageUrl = courseImageUrl;
	}

	public String getCourseSquareImageUrl() {
		return courseSquareImageUrl;
	}

	public void setCourseSquareImageUrl(String courseSquareImageUrl) {
		this.courseSquareImageUrl = courseSquareImageUrl;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public String getSemesterCode() {
		return semesterCode;
	}

	public void setSemesterCode(String semesterCode) {
		this.semesterCode = semesterCode;
	}

	public String getCourseStudyType() {
		return courseStudyType;
	}

	public void setCourseStudyType(String courseStudyType) {
		this.courseStudyType = courseStudyType;
	}

	public StudyCourseSectionInfoModel getLastStudyCourseSection() {
		return lastStudyCourseSection;
	}

	public void setLastStudyCourseSection(StudyCourseSectionInfoModel lastStudyCourseSection) {
		this.lastStudyCourseSection = lastStudyCourseSection;
	}

	public String getCourseValidType() {
		return courseValidType;
	}

	public void setCourseValidType(String courseValidType) {
		this.courseValidType = courseValidType;
	}

	/**
	 * Anything except the exact string "0" counts as online, including null and "1"; for example,
	 * null gives true and "0" gives false.
	 */
	public boolean isCourseStudyOnline() {
		return !"0".equals(this.courseStudyType);
	}

	/**
	 * True only for "0" or "1". Null or any other code, such as "2", gives false, so a course can
	 * count as online without showing the mark.
	 */
	public boolean isShowStudyTypeMark() {
		return "0".equals(this.courseStudyType) || "1".equals(courseStudyType);
	}

	/**
	 * Neither getInstance sets this flag, so it stays false until setFlagCourseEnd is called.
	 */
	public boolean isFlagCourseEnd() {
		return flagCourseEnd;
	}

	public void setFlagCourseEnd(boolean flagCourseEnd) {
		this.flagCourseEnd = flagCourseEnd;
	}

}
