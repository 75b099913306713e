/*
 * Shows a feedback form for one study course and lets the user submit it once. onCreate looks up
 * the course model by the "courseId" extra and closes the screen if none is found; otherwise
 * initView binds the views and the media player listener. loadRecord asks the server for an
 * optional preview video and any earlier feedback. If feedback exists, the form is filled in and
 * locked; if not, it is enabled and the submit button is shown. The submit listener reads the
 * radio choice, asks for confirmation when the advice is empty, then hands off to
 * startSubmitFeedbackInfo, which posts the feedback and locks the form on success.
 */
package com.talsavo.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.bean.DefaultVideoInfo;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomMediaPlayerListener;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.widget.media.CustomMediaPlayer;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterStudyCourseFeedbackActivity extends BaseActivity{
	/**
	 * Course model shared through SingletonFactory under the course id; both requests read the
	 * course code and semester code from it.
	 */
	private StudyCourseInfoModel studyCourseInfo;
	private String courseId;

	private TextView submitTextView;
	private View studyCourseFeedbackPreviewInfo;
	private TextView studyCourseFeedbackPreviewClassTip;
	private TextView studyCourseFeedbackPreviewClass;
	private CustomMediaPlayer customMediaPlayer;
	private RadioGroup studyCourseFeedbackChooseGroup;
	private EditText studyCourseFeedbackAdvice;

	/**
	 * Cleared at the start of each load and rebuilt only when the response carries
	 * coursePreviewInfo.
	 */
	private DefaultVideoInfo previewVideoInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_feedback);

		if(getIntent() != null && getIntent().getExtras() != null){
			courseId = getIntent().getExtras().getString("courseId");
			if(courseId != null){
				studyCourseInfo = (StudyCourseInfoModel) SingletonFactory.getInstance().getInstance(StudyCourseInfoModel.class,courseId);
			}
		}

		// Without the model neither request can supply a course code or semester code, so the
		// screen closes instead of building its views.
		if(studyCourseInfo == null){
			finish();
		}else{
			initView();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate finished early without calling initView, hence the check before
		// releasing the player.
		if(customMediaPlayer != null){
			customMediaPlayer.handleRelease();
		}
	}

	private void initView(){
		if(actionBar != null){
			if(studyCourseInfo != null){
				actionBar.setTitle(studyCourseInfo.getCourseName());
			}
			actionBar.showBackButton();
			// The submit button starts hidden; loadRecord shows it only when the server reports no
			// earlier feedback.
			submitTextView = actionBar.createTextViewOnRight(getString(R.string.study_course_feedback_submit_name));
			submitTextView.setOnClickListener(submitClickListener);
			submitTextView.setVisibility(View.GONE);
		}
		
		studyCourseFeedbackPreviewInfo = findViewById(R.id.study_course_feedback_preview_info);
		studyCourseFeedbackPreviewClassTip = (TextView) findViewById(R.id.study_course_feedback_preview_class_tip);
		studyCourseFeedbackPreviewClass = (TextView) findViewById(R.id.study_course_feedback_preview_class);
		customMediaPlayer = (CustomMediaPlayer) findViewById(R.id.custom_media_player);
		studyCourseFeedbackChooseGroup = (RadioGroup) findViewById(R.id.study_course_feedback_choose_group);
		studyCourseFeedbackAdvice = (EditText) findViewById(R.id.study_course_feedback_advice);

		customMediaPlayer.setMediaPlayerListener(mediaPlayerListener);
	}

	@Override
	protected void loadRecord() {
		// The loading view stays up until onSuccess hides it or a failure callback swaps it for
		// the failure view.
		showLoadingView(true);
		previewVideoInfo = null;

		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("courseCode", studyCourseInfo.getCourseCode());
		requestParam.put("semesterCode", studyCourseInfo.getSemesterCode());
		HttpRequest.postRegexForResult(
				HttpRequestInfo.COURSE_OFFLINESTUDYFEEDBACK,
				"functionCode=$&platformCodeKey=$&loginId=$&courseCode=$&semesterCode=$",
				requestParam, 
				new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						hideLoadingView();

						// With preview info, the preview block is shown with a gray tip. Without
						// it, the block is hidden and a red "no class" tip is shown instead.
						if(recordObj.has("coursePreviewInfo")){
							studyCourseFeedbackPreviewInfo.setVisibility(View.VISIBLE);
							studyCourseFeedbackPreviewClassTip.setText(R.string.study_course_feedback_preview_class_tip);
							studyCourseFeedbackPreviewClassTip.setTextColor(getResources().getColor(R.color.darker_gray));
							try {
								JSONObject previewInfo = recordObj.getJSONObject("coursePreviewInfo");
								// The player title is the preview prefix string followed by the
								// course name.
								previewVideoInfo = new DefaultVideoInfo(
										getString(R.string.study_course_feedback_preview_prefix) + studyCourseInfo.getCourseName(),
										previewInfo.getString("coursePreviewVideoUrl"), 
										previewInfo.getString("coursePreviewImageUrl"), 
										0, false);
								studyCourseFeedbackPreviewClass.setText(previewInfo.getString("courseOpenClasses"));
								customMediaPlayer.setUseSensor(true);
								customMediaPlayer.setVideoInfo(previewVideoInfo);
							} catch (JSONException e) {
								LogUtils.e(TAG,e);
							}
						}else{
							studyCourseFeedbackPreviewInfo.setVisibility(View.GONE);
							studyCourseFeedbackPreviewClassTip.setText(R.string.study_course_feedback_preview_no_class_tip);
							studyCourseFeedbackPreviewClassTip.setTextColor(getResources().getColor(R.color.red));
						}
						
						if(recordObj.has("courseFeedbackInfo")){
							try {
								JSONObject feedbackInfo = recordObj.getJSONObject("courseFeedbackInfo");
								// The server value "1" checks the first radio button and any other
								// value checks the second. This mirrors the submit listener, where
								// index 0 sends "1". The child-count checks avoid an index error
								// if the group has fewer buttons.
								if("1".equals(feedbackInfo.getString("courseFeedbackChoose"))){
									if(studyCourseFeedbackChooseGroup.getChildCount() > 0){
										((RadioButton)studyCourseFeedbackChooseGroup.getChildAt(0)).setChecked(true);
									}
								}else{
									if(studyCourseFeedbackChooseGroup.getChildCount() > 1){
										((RadioButton)studyCourseFeedbackChooseGroup.getChildAt(1)).setChecked(true);
									}
								}

								studyCourseFeedbackAdvice.setText(feedbackInfo.getString("courseFeedbackAdvice"));
							} catch (JSONException e) {
								LogUtils.e(TAG,e);
							}

							// Existing feedback makes the form read-only and hides submit. This
							// happens even if parsing the feedback threw, so a second submission
							// cannot start from this screen.
							submitTextView.setVisibility(View.GONE);
							for(int i=0;i<studyCourseFeedbackChooseGroup.getChildCount();i++){
								((RadioButton)studyCourseFeedbackChooseGroup.getChildAt(i)).setEnabled(false);
							}
							studyCourseFeedbackAdvice.setEnabled(false);
							
							Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, R.string.study_course_feedback_already_submit_tip, Toast.LENGTH_SHORT).show();
						}else{
							// No earlier feedback, so every radio button and the advice field are
							// enabled and submit is offered.
							submitTextView.setVisibility(View.VISIBLE);
							for(int i=0;i<studyCourseFeedbackChooseGroup.getChildCount();i++){
								((RadioButton)studyCourseFeedbackChooseGroup.getChildAt(i)).setEnabled(true);
							}
							studyCourseFeedbackAdvice.setEnabled(true);
						}
					}

					@Override
					public void onFailure(String message) {
						// Only onFailure passes a server message to the failure view. onError and
						// onException show the failure view without setting any text.
						LearningCenterStudyCourseFeedbackActivity.this.setLoadingFailureText(message);
						LearningCenterStudyCourseFeedbackActivity.this.showLoadingFailureView();
					}

					@Override
					public void onError(String message) {
						LearningCenterStudyCourseFeedbackActivity.this.showLoadingFailureView();
					}

					@Override
					public void onException(Exception exception) {
						LearningCenterStudyCourseFeedbackActivity.this.showLoadingFailureView();
					}

				});
	}

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stops at the first checked child. Index 0 maps to "1" and any later index maps to
			// "0"; for example, a checked second button sends "0".
			String getChoose = null;
			for(int i=0;i<studyCourseFeedbackChooseGroup.getChildCount();i++){
				RadioButton radioButton = (RadioButton) studyCourseFeedbackChooseGroup.getChildAt(i);
				if(radioButton.isChecked()){
					getChoose = (i == 0) ? "1" : "0";
					break;
				}
			}
			// With nothing chosen, a toast is shown and no request is sent.
			if(getChoose == null){
				Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, R.string.study_course_feedback_choose_unselect, Toast.LENGTH_SHORT).show();
			}else{
				// A final copy is needed so the dialog's anonymous listener can capture the
				// choice.
				final String choose = getChoose;

				Editable advice = studyCourseFeedbackAdvice.getEditableText();
				// Empty advice needs confirmation first. Only the positive listener is given, and
				// it submits with null advice; the other button passes no listener, so nothing is
				// sent.
				if(advice.length() == 0){
					CustomOptionDialog.showConfirmDialog(
							LearningCenterStudyCourseFeedbackActivity.this, 
							LearningCenterStudyCourseFeedbackActivity.this.getString(R.string.tip_name), 
							LearningCenterStudyCourseFeedbackActivity.this.getString(R.string.study_course_feedback_advice_is_empty), 
							true, 
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									startSubmitFeedbackInfo(choose,null);
								}
							}, 
							null, 
							null
							).show();
				}else{
					startSubmitFeedbackInfo(choose, advice.toString());
				}
			}
		}
	};

	private void startSubmitFeedbackInfo(String choose,String advice){
		// The loading dialog stays up for the whole submit request and is dismissed in onReturn.
		final CustomOptionDialog optionDialog = CustomOptionDialog.showLoadingDialog(
				LearningCenterStudyCourseFeedbackActivity.this, 
				getString(R.string.study_course_feedback_submit_sending_tip),
				false,
				null);
		optionDialog.show();
		
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("courseCode", studyCourseInfo.getCourseCode());
		requestParam.put("semesterCode", studyCourseInfo.getSemesterCode());
		requestParam.put("choose", choose);
		// Null when the user confirmed submitting without advice.
		requestParam.put("advice", advice);
		HttpRequest.postRegexForResult(
				HttpRequestInfo.COURSE_OFFLINESTUDYFEEDBACKSUBMIT,
				"functionCode=$&platformCodeKey=$&loginId=$&courseCode=$&semesterCode=$&choose=$",
				requestParam, 
				new HttpRequestResult() {
					
					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// On success the server message is shown and the form is locked, matching
						// loadRecord's already-submitted branch.
						Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
						
						submitTextView.setVisibility(View.GONE);
						RadioButton radioButton;
						for(int i=0;i<studyCourseFeedbackChooseGroup.getChildCount();i++){
							radioButton = (RadioButton) studyCourseFeedbackChooseGroup.getChildAt(i);
							radioButton.setEnabled(false);
						}
						studyCourseFeedbackAdvice.setEnabled(false);
					}
					
					@Override
					public void onFailure(String message) {
						// The failure, error and exception callbacks only show a toast and leave
						// the form enabled, so the user can try again.
						Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onError(String message) {
						Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onException(Exception exception) {
						Toast.makeText(LearningCenterStudyCourseFeedbackActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
					@Override
					public void onReturn() {
						// The loading dialog opened in startSubmitFeedbackInfo is dismissed here.
						optionDialog.dismiss();
					}
				});
	}

	CustomMediaPlayerListener mediaPlayerListener = new CustomMediaPlayerListener() {
		@Override
		public void onScreenOrientionChanged(CustomMediaPlayer mediaPlayer, int oriention) {
			ActionBar getActionBar = getActionBar();
			if(getActionBar != null){
				// Both landscape orientations hide the action bar, giving the player the full
				// screen; any other orientation shows it again.
				if(oriention == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					getActionBar.hide();
				}else if(oriention == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
					getActionBar.hide();
				}else{
					getActionBar.show();
				}
			}
		};
	};

	@Override
	protected void handleToBack() {
		// When the player returns true, the back press is consumed. The activity only goes back
		// when it returns false.
		if(!customMediaPlayer.setToFullScreen(false)){
			super.handleToBack();
		}
	}

}
