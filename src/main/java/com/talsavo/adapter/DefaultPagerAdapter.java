/*
 * Serves a fixed list of prebuilt page views to a ViewPager and returns each view itself as the
 * page key, so isViewFromObject is a plain identity check. instantiateItem attaches the view for a
 * position to the container, first detaching it from any other parent. destroyItem detaches it
 * again. A null list reports zero pages.
 */
package com.talsavo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/** 默认Pager适配器 */
public class DefaultPagerAdapter extends PagerAdapter {

	private List<View> pagerViewList;

	public DefaultPagerAdapter(List<View> pagerViewList) {
		this.pagerViewList = pagerViewList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return pagerViewList != null ? pagerViewList.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (!pagerViewList.isEmpty()) {
			container.removeView(pagerViewList.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		if (!pagerViewList.isEmpty()) {
			view = pagerViewList.get(position);
			ViewParent parent = view.getParent();
			if (parent != null) {
				if (parent != container) {
					((ViewGroup) parent).removeView(view);
					container.addView(view);
				}
			} else {
				container.addView(view);
			}
		}
		return view;
	}

}
