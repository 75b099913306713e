// Stand-in for the BadgeView widget: a small TextView laid over a target view (in a FrameLayout,
// at a gravity and dip margins), showing a count. With hideOnNull on, a null, empty or "0" text
// hides it; with it off, only setVisibility decides.
package com.jauker.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private boolean hideOnNull = true;

	public BadgeView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
	}

	public void setHideOnNull(boolean hideOnNull) {
		this.hideOnNull = hideOnNull;
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Also runs from TextView's constructor, before hideOnNull is set.
		if (hideOnNull && (text == null || text.length() == 0 || "0".equals(text.toString()))) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		super.setText(text, type);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity;
		setLayoutParams(params);
	}

	/** Margins in dip. */
	public void setBadgeMargin(int leftDip, int topDip, int rightDip, int bottomDip) {
		float density = getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.setMargins((int) (leftDip * density), (int) (topDip * density),
				(int) (rightDip * density), (int) (bottomDip * density));
		setLayoutParams(params);
	}

	/**
	 * Lays the badge over target: added to target's parent when that is a FrameLayout, else
	 * target is wrapped in a new FrameLayout that takes its place (and layout params) in the
	 * parent. A target without a parent must itself be a FrameLayout.
	 */
	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof FrameLayout) {
			parent.addView(this);
		} else if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, targetParams);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		} else if (target instanceof FrameLayout) {
			((FrameLayout) target).addView(this);
		}
	}
}
