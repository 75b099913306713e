/*
 * Serializable holder for one personal-centre function entry. Its id, name and picture address are
 * fixed by the constructor. The badge flag alone has a setter, so the badge can be switched on or
 * off on an entry that already exists.
 */
package com.talsavo.model;

import java.io.Serializable;

/**
 * 个人中心功能项Model
 */
public class SelfFunctionModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 功能标识
	 */
	private int id;

	/**
	 * 功能名称
	 */
	private String name;

	/**
	 * 功能图片地址
	 */
	private String pictureUrl;

	/**
	 * 是否显示徽标
	 */
	private boolean showBadgeView;

	public SelfFunctionModel(int id, String name, String pictureUrl, boolean showBadgeView) {
		this.id = id;
		this.name = name;
		this.pictureUrl = pictureUrl;
		this.showBadgeView = showBadgeView;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public boolean isShowBadgeView() {
		return showBadgeView;
	}

	public void setShowBadgeView(boolean showBadgeView) {
		this.showBadgeView = showBadgeView;
	}

}
