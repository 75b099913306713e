package com.talsavo.base;

/**
 * 异步加载接口
 * <p>
 * HttpRequest在请求开始、成功、失败时回调，BaseActivity、BaseFragment据此维护加载状态
 * </p>
 */
public interface AsynLoader {

	/**
	 * 开始异步加载
	 */
	public void startLoading();

	/**
	 * 异步加载成功
	 */
	public void loadSuccess();

	/**
	 * 异步加载失败
	 */
	public void loadFailure();
}
