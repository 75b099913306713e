/*
 * Holds one course's study progress: id, name, two optional image URLs, a fractional progress
 * value and a learn time. The JSON constructor requires courseId and courseName and reads the
 * image URLs only when present. It parses progress and learnTime from the text form of whatever
 * value the JSON holds, so both numbers and numeric strings work. Unparseable values fall back to
 * 0 instead of failing the whole object.
 */
package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQueryStudyProgressInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String courseId; // 课程id

	private String courseName; // 课程名称

	private String courseImageUrl; // 课程图片地址

	private String courseSquareImageUrl; // 课程正方形图片地址

	/**
	 * Stored as parsed, with no range enforced.
	 */
	private double progress; // 课程学完进度

	/**
	 * Kept whole: a fractional input is cut to a long while parsing.
	 */
	private long learnTime; // 学习时间

	public ServiceQueryStudyProgressInfoModel() {}

	public ServiceQueryStudyProgressInfoModel(String courseId,
			String courseName, String courseImageUrl,
			String courseSquareImageUrl, double progress, long learnTime) {
		super();
		this.courseId = courseId;
		this.courseName = courseName;
		this.courseImageUrl = courseImageUrl;
		this.courseSquareImageUrl = courseSquareImageUrl;
		this.progress = progress;
		this.learnTime = learnTime;
	}

	public ServiceQueryStudyProgressInfoModel(JSONObject jo)
			throws JSONException {
		this.courseId = jo.getString("courseId");
		this.courseName = jo.getString("courseName");
		if (jo.has("courseImageUrl")) {
			this.courseImageUrl = jo.getString("courseImageUrl");
		}
		if (jo.has("courseSquareImageUrl")) {
			this.courseSquareImageUrl = jo.getString("courseSquareImageUrl");
		}
		try {
			// toString on the raw value accepts both 0.5 and "0.5". A value such as JSON null
			// turns into the text "null", fails the parse, and leaves progress at 0. A missing key
			// still makes get throw JSONException, which is not caught here.
			this.progress = Double.parseDouble(jo.get("progress").toString());
		} catch (NumberFormatException e) {
			this.progress = 0;
		}
		// learnTime may not be an integer string; fall back to parsing it as a double
		try {
			// An integer text such as "120" parses directly to 120.
			this.learnTime = Long.parseLong(jo.get("learnTime").toString());
		} catch (NumberFormatException e) {
			try {
				// Example: "95.8" fails Long.parseLong, then parses as a double, and longValue
				// truncates it toward zero to 95. Text that parses as neither a long nor a double
				// ends at 0.
				this.learnTime = Double.valueOf(jo.get("learnTime").toString()).longValue();
			} catch (NumberFormatException e2) {
				this.learnTime = 0;
			}
		}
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

	public long getLearnTime() {
		return learnTime;
	}

	public void setLearnTime(long learnTime) {
		this.learnTime = learnTime;
	}

}
