/*
 * A ViewPager with no added behaviour; its two constructors let it be created in code or inflated
 * from XML.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自定义ViewPager（CustomIndicatorViewPager使用）
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
