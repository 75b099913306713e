package com.talsavo.model;

import com.talsavo.model.factory.SingletonFactory;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description: 课程答疑实体model
 * </p>
 * 
 */
public class StudyCourseAnswerInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// 问题id
	private String qId;

	// 提问用户登录id
	private String loginId;

	// 提问用户姓名
	private String username;

	// 提问用户头像
	private String headerUrl;

	// 提问时间
	private Date createDate;

	// 问题标题
	private String title;

	// 问题内容(HTML)
	private String content;

	// 回复数
	private String replyCount;

	// 是否已收藏
	private boolean isFavourite;

	// 收藏时间
	private Date favouriteDate;

	// 是否已关闭
	private boolean isClose;

	// 课程是否已结束
	private boolean isCourseEnd;

	/**
	 * Private so that instances come through getInstance, which registers them with
	 * SingletonFactory under qId.
	 */
	private StudyCourseAnswerInfoModel(String qId, String loginId, String username, String headerUrl,
			Date createDate, String title, String content, String replyCount, boolean isFavourite,
			Date favouriteDate, boolean isClose, boolean isCourseEnd) {
		this.qId = qId;
		this.loginId = loginId;
		this.username = username;
		this.headerUrl = headerUrl;
		this.createDate = createDate;
		this.title = title;
		this.content = content;
		this.replyCount = replyCount;
		this.isFavourite = isFavourite;
		this.favouriteDate = favouriteDate;
		this.isClose = isClose;
		this.isCourseEnd = isCourseEnd;
	}

	/**
	 * An instance already registered under qId wins, so the all and favourite lists share one
	 * object per question.
	 */
	public static StudyCourseAnswerInfoModel getInstance(JSONObject json) throws JSONException {
		// qId, loginId, username, headerUrl, createDate, title and content are required, and a
		// missing key throws JSONException.
		String qId = json.getString("qId");
		String loginId = json.getString("loginId");
		String username = json.getString("username");
		String headerUrl = json.getString("headerUrl");
		Date createDate = parseDate(json.getString("createDate"));
		String title = json.getString("title");
		String content = json.getString("content");
		String replyCount = null;
		if (json.has("replyCount")) {
			replyCount = json.get("replyCount").toString();
		}
		// The flags count as set only when their text is exactly "1"; an absent key means false.
		boolean isFavourite = json.has("isFavourite") && json.get("isFavourite").toString().equals("1");
		Date favouriteDate = null;
		if (json.has("favouriteDate")) {
			favouriteDate = parseDate(json.getString("favouriteDate"));
		}
		boolean isClose = json.has("isClose") && json.get("isClose").toString().equals("1");
		boolean isCourseEnd = json.has("isCourseEnd") && json.get("isCourseEnd").toString().equals("1");

		return (StudyCourseAnswerInfoModel) SingletonFactory.getInstance().getInstance(
				StudyCourseAnswerInfoModel.class,
				qId,
				new StudyCourseAnswerInfoModel(qId, loginId, username, headerUrl, createDate, title, content,
						replyCount, isFavourite, favouriteDate, isClose, isCourseEnd));
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss"; a mismatch is logged and gives null.
	 */
	private static Date parseDate(String dateStr) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateStr);
		} catch (ParseException e) {
			LogUtils.e(StudyCourseAnswerInfoModel.class.getSimpleName(), e);
			return null;
		}
	}

	public static void removeAllInstance() {
		SingletonFactory.getInstance().clearInstance(StudyCourseAnswerInfoModel.class);
	}

	public String getqId() {
		return qId;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUsername() {
		return username;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}

	public boolean isFavourite() {
		return isFavourite;
	}

	public void setFavourite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}

	public Date getFavouriteDate() {
		return favouriteDate;
	}

	public void setFavouriteDate(Date favouriteDate) {
		this.favouriteDate = favouriteDate;
	}

	public boolean isClose() {
		return isClose;
	}

	public void setClose(boolean isClose) {
		this.isClose = isClose;
	}

	public boolean isCourseEnd() {
		return isCourseEnd;
	}

}
