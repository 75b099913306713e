/*
 * Bundles a request URL with its xUtils RequestParams so both can be handed on as one object.
 */
package com.talsavo.http;

import com.lidroid.xutils.http.RequestParams;

/**
 * HTTP请求发送参数对象（请求地址与xUtils请求参数）
 */
public class HttpRequestParam {

	private String url;

	private RequestParams params;

	public HttpRequestParam(String url, RequestParams params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}
}
