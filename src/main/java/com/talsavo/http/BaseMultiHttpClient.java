/*
 * Static wrapper over one shared xUtils HttpUtils: the GET and POST overloads fix the method, the
 * send overloads take it from the caller, and all pass the URL, optional params and callback
 * straight to HttpUtils.send.
 */
package com.talsavo.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Http请求客户端基类
 * <p>
 * 封装xUtils的HTTP请求
 * </p>
 *
 */
public class BaseMultiHttpClient {
	/**
	 * Built once at class load and shared by every method here; the value is in milliseconds.
	 */
	private static HttpUtils httpUtils = new HttpUtils(10000);//设置连接超时时间
	
	public static void sendGet(String url, RequestCallBack<?> callback){
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, callback);
	}
	
	public static void sendGet(String url, RequestParams params, RequestCallBack<?> callback){
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, url, params, callback);
	}
	
	public static void sendPost(String url, RequestCallBack<?> callback){
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, callback);
	}
	
	public static void sendPost(String url, RequestParams params, RequestCallBack<?> callback){
		httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, url, params, callback);
	}
	
	public static void send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod httpMethod, String url, RequestCallBack<?> callback){
		httpUtils.send(httpMethod, url, callback);
	}
	
	public static void send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod httpMethod, String url, RequestParams params, RequestCallBack<?> callback){
		httpUtils.send(httpMethod, url, params, callback);
	}
	
	/**
	 * Returns the shared instance itself, so settings changed on it apply to every later request
	 * sent through this class.
	 */
	public static HttpUtils getHttpUtils() {
		return httpUtils;
	}
}
