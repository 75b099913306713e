/*
 * Checks connectivity when a broadcast arrives and, if a network is active, asks the foreground
 * screen to retry loads that failed. On Wi-Fi it also shows a tip over the top activity and starts
 * syncing study time and popup-topic records through two DAOs built from the receiving context.
 * The retry is routed by the top activity's type: a BaseActivity retries itself, and of the
 * fragment activities only the learning-center activity is handled, through its current fragment
 * or that fragment's selected child. With no active network nothing happens.
 */
package com.talsavo.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterActivity;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.base.activity.BaseFragmentActivity;
import com.talsavo.base.fragment.BaseFragment;
import com.talsavo.dao.impl.CourseStudyRecordDao;
import com.talsavo.dao.impl.StudyCoursePopupTopicDao;
import com.talsavo.fragment.LearningCenterStudyFragment;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

public class NetworkStateBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = CommonUtils.isConnectedToWeb(context);
		if (connected) {
			Activity topActivity = BaseApp.getTopActivity();
			
			if (CommonUtils.isConnectedToWIFI(context)) {
				// The toast needs an activity, but the two syncs below still start when no
				// activity is on top.
				if (topActivity != null) {
					Toast.makeText(topActivity, R.string.network_change_to_normal_tip, Toast.LENGTH_SHORT).show();
				}
				
				//上传学习记录
				CourseStudyRecordDao courseStudyRecordDao = new CourseStudyRecordDao(context);
				courseStudyRecordDao.startSyncTotalLearnTime();
				//上传课程轮询信息
				StudyCoursePopupTopicDao studyCoursePopupTopicDao = new StudyCoursePopupTopicDao(context);
				studyCoursePopupTopicDao.startSyncStudyCoursePopupTopic();
			}
			
			if (topActivity != null) {
				if (topActivity instanceof BaseActivity) {
					BaseActivity baseActivity = (BaseActivity) topActivity;
					baseActivity.reloadRecordWhenFail();
				} else if (topActivity instanceof BaseFragmentActivity) {
					BaseFragmentActivity baseFragmentActivity = (BaseFragmentActivity) topActivity;
					// Other BaseFragmentActivity subclasses get no retry.
					if (baseFragmentActivity instanceof LearningCenterActivity) {
						// 学习中心页面，特别处理（只加载学习中心界面）
						LearningCenterActivity learningCenterActivity = (LearningCenterActivity) baseFragmentActivity;
						Fragment getCurrFragment = learningCenterActivity.getBaseFragmentManager().findFragmentById(R.id.learning_center_fragment);
						if (getCurrFragment instanceof BaseFragment) {
							BaseFragment getBaseFragment = (BaseFragment) getCurrFragment;
							// The study fragment hosts child pages, so the retry goes to the page
							// currently selected rather than to the study fragment itself.
							if (getBaseFragment instanceof LearningCenterStudyFragment) {
								Fragment getSelectedFragment = ((LearningCenterStudyFragment)getBaseFragment).getSelectedFragment();
								if (getSelectedFragment instanceof BaseFragment) {
									((BaseFragment)getSelectedFragment).reloadRecordWhenFail();
								}
							} else {
								getBaseFragment.reloadRecordWhenFail();
							}
						}
					}
				}
			}
		} 
	}
}
