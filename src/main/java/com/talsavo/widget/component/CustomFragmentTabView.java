/*
 * Shows a row of radio-button tabs above a ViewPager of fragments, with a CustomColorIndicator
 * strip and a divider line under the tabs. The constructor reads the divider sizes and colour from
 * styled attributes. initView then inflates the layout and adds the indicator and the line.
 * setTabbedInfo must be called next to build the buttons and the pager adapter. Clicking a tab
 * moves the pager through checkedChangeListener, and pager callbacks move the indicator and check
 * the matching button, so the two stay in step. Pager events are also passed on to an optional
 * outside listener.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talsavo.adapter.DefaultFragmentPagerAdapter;
import com.jalnorio.talsavo.R;

import java.util.Arrays;
import java.util.List;

public class CustomFragmentTabView extends LinearLayout implements
        OnPageChangeListener {

    private LinearLayout customTabView;
    private LinearLayout customTabDevideView;
    private ViewPager customTabViewPager;

    private CustomColorIndicator customColorIndicator;
    private View customDevideLineView;
    private int devideHeight;
    private int devideColor;
    private int devideLineHeight;
    private int devideLineBackground;

    private OnPageChangeListener onPageChangeListener;

    private RadioGroup radioGroup;

    public CustomFragmentTabView(Context context, AttributeSet attrs) {
        // Passing the theme attribute as defStyle lets a theme supply defaults for the attributes
        // read below.
        this(context, attrs, R.attr.customTabbedViewStyle);
    }

    public CustomFragmentTabView(Context context) {
        this(context, null);
    }

    public CustomFragmentTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attribute indices follow the order of R.styleable.CustomTabbedView
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTabbedView, defStyle, 0);
        // Each value falls back to a resource when neither the layout nor the theme sets it.
        devideHeight = typedArray.getDimensionPixelOffset(0,
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_view_divide_height));
        devideColor = typedArray.getColor(1, getResources().getColor(R.color.theme));
        devideLineHeight = typedArray.getDimensionPixelOffset(2,
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_view_divide_line_height));
        devideLineBackground = typedArray.getResourceId(3, R.drawable.bg_common_tab_divide_line);
        // Every value is copied into a field first, because the array must not be read after
        // recycle.
        typedArray.recycle();

        initView();
    }

    private void initView() {
        // Attaching to this view makes the inflated children part of it, so the findViewById calls
        // below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_tabbed_view, this, true);

        customTabView = (LinearLayout) findViewById(R.id.custom_tab_view);

        customTabDevideView = (LinearLayout) findViewById(R.id.custom_tab_divide_view);

        customTabViewPager = (ViewPager) findViewById(R.id.custom_tab_view_pager);

        // The indicator is built in code with devideHeight as its height; the line is added after
        // it, so it follows the indicator inside customTabDevideView.
        customColorIndicator = new CustomColorIndicator(getContext());
        LinearLayout.LayoutParams devideLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, devideHeight);
        customTabDevideView.addView(customColorIndicator, devideLp);

        customDevideLineView = new View(getContext());
        customDevideLineView.setBackgroundResource(devideLineBackground);
        LinearLayout.LayoutParams devideLineLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, devideLineHeight);
        customTabDevideView.addView(customDevideLineView, devideLineLp);
    }

    public void setTabbedInfo(FragmentManager fm, Drawable[] drawable, CharSequence[] tabText, Fragment[] fragments) {
        // The overloads default gravity to BOTTOM and padding to two dimension resources
        // (horizontal, then vertical), and all of them end in the six-argument version.
        setTabbedInfo(fm, drawable, Gravity.BOTTOM, tabText, fragments);
    }

    public void setTabbedInfo(FragmentManager fm, Drawable[] drawable, CharSequence[] tabText, int[] padding, Fragment[] fragments) {
        setTabbedInfo(fm, drawable, Gravity.BOTTOM, tabText, padding, fragments);
    }

    public void setTabbedInfo(FragmentManager fm, Drawable[] drawable, int gravity, CharSequence[] tabText, Fragment[] fragments) {
        setTabbedInfo(fm, drawable, gravity, tabText, new int[]{
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_h),
                getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_v)
        }, fragments);
    }

    public void setTabbedInfo(FragmentManager fm, Drawable[] drawable, int gravity, CharSequence[] tabText, int[] padding, Fragment[] fragments) {
        // If either the text or the fragments are null, the current tabs and pager stay as they
        // are.
        if (tabText == null || fragments == null) {
            return;
        }

        // Clearing old tabs lets repeated calls replace the buttons instead of adding more.
        customTabView.removeAllViews();

        radioGroup = new RadioGroup(getContext());
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setBackgroundColor(getResources().getColor(R.color.divide_line_light_gray));

        RadioButton selectedBtn = null;
        for (int i = 0; i < tabText.length; i++) {
            // Width comes from a dimension resource, and the weight shares the row's free space
            // among the buttons.
            RadioGroup.LayoutParams groupLp = new RadioGroup.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.common_zero_dimension), LayoutParams.WRAP_CONTENT);
            groupLp.weight = getResources().getInteger(R.integer.common_basic_weight);

            RadioButton radioBtn = new RadioButton(getContext());
            radioBtn.setTextAppearance(getContext(), R.style.CustomTabbedRadioButtonStyle);
            radioBtn.setGravity(Gravity.CENTER);
            radioBtn.setBackgroundColor(getResources().getColor(R.color.white));
            radioBtn.setButtonDrawable(R.drawable.bg_common_none);
            radioBtn.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.custom_tabbed_radio_button_padding_gap));

            // When drawable is not null it needs at least tabText.length entries.
            // setCompoundDrawables uses each drawable's existing bounds, so those bounds must
            // already be set. Any gravity other than the four sides places the drawable on the
            // left.
            if (drawable != null) {
                switch (gravity) {
                    case Gravity.LEFT:
                        radioBtn.setCompoundDrawables(drawable[i], null, null, null);
                        break;
                    case Gravity.RIGHT:
                        radioBtn.setCompoundDrawables(null, null, drawable[i], null);
                        break;
                    case Gravity.TOP:
                        radioBtn.setCompoundDrawables(null, drawable[i], null, null);
                        break;
                    case Gravity.BOTTOM:
                        radioBtn.setCompoundDrawables(null, null, null, drawable[i]);
                        break;
                    default:
                        radioBtn.setCompoundDrawables(drawable[i], null, null, null);
                        break;
                }
            }

            radioBtn.setText(tabText[i]);

            // One value pads all sides; two give horizontal then vertical; three give horizontal,
            // top and bottom; four or more give left, top, right and bottom.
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

            // Example with three tabs: the first gets only a right margin, the last only a left
            // margin and the middle both, so the outer edges sit flush and each inner gap is twice
            // gap.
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

            // The first button is kept so it can be checked once the group is in the layout.
            if (i == 0) {
                selectedBtn = radioBtn;
            }
        }

        LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        customTabView.addView(radioGroup, tabLp);
        // The listener is attached before the first button is checked, so that first check also
        // goes through checkedChangeListener.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        if (selectedBtn != null) {
            selectedBtn.setChecked(true);
        }

        // Arrays.asList gives a fixed-size list backed by the fragments array.
        List<Fragment> fragmentList = Arrays.asList(fragments);

        DefaultFragmentPagerAdapter tabViewPagerAdapter = new DefaultFragmentPagerAdapter(fm, fragmentList);
        customTabViewPager.setAdapter(tabViewPagerAdapter);
        // This view registers itself as the pager listener; outside code listens through
        // setOnPageChangeListener instead.
        customTabViewPager.setOnPageChangeListener(this);

        // The indicator gets one cell per tab text, not per fragment, with devideColor as the bar
        // on a transparent background.
        customColorIndicator.setIndicatorInfo(devideColor,
                getResources().getColor(io.vov.vitamio.R.color.transparent),
                tabText.length);
    }

    public void setSelectedIndex(int index) {
        // Requires setTabbedInfo to have run first, since the adapter is read here; out-of-range
        // indexes are ignored.
        if (index >= 0 && index < customTabViewPager.getAdapter().getCount()) {
            customTabViewPager.setCurrentItem(index);
        }
    }

    public int getSelectedIndex() {
        return customTabViewPager.getCurrentItem();
    }

    /**
     * RadioGroup gives buttons that have no id one when they are added, so the checked id is
     * matched against the children to find the position.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getId() == checkedId) {
                    customTabViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // Position and fraction move the indicator smoothly while swiping; position 1 with
        // fraction 0.5 places it halfway between tabs 1 and 2.
        customColorIndicator.setOffset(arg0, arg1);

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        if (radioGroup != null) {
            // Guards against more pages than buttons, since tabs and fragments are counted
            // separately.
            if (radioGroup.getChildCount() > arg0) {
                View child = radioGroup.getChildAt(arg0);

                // Checking the button fires checkedChangeListener, which asks the pager for the
                // page it is already on.
                if (child instanceof RadioButton) {
                    ((RadioButton) child).setChecked(true);
                }
            }
        }

        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(arg0);
        }
    }

    /**
     * Only one outside listener is kept; a later call replaces it.
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }
}
