package com.talsavo.base;

/**
 * 页面加载状态
 */
public enum LoadStatus {

	/* 未加载 */
	NOT_LOADED,

	/* 加载中 */
	LOADING,

	/* 异步加载中 */
	LOADING_ASYN,

	/* 加载成功 */
	LOADING_SUCCESS,

	/* 加载失败 */
	LOADING_FAILURE
}
