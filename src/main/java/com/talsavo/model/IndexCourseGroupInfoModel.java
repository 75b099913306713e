/*
 * Serializable course group: a name plus a list of IndexCourseInfoModel entries, built empty, from
 * explicit values, or from a JSON object.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程表分组Model
 */
public class IndexCourseGroupInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 分组名称
	 */
	private String groupName;
	
	/**
	 * 该分组下的课程列表
	 */
	private List<IndexCourseInfoModel> courseList;
	
	public IndexCourseGroupInfoModel() { }
	
	public IndexCourseGroupInfoModel(String groupName, List<IndexCourseInfoModel> courseList) {
		this.groupName = groupName;
		this.courseList = courseList;
	}
	
	public IndexCourseGroupInfoModel(JSONObject json) throws JSONException {
		this.groupName = json.getString("groupName");
		// The field is always null here, so a fresh list is created. An empty courseList array
		// leaves it empty.
		if(courseList == null) {
			courseList = new ArrayList<IndexCourseInfoModel>();
		}
		// Both groupName and courseList are required. A missing key or a non-object element throws
		// JSONException out of the constructor.
		JSONArray arr = json.getJSONArray("courseList");
		for(int i = 0, j = arr.length(); i < j; i++) {
			courseList.add(new IndexCourseInfoModel(arr.getJSONObject(i)));
		}
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<IndexCourseInfoModel> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<IndexCourseInfoModel> courseList) {
		this.courseList = courseList;
	}
	
}
