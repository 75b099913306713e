/*
 * Builds one chapter's progress from a JSON object: its id, title and sort number, plus a list of
 * section progress models parsed from the "itemList" array. Each section is handed this chapter
 * while the constructor runs.
 */
package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：章进度信息模型<br>
 */
public class ServiceQueryStudyChapterProgressInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String chapterId; // 章ID
	private String chapterTitle; // 章名称
	private int sequence; // 章排序
	private List<ServiceQueryStudySectionProgressInfoModel> studySectionProgressList; // 节进度列表

	/**
	 * chapterId, chapterTitle, sequence and itemList are all required; a missing key throws
	 * JSONException. Each section is linked back to this chapter.
	 */
	public ServiceQueryStudyChapterProgressInfoModel(JSONObject obj) throws JSONException {
		this.chapterId = obj.getString("chapterId");
		this.chapterTitle = obj.getString("chapterTitle");
		// toString accepts the number as JSON number or text, e.g. 3 or "3"; non-integer text such
		// as "3.5" throws NumberFormatException.
		this.sequence = Integer.parseInt(obj.get("sequence").toString());

		// An empty "itemList" array leaves this list empty rather than null.
		this.studySectionProgressList = new ArrayList<ServiceQueryStudySectionProgressInfoModel>();
		JSONArray arr = obj.getJSONArray("itemList");
		for (int i = 0; i < arr.length(); i++) {
			ServiceQueryStudySectionProgressInfoModel studySectionProgress = new ServiceQueryStudySectionProgressInfoModel(arr.getJSONObject(i));
			// The chapter fields are assigned above, so sections already see them filled when
			// linked.
			studySectionProgress.setStudyChapterProgress(this);
			this.studySectionProgressList.add(studySectionProgress);
		}
	}

	public String getChapterId() {
		return chapterId;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public int getSequence() {
		return sequence;
	}

	public List<ServiceQueryStudySectionProgressInfoModel> getStudySectionProgressList() {
		// Returns the held list itself, so changes made through it change this chapter.
		return studySectionProgressList;
	}

}
