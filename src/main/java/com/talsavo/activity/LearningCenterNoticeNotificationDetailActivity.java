/*
 * Shows the HTML body of one notice, fetched from the server, in a WebView. The first time an
 * unread notice loads, it marks the notice read and broadcasts it so the list screen can update.
 * The notice model must arrive as a Serializable extra keyed by its class name; without it the
 * activity finishes in onCreate and initView is skipped.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.common.PlatformInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.NoticeNotificationInfoModel;
import com.jalnorio.talsavo.R;

import java.util.HashMap;
import java.util.Map;

public class LearningCenterNoticeNotificationDetailActivity extends BaseActivity {
	private WebView 							noticeNotificationContentView;
	private NoticeNotificationInfoModel			notificationInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_notice_notification_detail);
		
		if(getIntent() != null && getIntent().getExtras() != null){
			Bundle mBundle = getIntent().getExtras();
			notificationInfo = (NoticeNotificationInfoModel) mBundle.getSerializable(NoticeNotificationInfoModel.class.getName());
		}
		
		// With no model there is nothing to title or request, so the screen closes.
		if(notificationInfo != null){
			initView();
		}else{
			finish();
		}
	}
	
	private void initView() {
		if(actionBar != null){
			actionBar.setTitle(notificationInfo.getTitle());
			actionBar.showBackButton();
		}
		
  		noticeNotificationContentView = (WebView) findViewById(R.id.notice_notification_content_view);
  		// Color 0 is fully transparent ARGB, so the layout behind the WebView shows through.
  		noticeNotificationContentView.setBackgroundColor(0);
	}
	
	@Override
    protected void loadRecord() {
		showLoadingView(true);
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("noticeId", notificationInfo.getNoticeId());
		
		// Unlike the list screens, this callback overrides the string form of onSuccess and
		// returns request type 1 from getRequestType.
		HttpRequest.postRegexForResult(HttpRequestInfo.NOTICE_DETAIL, "functionCode=$&platformCodeKey=$&loginId=$&noticeId=$", requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(String recordString) {
				hideLoadingView();
				
				// Using the platform base URL lets relative links and resources in the returned
				// HTML resolve against the server.
				noticeNotificationContentView.loadDataWithBaseURL(PlatformInfo.getPlatformBaseUrl(), recordString, "text/html;charset=utf-8", "utf-8", null);
				
				// The flag is set and broadcast only when the notice was unread (0), so reopening
				// a read notice sends nothing.
				if(notificationInfo.getIsRead() == 0){
					notificationInfo.setIsRead(1);
					
					Intent intent = new Intent("com.talsavo.broadcastReceiver.notificationState");
					// The model is sent under its class name, the same key the list screen's
					// receiver reads.
					intent.putExtra(NoticeNotificationInfoModel.class.getName(), notificationInfo);
					LocalBroadcastManager.getInstance(LearningCenterNoticeNotificationDetailActivity.this).sendBroadcast(intent);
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
			
			@Override
			public int getRequestType() {
				return 1;
			}
		});
    }
}
