/*
 * Makes a short list of page views loop by reporting Integer.MAX_VALUE pages. Each position is
 * folded back into the list before the parent adapter handles it.
 */
package com.talsavo.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 默认循环Pager适配器
 * <p>
 * 页数无限（Integer.MAX_VALUE），位置position显示第position % size个视图。
 * 同一视图不能同时出现在两个页面上，所以视图需多于ViewPager同时保留的3页。
 * </p>
 */
public class DefaultLoopPagerAdapter extends DefaultPagerAdapter {

	private List<View> pagerViewList;

	public DefaultLoopPagerAdapter(List<View> pagerViewList) {
		super(pagerViewList);
		this.pagerViewList = pagerViewList;
	}

	@Override
	public int getCount() {
		return pagerViewList != null && !pagerViewList.isEmpty() ? Integer.MAX_VALUE : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Both this and instantiateItem fold with position % size: with 4 views, position 10 maps
		// to view 2.
		super.destroyItem(container, position % pagerViewList.size(), object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position % pagerViewList.size());
	}
}
