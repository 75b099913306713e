/*
 * Fetches the user's warm-prompt list from the server and shows it in a ListView. The list field
 * backs the adapter, and the network callback clears and refills it in place before notifying the
 * adapter. The screen has no item click handling and sends or receives no broadcasts.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.talsavo.adapter.impl.NoticeWarmPromptListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.NoticeWarmPromptInfoModel;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterNoticeWarmPromptActivity extends BaseActivity {
  	private ListView									noticeWarmPromptListView;
  	private NoticeWarmPromptListViewAdapter noticeWarmPromptListViewAdapter;
  	private List<NoticeWarmPromptInfoModel>				warmPromptInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_notice_warm_prompt);
		
  		initView();
	}
	
	private void initView() {
		if(actionBar != null){
			actionBar.setTitle(getString(R.string.notice_warn_prompt_name));
			actionBar.showBackButton();
		}
		
		noticeWarmPromptListView = (ListView) findViewById(R.id.notice_warm_prompt_list_view);
		
		// The adapter keeps this list object, so the success callback must mutate it rather than
		// replace it.
		warmPromptInfoList = new ArrayList<NoticeWarmPromptInfoModel>();
		noticeWarmPromptListViewAdapter = new NoticeWarmPromptListViewAdapter(LearningCenterNoticeWarmPromptActivity.this, warmPromptInfoList);
		noticeWarmPromptListView.setAdapter(noticeWarmPromptListViewAdapter);
	}
	
	@Override
    protected void loadRecord() {
		showLoadingView(true);
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// Only loginId is put into the map, although the template names three keys.
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		
		HttpRequest.postRegexForResult(HttpRequestInfo.NOTIFY_WARMPROMPTLIST, "functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(final JSONObject recordObj, String message) {
				// A response without "warmPromptList" leaves the current list unchanged, and the
				// empty check below still runs.
				if(recordObj.has("warmPromptList")){
					warmPromptInfoList.clear();
					try {
						JSONArray jsonArray = recordObj.getJSONArray("warmPromptList");
						for (int i = 0; i < jsonArray.length(); i++) {
							warmPromptInfoList.add(new NoticeWarmPromptInfoModel(jsonArray.getJSONObject(i)));
						}
						
						noticeWarmPromptListViewAdapter.notifyDataSetChanged();
					} catch (JSONException exception) {
						LogUtils.e(TAG, exception);
					}
				}
				
				// An empty list, whether from an empty array or no data at all, shows the blank
				// view rather than an empty ListView.
				if(warmPromptInfoList.isEmpty()){
					showLoadingBlankView();
				}else{
					hideLoadingView();
					noticeWarmPromptListViewAdapter.notifyDataSetChanged();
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
				showLoadingFailureView();
			}
		});
    }
}
