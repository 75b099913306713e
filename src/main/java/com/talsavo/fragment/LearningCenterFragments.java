package com.talsavo.fragment;

import com.talsavo.base.fragment.BaseFragment;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.bean.DetachableBaseFragment;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

/**
 * 学习中心fragments
 */
public class LearningCenterFragments {
    /**
     * Maps a menu id to its fragment through newInstanceBean; an unknown id falls through to a
     * plain LearningCenterFragment.
     */
    public static BaseFragment newInstance(int res) {
        return newInstance(newInstanceBean(res));
    }

    /**
     * Creates the fragment by reflection from the bean's class. A null bean, or any exception
     * while instantiating, casting or configuring, gives a plain LearningCenterFragment instead,
     * so the result is never null.
     */
    public static BaseFragment newInstance(DetachableBaseFragment baseFragmentBean) {
        BaseFragment fragment = null;
        try {
            if (baseFragmentBean != null) {
                fragment = (BaseFragment) baseFragmentBean.getFragmentClass().newInstance();
                fragment.setNoActionBar(baseFragmentBean.isNoActionBar());
                fragment.setUseDetach(baseFragmentBean.isDetach());
                // Arguments are set only when the bean carries a bundle.
                if (fragment != null && baseFragmentBean.getBundle() != null) {
                    fragment.setArguments(baseFragmentBean.getBundle());
                }
            } else {
                fragment = new LearningCenterFragment();
            }
        } catch (Exception e) {
            LogUtils.e(LearningCenterFragments.class.getSimpleName(), e);
            fragment = new LearningCenterFragment();
        }
        return fragment;
    }

    /**
     * Only the four learning-center ids get a dedicated class; every other id gets the base
     * LearningCenterFragment. The result is never null.
     */
    public static DetachableBaseFragment newInstanceBean(int res) {
        DetachableBaseFragment baseFragmentBean = null;
        switch (res) {
            case R.id.learning_center_study:
                baseFragmentBean = new DetachableBaseFragment(LearningCenterStudyFragment.class, true);
                break;
            case R.id.learning_center_service:
                baseFragmentBean = new DetachableBaseFragment(LearningCenterServiceFragment.class, true);
                break;
            case R.id.learning_center_notice:
                baseFragmentBean = new DetachableBaseFragment(LearningCenterNoticeFragment.class, true);
                break;
            case R.id.learning_center_self:
                baseFragmentBean = new DetachableBaseFragment(LearningCenterSelfFragment.class, true, true);
                break;
            default:
                baseFragmentBean = new DetachableBaseFragment(LearningCenterFragment.class);
                break;
        }
        return baseFragmentBean;
    }
}
