// Stand-in for PullToRefresh's ILoadingLayout: the label setters of the header (pull-down)
// and footer (pull-up) indicators that the app calls.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Shown while pulling, before the pull is far enough to refresh. */
	void setPullLabel(CharSequence pullLabel);

	/** Shown once the pull is far enough that letting go refreshes. */
	void setReleaseLabel(CharSequence releaseLabel);

	/** Shown while refreshing. */
	void setRefreshingLabel(CharSequence refreshingLabel);

	/** A second, smaller line under the label; null or empty hides it. */
	void setLastUpdatedLabel(CharSequence label);
}
