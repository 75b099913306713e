package com.talsavo.http;

import org.json.JSONObject;

/**
 * HTTP请求结果处理类
 * <p>
 * 处理HTTP请求返回结果的类，开发者需要继承此类
 * </p>
 * 
 */
public abstract class HttpRequestResult {
	/**
	 * 返回JSON数据
	 */
	public static final int REQUEST_FOR_JSON = 0;
	/**
	 * 返回文本数据
	 */
	public static final int REQUEST_FOR_TEXT = 1;

	/**
	 * 请求成功（JSON数据）
	 * 
	 * @param recordObj
	 *            记录JSON对象
	 * @param returnMessage
	 *            返回说明
	 */
	public void onSuccess(JSONObject recordObj, String returnMessage) {
	}

	/**
	 * 请求成功（文本数据）
	 * 
	 * @param text
	 *            返回的文本数据
	 */
	public void onSuccess(String text) {
	}

	/**
	 * 请求失败
	 * 
	 * @param returnMessage
	 *            返回说明
	 */
	public void onFailure(String returnMessage) {
	}

	/**
	 * 请求错误（返回内容为空）
	 * 
	 * @param errorMessage
	 *            错误信息
	 */
	public void onError(String errorMessage) {
	}

	/**
	 * 请求异常
	 * 
	 * @param e
	 *            异常对象
	 */
	public void onException(Exception e) {
	}

	/**
	 * 请求返回后的方法
	 */
	public void onReturn() {
	}

	/**
	 * 请求处理结束时执行的方法
	 */
	public void onFinally() {
	}

	/**
	 * 获取请求类型
	 * 
	 * @return 请求类型（REQUEST_FOR_JSON或REQUEST_FOR_TEXT）
	 */
	public int getRequestType() {
		// Override this to return REQUEST_FOR_TEXT to receive the raw body through
		// onSuccess(String). Any other value gets only onReturn and onFinally. Every callback is a
		// no-op, so subclasses override only what they need.
		return REQUEST_FOR_JSON;
	}
}
