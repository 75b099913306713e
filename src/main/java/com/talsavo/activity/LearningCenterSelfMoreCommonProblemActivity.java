/*
 * Shows a server-supplied list of common problems. Tapping an entry opens its detail screen, and a
 * text item on the right of the action bar opens the feedback-submission screen. initView creates
 * one list instance and shares it with the adapter. loadRecord's success callback refills that
 * same list and then notifies the adapter. The item click handler reads from the same list, so a
 * tapped row position maps to the model shown in that row.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavo.adapter.impl.MoreCommonProblemListViewAdapter;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.MoreCommonProblemInfoModel;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * @Description 更多-常见问题界面
 * 
 */
public class LearningCenterSelfMoreCommonProblemActivity extends
		BaseActivity {

	private ListView moreCommonProblemList;

	private MoreCommonProblemListViewAdapter moreCommonProblemListViewAdapter;
	
	/**
	 * The adapter holds this same instance, so it must be changed in place, not reassigned, for
	 * notifyDataSetChanged to show new rows.
	 */
	private List<MoreCommonProblemInfoModel> moreCommonProblemInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_self_more_common_problem);
		initView();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_common_problem_name));
			actionBar.showBackButton();
			// The feedback entry exists only when an action bar is present.
			TextView moreFeedbackSubmitText = actionBar
					.createTextViewOnRight(getString(R.string.self_more_feedback_submit_name));
			moreFeedbackSubmitText.setOnClickListener(feedbackSubmitClickListener);
		}
		moreCommonProblemList = (ListView) findViewById(R.id.more_common_problem_list_view);
		moreCommonProblemInfoList = new ArrayList<MoreCommonProblemInfoModel>();
		moreCommonProblemListViewAdapter = new MoreCommonProblemListViewAdapter(this,
				moreCommonProblemInfoList);
		moreCommonProblemList.setAdapter(moreCommonProblemListViewAdapter);
		moreCommonProblemList.setOnItemClickListener(itemClickListener);
	}

	@Override
	protected void loadRecord() {
		showLoadingView(true);
		// No params map is passed here, only the two placeholders in the template.
		HttpRequest.postRegexForResult(HttpRequestInfo.MORE_COMMONPROBLEMLIST,
				"functionCode=$&platformCodeKey=$",
				new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String desc) {
						try {
							// Clearing first makes a repeated load replace the rows instead of
							// appending to them.
							moreCommonProblemInfoList.clear();
							// A response without "problemList" leaves the list empty and falls
							// through to the blank view.
							if (recordObj.has("problemList")) {
								JSONArray problemListArray = recordObj
										.getJSONArray("problemList");
								for (int i = 0; i < problemListArray.length(); i++) {
									JSONObject problemListObj = problemListArray
											.getJSONObject(i);
									moreCommonProblemInfoList
											.add(new MoreCommonProblemInfoModel(
													problemListObj));
								}
							}
						} catch (JSONException e) {
							// Entries parsed before a JSONException stay in the list. If the third
							// element fails, for example, two rows are still shown.
							LogUtils.e(TAG, e);
						}
						// When the list is empty, the adapter is not notified and the blank view
						// is shown instead.
						if (moreCommonProblemInfoList.isEmpty()) {
							showLoadingBlankView();
						} else {
							hideLoadingView();
							moreCommonProblemListViewAdapter
									.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String desc) {
						// Only onFailure shows the server's message. onError and onException show
						// the failure view without setting text.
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

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes the list directly, which relies on the list view having no
			// header rows.
			MoreCommonProblemInfoModel commonProblemInfo=moreCommonProblemInfoList.get(position);
			Intent detailIntent = new Intent(LearningCenterSelfMoreCommonProblemActivity.this,
					LearningCenterSelfMoreCommonProblemDetailActivity.class);
			// The class name is used as the extras key, and the detail screen reads the model as a
			// Serializable under the same key.
			detailIntent.putExtra(MoreCommonProblemInfoModel.class.getName(),
					commonProblemInfo);
			startActivity(detailIntent);
		}
	};
	
	private View.OnClickListener feedbackSubmitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(LearningCenterSelfMoreCommonProblemActivity.this, LearningCenterSelfMoreFeedbackSubmitActivity.class));
		}
	};
}
