/*
 * Serializable course entry holding two ids, a name, a code, two image URLs and a list of course
 * items. The JSON constructor reads six required string keys and an optional single item object.
 * The no-arg constructor leaves every field null, and the other constructor takes values directly.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程表Model
 */
public class IndexCourseInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 课程主记录Id.
	 */
	private String indexCourseId;
	
	/**
	 * 课程表Id
	 */
	private String courseId;
	
	/**
	 * 课程表名
	 */
	private String courseName;
	
	/**
	 * 课程表编号
	 */
	private String courseCode;
	
	/**
	 * 课程表图片Url
	 */
	private String courseImageUrl;
	
	/**
	 * 课程表正方形图片Url
	 */
	private String courseSquareImageUrl;
	
	/**
	 * 该课程下的课程项列表
	 */
	private List<IndexCourseItemInfoModel> courseItemList;
	
	public IndexCourseInfoModel() { }
	
	/**
	 * Stores the given item list reference as is, so later changes to it show through
	 * getCourseItemList.
	 */
	public IndexCourseInfoModel(String indexCourseId, String courseId,
			String courseName, String courseCode, String courseImageUrl,
			String courseSquareImageUrl,
			List<IndexCourseItemInfoModel> courseItemList) {
		this.indexCourseId = indexCourseId;
		this.courseId = courseId;
		this.courseName = courseName;
		this.courseCode = courseCode;
		this.courseImageUrl = courseImageUrl;
		this.courseSquareImageUrl = courseSquareImageUrl;
		this.courseItemList = courseItemList;
	}

	public IndexCourseInfoModel(JSONObject json) throws JSONException {
		// getString throws JSONException when a key is missing, so all six of these keys must be
		// present for the course to parse.
		this.indexCourseId = json.getString("indexCourseId");
		this.courseId = json.getString("courseId");
		this.courseName = json.getString("courseName");
		this.courseCode = json.getString("courseCode");
		this.courseImageUrl = json.getString("courseImageUrl");
		this.courseSquareImageUrl = json.getString("courseSquareImageUrl");
		// Always true in this constructor, so the list is never null after JSON parsing, even
		// without an item.
		if(courseItemList == null) {
			courseItemList = new ArrayList<IndexCourseItemInfoModel>();
		}
		//课程可能没有item，没有时不添加
		if (json.has("item")) {
			// The JSON carries one item object under the key item, not an array, so the list ends
			// with zero or one entry. A non-object value there throws.
			courseItemList.add(new IndexCourseItemInfoModel(json.getJSONObject("item")));
		}
	}

	public String getIndexCourseId() {
		return indexCourseId;
	}

	public void setIndexCourseId(String indexCourseId) {
		this.indexCourseId = indexCourseId;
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

	public List<IndexCourseItemInfoModel> getCourseItemList() {
		return courseItemList;
	}

	public void setCourseItemList(List<IndexCourseItemInfoModel> courseItemList) {
		this.courseItemList = courseItemList;
	}

	
}
