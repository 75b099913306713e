/*
 * Serializable holder for one message-centre menu entry. Its id, name, summary text and picture
 * address are fixed by the constructor. Only the unread count can change afterwards, through
 * setNum, so an existing entry's count can be updated without rebuilding it.
 */
package com.talsavo.model;

import java.io.Serializable;

/**
 * 消息中心菜单Model
 */
public class NoticeMenuModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 菜单标识
	 */
	private int id;

	/**
	 * 菜单名称
	 */
	private String name;

	/**
	 * 未读(未执行)数
	 */
	private int num;

	/**
	 * 菜单摘要文字
	 */
	private String thumbnail;

	/**
	 * 菜单图片地址
	 */
	private String pictureUrl;

	public NoticeMenuModel(int id, String name, int num, String thumbnail, String pictureUrl) {
		this.id = id;
		this.name = name;
		this.num = num;
		this.thumbnail = thumbnail;
		this.pictureUrl = pictureUrl;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

}
