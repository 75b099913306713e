package com.talsavo.listeners;

import android.view.View;

/**
 * Implemented by the parent container to receive taps forwarded from its pager.
 */
public interface CustomPagerTapListener {
	
	/**
	 * 传递Pager点击事件到父容器。
	 * @param view 被传递事件的父容器
	 * @param position 被传递事件的目标位置
	 */
	public void onPagerTapped(View view, int position);

}
