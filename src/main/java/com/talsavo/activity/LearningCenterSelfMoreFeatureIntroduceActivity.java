/*
 * Shows the feature introductions for the running app version. loadRecord builds a heading from
 * the app name, the fixed text " for Android ", the version name and two fixed suffixes. For
 * example, version name 2.1 yields "… for Android 2.1版…". It then requests the feature list for
 * that version and mobile type, and refills a list shared with the adapter in place. The result
 * then shows in a list view without its own scroll bar.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.talsavo.adapter.impl.MoreFeatureIntroduceListViewAdapter;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.MoreFeatureIntroduceInfoModel;
import com.talsavo.utils.CommonUtils;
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
 * 
 * 
 * @Description 更多-功能介绍界面
 * 
 */
public class LearningCenterSelfMoreFeatureIntroduceActivity extends
		BaseActivity {

	private TextView moreFeatureIntroduceTitleText;

	private NoScrollBarListView moreFeatureIntroduceListView;
	
	private MoreFeatureIntroduceListViewAdapter moreFeatureIntroduceListViewAdapter;
	
	private List<MoreFeatureIntroduceInfoModel> featureIntroduceInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_self_more_feature_introduce);
		initView();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_feature_introduce_name));
			actionBar.showBackButton();
		}
		moreFeatureIntroduceTitleText = (TextView) findViewById(R.id.more_feature_introduce_title_text);
		moreFeatureIntroduceListView = (NoScrollBarListView) findViewById(R.id.more_feature_introduce_list_view);
		
		featureIntroduceInfoList = new ArrayList<MoreFeatureIntroduceInfoModel>();
		moreFeatureIntroduceListViewAdapter = new MoreFeatureIntroduceListViewAdapter(this, featureIntroduceInfoList);
		moreFeatureIntroduceListView.setAdapter(moreFeatureIntroduceListViewAdapter);
	}

	@Override
	protected void loadRecord() {
		StringBuilder featureIntroduceTitleText=new StringBuilder();
		// The version name comes from CommonUtils, and the same value is sent in the request
		// below.
		featureIntroduceTitleText.append(getString(R.string.app_name)).append(" for ").append("Android").append(" ").append(CommonUtils.getAppVersionName(this)).append("版").append(getString(R.string.self_more_feature_introduce_name));
		moreFeatureIntroduceTitleText.setText(featureIntroduceTitleText.toString());
		showLoadingView(true);
		Map<String, Object> params = new HashMap<String, Object>();
		// The versionCode parameter is filled with the version name string, matching the heading
		// text.
		params.put("versionCode", CommonUtils.getAppVersionName(this));
		params.put("mobileType", "Android");
		// The map keys match the last two placeholder names in the template.
		HttpRequest.postRegexForResult(HttpRequestInfo.MORE_FEATUREINTRODUCE,"functionCode=$&platformCodeKey=$&versionCode=$&mobileType=$", params,
				new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String desc) {
						try {
							// Clearing first keeps a reload from appending a second copy of the
							// features.
							featureIntroduceInfoList.clear();
							// A missing "featureList" key leaves the list empty, so the blank view
							// is shown.
							if (recordObj.has("featureList")) {
								JSONArray featureIntroduceListArray = recordObj.getJSONArray("featureList");
								for (int i = 0; i < featureIntroduceListArray
										.length(); i++) {
									JSONObject featureIntroduceListObj = featureIntroduceListArray.getJSONObject(i);
									featureIntroduceInfoList.add(new MoreFeatureIntroduceInfoModel(featureIntroduceListObj));
								}
							}
						} catch (JSONException e) {
							// Features added before the failing element stay in the list and are
							// displayed.
							LogUtils.e(TAG, e);
						}
						// An empty list, from either a missing key or an empty array, shows the
						// blank view without notifying the adapter.
						if (featureIntroduceInfoList.isEmpty()) {
							showLoadingBlankView();
						} else {
							hideLoadingView();
							moreFeatureIntroduceListViewAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String desc) {
						// Only this path shows the server's description. The other two failure
						// callbacks keep the default failure text.
						setLoadingFailureText(desc);
						showLoadingFailureView();
					}

					@Override
					public void onError(String desc) {
						showLoadingFailureView();
					}

					@Override
					public void onException(Exception e) {
						showLoadingFailureView();
					}
				});
	}

}
