/*
 * Subclasses the expandable sticky-headers list view from the StickyListHeaders library and adds
 * no behaviour. Each constructor passes its arguments to the matching superclass constructor.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.util.AttributeSet;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;

public class CustomExpandableListView extends ExpandableStickyListHeadersListView {

    public CustomExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomExpandableListView(Context context) {
        super(context);
    }

}
