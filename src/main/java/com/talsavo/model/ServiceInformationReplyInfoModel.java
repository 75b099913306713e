/*
 * Serializable reply to a consultation: reply id, author id, name, avatar URL, content and a
 * parsed creation time. Unlike ServiceInformationInfoModel it has public constructors and no
 * factory, so each JSON parse yields a new object.
 */
package com.talsavo.model;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户维护咨询的回复Model
 */
public class ServiceInformationReplyInfoModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * 回复Id
	 */
	private String replyId;
	
	/**
	 * 回复人Id
	 */
	private String loginId;
	
	/**
	 * 回复人昵称
	 */
	private String username;
	
	/**
	 * 回复人头像
	 */
	private String userHeaderUrl;
	
	/**
	 * 回复内容
	 */
	private String content;
	
	/**
	 * 回复时间
	 */
	private Date createDate;
	
	public ServiceInformationReplyInfoModel() { }
	
	public ServiceInformationReplyInfoModel(String replyId, String loginId,
			String username, String userHeaderUrl, String content, Date createDate) {
		this.replyId = replyId;
		this.loginId = loginId;
		this.username = username;
		this.userHeaderUrl = userHeaderUrl;
		this.content = content;
		this.createDate = createDate;
	}

	public ServiceInformationReplyInfoModel(JSONObject json) throws JSONException {
		// The five string keys and createDate are required. getString throws JSONException if any
		// is missing.
		this.replyId = json.getString("replyId");
		this.loginId = json.getString("loginId");
		this.username = json.getString("username");
		this.userHeaderUrl = json.getString("userHeaderUrl");
		this.content = json.getString("content");
		String createDateStr = json.getString("createDate");
		try {
			// Uses the same yyyy-MM-dd HH:mm:ss pattern as the consultation model. Text that does
			// not match leaves createDate null, and construction still succeeds.
			this.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(createDateStr);
		} catch (ParseException e) {
			// The log tag is ServiceInformationInfoModel's simple name, so parse failures here
			// appear under that class in the log.
			LogUtils.e(ServiceInformationInfoModel.class.getSimpleName(), e);
		}
	}
	
	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserHeaderUrl() {
		return userHeaderUrl;
	}

	public void setUserHeaderUrl(String userHeaderUrl) {
		this.userHeaderUrl = userHeaderUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
}
