/*
 * One context menu entry: an icon address, a label, and the result code returned when the entry is
 * chosen. All three fields are set once in the constructor and only read afterwards.
 */
package com.talsavo.model;

import java.io.Serializable;

/**
 * 上下文菜单项Model
 */
public class ContextMenuModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 菜单图标地址(如"drawable://...")
	 */
	private String drawable;

	/**
	 * 菜单文字
	 */
	private String text;

	/**
	 * 选中时返回的resultCode
	 */
	private int result;

	public ContextMenuModel(String drawable, String text, int result) {
		this.drawable = drawable;
		this.text = text;
		this.result = result;
	}

	public String getDrawable() {
		return drawable;
	}

	public String getText() {
		return text;
	}

	public int getResult() {
		return result;
	}

}
