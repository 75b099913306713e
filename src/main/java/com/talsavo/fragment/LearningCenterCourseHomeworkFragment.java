/*
 * Lists the homework assignments for the hosting activity's course and opens one of two homework
 * screens on tap. loadRecord posts loginId and courseId and appends each returned item, obtained
 * from StudyCourseHomeworkInfoModel.getInstance, to the list the adapter was built on, then
 * refreshes. The click listener checks the item's expiry type, whether it has been done and the
 * course-end flag on the activity's course model before starting the Tk or Zh activity with the
 * homework id. onResume refreshes the rows and onDestroy calls removeAllInstance on the model
 * class.
 */
package com.talsavo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkTkActivity;
import com.talsavo.activity.LearningCenterStudyCourseHomeworkZhActivity;
import com.talsavo.adapter.impl.StudyCourseHomeworkListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.LazyFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseInfoModel;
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
 * 学习中心-学习课程-课程课后作业页
 */
public class LearningCenterCourseHomeworkFragment extends LazyFragment {

	/**
	 * Kept across view recreation so the list and adapter are built once.
	 */
	private View layoutView;
	
	private LearningCenterStudyCourseActivity studyCourseActivity;
	// 作业列表
	private ListView studyCourseHomeworkListView;
	// 作业列表适配器
	private StudyCourseHomeworkListViewAdapter studyCourseHomeworkListViewAdapter;
	// 作业数据列表
	private List<StudyCourseHomeworkInfoModel> studyCourseHomeworkList;
	
	// 作业列表子项点击事件
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			StudyCourseHomeworkInfoModel model = (StudyCourseHomeworkInfoModel)parent.getItemAtPosition(position);
			// Expiry type 0 is blocked; type 1 is blocked only when not yet done; e.g. type 1 with
			// a done record, or any other type value, goes on to the course-end check.
			if (model.getExpiredType() == 0) {
				Toast.makeText(studyCourseActivity, "作业尚未开始！", Toast.LENGTH_SHORT).show();
			} else if (model.getExpiredType() == 1 && !model.isHasBeenDone()) {
				Toast.makeText(studyCourseActivity, "作业已过期且没有做题记录！", Toast.LENGTH_SHORT).show();
			} else {
				StudyCourseInfoModel studyCourseInfo = studyCourseActivity.getStudyCourseInfo();
				// When the course has ended, only homework already done can be opened, whatever
				// the expiry type allowed.
				if (studyCourseInfo.isFlagCourseEnd() && !model.isHasBeenDone()) {
					Toast.makeText(studyCourseActivity, "课程已结束且没有做题记录！", Toast.LENGTH_SHORT).show();
				} else {
					// Only the homework id goes into the intent; the course-end flag is stored on
					// the model itself.
					model.setCourseEnd(studyCourseInfo.isFlagCourseEnd());
					// Topic type "0" opens the Tk screen; any other value, including null, opens
					// the Zh screen.
					if ("0".equals(model.getHomeworkTopicType())) {
						Intent intent = new Intent(studyCourseActivity, LearningCenterStudyCourseHomeworkTkActivity.class);
						intent.putExtra("homeworkId", model.getHomeworkId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(studyCourseActivity, LearningCenterStudyCourseHomeworkZhActivity.class);
						intent.putExtra("homeworkId", model.getHomeworkId());
						startActivity(intent);
					}
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (layoutView == null) {
			layoutView = inflater.inflate(R.layout.layout_study_course_homework_view, container, false);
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
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows from the items' current state each time the fragment resumes, e.g. after
		// returning from a homework screen.
		studyCourseHomeworkListViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		// 移除所有的作业数据单例
		StudyCourseHomeworkInfoModel.removeAllInstance();
		// Instances are removed before the superclass teardown runs.
		super.onDestroy();
	}
	
	private void initView() {
		studyCourseActivity = (LearningCenterStudyCourseActivity)getActivity();
		studyCourseHomeworkListView = (ListView)layoutView.findViewById(R.id.study_course_homework_list_view);
		// Created once per inflated view and filled in place by loadRecord.
		studyCourseHomeworkList = new ArrayList<StudyCourseHomeworkInfoModel>();
		studyCourseHomeworkListViewAdapter = new StudyCourseHomeworkListViewAdapter(studyCourseActivity, studyCourseHomeworkList);
		studyCourseHomeworkListView.setAdapter(studyCourseHomeworkListViewAdapter);
		studyCourseHomeworkListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void loadRecord() {
		// 显示加载框
		showLoadingView();
		// 获取StudyCourseInfoModel
		final StudyCourseInfoModel studyCourseInfo = studyCourseActivity.getStudyCourseInfo();
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("courseId", studyCourseInfo.getCourseId());
		// 课程课后作业请求
		HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_LISTFROMCOURSE, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				hideLoadingView();
				try {
					// Without a homeworkList key nothing is added but the list is still refreshed.
					if (recordObj.has("homeworkList")) {
						JSONArray array = recordObj.getJSONArray("homeworkList");
						for (int i = 0; i < array.length(); i++) {
							// 给作业列表赋值
							studyCourseHomeworkList.add(StudyCourseHomeworkInfoModel.getInstance(array.getJSONObject(i)));
						}
					}
					// 刷新列表
					studyCourseHomeworkListViewAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A malformed element stops the loop: items added before it stay in the list,
					// and the refresh call is skipped.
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
