/*
 * A custom action bar view that inflates its own layout at the theme's action bar height, with a
 * title kept centered and left and right groups that accept added views. Back, add and home
 * buttons are created on demand as text or image views in those groups and forward clicks to a
 * CustomActionBarListener, which can be set before or after the buttons exist. The title's
 * centering padding is recomputed on each layout change. A long press on a non-empty title shows
 * the full text in a popup, and lifting the finger dismisses it.
 */
package com.talsavo.widget.actionBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavo.listeners.CustomActionBarListener;
import com.jalnorio.talsavo.R;

public class CustomActionBar extends LinearLayout {

	/**
	 * Root of the inflated layout; it holds the title, both groups and any center view, and
	 * carries the bar's background color.
	 */
	private RelativeLayout actionBarView;
	private TextView actionBarTitle;
	private LinearLayout actionBarGroupLeft;
	private LinearLayout actionBarGroupRight;

	/**
	 * Each points to the most recently created button of its kind, or is null until a show method
	 * runs; the hide methods and setListener act only on these.
	 */
	private View backButton;
	private View addButton;
	private View homeButton;

	/**
	 * Created lazily together with titleInfoPopup on the first long press on a non-empty title.
	 */
	private TextView actionBarTitlePopupText;
	private PopupWindow titleInfoPopup;
	private CustomActionBarListener listener;

