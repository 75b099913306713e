/*
 * Holds one course note: its id, the author's login id and name, the creation time, title, content
 * and share flag. Every instance is created through SingletonFactory, keyed by the note id. The
 * JSON getInstance requires the id, author, date, title and content keys. It parses the date text,
 * turns the share value into a boolean, and then calls the argument getInstance, which builds a
 * new note and passes it to the factory. removeInstance and removeAllInstance hand the factory
 * either one note or the whole class.
 */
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
 * Description: 课程笔记实体model
 * </p>
 * 
 */
public class StudyCourseNoteInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// 笔记id
	private String noteId;

	// 用户登录id
	private String loginId;

	// 用户姓名
	private String username;

	// 创建时间
	private Date createDate;

	// 笔记标题
	private String noteTitle;

	// 笔记内容
	private String noteContent;

	// 是否已提交到后台：0：未提交,1：已提交
	private boolean isShare;

	/**
	 * Private, so notes are created only through the getInstance methods.
	 */
	private StudyCourseNoteInfoModel(String noteId,
			String loginId,
			String username,
			Date createDate,
			String noteTitle,
			String noteContent,
			boolean isShare) {
		this.noteId = noteId;
		this.loginId = loginId;
		this.username = username;
		this.createDate = createDate;
		this.noteTitle = noteTitle;
		this.noteContent = noteContent;
		this.isShare = isShare;
	}

	public static StudyCourseNoteInfoModel getInstance(String noteId,
			String loginId,
			String username,
			Date createDate,
			String noteTitle,
			String noteContent,
			boolean isShare) {
		// noteId is the key given to the factory. A fresh note is built on every call, and the
		// factory's return value is cast back to this type.
		return (StudyCourseNoteInfoModel) SingletonFactory.getInstance().getInstance(
				StudyCourseNoteInfoModel.class,
				noteId,
				new StudyCourseNoteInfoModel(noteId, loginId, username, createDate, noteTitle, noteContent, isShare));
	}

	public static StudyCourseNoteInfoModel getInstance(JSONObject json) throws JSONException {
		String noteId = json.getString("noteId");
		String loginId = json.getString("loginId");
		String username = json.getString("username");
		// A missing createDate key throws JSONException, but text that does not parse is only
		// logged.
		String createDateStr = json.getString("createDate");
		Date createDate = null;
		try {
			// Expects the pattern "yyyy-MM-dd HH:mm:ss", read in the device's default locale. On
			// ParseException the error is logged and createDate stays null, so callers of
			// getCreateDate must allow for null.
			createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(createDateStr);
		} catch (ParseException e) {
			LogUtils.e(StudyCourseNoteInfoModel.class.getSimpleName(), e);
		}
		String noteTitle = json.getString("noteTitle");
		String noteContent = json.getString("noteContent");
		boolean isShare = false;
		if (json.has("isShare")) {
			// Only a value whose text is exactly "1" sets true, so 1 and "1" give true. Values
			// such as 0, "true" or true give false, and a missing key also gives false.
			isShare = json.get("isShare").toString().equals("1") ? true : false;
		}

		StudyCourseNoteInfoModel studyCourseNote = getInstance(noteId, loginId, username, createDate, noteTitle, noteContent, isShare);
		return studyCourseNote;
	}

	public static void removeInstance(StudyCourseNoteInfoModel studyCourseNote) {
		SingletonFactory.getInstance().removeInstance(studyCourseNote);
	}

	public static void removeAllInstance() {
		SingletonFactory.getInstance().clearInstance(StudyCourseNoteInfoModel.class);
	}

    public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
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

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

    public String getNoteTitle() {
		return noteTitle;
	}

	public void setNoteTitle(String noteTitle) {
		this.noteTitle = noteTitle;
	}

    public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	/**
	 * Named isShare rather than isIsShare, so JavaBeans tools see the property as "share", paired
	 * with setShare.
	 */
	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}
}
