/*
 * Holds one group of pop-up questions tied to a moment in the video: its time as display text and
 * as whole seconds, its question items, and a completed flag. It can be built from values, from a
 * stored StudyCoursePopupTopicGroupModel, or from a JSON object. Both converting constructors turn
 * each nested item into a StudyCoursePopupTopicItemInfoModel, so in those cases the group owns a
 * fresh list. The Context given to the JSON constructor is only handed down to each item.
 */
package com.talsavo.model;

import android.content.Context;

import com.talsavo.model.db.StudyCoursePopupTopicGroupModel;
import com.talsavo.model.db.StudyCoursePopupTopicItemModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放界面， 弹题信息
 *
 */
public class StudyCoursePopupTopicGroupInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String groupId;
	private String timeString;
	/**
	 * Whole seconds; the JSON constructor cuts off any fractional part toward zero.
	 */
	private long timeSecond;

	private List<StudyCoursePopupTopicItemInfoModel> topicItemList;

	private boolean completed;

	public StudyCoursePopupTopicGroupInfoModel() {
	}

	/**
	 * Stores the given list itself, so later changes to that list also show in this group.
	 */
	public StudyCoursePopupTopicGroupInfoModel(String groupId, String timeString, long timeSecond,
			List<StudyCoursePopupTopicItemInfoModel> topicItemList, boolean completed) {
		this.groupId = groupId;
		this.timeString = timeString;
		this.timeSecond = timeSecond;
		this.topicItemList = topicItemList;
		this.completed = completed;
	}

	public StudyCoursePopupTopicGroupInfoModel(StudyCoursePopupTopicGroupModel scptgm) {
		this.groupId = scptgm.getGroupId();
		this.timeString = scptgm.getTimeString();
		this.timeSecond = scptgm.getTimeSecond();
		this.topicItemList = new ArrayList<StudyCoursePopupTopicItemInfoModel>();
		// A null list in the stored model gives an empty list rather than null.
		if (scptgm.getPopupTopicItemList() != null) {
			for (StudyCoursePopupTopicItemModel sptim : scptgm.getPopupTopicItemList()) {
				topicItemList.add(new StudyCoursePopupTopicItemInfoModel(sptim));
			}
		}
		this.completed = scptgm.isCompleted();
	}

	public StudyCoursePopupTopicGroupInfoModel(Context context, JSONObject json) throws JSONException {
		this.groupId = json.getString("groupId");
		this.timeString = json.getString("timeString");
		// Reading the value as text accepts both a JSON number and a numeric string. A decimal
		// such as 12.7 fails Long.parseLong and falls back to Double, giving 12.
		String timeSecondString = json.get("timeSecond").toString();
		try {
			this.timeSecond = Long.parseLong(timeSecondString);
		} catch (NumberFormatException e) {
			this.timeSecond = Double.valueOf(timeSecondString).longValue();
		}
		this.topicItemList = new ArrayList<StudyCoursePopupTopicItemInfoModel>();
		// topicItemList is optional; without it the group has no items.
		if (json.has("topicItemList")) {
			JSONArray topicItemList = json.getJSONArray("topicItemList");
			for (int i = 0; i < topicItemList.length(); i++) {
				this.topicItemList.add(new StudyCoursePopupTopicItemInfoModel(context, topicItemList.getJSONObject(i)));
			}
		}
		// Only a value whose text is exactly 1, as a number or a string, marks the group
		// completed; every other value gives false.
		this.completed = json.get("completed").toString().equals("1");
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public long getTimeSecond() {
		return timeSecond;
	}

	public void setTimeSecond(long timeSecond) {
		this.timeSecond = timeSecond;
	}

	public List<StudyCoursePopupTopicItemInfoModel> getTopicItemList() {
		return topicItemList;
	}

	public void setTopicItemList(List<StudyCoursePopupTopicItemInfoModel> topicItemList) {
		this.topicItemList = topicItemList;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

}
