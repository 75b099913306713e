/*
 * Lists the current user's grade examination records fetched from the server. The activity needs a
 * ServiceFunctionModel in its Intent extras; without one it finishes at once. initView titles the
 * bar with the service name and attaches an adapter to an empty list owned by the activity.
 * loadRecord sends the login id to the grade examination endpoint, fills that list from the
 * "gradeExaminationList" array and picks the blank, failure or content state from BaseActivity.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talsavo.adapter.impl.ServiceQueryGradeExaminationListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryGradeExaminationInfoModel;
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
 * 学习中心等级考试服务查询页面
 * 
 */
public class LearningCenterServiceQueryGradeExaminationActivity extends BaseActivity {

	private ServiceFunctionModel serviceFunction;
	private ListView serviceQueryGradeExaminationListView;
	private ServiceQueryGradeExaminationListViewAdapter serviceQueryGradeExaminationListViewAdapter;
	/**
	 * Shared by reference with the adapter; replacing this object instead of editing it would
	 * leave the adapter showing the old list.
	 */
	private List<ServiceQueryGradeExaminationInfoModel> serviceQueryGradeExaminationList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_query_grade_examination);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Looks up the model by the class's full name as the key, which the launching code
			// must match.
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
		}
		if (serviceFunction != null) {
			initView();
		} else {
			finish();
		}
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}

		serviceQueryGradeExaminationListView = (ListView) findViewById(R.id.service_query_grade_examination_list_view);
		serviceQueryGradeExaminationList = new ArrayList<ServiceQueryGradeExaminationInfoModel>();
		serviceQueryGradeExaminationListViewAdapter = new ServiceQueryGradeExaminationListViewAdapter(LearningCenterServiceQueryGradeExaminationActivity.this, serviceQueryGradeExaminationList);
		serviceQueryGradeExaminationListView.setAdapter(serviceQueryGradeExaminationListViewAdapter);
	}

	@Override
	protected void loadRecord() {
		// Shows the loading view first; every callback below replaces it with the blank, content
		// or failure view.
		showLoadingView(true);

		Map<String, Object> requestParam = new HashMap<String, Object>();
		// Only loginId is put in the parameter map, though the template lists functionCode and
		// platformCodeKey as well.
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYGRADEEXAMINATION, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// The list is cleared only when the response has this key; otherwise earlier
				// results survive and are redrawn.
				if (recordObj.has("gradeExaminationList")) {
					serviceQueryGradeExaminationList.clear();
					try {
						JSONArray gradeExaminationList = recordObj.getJSONArray("gradeExaminationList");
						for (int i = 0; i < gradeExaminationList.length(); i++) {
							serviceQueryGradeExaminationList.add(new ServiceQueryGradeExaminationInfoModel(gradeExaminationList.getJSONObject(i)));
						}
					} catch (JSONException e) {
						// The exception is only logged, and entries parsed before the bad element
						// are kept and shown.
						LogUtils.e(TAG, e);
					}
				}
				// For example, a response with an empty array ends here with the blank view rather
				// than an empty list.
				if (serviceQueryGradeExaminationList.isEmpty()) {
					showLoadingBlankView();
				} else {
					hideLoadingView();
					serviceQueryGradeExaminationListViewAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String message) {
				setLoadingFailureText(message);
				showLoadingFailureView();
			}

			@Override
			public void onError(String message) {
				showLoadingFailureView();
			}

			@Override
			public void onException(Exception exception) {
				// Exceptions raised by the request are reported the same way as errors, with no
				// message passed to the view.
				showLoadingFailureView();
			}
		});
	}
}
