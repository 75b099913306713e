/*
 * Fetches and lists the user's recourse records for a learning center service. onCreate takes the
 * ServiceFunctionModel from the Intent extras and finishes if it is missing. Otherwise initView
 * sets up the title and adapter. loadRecord posts the login id to the recourse endpoint and parses
 * the "recourseList" array into the list the adapter already holds. The result decides which
 * BaseActivity loading state is shown.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talsavo.adapter.impl.ServiceQueryRecourseListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryRecourseInfoModel;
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
 * 学习中心 recourse 服务查询页面
 * 
 */
public class LearningCenterServiceQueryRecourseActivity extends BaseActivity {

	private ServiceFunctionModel serviceFunction;
	private ListView serviceQueryRecourseListView;
	private ServiceQueryRecourseListViewAdapter serviceQueryRecourseListViewAdapter;
	/**
	 * Created once in initView and mutated in place, so the adapter and this field always point to
	 * the same list.
	 */
	private List<ServiceQueryRecourseInfoModel> serviceQueryRecourseList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_query_recourse);
		if (getIntent() != null && getIntent().getExtras() != null) {
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
		}
		if (serviceFunction != null) {
			initView();
		} else {
			// Finishing here skips initView, so the list and adapter fields stay null.
			finish();
		}
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}

		serviceQueryRecourseListView = (ListView) findViewById(R.id.service_query_recourse_list_view);
		serviceQueryRecourseList = new ArrayList<ServiceQueryRecourseInfoModel>();
		serviceQueryRecourseListViewAdapter = new ServiceQueryRecourseListViewAdapter(LearningCenterServiceQueryRecourseActivity.this, serviceQueryRecourseList);
		serviceQueryRecourseListView.setAdapter(serviceQueryRecourseListViewAdapter);
	}

	@Override
	protected void loadRecord() {
		showLoadingView(true);

		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		// The response arrives through one of the four callbacks; onSuccess receives the parsed
		// JSON object.
		HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYRECOURSE, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// Without this key nothing is cleared, and a previous load's rows are redrawn
				// unchanged.
				if (recordObj.has("recourseList")) {
					serviceQueryRecourseList.clear();
					try {
						JSONArray recourseList = recordObj.getJSONArray("recourseList");
						for (int i = 0; i < recourseList.length(); i++) {
							// Each array element becomes one model; a non-object element throws
							// and ends the loop, keeping the entries added so far.
							serviceQueryRecourseList.add(new ServiceQueryRecourseInfoModel(recourseList.getJSONObject(i)));
						}
					} catch (JSONException e) {
						LogUtils.e(TAG, e);
					}
				}
				// Checked after parsing whatever came back, so a missing key on the first load
				// also shows the blank view.
				if (serviceQueryRecourseList.isEmpty()) {
					showLoadingBlankView();
				} else {
					hideLoadingView();
					serviceQueryRecourseListViewAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String message) {
				// Only failures carry a message to the view; onError and onException show the
				// failure view with its existing text.
				setLoadingFailureText(message);
				showLoadingFailureView();
			}

			@Override
			public void onError(String message) {
				showLoadingFailureView();
			}

			@Override
			public void onException(Exception exception) {
				showLoadingFailureView();
			}
		});
	}
}
