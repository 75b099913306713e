/*
 * Holds one section of a course chapter: its title, type, sequence, picture and video URLs,
 * status, and saved playback position. The JSON constructor reads each key only when it is
 * present, so an absent key leaves null for strings and 0 for numbers. The JSON names itemId,
 * itemTitle and itemType feed sectionId, sectionTitle and sectionType. The parent chapter, the
 * pop-up question groups and the selected flag are never read from JSON; they are attached later
 * through their setters.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程VIDEO
 * 
 */
public class StudyCourseSectionInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sectionId;
	private String sectionTitle;
	private int sequence;
	private String sectionType;
	private String pictureUrl;
	private int status;
	private String videoUrl;
	private double playbackPostion;
	/**
	 * Not set by any constructor; it starts false and changes only through setSelected.
	 */
	private boolean selected;

	private StudyCourseChapterInfoModel studyCourseChapter;
	
	/**
	 * Null until setPopupTopicGroupList runs; no constructor fills it.
	 */
	private List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupList;

	public StudyCourseSectionInfoModel() {
	}

	/**
	 * Leaves selected false and popupTopicGroupList null.
	 */
	public StudyCourseSectionInfoModel(String sectionId, String sectionTitle, String sectionType, String videoUrl,
			int sequence, String pictureUrl, int status, double playbackPostion, StudyCourseChapterInfoModel studyCourseChapter) {
		this.sectionId = sectionId;
		this.sectionTitle = sectionTitle;
		this.sectionType = sectionType;
		this.videoUrl = videoUrl;
		this.sequence = sequence;
		this.pictureUrl = pictureUrl;
		this.status = status;
		this.playbackPostion = playbackPostion;
		this.studyCourseChapter = studyCourseChapter;
	}

	public StudyCourseSectionInfoModel(JSONObject section) throws JSONException {
		if (section.has("itemId")) {
			this.sectionId = section.getString("itemId");
		}
		if (section.has("itemTitle")) {
			this.sectionTitle = section.getString("itemTitle");
		}
		if (section.has("itemType")) {
			this.sectionType = section.getString("itemType");
		}
		if (section.has("videoUrl")) {
			this.videoUrl = section.getString("videoUrl");
		}
		if (section.has("sequence")) {
			// Reading the value as text accepts both 3 and "3". A decimal such as 3.0 makes
			// Integer.parseInt throw NumberFormatException, which the constructor does not catch.
			this.sequence = Integer.parseInt(section.get("sequence").toString());
		}
		if (section.has("pictureUrl")) {
			this.pictureUrl = section.getString("pictureUrl");
		}
		if (section.has("status")) {
			// Parsed the same way as sequence, so a non-integer status also throws
			// NumberFormatException.
			this.status = Integer.parseInt(section.get("status").toString());
		}
		// Unlike sequence and status, a bad position does not stop construction: "125.5" gives
		// 125.5, while "abc" gives 0.
		if (section.has("playbackPostion")) {
			try {
				this.playbackPostion = Double.parseDouble(section.getString("playbackPostion").toString());
			} catch (NumberFormatException e) {
				this.playbackPostion = 0;
			}
		}
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getSectionTitle() {
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle) {
		this.sectionTitle = sectionTitle;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPlaybackPostion() {
		return playbackPostion;
	}

	public void setPlaybackPostion(double playbackPostion) {
		this.playbackPostion = playbackPostion;
	}

	public StudyCourseChapterInfoModel getStudyCourseChapter() {
		return studyCourseChapter;
	}

	public void setStudyCourseChapter(StudyCourseChapterInfoModel studyCourseChapter) {
		this.studyCourseChapter = studyCourseChapter;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<StudyCoursePopupTopicGroupInfoModel> getPopupTopicGroupList() {
		return popupTopicGroupList;
	}

	public void setPopupTopicGroupList(List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupList) {
		this.popupTopicGroupList = popupTopicGroupList;
	}

}
