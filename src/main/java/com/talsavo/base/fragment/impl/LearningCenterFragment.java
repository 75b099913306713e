/*
 * A fragment base for LearningCenterActivity screens. On attach it keeps the activity and, unless
 * assignActionBar returns false, builds a CustomActionBar whose back and home clicks go to that
 * activity. On every resume it hands that bar to the activity.
 */
package com.talsavo.base.fragment.impl;

import android.app.Activity;

import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.base.fragment.LazyFragment;
import com.talsavo.listeners.CustomActionBarListener;
import com.talsavo.widget.actionBar.CustomActionBar;

public class LearningCenterFragment extends LazyFragment {

	protected CustomActionBar actionBar;
	
	private LearningCenterActivity learningCenterActivity;
	
	CustomActionBarListener actionBarListener = new CustomActionBarListener() {
		
		@Override
		public void onBackButtonClick() {
			getLearningCenterActivity().onBackPressed();
		}

		@Override
		public void onHomeButtonClick() {
			getLearningCenterActivity().onHomeButtonClick();
		}
	};
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host is not a LearningCenterActivity, so these
		// fragments can only be attached there.
		this.learningCenterActivity = (LearningCenterActivity) activity;
		// Each attach builds a new bar. A subclass returning false leaves actionBar null.
		if (assignActionBar())
		{
			onCreateActionBar(activity);
		}
	}
	
	public LearningCenterActivity getLearningCenterActivity() {
		return this.learningCenterActivity;
	}
	
	@Override
	public void onResume() {
		// Runs on every resume, so the activity shows this fragment's bar. It passes null when
		// assignActionBar returned false.
		super.onResume();
		/*------------获取ActionBar视图，并开始显示操作--------------*/
		getLearningCenterActivity().setActionBarView(actionBar);
	}

	/**
	 * 是否使用ActionBar 
	 * 
	 * @return 是否使用ActionBar 
	 */
	protected boolean assignActionBar()
	{
		return true;
	}
	
	protected void onCreateActionBar(Activity activity)
	{
		actionBar = new CustomActionBar(activity);
		actionBar.setListener(actionBarListener);
		actionBar.showHomeButton();
	}

	/**
	 * 设置标题信息
	 * 
	 * @param title 标题信息
	 */
	protected void setTitle(String title)
	{
		// Does nothing when no action bar was created.
		if(actionBar != null)
		{
			actionBar.setTitle(title);
		}
	}
	
	public CustomActionBar getActionBar() 
	{
		return actionBar;
	}
}