	/**
	 * Every constructor ends in initView, so the layout is inflated whichever path creates the
	 * view.
	 */
	public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Initialize View
		initView();
	}

	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Initialize View
		initView();
	}

	public CustomActionBar(Context context) {
		super(context);

		// Initialize View
		initView();
	}

	/************************************************************************************************/

	private void initView() {
		// Inflated without a parent, so the layout's own root params are dropped; the params built
		// next give it full width and the resolved action bar height.
		View layoutView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_custom_action_bar, null, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, getActionBarHeight());
		addView(layoutView, lp);

		// These lookups search the children added just above, so they must come after addView.
		actionBarView = (RelativeLayout) findViewById(R.id.action_bar_view);
		actionBarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionBarGroupLeft = (LinearLayout) findViewById(R.id.action_bar_group_left);
		actionBarGroupRight = (LinearLayout) findViewById(R.id.action_bar_group_right);

		// make align center of the title bar
		actionBarTitle.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				// The difference between the gap left of the title and the gap right of it is
				// applied as padding on the narrower side, and the other side's padding is reset
				// to 0. Example: a bar 400 wide with a title at left 50 and 200 wide gives
				// edgeRight 150, so the title gets 100 of left padding.
				int edgeLeft = actionBarTitle.getLeft();
				int edgeRight = actionBarView.getWidth()
						- actionBarTitle.getWidth() - edgeLeft;

				if (edgeLeft >= edgeRight) {
					actionBarTitle.setPadding(0, 0, edgeLeft - edgeRight, 0);
				} else {
					actionBarTitle.setPadding(edgeRight - edgeLeft, 0, 0, 0);
				}

			}
		});

		// Long press opens the title popup and the touch listener closes it on release; both
		// return false, so the title keeps its normal touch handling.
		actionBarTitle.setOnLongClickListener(titleLongClickListener);
		actionBarTitle.setOnTouchListener(titleTouchListener);
	}
	
	/****************************************************************************************************/

	public void setTitle(CharSequence title) {
		actionBarTitle.setText(title);
	}

	/**
	 * Only the background color changes: a transparent color resource when true, the theme color
	 * when false.
	 */
	public void setTransparent(boolean transparent) {
		if (transparent) {
			actionBarView.setBackgroundColor(getContext().getResources()
					.getColor(io.vov.vitamio.R.color.transparent));
		} else {
			actionBarView.setBackgroundColor(getContext().getResources()
					.getColor(R.color.theme));
		}
	}

	/** **********************************************************************************************/

	public void addViewOnLeft(View view) {
		// Default params are wrap-content wide and fill the group's height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewOnLeft(view, lp);
	}

	public void addViewOnLeft(View view, LinearLayout.LayoutParams lp) {
		// Overwrites any leftMargin the caller set with the group gap.
		lp.leftMargin = getActionBarGroupGap();
		actionBarGroupLeft.addView(view, lp);
	}

	public void addViewOnRight(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewOnRight(view, lp);
	}

	public void addViewOnRight(View view, LinearLayout.LayoutParams lp) {
		lp.rightMargin = getActionBarGroupGap();
		// Inserting at index 0 puts each new view before those already in the right group, so the
		// first view added stays last in the group.
		actionBarGroupRight.addView(view, 0, lp);
	}

	/**
	 * Builds a centered, clickable text view in the action bar text style and adds it to the left
	 * group; the right-side variant differs only in the group it uses.
	 */
	public TextView createTextViewOnLeft(CharSequence text) {
		TextView textView = new TextView(getContext());
		textView.setTextAppearance(getContext(),
				R.style.ActionBarGroupTextStyle);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setText(text);
		
		addViewOnLeft(textView);
		
		return textView;
	}

	public TextView createTextViewOnRight(CharSequence text) {
		TextView textView = new TextView(getContext());
		textView.setTextAppearance(getContext(),
				R.style.ActionBarGroupTextStyle);
		textView.setGravity(Gravity.CENTER);
		textView.setClickable(true);
		textView.setText(text);
		
		addViewOnRight(textView);
		
		return textView;
	}
	
	public CheckBox createCheckViewOnLeft(CharSequence text) {
		CheckBox checkBox = new CheckBox(getContext());
		checkBox.setTextAppearance(getContext(),
				R.style.ActionBarGroupTextStyle);
		// A transparent background and a blank button drawable leave only the styled text visible,
		// while the CheckBox still tracks its checked state.
		checkBox.setBackgroundColor(getResources().getColor(
				io.vov.vitamio.R.color.transparent));
		checkBox.setButtonDrawable(R.drawable.bg_common_none);
		checkBox.setText(text);

		addViewOnLeft(checkBox);
		
		return checkBox;
	}
	
	public CheckBox createCheckViewOnRight(CharSequence text) {
		CheckBox checkBox = new CheckBox(getContext());
		checkBox.setTextAppearance(getContext(),
				R.style.ActionBarGroupTextStyle);
		checkBox.setBackgroundColor(getResources().getColor(
				io.vov.vitamio.R.color.transparent));
		checkBox.setButtonDrawable(R.drawable.bg_common_none);
		checkBox.setText(text);
		
		addViewOnRight(checkBox);
		
		return checkBox;
	}
	
	/**
	 * Image views get the default wrap-content by match-parent params from the one-argument add
	 * method.
	 */
	public ImageView createImageViewOnLeft(Drawable drawable) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawable);
		
		addViewOnLeft(imageView);
		
		return imageView;
	}
	
	public ImageView createImageViewOnRight(Drawable drawable) {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageDrawable(drawable);
		
		addViewOnRight(imageView);
		
		return imageView;
	}

	/** **********************************************************************************************/

	public void setCenterView(View view) {
		// The title is hidden, not removed, and its centering listener stays attached; the new
		// view is centered in the whole bar, not between the groups.
		actionBarTitle.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		actionBarView.addView(view, lp);
	}

	/** **********************************************************************************************/

	public void showBackButton() {
		showBackButton(getContext().getResources()
				.getDrawable(R.drawable.icon_back));
	}
	
	public void showBackButton(CharSequence text) {
		// Each call creates and adds a new view; backButton then refers only to the newest one, so
		// hideBackButton affects only that view.
		backButton = createTextViewOnLeft(text);

		// When no listener is set yet, the click is wired later by setListener.
		if (listener != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onBackButtonClick();
				}
			});
		}
	}

	public void showBackButton(Drawable drawable) {
		backButton = createImageViewOnLeft(drawable);

		if (listener != null) {
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onBackButtonClick();
				}
			});
		}
	}

	public void hideBackButton() {
		// GONE frees the button's space in its group; no method here makes it visible again.
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}

	/** **********************************************************************************************/

	public void showAddButton() {
		showAddButton(getContext().getResources()
				.getDrawable(R.drawable.icon_add));
	}
	
	public void showAddButton(CharSequence text) {
		addButton = createTextViewOnRight(text);

		if (listener != null) {
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onAddButtonClick();
				}
			});
		}
	}

	/**
	 * Add and home buttons both go into the right group, and whichever is created later is
	 * inserted before the other.
	 */
	public void showAddButton(Drawable drawable) {
		addButton = createImageViewOnRight(drawable);

		if (listener != null) {
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onAddButtonClick();
				}
			});
		}
	}

	public void hideAddButton() {
		if (addButton != null) {
			addButton.setVisibility(View.GONE);
		}
	}

	/** **********************************************************************************************/

	public void showHomeButton() {
		showHomeButton(getContext().getResources().getDrawable(R.drawable.icon_home));
	}

	public void showHomeButton(CharSequence text) {
		homeButton = createTextViewOnRight(text);

		if (listener != null) {
			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onHomeButtonClick();
				}
			});
		}
	}

	public void showHomeButton(Drawable drawable) {
		homeButton = createImageViewOnRight(drawable);

		if (listener != null) {
			homeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					listener.onHomeButtonClick();
				}
			});
		}
	}

	public void hideHomeButton() {
		if (homeButton != null) {
			homeButton.setVisibility(View.GONE);
		}
	}

	/** **********************************************************************************************/

	public void setListener(final CustomActionBarListener listener) {
		// Re-wires any buttons that already exist, so setListener and the show methods can be
		// called in either order; buttons created later are wired by their own show method.
		this.listener = listener;

		if (listener != null) {
			if (backButton != null) {
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listener.onBackButtonClick();
					}
				});
			}

			if (addButton != null) {
				addButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listener.onAddButtonClick();
					}
				});
			}

			if (homeButton != null) {
				homeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						listener.onHomeButtonClick();
					}
				});
			}
		}
	}

	/** **********************************************************************************************/

	private View.OnLongClickListener titleLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			CharSequence titleText = actionBarTitle.getText();
			// A null or empty title shows nothing and does not create the popup.
			if (!(titleText == null || titleText.length() <= 0)) {
				if (titleInfoPopup == null) {
					View layoutView = View.inflate(getContext(),
							R.layout.layout_title_info_popup, null);
					actionBarTitlePopupText = (TextView) layoutView
							.findViewById(R.id.action_bar_title_popup_text);
					
					// Built once at wrap-content size and reused on later long presses; the blank
					// background drawable is set together with focusable and touchable.
					titleInfoPopup = new PopupWindow(layoutView,
							WindowManager.LayoutParams.WRAP_CONTENT,
							WindowManager.LayoutParams.WRAP_CONTENT);
					titleInfoPopup.setFocusable(true);
					titleInfoPopup.setTouchable(true);
					titleInfoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_common_none));
					titleInfoPopup.setAnimationStyle(R.style.CommonPopupWindowStyle);
				}
				
				if (actionBarTitlePopupText != null) {
					// Refreshes the text on every long press, so the popup always shows the
					// current title.
					actionBarTitlePopupText.setText(titleText);
				}

				// Centered on the root view of the window that holds the bar.
				titleInfoPopup.showAtLocation(CustomActionBar.this.getRootView(), Gravity.CENTER, 0, 0);
			}
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	
	private View.OnTouchListener titleTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
            switch(motionEvent.getAction()) {
                // Lifting the finger dismisses a popup opened by the long press; other actions
                // fall through untouched.
                case MotionEvent.ACTION_UP:
                    if (titleInfoPopup != null && titleInfoPopup.isShowing()) {
                        titleInfoPopup.dismiss();
                    }
                    break;
            }
            return false;
        }
	};

	/** **********************************************************************************************/

	public int getActionBarGroupGap() {
		// Read in pixels from a dimension resource on each call; the add methods use it as the
		// outer margin of each added view.
		return getContext().getResources().getDimensionPixelOffset(
				R.dimen.action_bar_group_gap);
	}

	public int getActionBarHeight() {
		// Get the current actionBar height
		int actionBarHeight = 75;
		final TypedValue typedValue = new TypedValue();

		final boolean convertSuccess = getContext().getTheme()
				.resolveAttribute(android.R.attr.actionBarSize, typedValue,
						true);
		if (convertSuccess) {
			// Converts the theme's complex dimension value into pixels using the current display
			// metrics.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(
					typedValue.data, getResources().getDisplayMetrics());
		}

		return actionBarHeight;
	}

}
