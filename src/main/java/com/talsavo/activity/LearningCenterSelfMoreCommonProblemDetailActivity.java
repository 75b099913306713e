/*
 * Shows one common problem, passed in through the intent, together with its replies fetched from
 * the server by problem id. onCreate pulls the model from the extras and builds the views only
 * when it is present; otherwise it finishes the activity. loadRecord first fills the title and
 * content from the passed model, then loads the replies into a list shared with the adapter. The
 * replies list is cleared and refilled in place on each success, and the adapter is notified
 * afterwards.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsavo.adapter.impl.MoreCommonProblemReplyListViewAdapter;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.MoreCommonProblemDetailInfoModel;
import com.talsavo.model.MoreCommonProblemInfoModel;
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
 * @Description 更多-常见问题详情界面
 * 
 */
public class LearningCenterSelfMoreCommonProblemDetailActivity extends
		BaseActivity {

	private TextView commonProblemDetailTitle;

	private TextView commonProblemDetailContent;

	private FrameLayout commonProblemReplyLayer;
	
	private NoScrollBarListView commonProblemReplyListView;

	private MoreCommonProblemInfoModel commonProblemInfo;

	private MoreCommonProblemReplyListViewAdapter moreCommonProblemReplyListViewAdapter;

	private List<MoreCommonProblemDetailInfoModel> commonProblemDetailInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_self_more_common_problem_detail);
		// Both the intent and its extras are checked, so a launch without extras leaves the model
		// null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			commonProblemInfo = (MoreCommonProblemInfoModel) getIntent().getExtras().getSerializable(MoreCommonProblemInfoModel.class.getName());
		}
		if (commonProblemInfo != null) {
			initView();
		} else {
			// Without a model there is nothing to show, so the screen closes before initView runs.
			finish();
		}
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_common_problem_detail_name));
			actionBar.showBackButton();
		}
		commonProblemDetailTitle=(TextView) findViewById(R.id.common_problem_detail_title);
		commonProblemDetailContent=(TextView) findViewById(R.id.common_problem_detail_content);
		commonProblemReplyLayer = (FrameLayout) findViewById(R.id.common_problem_reply_layer);
		commonProblemReplyListView=(NoScrollBarListView) findViewById(R.id.common_problem_reply_list_view);
		commonProblemDetailInfoList = new ArrayList<MoreCommonProblemDetailInfoModel>();
		moreCommonProblemReplyListViewAdapter = new MoreCommonProblemReplyListViewAdapter(this,commonProblemDetailInfoList);
		commonProblemReplyListView.setAdapter(moreCommonProblemReplyListViewAdapter);
	}
	
	@Override
	protected void loadRecord() {
		commonProblemDetailTitle.setText(commonProblemInfo.getTitle());
		commonProblemDetailContent.setText(commonProblemInfo.getContent());
		// The loading overlay is scoped to the reply layer, so the title and content set just
		// above stay visible while replies load.
		showLoadingView(commonProblemReplyLayer, true);
		Map<String, Object> params = new HashMap<String, Object>();
		// Supplies the value for the third placeholder in the template below.
		params.put("problemId", commonProblemInfo.getProblemId());
		HttpRequest.postRegexForResult(HttpRequestInfo.COMMONPROBLEM_DETAIL,
				"functionCode=$&platformCodeKey=$&problemId=$", params,
				new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String desc) {
						try {
							// Clearing first keeps a reload from duplicating replies.
							commonProblemDetailInfoList.clear();
							// A missing "replyList" key leaves the list empty, which leads to the
							// blank view.
							if (recordObj.has("replyList")) {
								JSONArray replyListArray = recordObj
										.getJSONArray("replyList");
								for (int i = 0; i < replyListArray.length(); i++) {
									JSONObject replyListObj = replyListArray
											.getJSONObject(i);
									commonProblemDetailInfoList
											.add(new MoreCommonProblemDetailInfoModel(
													replyListObj));
								}
							}
						} catch (JSONException e) {
							// Replies parsed before the failing element remain in the list and are
							// still shown.
							LogUtils.e(TAG, e);
						}
						if (commonProblemDetailInfoList.isEmpty()) {
							showLoadingBlankView();
						} else {
							hideLoadingView();
							moreCommonProblemReplyListViewAdapter
									.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String desc) {
						// The server's failure message is shown only in this case. onError and
						// onException keep the default failure text.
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
