/*
 * Builds a row of radio-button tabs above a ViewPager, with a colored indicator view and a divider
 * line between them, and keeps the checked tab and the current page in step. The constructor reads
 * four styled values, and initView appends the indicator and the line to the inflated layout. The
 * setTabbedInfo overloads supply bottom drawables and default padding where none are given, then
 * rebuild the radio group, set a pager adapter over the given views and pass the tab count to the
 * indicator. Checking a tab moves the pager, selecting a page checks its tab and scrolling drives
 * the indicator; all three pager callbacks are also forwarded to an optional outside listener.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.talsavo.adapter.DefaultPagerAdapter;
import com.jalnorio.talsavo.R;

import java.util.Arrays;
import java.util.List;

/**
 * 类似选品卡切换效果控件
 */
public class CustomTabbedView extends LinearLayout implements OnPageChangeListener {
    /**
     * The tab container, the indicator-and-line container and the pager all come from the inflated
     * layout, so they are usable only after initView.
     */
    private LinearLayout customTabView;
    private LinearLayout customTabDevideView;
    private CustomColorIndicator customColorIndicator;
    private View customDevideLineView;
    private ViewPager customTabViewPager;

    /**
     * Fixed in the constructor before initView runs, because initView sizes the indicator and the
     * line from these values.
     */
    private int devideHeight;
    private int devideColor;
    private int devideLineHeight;
    private int devideLineBackground;

    /**
     * Stays null until the first setTabbedInfo call and is replaced on each later call, which is
     * why onPageSelected checks it.
     */
    private RadioGroup radioGroup;
    private OnPageChangeListener onPageChangeListener;

    public CustomTabbedView(Context context) {
        this(context, null);
    }

