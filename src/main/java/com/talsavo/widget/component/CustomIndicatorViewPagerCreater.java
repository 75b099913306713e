/*
 * Callback that builds the page view for one data item and its index.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.view.View;

public interface CustomIndicatorViewPagerCreater {

	View createPagerView(Context context, int position, Object pagerData);
}
