/*
 * Holds back BaseFragment's resume work until the page is visible to the user, and runs it again
 * when a resumed page becomes visible.
 */
package com.talsavo.base.fragment;

/**
 * 延迟加载的Fragment
 * <p>
 * 只在对用户可见时才加载：ViewPager中未选中的页面（setUserVisibleHint(false)）不加载，
 * 直到被选中时才开始加载；不在ViewPager中的Fragment始终可见，与BaseFragment相同。
 * </p>
 */
public class LazyFragment extends BaseFragment {

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 已恢复的页面变为可见时，执行首次加载或失败后的重新加载
		if (isVisibleToUser && isResumed()) {
			dealResume();
		}
	}

	@Override
	protected void dealResume() {
		// A resumed page that is hidden in a pager skips the base work until
		// setUserVisibleHint(true) arrives.
		if (getUserVisibleHint()) {
			super.dealResume();
		}
	}
}
