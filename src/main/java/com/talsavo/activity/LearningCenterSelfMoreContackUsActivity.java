/*
 * Fetches a contact page from the server as HTML and renders it in a WebView. getRequestType
 * returns 1, so the response reaches the string overload of onSuccess instead of a parsed JSON
 * object.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.common.PlatformInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.jalnorio.talsavo.R;

/**
 * 
 * 
 * @Description 更多-联系我们界面
 * 
 */
public class LearningCenterSelfMoreContackUsActivity extends BaseActivity {

	private WebView moreContackUsContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_self_more_contack_us);
		initView();
	}

	@Override
	protected void loadRecord() {
		// Uses the WebView that initView, called from onCreate, assigns.
		showLoadingView(true);
		HttpRequest.postRegexForResult(HttpRequestInfo.CONTACK_US,
				"functionCode=$&platformCodeKey=$",
				new HttpRequestResult() {

					@Override
					public void onSuccess(String requestResult) {
						hideLoadingView();
						// Using the platform base URL lets relative links and resources in the
						// returned HTML resolve against that server. The content is decoded as
						// UTF-8, and no history URL is given.
						moreContackUsContent.loadDataWithBaseURL(
								PlatformInfo.getPlatformBaseUrl(),
								requestResult, "text/html;charset=utf-8",
								"utf-8", null);
					}

					@Override
					public void onFailure(String desc) {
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

					// 以HTML文本形式返回结果
					@Override
					public int getRequestType() {
						return 1;
					}
				});
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_contack_us_name));
			actionBar.showBackButton();
		}
		moreContackUsContent = (WebView) findViewById(R.id.more_contack_us_content);
		// A color value of 0 is fully transparent, so the layout background shows behind the page.
		moreContackUsContent.setBackgroundColor(0);
	}

}
