/*
 * A name and text pair, set in the constructor and only read afterwards; it is serializable so it
 * can travel in an Intent or Bundle.
 */
package com.talsavo.model;

import java.io.Serializable;

/**
 * 名称/值对Model
 */
public class DefaultSimpleModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 字段名
	 */
	private String name;

	/**
	 * 字段值
	 */
	private String text;

	public DefaultSimpleModel(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

}
