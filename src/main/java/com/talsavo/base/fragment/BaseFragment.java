/*
 * Tracks a per-fragment load lifecycle and shows a shared loading overlay. onResume starts the
 * first load or retries a failed one; dealLoadProcess runs the loadRecord hook and sets the final
 * status. A subclass that loads asynchronously calls startLoading inside loadRecord, then
 * loadSuccess or loadFailure later. All showLoadingView overloads end in the three-argument
 * version, which creates the overlay. Page views are reported to StatService between onResume and
 * onPause.
 */
package com.talsavo.base.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.talsavo.base.AsynLoader;
import com.talsavo.base.LoadStatus;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CustomLoadingView;

public class BaseFragment extends Fragment implements AsynLoader{
	
	/**
	 * Taken from the runtime subclass, so each concrete fragment reports its own simple class name
	 * as the StatService page name.
	 */
	final protected String TAG = getClass().getSimpleName();
	
	/* 加载状态 */
	protected LoadStatus loadStatus = LoadStatus.NOT_LOADED;
	
	/* 加载异常状态自定义父容器 */
	protected CustomLoadingView loadingView;
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private boolean useDetach;

	/* 是否使用Activity划分的ActionBar区域 */
	protected boolean noActionBar;

	/* 加载失败下点击加载页面重新加载资源 */
	View.OnClickListener customLoadingFailureListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			reloadRecord();
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG; dealResume runs after this on every
		// resume.
		StatService.onPageStart(getActivity(), TAG);
		/*------------初始化加载--------------*/
		dealResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), TAG);
	}

	/**
	 * 初始化加载或再次加载操作
	 */
	protected void dealResume()
	{
		// Only the first resume loads. Later resumes retry only after a failure; LOADING,
		// LOADING_ASYN and LOADING_SUCCESS are left alone.
		if(loadStatus == LoadStatus.NOT_LOADED)
		{
			dealLoadProcess();
		}
		else 
		{
			reloadRecordWhenFail();
		}
	}
	
	/* 加载处理 */
	protected void dealLoadProcess()
	{	
		// Set before loadRecord runs, so a reloadRecord or failure click during a synchronous load
		// sees LOADING and does nothing.
		loadStatus = LoadStatus.LOADING;
		
		loadRecord();
		
		// Any status other than LOADING_ASYN after loadRecord returns becomes LOADING_SUCCESS.
		// Only a loadRecord that called startLoading leaves the outcome to a later loadSuccess or
		// loadFailure.
		if(loadStatus != LoadStatus.LOADING_ASYN) {
			loadStatus = LoadStatus.LOADING_SUCCESS;
		}
	}
	
	/**
	 * 初始化加载记录操作
	 * 
	 */
	protected void loadRecord(){}
	
	/**
	 * 重新加载记录操作
	 */
	public void reloadRecord()
	{
		// Blocks a second load while one is running. NOT_LOADED, LOADING_SUCCESS and
		// LOADING_FAILURE all start a fresh load.
		if(loadStatus != LoadStatus.LOADING && loadStatus != LoadStatus.LOADING_ASYN) {
			dealLoadProcess();
		}
	}
	
	/**
	 * 在加载失败时重新加载资源在调用onResume时触发
	 */
	public void reloadRecordWhenFail()
	{
		// Both a recorded failure and a network connection are needed, so resuming offline after a
		// failure keeps the failure status.
		if (loadStatus == LoadStatus.LOADING_FAILURE && CommonUtils.isConnectedToWeb(getActivity())) {
			dealLoadProcess();
		}
	}
	
	/**
	 * 返回加载状态
	 * 
	 * @return 加载状态
	 */
	public LoadStatus getLoadStatus()
	{
		return this.loadStatus;
	}
	
	/**
	 * 使用Fragment处理返回事件
	 * 
	 * @return 使用Fragment处理返回事件
	 */
	public boolean assignBackPressed() {
		return false;
	}
	
	/**
	 * 处理返回事件
	 */
	public void onBackPressed() {}
	
	/**
	 * 显示自定义加载体
	 * 
	 */
	protected void showLoadingView() {
		showLoadingView(getView());
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param failureClickListener 点击失败监听
	 */
	protected void showLoadingView(View.OnClickListener failureClickListener) {
		showLoadingView(getView(), failureClickListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param layoutView 加载Loading背景视图
	 */
	protected void showLoadingView(View layoutView) {
		showLoadingView(layoutView, false, customLoadingFailureListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param layoutView 加载Loading背景视图
	 * @param failureClickListener 点击失败监听
	 */
	protected void showLoadingView(View layoutView, View.OnClickListener failureClickListener) {
		showLoadingView(layoutView, false, failureClickListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param isMatch 自定义加载体是否填充整体父容器
	 */
	protected void showLoadingView(boolean isMatch) {
		showLoadingView(getView(), isMatch, customLoadingFailureListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param isMatch 自定义加载体是否填充整体父容器
	 * @param failureClickListener 点击失败监听
	 */
	protected void showLoadingView(boolean isMatch, View.OnClickListener failureClickListener) {
		showLoadingView(getView(), isMatch, failureClickListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param layoutView 加载Loading背景视图
	 * @param isMatch 自定义加载体是否填充父容器
	 */
	protected void showLoadingView(View layoutView, boolean isMatch) {
		showLoadingView(layoutView, isMatch, customLoadingFailureListener);
	}
	
	/**
	 * 显示自定义加载体
	 * 
	 * @param layoutView 加载Loading背景视图
	 * @param isMatch 自定义加载体是否填充父容器
	 * @param failureClickListener 点击失败监听
	 */
	protected void showLoadingView(View layoutView, boolean isMatch, View.OnClickListener failureClickListener) {
		// With no attached activity there is no context, so nothing is created or shown.
		Activity activity = getActivity();
    	if(activity != null) {
			// Created once, on the first call with an activity, and reused for every later show.
			if(loadingView == null ) {
	    		loadingView = new CustomLoadingView(activity);
	    	}
			loadingView.showLoadingView(layoutView, isMatch, failureClickListener);
    	}
	}
	
	/**
	 * 隐藏自定义加载体
	 * 
	 */
	protected void hideLoadingView() {
		// This and the other hide, show and set-text helpers do nothing until a showLoadingView
		// call has created loadingView.
		if(loadingView != null) {
			loadingView.hideLoadingView();
		}
	}
	
	/**
	 * 显示自定义加载失败界面
	 * 
	 */
	protected void showLoadingFailureView() {
		if(loadingView != null) {
			loadingView.showLoadingFailureView();
		}
	}
	
	/**
	 * 隐藏自定义加载失败界面
	 * 
	 */
	protected void hideLoadingFailureView() {
		if(loadingView != null) {
			loadingView.hideLoadingFailureView();
		}
	}
	
	/**
	 * 显示自定义加载空白界面
	 * 
	 */
	protected void showLoadingBlankView() {
		if(loadingView != null) {
			loadingView.showLoadingBlankView();
		}
	}
	
	/**
	 * 隐藏自定义加载空白界面
	 * 
	 */
	protected void hideLoadingBlankView() {
		if(loadingView != null) {
			loadingView.hideLoadingBlankView();
		}
	}
	
	/**
	 * 设置自定义Loading状态进度条下文本信息
	 * 
	 * @param message 显示文本
	 */
	protected void setLoadingText(String message) {
		if(loadingView != null) {
			loadingView.setLoadingText(message);
		}
	}
	
	/**
	 * 设置自定义加载失败界面文本信息
	 * 
	 * @param message 显示文本
	 */
	protected void setLoadingFailureText(String message) {
		setLoadingFailureText(message, false);
	}
	
	/**
	 * 设置自定义加载失败界面文本信息
	 * 
	 * @param message 显示文本
	 */
	protected void setLoadingFailureText(String message, boolean isNeedFailureClick) {
		if(loadingView != null) {
			loadingView.setLoadingFailureText(message, isNeedFailureClick);
		}
	}
	
	/**
	 * 设置自定义加载空白界面文本信息
	 * 
	 * @param message 显示文本
	 */
	protected void setLoadingBlankText(String message) {
		if(loadingView != null) {
			loadingView.setLoadingBlankText(message);
		}
	}
	
	/**
	 * 设置是否包含ActionBar
	 * 
	 * @param noActionBar 是否包含ActionBar
	 */
	public void setNoActionBar(boolean noActionBar) {
		this.noActionBar = noActionBar;
	}

	/**
	 * 获取是否包含ActionBar
	 * 
	 * @return 是否包含ActionBar
	 */
	public boolean isNoActionBar() {
		return noActionBar;
	}

	/**
	 * 返回是否TabFragment子页面切换时使用detachFragment
	 * 
	 * @return 是否TabFragment子页面切换时使用detachFragment
	 */
	public boolean isUseDetach() {
		return useDetach;
	}

	/**
	 * 设置是否TabFragment子页面切换时使用detachFragment
	 * 
	 * @param useDetach 是否TabFragment子页面切换时使用detachFragment
	 */
	public void setUseDetach(boolean useDetach) {
		this.useDetach = useDetach;
	}

	/**
	 * 开始异步加载操作
	 */
	@Override
	public void startLoading() {
		// Must be called before loadRecord returns; otherwise dealLoadProcess overwrites the
		// status with LOADING_SUCCESS.
		loadStatus = LoadStatus.LOADING_ASYN;
	}
	
	/**
	 * 处理加载成功操作
	 */
	@Override
	public void loadSuccess() {
		loadStatus = LoadStatus.LOADING_SUCCESS;
	}
	
	/**
	 * 处理加载失败操作
	 */
	@Override
	public void loadFailure() {
		loadStatus = LoadStatus.LOADING_FAILURE;
	}
}
