/*
 * Thin static wrapper over one shared AsyncHttpClient: each sendGet or sendPost overload hands the
 * URL, optional params and response handler straight to it, so requests run asynchronously and
 * share its settings.
 */
package com.talsavo.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * Http请求客户端基类。这个请求客户端只能用于异步请求
 */
public class BaseHttpClient{
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	
	static{
		// Runs once when the class loads, so this 10000 millisecond timeout covers every request
		// sent here.
		httpClient.setTimeout(10000);//设置连接超时时间
	}
	
	public static void sendGet(String url,ResponseHandlerInterface responseHandler){
		httpClient.get(url, responseHandler);
	}
	public static void sendGet(String url, RequestParams params, ResponseHandlerInterface responseHandler){
		httpClient.get(url, params, responseHandler);
	}
	
	public static void sendPost(String url,ResponseHandlerInterface responseHandler){
		httpClient.post(url, responseHandler);
	}
	public static void sendPost(String url, RequestParams params, ResponseHandlerInterface responseHandler){
		httpClient.post(url, params, responseHandler);
	}
}