    public CustomTabbedView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.customTabbedViewStyle);
    }

    public CustomTabbedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index 0 to 3, so the order of entries in
        // R.styleable.CustomTabbedView must match. Each one falls back to a resource default when
        // it is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabbedView, defStyle, 0);

        devideHeight = typedArray.getDimensionPixelOffset(0,
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_view_divide_height));
        devideColor = typedArray.getColor(1, getResources().getColor(R.color.theme));
        devideLineHeight = typedArray.getDimensionPixelOffset(2,
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_view_divide_line_height));
        devideLineBackground = typedArray.getResourceId(3,
                R.drawable.bg_common_tab_divide_line);

        // The TypedArray must be recycled after the last read.
        typedArray.recycle();

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_tabbed_view, this, true);

        customTabView = (LinearLayout) findViewById(R.id.custom_tab_view);
        customTabDevideView = (LinearLayout) findViewById(R.id.custom_tab_divide_view);
        customTabViewPager = (ViewPager) findViewById(R.id.custom_tab_view_pager);

        // The indicator is added first, so it sits above the divider line inside the same
        // container.
        customColorIndicator = new CustomColorIndicator(getContext());
        LayoutParams devideLp = new LayoutParams(LayoutParams.MATCH_PARENT, devideHeight);
        customTabDevideView.addView(customColorIndicator, devideLp);

        customDevideLineView = new View(getContext());
        customDevideLineView.setBackgroundResource(devideLineBackground);
        LayoutParams devideLineLp = new LayoutParams(LayoutParams.MATCH_PARENT, devideLineHeight);
        customTabDevideView.addView(customDevideLineView, devideLineLp);
    }

    public void setTabbedInfo(Drawable[] drawable, CharSequence[] tabText, View[] view) {
        setTabbedInfo(drawable, Gravity.BOTTOM, tabText, view);
    }

    public void setTabbedInfo(Drawable[] drawable, CharSequence[] tabText, int[] padding, View[] view) {
        setTabbedInfo(drawable, Gravity.BOTTOM, tabText, padding, view);
    }

    public void setTabbedInfo(Drawable[] drawable, int gravity, CharSequence[] tabText, View[] view) {
        setTabbedInfo(drawable, gravity, tabText,
                new int[]{
                        getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_h),
                        getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_v)},
                view);
    }

    public void setTabbedInfo(Drawable[] drawable, int gravity, CharSequence[] tabText, int[] padding, View[] view) {
        // Nothing changes when tabText or view is null. drawable and padding may be null and are
        // then skipped, but a non-null drawable array needs one entry for each tab.
        if (tabText == null || view == null) {
            return;
        }

        // Clearing the container lets a repeated call replace the old tabs rather than add a
        // second group.
        customTabView.removeAllViews();
        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        radioGroup.setBackgroundColor(getResources().getColor(R.color.divide_line_light_gray));
        RadioButton selectedBtn = null;

        for (int i = 0; i < tabText.length; i++) {
            // A zero width combined with the same weight on every button splits the row into equal
            // shares.
            RadioGroup.LayoutParams groupLp = new RadioGroup.LayoutParams(
                    getResources().getDimensionPixelOffset(R.dimen.common_zero_dimension), RadioGroup.LayoutParams.WRAP_CONTENT);
            groupLp.weight = getResources().getInteger(R.integer.common_basic_weight);

            RadioButton radioBtn = new RadioButton(getContext());
            radioBtn.setTextAppearance(getContext(), R.style.CustomTabbedRadioButtonStyle);
            radioBtn.setGravity(Gravity.CENTER);
            radioBtn.setBackgroundColor(getResources().getColor(R.color.white));
            radioBtn.setButtonDrawable(R.drawable.bg_common_none);
            radioBtn.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_gap));
            // setCompoundDrawables uses bounds already set on each drawable, so callers must give
            // the drawables bounds. Any gravity other than TOP, BOTTOM, LEFT or RIGHT puts the
            // drawable on the left.
            if (drawable != null) {
                switch (gravity) {
                    case Gravity.TOP:
                        radioBtn.setCompoundDrawables(null, drawable[i], null, null);
                        break;
                    case Gravity.BOTTOM:
                        radioBtn.setCompoundDrawables(null, null, null, drawable[i]);
                        break;
                    case Gravity.LEFT:
                        radioBtn.setCompoundDrawables(drawable[i], null, null, null);
                        break;
                    case Gravity.RIGHT:
                        radioBtn.setCompoundDrawables(null, null, drawable[i], null);
                        break;
                    default:
                        radioBtn.setCompoundDrawables(drawable[i], null, null, null);
                        break;
                }
            }

            radioBtn.setText(tabText[i]);
            // One value pads all four sides. Two values give horizontal and vertical padding.
            // Three give horizontal, top and bottom. Four or more give left, top, right and
            // bottom.
            if (padding != null) {
                if (padding.length == 1) {
                    radioBtn.setPadding(padding[0], padding[0], padding[0], padding[0]);
                } else if (padding.length == 2) {
                    radioBtn.setPadding(padding[0], padding[1], padding[0], padding[1]);
                } else if (padding.length == 3) {
                    radioBtn.setPadding(padding[0], padding[1], padding[0], padding[2]);
                } else {
                    radioBtn.setPadding(padding[0], padding[1], padding[2], padding[3]);
                }
            }
            // Each inner edge gets half a gap, so adjacent tabs end up one full gap apart. For
            // example, with three tabs, tab 0 gets a right margin, tab 1 gets both margins and tab
            // 2 gets a left margin.
            if (tabText.length > 1) {
                int gap = getResources().getDimensionPixelOffset(R.dimen.common_half_dimension);
                if (i == 0) {
                    groupLp.rightMargin = gap;
                } else if (i == tabText.length - 1) {
                    groupLp.leftMargin = gap;
                } else {
                    groupLp.leftMargin = gap;
                    groupLp.rightMargin = gap;
                }
            }
            radioGroup.addView(radioBtn, groupLp);

            if (i == 0) {
                selectedBtn = radioBtn;
            }
        }
        LayoutParams tabLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        customTabView.addView(radioGroup, tabLp);

        // The listener is attached before the first button is checked, so that check also asks the
        // pager for page 0.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        if (selectedBtn != null) {
            selectedBtn.setChecked(true);
        }

        // The page count comes from view, not from tabText. onPageSelected guards against pages
        // that have no button.
        List<View> viewList = Arrays.asList(view);
        DefaultPagerAdapter tabViewPagerAdapter = new DefaultPagerAdapter(viewList);
        customTabViewPager.setAdapter(tabViewPagerAdapter);
        customTabViewPager.setOnPageChangeListener(this);
        // The indicator is given the theme color, a transparent color and the number of tabs.
        customColorIndicator.setIndicatorInfo(devideColor, getResources().getColor(io.vov.vitamio.R.color.transparent), tabText.length);
    }

    public void setSelectedIndex(int index) {
        // Indices outside the adapter's range are ignored.
        if (index >= 0 && index < customTabViewPager.getAdapter().getCount()) {
            customTabViewPager.setCurrentItem(index);
        }
    }

    public int getSelectedIndex() {
        return customTabViewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the drag. For example, position 1 with offset 0.5 lies halfway
        // between tabs 1 and 2.
        customColorIndicator.setOffset(position, positionOffset);
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button fires checkedChangeListener, which calls setCurrentItem with the
        // same position. No loop results, because RadioGroup reports only real changes.
        if (radioGroup != null && radioGroup.getChildCount() > position) {
            View child = radioGroup.getChildAt(position);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(true);
            }
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * RadioGroup gives each child that has no id a generated id when the child is added. Matching
     * that id against the children therefore yields the tab index to show.
     */
    OnCheckedChangeListener checkedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                if (radioGroup.getChildAt(i).getId() == checkId) {
                    customTabViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    };

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

}
