/*
 * Lists the logged-in user's class schedule entries in a plain list. The ServiceFunctionModel
 * extra supplies only the title, but onCreate still closes the screen when it is missing. initView
 * binds the adapter to queryClassScheduleList. loadRecord shows the loading view, posts the login
 * id, and then shows the refilled list, a blank view when nothing was parsed, or a failure view.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talsavo.adapter.impl.ServiceQueryClassScheduleListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryClassScheduleInfoModel;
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
 * 查询课表
 * 
 */
public class LearningCenterServiceQueryClassScheduleActivity extends
		BaseActivity {

	/** 服务功能 */
	private ServiceFunctionModel serviceFunction;

	/* Widget */
	private ListView serviceQueryClassScheduleListView;
	/**
	 * Reads queryClassScheduleList, which is filled in place on success, so notifyDataSetChanged
	 * is needed after each refill.
	 */
	private ServiceQueryClassScheduleListViewAdapter serviceQueryClassScheduleListViewAdapter;

	/* Field */
	private List<ServiceQueryClassScheduleInfoModel> queryClassScheduleList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_query_class_schedule);

		// 加载传递参数
		if (getIntent() != null && getIntent().getExtras() != null) {
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras()
					.getSerializable(ServiceFunctionModel.class.getName());
		}

		if (serviceFunction != null) {
			initView();
		} else {
			finish();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}
		
		serviceQueryClassScheduleListView = (ListView) findViewById(R.id.service_query_class_schedule_list_view);
		queryClassScheduleList = new ArrayList<ServiceQueryClassScheduleInfoModel>();
		serviceQueryClassScheduleListViewAdapter = new ServiceQueryClassScheduleListViewAdapter(
				this, queryClassScheduleList);
		serviceQueryClassScheduleListView
				.setAdapter(serviceQueryClassScheduleListViewAdapter);
	}

	@Override
	protected void loadRecord() {
		// The loading view stays until a callback swaps it for the list, the blank view or the
		// failure view.
		showLoadingView(true);
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		HttpRequest.postRegexForResult(
				HttpRequestInfo.SERVICE_QUERYCLASSSCHEDULE,
				"functionCode=$&platformCodeKey=$&loginId=$",
				requestParam, new HttpRequestResult() {
					
					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// The old rows are cleared only when classScheduleList is present. A
						// response without it keeps the earlier rows, so a later load can still
						// show the list instead of the blank view.
						if (recordObj.has("classScheduleList")) {
							queryClassScheduleList.clear();
							try {
								JSONArray classScheduleList = recordObj
										.getJSONArray("classScheduleList");
								for (int i = 0; i < classScheduleList.length(); i++) {
									queryClassScheduleList
											.add(new ServiceQueryClassScheduleInfoModel(
													classScheduleList
															.getJSONObject(i)));
								}
							} catch (JSONException e) {
								// A bad entry ends parsing early; entries before it are kept and
								// shown.
								LogUtils.e(TAG, e);
							}
						}
						
						if (queryClassScheduleList.isEmpty()) {
							showLoadingBlankView();
						} else {
							hideLoadingView();
							serviceQueryClassScheduleListViewAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String message) {
						// The failure text is set only here from the server message; onError and
						// onException show the failure view with whatever text it already holds.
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
