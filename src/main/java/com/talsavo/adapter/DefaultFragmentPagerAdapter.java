/*
 * Pages through a fixed list of fragments: the pager asks getItem for each position, and the list
 * size gives the page count, which is 0 for a null list.
 */
package com.talsavo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** 默认Fragment Pager适配器 */
public class DefaultFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public DefaultFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList != null ? fragmentList.size() : 0;
	}
}
