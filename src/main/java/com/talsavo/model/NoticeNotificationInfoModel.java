package com.talsavo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知公告Model
 */
public class NoticeNotificationInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 公告Id
	 */
	private String noticeId;

	/**
	 * 公告标题
	 */
	private String title;

	/**
	 * 是否已读：0：未读,1：已读
	 */
	private int isRead;

	/**
	 * noticeId, title and isRead are all required, and a missing key throws JSONException.
	 */
	public NoticeNotificationInfoModel(JSONObject json) throws JSONException {
		this.noticeId = json.getString("noticeId");
		this.title = json.getString("title");
		// toString accepts the flag as a JSON number or as text, e.g. 0 or "0".
		this.isRead = Integer.parseInt(json.get("isRead").toString());
	}

	public String getNoticeId() {
		return noticeId;
	}

	public String getTitle() {
		return title;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

}
