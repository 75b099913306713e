package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图片Model
 */
public class IndexImageInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 图片Id
	 */
	private String imageId;

	/**
	 * 图片Url
	 */
	private String imageUrl;

	/**
	 * imageId and imageUrl are both required, and a missing key throws JSONException.
	 */
	public IndexImageInfoModel(JSONObject json) throws JSONException {
		this.imageId = json.getString("imageId");
		this.imageUrl = json.getString("imageUrl");
	}

	public String getImageId() {
		return imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

}
