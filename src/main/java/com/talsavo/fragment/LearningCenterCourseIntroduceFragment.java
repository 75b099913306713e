/*
 * Shows the introduction text and lecturer list for the course of the hosting
 * LearningCenterStudyCourseActivity. onCreateView inflates the layout once and reuses it; initView
 * finds the text view and the lecturer list. loadRecord posts only courseId to the course intro
 * endpoint and, on success, sets the text and, when lecturers are present, builds a new adapter
 * over them.
 */
package com.talsavo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.adapter.impl.StudyCourseTeacherListViewAdapter;
import com.talsavo.base.fragment.LazyFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.StudyCourseTeacherInfoModel;
import com.talsavo.widget.component.NoScrollBarListView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心-学习课程-课程简介页
 */
public class LearningCenterCourseIntroduceFragment extends LazyFragment {
	
	/**
	 * Kept across view recreation so the views are found only once.
	 */
	private View layoutView;
	
	private LearningCenterStudyCourseActivity studyCourseActivity;
	// 课程简介内容
	private TextView studyCourseIntroduceText;
	// 学习课程所有的讲师列表
	private NoScrollBarListView studyCourseTeacherListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.layout_study_course_introduce_view, container, false);
			initView();
		} else {
            // Detaches the reused view from its previous container, since Android throws
            // IllegalStateException when adding a view that already has a parent.
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
		}
		return layoutView;
	}
	
	private void initView() {
		studyCourseActivity = (LearningCenterStudyCourseActivity)getActivity();
		studyCourseIntroduceText = (TextView)layoutView.findViewById(R.id.study_course_introduce_text);
		studyCourseTeacherListView = (NoScrollBarListView)layoutView.findViewById(R.id.study_course_teacher_list_view);
		studyCourseTeacherListView.setFocusable(false);
	}
	
	@Override
	protected void loadRecord() {
		// 显示加载框
		showLoadingView();
		// 获取StudyCourseInfoModel
		final StudyCourseInfoModel studyCourseInfo = studyCourseActivity.getStudyCourseInfo();
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// Only courseId is sent, matching the template, which has no loginId placeholder.
		requestParam.put("courseId", studyCourseInfo.getCourseId());
		HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_INTRO, "functionCode=$&platformCodeKey=$&courseId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// Loading view is dismissed before parsing, so it closes even when the body is
				// malformed.
				hideLoadingView();
				try {
					// 课程简介内容
					studyCourseIntroduceText.setText(recordObj.getString("courseIntro"));
					// 讲师列表
					if (recordObj.has("lecturerIntros")) {
						List<StudyCourseTeacherInfoModel> courseTeacherList = new ArrayList<StudyCourseTeacherInfoModel>();
						JSONArray array = recordObj.getJSONArray("lecturerIntros");
						for (int i = 0; i < array.length(); i++) {
							courseTeacherList.add(new StudyCourseTeacherInfoModel(array.getJSONObject(i)));
						}
						// A new adapter is made for each successful response, replacing any
						// earlier one rather than adding to it.
						StudyCourseTeacherListViewAdapter studyCourseTeacherListViewAdapter = new StudyCourseTeacherListViewAdapter(studyCourseActivity, courseTeacherList);
						studyCourseTeacherListView.setAdapter(studyCourseTeacherListViewAdapter);
					}
				} catch (JSONException e) {
					LogUtils.e(TAG, e);
                }
			}
			@Override
			public void onFailure(String message) {
				// Failure, error and exception outcomes only dismiss the loading view.
				hideLoadingView();
			}
			@Override
			public void onError(String message) {
				hideLoadingView();
			}
			@Override
			public void onException(Exception exception) {
				hideLoadingView();
			}
		});
	}

}
