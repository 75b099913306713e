/*
 * A name and a string value for one HTTP parameter, with no setters, whose toString gives
 * name=value for logs.
 */
package com.talsavo.http;

/**
 * HTTP字符串参数（名称-值）
 */
public class HttpNameValuePair {

	private String name;

	private String value;

	public HttpNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * GET参数格式，如 loginId=1001（仅用于调试日志）
	 */
	@Override
	public String toString() {
		return name + "=" + value;
	}
}
