/*
 * A descriptor for a fragment page: the BaseFragment subclass to create, whether to detach it when
 * switching pages, whether it gives up the activity's ActionBar area, and a Bundle of arguments.
 * It holds settings only and creates nothing itself.
 */
package com.talsavo.bean;

import android.os.Bundle;

import com.talsavo.base.fragment.BaseFragment;

/**
 * 用于实现Fragment动态Attach，Detach
 */
public class DetachableBaseFragment {

	/**
	 * Bounded to BaseFragment subclasses. Left null by the no-argument constructor until
	 * setFragmentClass is called.
	 */
	private Class<? extends BaseFragment> fragmentClass;
	
	/* 是否在页面切换时用Detach */
	private boolean detach;
	
	/* 是否使用Activity划分的ActionBar区域 */
	private boolean noActionBar;
	
	private Bundle bundle;
	
	public DetachableBaseFragment()
	{}
	
	public DetachableBaseFragment(Class<? extends BaseFragment> fragmentClass)
	{
		super();
		this.fragmentClass = fragmentClass;
	}
	
	public DetachableBaseFragment(Class<? extends BaseFragment> fragmentClass, boolean isDetach)
	{
		super();
		this.fragmentClass = fragmentClass;
		this.detach = isDetach;
	}
	
	public DetachableBaseFragment(Class<? extends BaseFragment> fragmentClass, boolean isDetach, boolean isNoActionBar)
	{
		super();
		this.fragmentClass = fragmentClass;
		this.detach = isDetach;
		this.noActionBar = isNoActionBar;
	}

	public Class<? extends BaseFragment> getFragmentClass() {
		return fragmentClass;
	}

	public void setFragmentClass(Class<? extends BaseFragment> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

	public boolean isDetach() {
		return detach;
	}

	public void setDetach(boolean detach) {
		this.detach = detach;
	}

	public boolean isNoActionBar() {
		return noActionBar;
	}

	public void setNoActionBar(boolean noActionBar) {
		this.noActionBar = noActionBar;
	}

	/**
	 * 获取传递信息
	 * 
	 * @return 传递信息
	 */
	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * 设置传递信息
	 * 
	 * @param bundle 传递信息
	 */
	public void setBundle(Bundle bundle) {
		// Keeps the given reference; later changes to that Bundle show through getBundle.
		this.bundle = bundle;
	}
	
	/**
	 * 获取Fragment的标签
	 * 
	 * @return Fragment标签
	 */
	public String getTag() {
		// Derived from the class each time, so two descriptors for the same class give the same
		// tag. Null when no class is set.
		return fragmentClass == null ? null : fragmentClass.getSimpleName();
	}
}
