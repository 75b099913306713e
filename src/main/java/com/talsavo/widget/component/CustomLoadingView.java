/*
 * Covers a content container with a loading panel that can switch to a failure or an empty-data
 * message, and later restores the container. showLoadingView must come first. It takes this view
 * off any earlier parent and hides the container's children, or for a ScrollView removes its
 * single child, recording what it changed. It then adds itself to the container. hideLoadingView
 * removes itself, undoes those changes from the recorded state, fades the container in and forgets
 * it. The failure and blank show and hide methods only switch visibility between the progress
 * panel and that panel.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义加载界面组件
 * 
 *      用法：
 * 
 *      customLoadingView.showLoadingView(contentView);
 *      
 *      .../customLoadingView.hideLoadingView();
 */
public class CustomLoadingView extends RelativeLayout implements View.OnClickListener {

	private View loadingProgressLayer;
	private TextView loadingText;
	private View loadingFailureLayer;
	private TextView loadingFailureText;
	private View loadingBlankLayer;
	private TextView loadingBlankText;

	/**
	 * Container currently covered; it is null when nothing is covered, which makes hideLoadingView
	 * do nothing.
	 */
	protected ViewGroup contentView;
	private OnClickListener failureClickListener;

	/**
	 * Child taken out of a ScrollView; when set, hideLoadingView puts it back instead of restoring
	 * visibilities.
	 */
	protected View scrolledView;
	/**
	 * Children that were VISIBLE or INVISIBLE before being set to GONE, kept in separate lists so
	 * each goes back to its own state; children already GONE are left alone.
	 */
	protected List<View> visibleViewList;
	protected List<View> inVisibleViewList;

	public CustomLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public CustomLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CustomLoadingView(Context context) {
		super(context);

		init();
	}

	private void init() {
		// Inflated without a parent, then added with its own params so it is centered inside the
		// margin dimensions.
		View loadingView = View.inflate(getContext(), R.layout.layout_custom_loading_view, null);
		loadingProgressLayer = loadingView.findViewById(R.id.loading_progress_layer);
		loadingText = (TextView) loadingView.findViewById(R.id.loading_text);
		loadingFailureLayer = loadingView.findViewById(R.id.loading_failure_layer);
		loadingFailureText = (TextView) loadingView.findViewById(R.id.loading_failure_text);
		loadingBlankLayer = loadingView.findViewById(R.id.loading_blank_layer);
		loadingBlankText = (TextView) loadingView.findViewById(R.id.loading_blank_text);

		// 显示loadingView
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
		lp.topMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.custom_loading_view_margin_top);
		lp.bottomMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.custom_loading_view_margin_bottom);
		lp.leftMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.custom_loading_view_margin_left);
		lp.rightMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.custom_loading_view_margin_right);
		addView(loadingView, lp);
		// 添加点击事件
		loadingFailureLayer.setOnClickListener(this);
	}

	public void showLoadingView(View layoutView) {
		showLoadingView(layoutView, false);
	}

	public void showLoadingView(View layoutView, OnClickListener failureClickListener) {
		showLoadingView(layoutView, false, failureClickListener);
	}

	public void showLoadingView(View layoutView, boolean centerInParent) {
		showLoadingView(layoutView, centerInParent, null);
	}

	public void showLoadingView(View layoutView, boolean centerInParent,
			OnClickListener failureClickListener) {
		// Anything that is not a ViewGroup is ignored and no state changes.
		if (layoutView == null || !(layoutView instanceof ViewGroup)) {
			return;
		}

		// 默认显示加载
		loadingProgressLayer.setVisibility(View.VISIBLE);
		loadingBlankLayer.setVisibility(View.GONE);
		loadingFailureLayer.setVisibility(View.GONE);

		// 默认数据
		loadingFailureText.setText(R.string.loading_text_failure_tip);
		loadingBlankText.setText(R.string.loading_text_blank_tip);

		// 更新点击事件
		this.failureClickListener = failureClickListener;

		contentView = (ViewGroup) layoutView;

		// A view can have only one parent, so it must leave any earlier container before the
		// addView below.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}

		if (visibleViewList == null) {
			visibleViewList = new ArrayList<View>();
		}

		if (inVisibleViewList == null) {
			inVisibleViewList = new ArrayList<View>();
		}

		// A ScrollView can host only one direct child, so its child is taken out instead of
		// hidden.
		if (contentView instanceof ScrollView) {
			// Shown again on the ScrollView it still covers, it keeps the child it took there.
			if (contentView.getChildCount() > 0) {
				scrolledView = contentView.getChildAt(0);
				contentView.removeView(scrolledView);
			}
		} else {
			// Clears a ScrollView child left from an earlier show so that hideLoadingView takes
			// the visibility path.
			scrolledView = null;
			View getChildView;
			for (int i = 0; i < contentView.getChildCount(); i++) {
				getChildView = contentView.getChildAt(i);
				if (getChildView.getVisibility() == View.VISIBLE) {
					getChildView.setVisibility(View.GONE);
					visibleViewList.add(getChildView);
				} else if (getChildView.getVisibility() == View.INVISIBLE) {
					getChildView.setVisibility(View.GONE);
					inVisibleViewList.add(getChildView);
				}
			}
		}

		ViewGroup.LayoutParams lp = null;
		// Full height lets the centered panel sit in the middle of the container; otherwise the
		// panel only takes its own height.
		if (centerInParent) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		contentView.addView(this, lp);
	}

	public void hideLoadingView() {
		if (contentView != null) {
			contentView.removeView(this);
			// The child goes back into the ScrollView, which is empty again once this view has
			// been removed.
			if (scrolledView != null) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				contentView.addView(scrolledView, lp);
			} else {
				if (visibleViewList != null) {
					for (View view : visibleViewList) {
						view.setVisibility(View.VISIBLE);
					}
					visibleViewList.clear();
				}

				if (inVisibleViewList != null) {
					for (View view : inVisibleViewList) {
						view.setVisibility(View.INVISIBLE);
					}
					inVisibleViewList.clear();
				}
			}
			contentView.startAnimation(AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_fade_in));
			// Forgetting the container makes a second hide a no-op.
			contentView = null;
		}
	}

	/**
	 * Only swaps the progress and failure panels; the blank panel keeps whatever state it had.
	 */
	public void showLoadingFailureView() {
		loadingProgressLayer.setVisibility(View.GONE);
		loadingFailureLayer.setVisibility(View.VISIBLE);
	}

	public void hideLoadingFailureView() {
		loadingProgressLayer.setVisibility(View.VISIBLE);
		loadingFailureLayer.setVisibility(View.GONE);
	}

	public void showLoadingBlankView() {
		loadingProgressLayer.setVisibility(View.GONE);
		loadingBlankLayer.setVisibility(View.VISIBLE);
	}

	public void hideLoadingBlankView() {
		loadingProgressLayer.setVisibility(View.VISIBLE);
		loadingBlankLayer.setVisibility(View.GONE);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}

	public void setLoadingFailureText(String text) {
		setLoadingFailureText(text, false);
	}

	/**
	 * With removeListener true, taps on the failure panel still reach onClick but no longer call
	 * the caller's listener.
	 */
	public void setLoadingFailureText(String text, boolean removeListener) {
		loadingFailureText.setText(text);
		if (removeListener) {
			failureClickListener = null;
		}
	}

	public void setLoadingBlankText(String text) {
		loadingBlankText.setText(text);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loading_failure_layer:
			if (failureClickListener != null) {
				failureClickListener.onClick(view);
			}
			break;
		default:
			break;
		}
	}
}
