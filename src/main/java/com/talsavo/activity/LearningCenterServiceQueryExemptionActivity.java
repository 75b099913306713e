/*
 * Shows the current user's course-credit exemption records as a list loaded from the server.
 * onCreate reads the ServiceFunctionModel passed in the launching Intent and closes the screen if
 * it is absent. Otherwise initView sets the title bar and binds an adapter to a list this activity
 * owns. loadRecord posts the login id to the exemption endpoint, refills that same list from the
 * "exemptionList" array, then switches between the blank, failure and content states provided by
 * BaseActivity.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talsavo.adapter.impl.ServiceQueryExemptionListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryExemptionInfoModel;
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
 * 学习中心课程学分免修服务查询页面
 * 
 */
public class LearningCenterServiceQueryExemptionActivity extends BaseActivity {

	/**
	 * Set only from the launching Intent; its service name becomes the title bar text.
	 */
	private ServiceFunctionModel serviceFunction;
	private ListView serviceQueryExemptionListView;
	private ServiceQueryExemptionListViewAdapter serviceQueryExemptionListViewAdapter;
	/**
	 * The adapter holds this exact list object, so it is changed in place with clear and add,
	 * never replaced, and notifyDataSetChanged then redraws the rows.
	 */
	private List<ServiceQueryExemptionInfoModel> serviceQueryExemptionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_query_exemption);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// The caller must store the model under the fully qualified class name as the extras
			// key; any other key leaves the field null.
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
		}
		if (serviceFunction != null) {
			initView();
		} else {
			// With no service function there is nothing to title or query, so the screen closes
			// before initView runs.
			finish();
		}
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}

		serviceQueryExemptionListView = (ListView) findViewById(R.id.service_query_exemption_list_view);
		serviceQueryExemptionList = new ArrayList<ServiceQueryExemptionInfoModel>();
		serviceQueryExemptionListViewAdapter = new ServiceQueryExemptionListViewAdapter(LearningCenterServiceQueryExemptionActivity.this, serviceQueryExemptionList);
		serviceQueryExemptionListView.setAdapter(serviceQueryExemptionListViewAdapter);
	}

	@Override
	protected void loadRecord() {
		showLoadingView(true);

		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYEXEMPTION, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				// If the key is missing the list is not cleared, so rows from an earlier load stay
				// and are shown again.
				if (recordObj.has("exemptionList")) {
					serviceQueryExemptionList.clear();
					try {
						JSONArray exemptionList = recordObj.getJSONArray("exemptionList");
						for (int i = 0; i < exemptionList.length(); i++) {
							serviceQueryExemptionList.add(new ServiceQueryExemptionInfoModel(exemptionList.getJSONObject(i)));
						}
					} catch (JSONException e) {
						// A parse failure stops the loop at that element; items added before it
						// stay in the freshly cleared list and are displayed.
						LogUtils.e(TAG, e);
					}
				}
				if (serviceQueryExemptionList.isEmpty()) {
					showLoadingBlankView();
				} else {
					hideLoadingView();
					serviceQueryExemptionListViewAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String message) {
				setLoadingFailureText(message);
				showLoadingFailureView();
			}

			@Override
			public void onError(String message) {
				// Unlike onFailure, no failure text is set here, so the failure view keeps
				// whatever text it last had.
				showLoadingFailureView();
			}

			@Override
			public void onException(Exception exception) {
				showLoadingFailureView();
			}
		});
	}
}
