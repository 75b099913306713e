/*
 * Hosts a two-page swipeable study screen: a ViewPager holding a current-course page and a
 * history-course page, two radio buttons that act as tabs, and an image indicator that follows the
 * swipe. Tapping a radio button moves the pager through the shared CustomCompoundButtonListener,
 * and swiping the pager updates the indicator and sets the listener's selected index back, so tabs
 * and pages stay in step. The layout and pager are built once and reused when the view is
 * recreated, and cached course models are dropped when the fragment is destroyed.
 */
package com.talsavo.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.talsavo.adapter.DefaultFragmentPagerAdapter;
import com.talsavo.base.fragment.BaseFragment;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.listeners.CustomCompoundButtonListener;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.widget.component.CustomImageIndicator;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

public class LearningCenterStudyFragment extends LearningCenterFragment implements ViewPager.OnPageChangeListener {

    private RelativeLayout layoutView;
    private RadioButton studyOnlineCourse;
    private RadioButton studyHistoryCourse;
    private CustomImageIndicator studyClassifyIndicator;
    private ViewPager studyViewPager;
    private List<Fragment> studyFragmentList;
    private DefaultFragmentPagerAdapter studyFragmentPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only on the first call; later calls return the same tree,
        // so the child pages and adapter are not rebuilt.
        if (layoutView == null) {
            layoutView = (RelativeLayout) inflater.inflate(R.layout.fragment_learning_center_study, container, false);
            initView();
            initData();
        } else {
            // A reused view may still be attached to the container from the previous call;
            // detaching it first avoids adding a child that already has a parent, which ViewGroup
            // rejects with an IllegalStateException.
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
        }
        return layoutView;
    }

    @Override
    public void onDestroy() {
        // Clears the shared StudyCourseInfoModel instances before the base teardown, since the
        // history page looks its course models up in that shared store by courseId.
        StudyCourseInfoModel.removeAllInstance();
        super.onDestroy();
    }

    private void initView() {
        setTitle(getString(R.string.learning_center_study_name));
        studyOnlineCourse = (RadioButton) layoutView.findViewById(R.id.study_online_course);
        studyHistoryCourse = (RadioButton) layoutView.findViewById(R.id.study_history_course);
        // Registration order fixes the tab indices: the online course button is index 0 and the
        // history button is index 1, matching the page order added in initData.
        customCompoundButtonListener.addCompoundButton(studyOnlineCourse);
        customCompoundButtonListener.addCompoundButton(studyHistoryCourse);
        studyClassifyIndicator = (CustomImageIndicator) layoutView.findViewById(R.id.study_classify_indicator);
        studyViewPager = (ViewPager) layoutView.findViewById(R.id.study_view_pager);
    }

    private void initData() {
        studyFragmentList = new ArrayList<Fragment>();
        studyFragmentList.add(new LearningCenterStudyCurrentFragment());
        studyFragmentList.add(new LearningCenterStudyHistoryFragment());
        studyFragmentPagerAdapter = new DefaultFragmentPagerAdapter(getFragmentManager(), studyFragmentList);
        studyViewPager.setAdapter(studyFragmentPagerAdapter);
        studyViewPager.setOnPageChangeListener(this);
        // The indicator gets a selected and an unselected bitmap, one slot per page (2 here), the
        // gap between slots and a white color.
        studyClassifyIndicator.setIndicatorInfo(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_study_classify_indicator_selected), BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_study_classify_indicator_unselected), studyFragmentList.size(), getResources()
                .getDimensionPixelOffset(R.dimen.study_classify_divide_width), getResources().getColor(R.color.white));
        // Starts the indicator and the tabs on page 0 so they agree with the pager's initial item.
        studyClassifyIndicator.setOffset(0, 0.0f);
        customCompoundButtonListener.setSelectedIndex(0);
    }

    /**
     * Created as a field initializer, so it already exists when initView registers the radio
     * buttons; a negative selected index leaves the pager where it is.
     */
    CustomCompoundButtonListener customCompoundButtonListener = new CustomCompoundButtonListener(getLearningCenterActivity()) {
        public void onSelectedChanged(CompoundButton buttonView, int checkedId) {
            int selectedIndex = customCompoundButtonListener.getSelectedIndex();
            if (selectedIndex >= 0) {
                studyViewPager.setCurrentItem(selectedIndex);
            }
        }
    };

    @Override
    public void onPageScrollStateChanged(int arg0) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the left page and the fraction scrolled toward the next one, e.g. halfway from
        // page 0 to page 1 gives (0, 0.5f), so the indicator slides with the finger.
        studyClassifyIndicator.setOffset(position, positionOffset);
    }

    @Override
    public void onPageSelected(int arg0) {
        // Keeps the radio buttons in step when the page changes by swiping rather than by tapping
        // a tab.
        customCompoundButtonListener.setSelectedIndex(arg0);
        Fragment getFragment = studyFragmentList.get(arg0);
        if (getFragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) getFragment;
            // Each time a page becomes current it is given a chance to retry a load that failed
            // earlier.
            baseFragment.reloadRecordWhenFail();
        }
    }

    public Fragment getSelectedFragment() {
        // Valid only after onCreateView has built the list and the pager; before that both fields
        // are null.
        return studyFragmentList.get(studyViewPager.getCurrentItem());
    }

}
