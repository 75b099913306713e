package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页课程项Model
 */
public class IndexCourseItemInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 课程项Id
	 */
	private String itemId;

	/**
	 * 课程项标题
	 */
	private String itemTitle;

	/**
	 * 课程项类型(video为视频)
	 */
	private String itemType;

	/**
	 * 视频地址
	 */
	private String videoUrl;

	/**
	 * 视频图片地址
	 */
	private String pictureUrl;

	/**
	 * 总时长(秒)
	 */
	private long totalTime;

	/**
	 * itemId and itemTitle are required, and a missing one throws JSONException. The other keys
	 * are optional and leave null or 0 when absent.
	 */
	public IndexCourseItemInfoModel(JSONObject json) throws JSONException {
		this.itemId = json.getString("itemId");
		this.itemTitle = json.getString("itemTitle");
		if (json.has("itemType")) {
			this.itemType = json.getString("itemType");
		}
		if (json.has("videoUrl")) {
			this.videoUrl = json.getString("videoUrl");
		}
		if (json.has("pictureUrl")) {
			this.pictureUrl = json.getString("pictureUrl");
		}
		if (json.has("totalTime")) {
			// Accepts a JSON number or numeric text; decimal text is cut toward zero.
			try {
				this.totalTime = Long.parseLong(json.get("totalTime").toString());
			} catch (NumberFormatException e) {
				try {
					this.totalTime = Double.valueOf(json.get("totalTime").toString()).longValue();
				} catch (NumberFormatException e2) {
					this.totalTime = 0;
				}
			}
		}
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemType() {
		return itemType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public long getTotalTime() {
		return totalTime;
	}

}
