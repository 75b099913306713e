/*
 * Sends the user's feedback text to the feedback endpoint and rejects blank input first. onCreate
 * inflates the layout, then initView sets up the action bar and routes the submit button's clicks
 * to onClick. On submit, the trimmed text and the login id go into a parameter map for
 * HttpRequest.postRegexForResult, and a loading dialog stays up until the callback's onReturn.
 * Each outcome is reported with a toast, and only success also clears the field and goes back.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.jalnorio.talsavo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * [学习]--[更多]--[意见与建议]--[反馈提交]
 */
public class LearningCenterSelfMoreFeedbackSubmitActivity extends BaseActivity
		implements View.OnClickListener {

	private EditText moreFeedbackSubmitContent;
	private Button moreFeedbackSubmitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_learning_center_self_more_feedback_submit);

		// initView must run after setContentView, since its findViewById calls look up views in
		// the inflated layout.
		initView();
	}

	private void initView() {
		// The action bar comes from BaseActivity and may be absent, so title and back button are
		// set only when it exists.
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_feedback_submit_name));
			actionBar.showBackButton();
		}

		moreFeedbackSubmitContent = (EditText) this
				.findViewById(R.id.more_feedback_submit_content);
		moreFeedbackSubmitButton = (Button) this
				.findViewById(R.id.more_feedback_submit_button);
		moreFeedbackSubmitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_feedback_submit_button: {
			// The text is trimmed, so whitespace-only input such as "   " has length 0 and is
			// rejected here before any dialog or request.
			String feedbackContent = moreFeedbackSubmitContent.getEditableText()
					.toString().trim();
			if (feedbackContent.length() == 0) {
				Toast.makeText(this, R.string.more_feedback_submit_blank_tip,
						Toast.LENGTH_SHORT).show();
				break;
			}

			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("loginId", BaseApp.getInstance().getLoginId());
			requestParam.put("content", feedbackContent);

			// The dialog is shown before the request starts and is closed only by onReturn below.
			final CustomOptionDialog optionDialog = CustomOptionDialog
					.showLoadingDialog(this,
							getString(R.string.more_feedback_submit_sending_tip),
							false, null);
			optionDialog.show();
			HttpRequest.postRegexForResult(

			HttpRequestInfo.FEEDBACK_SUBMIT,

			"functionCode=$&platformCodeKey=$&loginId=$",

			requestParam, new HttpRequestResult() {

				@Override
				public void onSuccess(JSONObject recordObj, String message) {
					Toast.makeText(LearningCenterSelfMoreFeedbackSubmitActivity.this,
							message,
							Toast.LENGTH_SHORT).show();
					// Clearing the field before handleToBack keeps the sent text from staying in
					// the editor.
					moreFeedbackSubmitContent.getEditableText().clear();
					LearningCenterSelfMoreFeedbackSubmitActivity.this.handleToBack();
				}

				@Override
				public void onFailure(String message) {
					Toast.makeText(LearningCenterSelfMoreFeedbackSubmitActivity.this,
							message,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(String message) {
					// onError ignores the given message and shows a fixed string, unlike
					// onFailure, which shows the server's message.
					Toast.makeText(LearningCenterSelfMoreFeedbackSubmitActivity.this,
							R.string.request_error,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onException(Exception e) {
					Toast.makeText(LearningCenterSelfMoreFeedbackSubmitActivity.this,
							R.string.request_exception,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onReturn() {
					// None of the outcome handlers closes the dialog themselves; dismissal is left
					// to this callback.
					optionDialog.dismiss();
				}
			});

			break;
		}
		}
	}
}
