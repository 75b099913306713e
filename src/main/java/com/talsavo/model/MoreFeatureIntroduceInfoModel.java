package com.talsavo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多功能介绍Model
 */
public class MoreFeatureIntroduceInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能标题
	 */
	private String title;

	/**
	 * 功能介绍内容(HTML)
	 */
	private String content;

	/**
	 * 功能介绍图片地址列表
	 */
	private List<String> images;

	/**
	 * title and content are required, and a missing one throws JSONException. The list is never
	 * null and stays empty when "images" is absent.
	 */
	public MoreFeatureIntroduceInfoModel(JSONObject json) throws JSONException {
		this.title = json.getString("title");
		this.content = json.getString("content");
		this.images = new ArrayList<String>();
		if (json.has("images")) {
			JSONArray arr = json.getJSONArray("images");
			for (int i = 0, j = arr.length(); i < j; i++) {
				images.add(arr.getString(i));
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImages() {
		return images;
	}

}
