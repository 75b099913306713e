/*
 * Fetches the logged-in user's basic profile and splits it into two labelled lists: five study
 * fields in the first and the phone number in the second. Each list backs its own adapter, and
 * each is shown in a NoScrollBarListView. initView finds the two views, and initData then builds
 * the lists and adapters and attaches them, so that order in onCreate must hold. The success
 * callback rebuilds both lists from the response keys and then notifies both adapters.
 */
package com.talsavo.activity;

import android.os.Bundle;

import com.talsavo.adapter.impl.SelfBasicInfoListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.DefaultSimpleModel;
import com.talsavo.widget.component.NoScrollBarListView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterSelfBasicInfoActivity extends BaseActivity {
	/**
	 * Two separate lists let the study fields and the contact field sit in different parts of the
	 * layout.
	 */
	private NoScrollBarListView	selfBasicInfoSimpleListView;
	private NoScrollBarListView	selfBasicInfoOtherListView;
  	private List<DefaultSimpleModel> 							selfBasicInfoSimpleList;
  	private SelfBasicInfoListViewAdapter selfBasicInfoSimpleListAdapter;
  	private List<DefaultSimpleModel> 							selfBasicInfoOtherList;
  	private SelfBasicInfoListViewAdapter selfBasicInfoOtherListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_learning_center_self_basic_info);
		
		initView();
		// initData attaches adapters to the views found by initView, so it must come second.
		initData();
	}
	
	private void initView() {
		if(actionBar != null){
			actionBar.setTitle(getString(R.string.self_basic_info_name));
			actionBar.showBackButton();
		}
		
		selfBasicInfoSimpleListView = (NoScrollBarListView) findViewById(R.id.self_basic_info_simple_list_view);
		selfBasicInfoOtherListView = (NoScrollBarListView) findViewById(R.id.self_basic_info_other_list_view);
	}

	private void initData() {
		// These list objects are shared with their adapters for the activity's life and are only
		// cleared and refilled, never reassigned.
		selfBasicInfoSimpleList = new ArrayList<DefaultSimpleModel>();
		selfBasicInfoOtherList = new ArrayList<DefaultSimpleModel>();
		
		selfBasicInfoSimpleListAdapter = new SelfBasicInfoListViewAdapter(LearningCenterSelfBasicInfoActivity.this, selfBasicInfoSimpleList);
		selfBasicInfoOtherListAdapter = new SelfBasicInfoListViewAdapter(LearningCenterSelfBasicInfoActivity.this, selfBasicInfoOtherList);
		
		selfBasicInfoSimpleListView.setAdapter(selfBasicInfoSimpleListAdapter);
		selfBasicInfoOtherListView.setAdapter(selfBasicInfoOtherListAdapter);
	}
	
	@Override
    protected void loadRecord() {
		showLoadingView(true);
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// Only loginId goes into the map; the template also names functionCode and
		// platformCodeKey.
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		
		HttpRequest.postRegexForResult(HttpRequestInfo.ME_BASEINFO, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(final JSONObject recordObj, String message) {
				// Clearing both lists first keeps a repeated load from adding duplicate rows.
				selfBasicInfoSimpleList.clear();
				selfBasicInfoOtherList.clear();
				
				// Each key is optional; a missing key simply adds no row, so the rows appear in
				// the order of these checks, skipping absent fields.
				try {
					if(recordObj.has("studentSite")) {
						// The first argument is the fixed label shown beside the value.
						selfBasicInfoSimpleList.add(new DefaultSimpleModel("站点", recordObj.getString("studentSite")));
					}
					
					if(recordObj.has("studentEdutype")) {
						selfBasicInfoSimpleList.add(new DefaultSimpleModel("层次", recordObj.getString("studentEdutype")));
					}
					
					if(recordObj.has("studentGrade")) {
						selfBasicInfoSimpleList.add(new DefaultSimpleModel("年级", recordObj.getString("studentGrade")));
					}
					
					if(recordObj.has("studentOrient")) {
						selfBasicInfoSimpleList.add(new DefaultSimpleModel("专业", recordObj.getString("studentOrient")));
					}
					
					if(recordObj.has("studentBanji")) {
						selfBasicInfoSimpleList.add(new DefaultSimpleModel("班级", recordObj.getString("studentBanji")));
					}
					
					if(recordObj.has("studentMobilephone")) {
						// The phone number is the only field routed to the second list.
						selfBasicInfoOtherList.add(new DefaultSimpleModel("联系方式", recordObj.getString("studentMobilephone")));
					}

				} catch (JSONException exception) {
					LogUtils.e(TAG, exception);
				}

				// Unlike the list screens, no blank view is used here: the loading view is hidden
				// even when both lists end up empty.
				hideLoadingView();
				
				// Both adapters are notified because either list may have changed.
				selfBasicInfoSimpleListAdapter.notifyDataSetChanged();
				selfBasicInfoOtherListAdapter.notifyDataSetChanged();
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
				showLoadingFailureView();
			}
		});
    }
}
