/*
 * List view that measures to the full height of all its items rather than to a bounded scrolling
 * window. It does this by swapping the given height spec for a very large AT_MOST limit.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 展现不带滚动条ListView
 */
public class NoScrollBarListView extends ListView {

    public NoScrollBarListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollBarListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps the mode in the top two bits
        // of the int, leaving 30 bits for the size. The parent's height spec is discarded.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
