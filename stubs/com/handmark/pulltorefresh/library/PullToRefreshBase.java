// Stand-in for PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a header
// indicator, the refreshable view and a footer indicator. Dragging down at the top (or up at
// the bottom) grows the indicator; let go past its height and the OnRefreshListener2 hears
// onPullDownToRefresh (or onPullUpToRefresh) until onRefreshComplete. Which ends can be pulled
// is the Mode, read from the ptrMode attribute (R.styleable.PullToRefresh).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Ends that may be pulled; the int values are those of the ptrMode attribute. */
	public enum Mode {
		DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

		private final int intValue;

		Mode(int intValue) {
			this.intValue = intValue;
		}

		static Mode mapIntToValue(int value) {
			for (Mode mode : values()) {
				if (mode.intValue == value) {
					return mode;
				}
			}
			return PULL_FROM_START;
		}

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told of every state change, with the end being pulled (or refreshed). */
	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	/** The indicator grows by half the finger's travel. */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int loadingHeight;
	private final int touchSlop;
	private Mode mode;
	private Mode currentMode;
	private State state = State.RESET;
	private OnRefreshListener2<T> refreshListener;
	private OnPullEventListener<T> pullEventListener;
	private float initialY;
	private boolean beingDragged;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		setMode(Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.intValue)));
		a.recycle();
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		footerLayout = new LoadingLayout(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view shows its very top, so a downward drag is a pull. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view shows its very bottom, so an upward drag is a pull. */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public Mode getMode() {
		return mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	/** Sets the end that setRefreshing shows and reports to the OnRefreshListener2. */
	public void setCurrentMode(Mode currentMode) {
		this.currentMode = currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		refreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		pullEventListener = listener;
	}

	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.layouts.add(headerLayout);
		}
		if (includeEnd) {
			proxy.layouts.add(footerLayout);
		}
		return proxy;
	}

	public boolean isRefreshing() {
		return state == State.REFRESHING;
	}

	/**
	 * Shows the indicator of the current mode's end as refreshing and calls the listener for that
	 * end (onPullUpToRefresh for PULL_FROM_END, onPullDownToRefresh otherwise). doScroll is
	 * accepted as callers pass it; the indicator shows at once.
	 */
	public void setRefreshing(boolean doScroll) {
		if (isRefreshing()) {
			return;
		}
		setIndicatorHeight(activeLayout(), loadingHeight);
		setState(State.REFRESHING);
		if (refreshListener != null) {
			if (currentMode == Mode.PULL_FROM_END) {
				refreshListener.onPullUpToRefresh(this);
			} else {
				refreshListener.onPullDownToRefresh(this);
			}
		}
	}

	/** Hides both indicators and goes back to RESET. */
	public void onRefreshComplete() {
		beingDragged = false;
		setIndicatorHeight(headerLayout, 0);
		setIndicatorHeight(footerLayout, 0);
		setState(State.RESET);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(event.getY() - initialY);
			break;
		default:
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the touch: follow it from here.
			initialY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged) {
				checkDragStart(event.getY() - initialY);
			}
			if (beingDragged) {
				pullTo(event.getY() - initialY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				pullTo(event.getY() - initialY);
				if (state == State.RELEASE_TO_REFRESH) {
					setRefreshing(true);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		default:
			return true;
		}
	}

	private boolean isPullable() {
		return (mode.canPullStart() || mode.canPullEnd()) && !isRefreshing();
	}

	private void checkDragStart(float dy) {
		if (dy > touchSlop && mode.canPullStart() && isReadyForPullStart()) {
			currentMode = Mode.PULL_FROM_START;
		} else if (dy < -touchSlop && mode.canPullEnd() && isReadyForPullEnd()) {
			currentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		beingDragged = true;
		setState(State.PULL_TO_REFRESH);
	}

	private void pullTo(float dy) {
		float travel = currentMode == Mode.PULL_FROM_END ? -dy : dy;
		int distance = Math.max(0, (int) (travel / FRICTION));
		setIndicatorHeight(activeLayout(), distance);
		setState(distance >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
	}

	private LoadingLayout activeLayout() {
		return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
	}

	private void setIndicatorHeight(View indicator, int height) {
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			indicator.setLayoutParams(lp);
		}
	}

	private void setState(State newState) {
		if (state == newState) {
			return;
		}
		state = newState;
		headerLayout.showState(State.RESET);
		footerLayout.showState(State.RESET);
		activeLayout().showState(newState);
		if (pullEventListener != null) {
			pullEventListener.onPullEvent(this, newState, currentMode);
		}
	}

	/** One indicator: a spinner shown while refreshing, the state's label and a second line. */
	private static class LoadingLayout extends LinearLayout {

		private final ProgressBar progressBar;
		private final TextView label;
		private final TextView subLabel;
		private CharSequence pullLabel;
		private CharSequence releaseLabel;
		private CharSequence refreshingLabel;
		private State shown = State.RESET;

		LoadingLayout(Context context, int gravity) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(gravity);
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			setPadding(padding, padding, padding, padding);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			progressBar.setVisibility(GONE);
			addView(progressBar);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			texts.setPadding(padding, 0, padding, 0);
			label = new TextView(context);
			subLabel = new TextView(context);
			subLabel.setTextSize(12);
			subLabel.setVisibility(GONE);
			texts.addView(label);
			texts.addView(subLabel);
			addView(texts);
		}

		void showState(State state) {
			shown = state;
			progressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
			switch (state) {
			case RELEASE_TO_REFRESH:
				label.setText(releaseLabel);
				break;
			case REFRESHING:
				label.setText(refreshingLabel);
				break;
			default:
				label.setText(pullLabel);
				break;
			}
		}

		void setLabels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			if (pull != null) {
				pullLabel = pull;
			}
			if (release != null) {
				releaseLabel = release;
			}
			if (refreshing != null) {
				refreshingLabel = refreshing;
			}
			showState(shown);
		}

		void setSubLabel(CharSequence text) {
			subLabel.setText(text);
			subLabel.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		}
	}

	/** The ILoadingLayout of getLoadingLayoutProxy: hands each label to the chosen indicators. */
	private static class LoadingLayoutProxy implements ILoadingLayout {

		final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setLabels(pullLabel, null, null);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setLabels(null, releaseLabel, null);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			for (LoadingLayout layout : layouts) {
				layout.setLabels(null, null, refreshingLabel);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setSubLabel(label);
			}
		}
	}
}
