/*
 * Screen where a learner reads a homework's PDF and answers it by choosing answers to a list of
 * objective questions, by attaching images, or both, depending on the homework topic type.
 * onCreate gets the homework model from SingletonFactory using the id in the intent extras.
 * loadRecord then fetches the details, fills the answer list, keeps the image topic, shows the
 * scores and opens the PDF. The PDF comes from a cache file named by the MD5 of its URL and is
 * downloaded first if that file is absent. Two layers take turns: the answer layer with a submit
 * button, and the history layer with scores and a redo button. Submitting grades the choices on
 * the device, posts them with any packaged images, and on success updates the model in place and
 * switches to the history layer.
 */
package com.talsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.CustomImageSelectGridAdapter;
import com.talsavo.adapter.impl.StudyCourseHomeworkZhAnswerDisplayListAdapter;
import com.talsavo.adapter.impl.StudyCourseHomeworkZhAnswerListAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.Constants;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.BaseMultiHttpClient;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomImageSelectListener;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseHomeworkZhAnswerInfoModel;
import com.talsavo.model.StudyCourseHomeworkZhImageInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.utils.CommonUtils;
import com.talsavo.utils.MD5;
import com.talsavo.widget.component.NoScrollBarGridView;
import com.talsavo.widget.component.NoScrollBarListView;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalnorio.talsavo.R;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主客观作业
 */
public class LearningCenterStudyCourseHomeworkZhActivity extends BaseActivity implements OnPageChangeListener {

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery pick from a camera capture.
	 */
	private static final int SELECT_LOCALE_IMAGE = 1;
	private static final int SELECT_CAMERA_IMAGE = 2;

	/**
	 * Homework model looked up by id in onCreate. A successful submit changes its scores, redo
	 * fields, check type and done flag in place, and the redo-button rules read them back.
	 */
	private StudyCourseHomeworkInfoModel homeworkInfo;
	/**
	 * Set only when the detail reply carries a zhuGuanTopic object and stays null otherwise, so
	 * every use checks for null first.
	 */
	private StudyCourseHomeworkZhImageInfoModel homeworkImageInfo;

	private TextView submitButton;
	private TextView redoButton;

	private View containerView;

	private View homeworkHistoryLayer;
	private View homeworkLayer;

	private PDFView homeworkFilePdfView;
	private TextView homeworkPageText;

	private View homeworkLoadingView;
	private ProgressBar homeworkLoadingProgressBar;
	private TextView homeworkLoadingText;

	private View homeworkAnswerView;
	private View homeworkImageView;

	private View homeworkAnswerDisplayView;
	private View homeworkImageDisplayView;

	private CheckBox useOriginPicture;

	/**
	 * One list backs both the editable answer adapter and the display adapter. loadRecord clears
	 * and refills it, and submit rewrites its entries, so both adapters must be notified after a
	 * change.
	 */
	private List<StudyCourseHomeworkZhAnswerInfoModel> homeworkAnswerList;
	private StudyCourseHomeworkZhAnswerListAdapter homeworkAnswerListAdapter;
	private NoScrollBarListView homeworkAnswerListView;
	private CustomImageSelectGridAdapter homeworkImageGridAdapter;
	private NoScrollBarGridView homeworkImageGridView;

	private StudyCourseHomeworkZhAnswerDisplayListAdapter homeworkZhAnswerDisplayListAdapter;
	private NoScrollBarListView homeworkAnswerDisplayListView;
	private TextView homeworkImagePackageText;

	private View homeworkScoreDisplayView;
	private TextView homeworkCurrentScoreText;
	private TextView homeworkCurrentKeguanText;
	private TextView homeworkCurrentZhuguanText;
	private TextView homeworkHistoryMaxScoreText;
	/**
	 * Built in initView with at most one fraction digit, so for example 87.26 is shown as 87.3 and
	 * 90.0 as 90.
	 */
	private NumberFormat scoreFormat;

	private View verticalSplitView;
	private View verticalSplitBar;

	/**
	 * Drag state: the split view's params and height captured at touch down, the height kept for
	 * the tap toggle (0 means none kept), and the raw Y of the finger at touch down.
	 */
	private ViewGroup.LayoutParams layoutParams;
	private int splitH;
	private int lastSplitH;
	private float pointY;

	/**
	 * Target file for the camera capture. It is written to the saved state and restored in
	 * onCreate, so the path survives if the activity is recreated while the camera app is in
	 * front.
	 */
	private File captureImageFile;
	private PopupWindow selectImagePopup;

	private Handler handler = new Handler();

	/**
	 * First PDF page shown, passed to defaultPage when a file is loaded.
	 */
	private int startPage = 1;

	/**
	 * Resizes verticalSplitView by dragging the bar. The new height is the height at touch down
	 * plus the finger's vertical travel. For example, a start of 300 px with the finger moved up
	 * 120 px gives 180 px.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pointY = event.getRawY();
				layoutParams = verticalSplitView.getLayoutParams();
				splitH = layoutParams.height;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw screen coordinates are used so that moving the bar itself does not shift the
				// reference point.
				float offsetY = event.getRawY() - pointY;
				int setHeight = (int) (splitH + offsetY);
				// A negative result is ignored rather than clamped, so the height stops changing
				// once the drag would go below zero. The null check covers a move that arrives
				// without a prior down event.
				if (layoutParams != null && setHeight >= 0) {
					layoutParams.height = setHeight;
					verticalSplitView.setLayoutParams(layoutParams);
				}
				break;
			case MotionEvent.ACTION_UP:
				// a drag consumes the event so it is not taken as a click
				if ((event.getRawY() - pointY) != 0) {
					return true;
				}
				break;
			}
			// Returning false for a plain tap lets the bar's click listener run and toggle the
			// collapse.
			return false;
		}

	};

	/**
	 * A tap toggles the split view. The first tap stores the current height in lastSplitH and sets
	 * the height to 0; the next tap restores the stored height and resets lastSplitH to 0. If the
	 * height is already 0, nothing is stored and the view stays collapsed.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			layoutParams = verticalSplitView.getLayoutParams();
			if (lastSplitH > 0) {
				layoutParams.height = lastSplitH;
				lastSplitH = 0;
				verticalSplitView.setLayoutParams(layoutParams);
			} else {
				lastSplitH = layoutParams.height;
				if (lastSplitH > 0) {
					layoutParams.height = 0;
					verticalSplitView.setLayoutParams(layoutParams);
				}
			}
		}

	};

	/**
	 * Fades the page indicator out and sets it GONE only when the animation ends. While it fades
	 * it is still VISIBLE, so onPageChanged just reschedules the hide.
	 */
	private Runnable autoHideHandler = new Runnable() {

		@Override
		public void run() {
			Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkZhActivity.this,
					R.anim.anim_view_fade_out);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					homeworkPageText.setVisibility(View.GONE);
				}

			});
			homeworkPageText.startAnimation(animation);
		}

	};

	/**
	 * Submit: shows a loading dialog, builds the request, grades objective answers on the device
	 * and posts everything. On success it moves the choices into the answer history and switches
	 * to the history layer.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final CustomOptionDialog optionDialog = CustomOptionDialog
					.showLoadingDialog(LearningCenterStudyCourseHomeworkZhActivity.this, "作业提交中...");
			optionDialog.show();
			// The request is built in a message posted to the handler rather than directly inside
			// the click callback. Every early return from it must dismiss the dialog itself.
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					Map<String, Object> requestParam = new HashMap<String, Object>();
					requestParam.put("loginId", BaseApp.getInstance().getLoginId());
					requestParam.put("sourceType", "Android");
					requestParam.put("homeworkId", homeworkInfo.getHomeworkId());
					requestParam.put("homeworkTopicType", homeworkInfo.getHomeworkTopicType());
					requestParam.put("showTimestamp", "");
					double totalScore = 0.0;
					double keGuanScore = 0.0;
					double zhuGuanScore = 0.0;
					JSONObject jsonString = new JSONObject();
					// Objective questions exist for topic types 1 and 3. A choice scores the
					// topic's points only when it is exactly equal to the standard answer,
					// otherwise 0. For example, three 10-point questions with two matches give
					// keGuanScore 20.
					if ("1".equals(homeworkInfo.getHomeworkTopicType())
							|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
						try {
							JSONArray questionArray = new JSONArray();
							for (int i = 0; i < homeworkAnswerList.size(); i++) {
								StudyCourseHomeworkZhAnswerInfoModel answerInfo = homeworkAnswerList.get(i);
								// Any unanswered question stops the whole submit and nothing is
								// sent. The dialog is closed and a toast names the question by its
								// 1-based position, for example the third row as 第3题.
								if (answerInfo.getUserSelectAnswer() == null
										|| answerInfo.getUserSelectAnswer().length() == 0) {
									optionDialog.dismiss();
									Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this,
											"第" + (i + 1) + "题未选择答案！", Toast.LENGTH_SHORT).show();
									return;
								}
								JSONObject question = new JSONObject();
								question.put("id", answerInfo.getTopicId());
								question.put("type", answerInfo.getTopicType());
								question.put("sanswer", answerInfo.getAnswer());
								question.put("uanswer", answerInfo.getUserSelectAnswer());
								question.put("sscore", answerInfo.getTopicScore());
								if (answerInfo.getUserSelectAnswer().equals(answerInfo.getAnswer())) {
									keGuanScore += answerInfo.getTopicScore();
									question.put("uscore", answerInfo.getTopicScore());
								} else {
									question.put("uscore", 0);
								}
								questionArray.put(question);
							}
							// The question array is attached only if the loop finishes. If a
							// JSONException occurs, jsonString is sent without it and the score
							// summed so far is still used.
							jsonString.put("questions", questionArray);
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
						totalScore += keGuanScore;
						requestParam.put("keGuanTopicScore", keGuanScore);
					} else {
						// Without an objective part, the score is sent as null and jsonString
						// stays an empty JSON object.
						requestParam.put("keGuanTopicScore", null);
					}
					requestParam.put("jsonString", jsonString.toString());
					if ("2".equals(homeworkInfo.getHomeworkTopicType())
							|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
						// Image types need the adapter to package the selected images into one
						// file, named using the homework title. The adapter is given the inverse
						// of the original-picture checkbox. A null package means no image was
						// chosen, which aborts the submit.
						File packageFile = homeworkImageGridAdapter.getSelectPackageFile(
								homeworkInfo.getHomeworkTitle(), !useOriginPicture.isChecked());
						if (packageFile != null) {
							requestParam.put("mobileFile", new FileBody(packageFile));
						} else {
							optionDialog.dismiss();
							Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this, "没有选择任何答案图片！",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// zhuGuanScore keeps its initial 0.0 here, so the subjective score sent,
						// and its share of totalScore, are 0. On success a zhuGuanScore in the
						// reply replaces it.
						requestParam.put("zhuGuanTopicScore", zhuGuanScore);
						requestParam.put("zhuGuanTopicId",
								homeworkImageInfo != null ? homeworkImageInfo.getTopicId() : "");
						requestParam.put("zhuGuanTopicSScore",
								homeworkImageInfo != null ? homeworkImageInfo.getTopicScore() : 0.0);
					} else {
						requestParam.put("zhuGuanTopicScore", null);
						requestParam.put("zhuGuanTopicId", null);
						requestParam.put("zhuGuanTopicSScore", null);
					}
					totalScore += zhuGuanScore;
					requestParam.put("totalScore", totalScore);
					final double submitTotalScore = totalScore;
					final double submitKeGuanScore = keGuanScore;
					final double submitZhuGuanScore = zhuGuanScore;
					// The pattern fixes the order of the posted names. requestParam supplies the
					// values this method sets, from loginId through showTimestamp.
					HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_SUBMIT_VS,
							"functionCode=$&platformCodeKey=$&loginId=$&sourceType=$&homeworkId=$&homeworkTopicType=$&totalScore=$&keGuanTopicScore=$&zhuGuanTopicScore=$&zhuGuanTopicId=$&zhuGuanTopicSScore=$&showTimestamp=$",
							requestParam, new HttpRequestResult() {

								@Override
								public void onSuccess(JSONObject recordObj, String message) {
									// Scores start from the submitted values, and each one is
									// replaced only if the reply has that key. For example, a
									// local total of 80 and a reply totalScore of 85 give 85.
									double resultZhuGuanScore = submitZhuGuanScore;
									double resultKeGuanScore = submitKeGuanScore;
									double resultTotalScore = submitTotalScore;
									try {
										if (recordObj.has("allowRedo")) {
											homeworkInfo.setAllowRedo(recordObj.getBoolean("allowRedo"));
										}
										if (recordObj.has("redoNum")) {
											homeworkInfo.setRedoNum(recordObj.getInt("redoNum"));
										}
										if (recordObj.has("expiredType")) {
											homeworkInfo.setExpiredType(recordObj.getInt("expiredType"));
										}
										if (recordObj.has("message")) {
											homeworkInfo.setMessage(recordObj.getString("message"));
										}
										if (recordObj.has("zhuGuanScore")) {
											// Parsing the value's string form accepts both numeric
											// and quoted numbers in the reply.
											resultZhuGuanScore = Double.parseDouble(recordObj.get("zhuGuanScore").toString());
										}
										if (recordObj.has("keGuanScore")) {
											resultKeGuanScore = Double.parseDouble(recordObj.get("keGuanScore").toString());
										}
										if (recordObj.has("totalScore")) {
											resultTotalScore = Double.parseDouble(recordObj.get("totalScore").toString());
										}
									} catch (JSONException e) {
										LogUtils.e(TAG, e);
									}
									// Image types set checkType "0" and leave highScore and
									// lastScore as they are. Other types set checkType "1" and
									// record the result. For example, with an old high of 70 and a
									// result of 65, the high stays 70 and the last score becomes
									// 65.
									homeworkInfo.setHasBeenDone(true);
									if ("2".equals(homeworkInfo.getHomeworkTopicType())
											|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
										if (homeworkImageInfo != null) {
											try {
												// A missing key clears the stored name or answer
												// instead of keeping values from an earlier
												// submission.
												if (recordObj.has("userAnswerName")) {
													homeworkImageInfo
															.setUserAnswerName(recordObj.getString("userAnswerName"));
												} else {
													homeworkImageInfo.setUserAnswerName(null);
												}
												if (recordObj.has("userAnswer")) {
													homeworkImageInfo.setUserAnswer(recordObj.getString("userAnswer"));
												} else {
													homeworkImageInfo.setUserAnswer(null);
												}
											} catch (JSONException e) {
												LogUtils.e(TAG, e);
											}
										}
										homeworkInfo.setCheckType("0");
									} else {
										homeworkInfo.setCheckType("1");
										homeworkInfo.setHighScore(Math.max(homeworkInfo.getHighScore(), resultTotalScore));
										homeworkInfo.setLastScore(resultTotalScore);
									}
									// Each choice moves into userAnswer and the selection is
									// cleared, so a redo starts blank. The per-question score is
									// recomputed with the same exact-match rule used for grading.
									for (StudyCourseHomeworkZhAnswerInfoModel answerInfo : homeworkAnswerList) {
										answerInfo.setUserAnswer(answerInfo.getUserSelectAnswer());
										answerInfo.setUserSelectAnswer(null);
										if (answerInfo.getAnswer() != null
												&& answerInfo.getAnswer().equals(answerInfo.getUserAnswer())) {
											answerInfo.setUserScore(answerInfo.getTopicScore());
										} else {
											answerInfo.setUserScore(0.0);
										}
									}
									homeworkAnswerListAdapter.notifyDataSetChanged();
									// Selected images are dropped once they have been submitted.
									homeworkImageGridAdapter.clearImage();

									// Scores are refreshed before the layer switch so the history
									// layer slides in already filled.
									refreshScoreData(resultTotalScore, resultKeGuanScore, resultZhuGuanScore);
									switchToHomeworkHistory();
								}

								@Override
								public void onReturn() {
									// The loading dialog is dismissed only here. The failure
									// callbacks below just show a toast.
									optionDialog.dismiss();
								}

								@Override
								public void onFailure(String message) {
									Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this, message,
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onException(Exception exception) {
									Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this,
											exception.getMessage(), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(String message) {
									Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this, message,
											Toast.LENGTH_SHORT).show();
								}

							});
				}

			};
			handler.post(runnable);
		}

	};

	/**
	 * Redo. When checkType is "0", a confirmation dialog is shown first and the layer switches
	 * only on confirm. For any other check type it switches at once.
	 */
	private View.OnClickListener redoListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if ("0".equals(homeworkInfo.getCheckType())) {
				CustomOptionDialog optionDialog = CustomOptionDialog.showConfirmDialog(
						LearningCenterStudyCourseHomeworkZhActivity.this,
						getString(R.string.study_course_homework_zh_redo_tip),
						getString(R.string.study_course_homework_zh_redo_uncheck_tip), true,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switchToHomework();
							}
						}, null, null);
				optionDialog.show();
			} else {
				switchToHomework();
			}
		}

	};

	/**
	 * The capture path is restored before anything else. Missing extras or no model for the id
	 * close the screen without building any views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_homework_zh);
		String capturePath = savedInstanceState != null ? savedInstanceState.getString("captureImageFile") : null;
		if (capturePath != null) {
			captureImageFile = new File(capturePath);
		}
		if (getIntent() != null && getIntent().getExtras() != null) {
			String homeworkId = getIntent().getExtras().getString("homeworkId");
			homeworkInfo = (StudyCourseHomeworkInfoModel) SingletonFactory.getInstance()
					.getInstance(StudyCourseHomeworkInfoModel.class, homeworkId);
		}
		if (homeworkInfo != null) {
			initView();
		} else {
			finish();
		}
	}

	/**
	 * Looks up the views, wires the adapters and the split bar, and picks the first layer and the
	 * panels. The submit and redo buttons are created hidden and are shown later by loadRecord or
	 * the layer switches.
	 */
	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(homeworkInfo.getHomeworkTitle());
			actionBar.showBackButton();
			submitButton = actionBar.createTextViewOnRight("提交");
			submitButton.setOnClickListener(submitListener);
			submitButton.setVisibility(View.GONE);
			redoButton = actionBar.createTextViewOnRight("重做");
			redoButton.setOnClickListener(redoListener);
			redoButton.setVisibility(View.GONE);
		}

		containerView = findViewById(R.id.container_view);

		homeworkHistoryLayer = findViewById(R.id.homework_history_layer);

		homeworkLayer = findViewById(R.id.homework_layer);
		homeworkFilePdfView = (PDFView) findViewById(R.id.homework_file_pdf_view);
		homeworkPageText = (TextView) findViewById(R.id.homework_page_text);

		homeworkLoadingView = findViewById(R.id.homework_loading_view);
		homeworkLoadingProgressBar = (ProgressBar) findViewById(R.id.homework_loading_progress_bar);
		homeworkLoadingText = (TextView) findViewById(R.id.homework_loading_text);

		homeworkAnswerView = findViewById(R.id.homework_answer_view);

		homeworkImageView = findViewById(R.id.homework_image_view);

		homeworkAnswerDisplayView = findViewById(R.id.homework_answer_display_view);
		homeworkImageDisplayView = findViewById(R.id.homework_image_display_view);
		useOriginPicture = (CheckBox) findViewById(R.id.use_origin_picture);
		homeworkAnswerListView = (NoScrollBarListView) findViewById(R.id.homework_answer_list_view);
		homeworkImageGridView = (NoScrollBarGridView) findViewById(R.id.homework_image_grid_view);
		homeworkAnswerDisplayListView = (NoScrollBarListView) findViewById(R.id.homework_answer_display_list_view);
		homeworkImagePackageText = (TextView) findViewById(R.id.homework_image_package_text);
		homeworkScoreDisplayView = findViewById(R.id.homework_score_display_view);
		homeworkCurrentScoreText = (TextView) findViewById(R.id.homework_current_score_text);
		homeworkCurrentKeguanText = (TextView) findViewById(R.id.homework_current_keguan_text);
		homeworkCurrentZhuguanText = (TextView) findViewById(R.id.homework_current_zhuguan_text);
		homeworkHistoryMaxScoreText = (TextView) findViewById(R.id.homework_history_max_score_text);

		homeworkAnswerList = new ArrayList<StudyCourseHomeworkZhAnswerInfoModel>();
		homeworkAnswerListAdapter = new StudyCourseHomeworkZhAnswerListAdapter(LearningCenterStudyCourseHomeworkZhActivity.this, homeworkAnswerList);
		homeworkImageGridAdapter = new CustomImageSelectGridAdapter(
				LearningCenterStudyCourseHomeworkZhActivity.this, new CustomImageSelectListener() {

					@Override
					public void clickToSelectImage() {
						// The picker popup is built once and reused. Showing it dims the window to
						// half alpha, and the dismiss listener sets it back to full.
						if (selectImagePopup == null) {
							View contentView = View.inflate(LearningCenterStudyCourseHomeworkZhActivity.this,
									R.layout.layout_custom_image_select_popup, null);
							View selectImageFromLocale = contentView.findViewById(R.id.select_image_from_locale);
							View selectImageFromCamera = contentView.findViewById(R.id.select_image_from_camera);
							selectImageFromLocale.setOnClickListener(selectImageClickListener);
							selectImageFromCamera.setOnClickListener(selectImageClickListener);
							selectImagePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							selectImagePopup.setFocusable(true);
							selectImagePopup.setTouchable(true);
							// A background drawable is set so that touches outside the focusable
							// popup dismiss it.
							selectImagePopup.setBackgroundDrawable(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
							selectImagePopup.setAnimationStyle(R.style.SlidePopupWindowStyle);
						}
						selectImagePopup.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
						CommonUtils.setWindowAlpha(getWindow(), 0.5f);
						selectImagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {
								CommonUtils.setWindowAlpha(getWindow(), 1f);
							}

						});
					}

				});
		homeworkZhAnswerDisplayListAdapter = new StudyCourseHomeworkZhAnswerDisplayListAdapter(
				LearningCenterStudyCourseHomeworkZhActivity.this, homeworkInfo, homeworkAnswerList);

		homeworkAnswerListView.setFocusable(false);
		homeworkAnswerListView.setAdapter(homeworkAnswerListAdapter);
		homeworkImageGridView.setFocusable(false);
		homeworkImageGridView.setAdapter(homeworkImageGridAdapter);
		homeworkAnswerDisplayListView.setFocusable(false);
		homeworkAnswerDisplayListView.setAdapter(homeworkZhAnswerDisplayListAdapter);
		// Tapping the submitted package's name shows only an unsupported-action toast.
		homeworkImagePackageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this,
						R.string.study_course_homework_zh_package_unsupport_tip, Toast.LENGTH_SHORT).show();
			}
		});

		verticalSplitView = findViewById(R.id.vertical_split_view);
		verticalSplitBar = findViewById(R.id.vertical_split_bar);
		verticalSplitBar.setOnTouchListener(touchListener);
		verticalSplitBar.setOnClickListener(clickListener);

		scoreFormat = NumberFormat.getInstance();
		scoreFormat.setMaximumFractionDigits(1);

		// The first layer visible depends only on the done flag. The action buttons stay hidden
		// until the detail reply arrives.
		if (homeworkInfo.isHasBeenDone()) {
			homeworkHistoryLayer.setVisibility(View.VISIBLE);
		} else {
			homeworkLayer.setVisibility(View.VISIBLE);
		}

		// Type 1 shows only the answer views, type 2 only the image views, type 3 both, and any
		// other value neither, for both the input and display panels.
		if ("1".equals(homeworkInfo.getHomeworkTopicType())) {
			homeworkAnswerView.setVisibility(View.VISIBLE);
			homeworkAnswerDisplayView.setVisibility(View.VISIBLE);
			homeworkImageView.setVisibility(View.GONE);
			homeworkImageDisplayView.setVisibility(View.GONE);
		} else if ("2".equals(homeworkInfo.getHomeworkTopicType())) {
			homeworkAnswerView.setVisibility(View.GONE);
			homeworkAnswerDisplayView.setVisibility(View.GONE);
			homeworkImageView.setVisibility(View.VISIBLE);
			homeworkImageDisplayView.setVisibility(View.VISIBLE);
		} else if ("3".equals(homeworkInfo.getHomeworkTopicType())) {
			homeworkAnswerView.setVisibility(View.VISIBLE);
			homeworkAnswerDisplayView.setVisibility(View.VISIBLE);
			homeworkImageView.setVisibility(View.VISIBLE);
			homeworkImageDisplayView.setVisibility(View.VISIBLE);
		} else {
			homeworkAnswerView.setVisibility(View.GONE);
			homeworkAnswerDisplayView.setVisibility(View.GONE);
			homeworkImageView.setVisibility(View.GONE);
			homeworkImageDisplayView.setVisibility(View.GONE);
		}

		// The score panel appears only when the model's isShowTkScore flag is set.
		if (homeworkInfo.isShowTkScore()) {
			homeworkScoreDisplayView.setVisibility(View.VISIBLE);
		} else {
			homeworkScoreDisplayView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the file at startPage and reports page changes to this activity.
	 */
	private void loadPdfFile(File file) {
		homeworkFilePdfView.fromFile(file).defaultPage(startPage).onPageChange(this).load();
	}

	/**
	 * Downloads into a timestamped .tmp file in the cache directory and renames it to destFile on
	 * success. Because of this, a file under the cache name appears only after a finished
	 * download, which is what loadRecord's exists check relies on.
	 */
	private void downloadPdfFile(String url, final File dir, final File destFile) {
		homeworkLoadingView.setVisibility(View.VISIBLE);
		final File tmpCacheFile = new File(dir, String.valueOf(System.currentTimeMillis()) + ".tmp");
		BaseMultiHttpClient.getHttpUtils().download(url, tmpCacheFile.getAbsolutePath(), false, false,
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Progress is shown as readable sizes of the bytes received and the total.
						homeworkLoadingText.setText(getString(R.string.study_course_homework_zh_download_progress_tip,
								Formatter.formatFileSize(LearningCenterStudyCourseHomeworkZhActivity.this, current),
								Formatter.formatFileSize(LearningCenterStudyCourseHomeworkZhActivity.this, total)));
					}

					@Override
					public void onStart() {
						homeworkLoadingText.setText(R.string.study_course_homework_zh_download_start_tip);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						tmpCacheFile.renameTo(destFile);
						loadPdfFile(destFile);
						homeworkLoadingView.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// On failure the spinner is hidden and a grey message is left in the
						// loading view. The partial file is deleted now, or marked for deletion
						// when the VM exits if the delete fails.
						homeworkLoadingProgressBar.setVisibility(View.GONE);
						homeworkLoadingText.setText(R.string.study_course_homework_zh_download_failure);
						homeworkLoadingText.setTextColor(getResources().getColor(R.color.light_gray));
						if (!tmpCacheFile.delete()) {
							tmpCacheFile.deleteOnExit();
						}
					}

				});
	}

	/**
	 * Notifies both list adapters, shows the package name if there is an image topic, and writes
	 * three score lines plus the best score. Scores below 60 are red and others use the theme
	 * color, so 59.5 shows red and 60 does not.
	 */
	private void refreshScoreData(double currentScore, double currentKeguan, double currentZhuguan) {
		homeworkAnswerListAdapter.notifyDataSetChanged();
		homeworkZhAnswerDisplayListAdapter.notifyDataSetChanged();
		if (homeworkImageInfo != null) {
			homeworkImagePackageText.setText(homeworkImageInfo.getUserAnswerName());
		}
		SpannableStringBuilder currentScoreBuilder = new SpannableStringBuilder();
		currentScoreBuilder.append("本次得分：");
		SpannableString currentScoreStr = new SpannableString(scoreFormat.format(currentScore));
		if (currentScore < 60) {
			currentScoreStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.red)),
					0, currentScoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			currentScoreStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.theme)),
					0, currentScoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		currentScoreBuilder.append(currentScoreStr);
		currentScoreBuilder.append("分");
		homeworkCurrentScoreText.setText(currentScoreBuilder);
		// The objective line appears only for types 1 and 3. Otherwise it is hidden and its text
		// cleared.
		if ("1".equals(homeworkInfo.getHomeworkTopicType())
				|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
			homeworkCurrentKeguanText.setVisibility(View.VISIBLE);
			homeworkCurrentKeguanText.setText(String.format("客观题得分：%s分",
					scoreFormat.format(currentKeguan)));
		} else {
			homeworkCurrentKeguanText.setVisibility(View.GONE);
			homeworkCurrentKeguanText.setText(null);
		}
		if ("2".equals(homeworkInfo.getHomeworkTopicType())
				|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
			homeworkCurrentZhuguanText.setVisibility(View.VISIBLE);
			SpannableStringBuilder zhuguanStrBuilder = new SpannableStringBuilder();
			zhuguanStrBuilder.append("主观题得分：");
			// The subjective line shows a number only when checkType is "1". Otherwise it shows
			// the red 未批改 label.
			if ("1".equals(homeworkInfo.getCheckType())) {
				zhuguanStrBuilder.append(String.format("%s分", scoreFormat.format(currentZhuguan)));
			} else {
				SpannableString zhuguanStr = new SpannableString("未批改");
				zhuguanStr.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.red)),
						0, zhuguanStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				zhuguanStrBuilder.append(zhuguanStr);
			}
			homeworkCurrentZhuguanText.setText(zhuguanStrBuilder);
		} else {
			homeworkCurrentZhuguanText.setVisibility(View.GONE);
			homeworkCurrentZhuguanText.setText(null);
		}

		// The best score comes from the model rather than from the arguments, so it reflects the
		// highScore updated on submit.
		SpannableStringBuilder historyMaxScoreBuilder = new SpannableStringBuilder();
		historyMaxScoreBuilder.append("最高得分：");
		SpannableString historyMaxScoreStr = new SpannableString(
				scoreFormat.format(homeworkInfo.getHighScore()));
		if (homeworkInfo.getHighScore() < 60) {
			historyMaxScoreStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.red)),
					0, historyMaxScoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			historyMaxScoreStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.theme)),
					0, historyMaxScoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		historyMaxScoreBuilder.append(historyMaxScoreStr);
		historyMaxScoreBuilder.append("分");
		homeworkHistoryMaxScoreText.setText(historyMaxScoreBuilder);
	}

	/**
	 * Shows the answer layer with submit visible and redo hidden. The selections were already
	 * cleared by the last successful submit.
	 */
	private void switchToHomework() {
		homeworkHistoryLayer.setVisibility(View.GONE);
		homeworkLayer.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		redoButton.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkZhActivity.this,
				R.anim.anim_view_slide_up_show);
		homeworkLayer.startAnimation(animation);
	}

	private void switchToHomeworkHistory() {
		homeworkHistoryLayer.setVisibility(View.VISIBLE);
		homeworkLayer.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		// Redo needs all four: expiredType 2, allowRedo set, the redo count allowed, and highScore
		// below 100. A negative allowRedoNum passes the count check for any redoNum. With
		// allowRedoNum 3 and redoNum 3 the button stays hidden. For image types it is also hidden
		// once checkType is "1". loadRecord repeats this rule, so the two must be kept the same.
		if (homeworkInfo.getExpiredType() == 2
				&& homeworkInfo.isAllowRedo()
				&& (homeworkInfo.getAllowRedoNum() < 0 || homeworkInfo
						.getAllowRedoNum() > homeworkInfo.getRedoNum())
				&& homeworkInfo.getHighScore() < 100) {
			if ("2".equals(homeworkInfo.getHomeworkTopicType())
					|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
				if ("1".equals(homeworkInfo.getCheckType())) {
					redoButton.setVisibility(View.GONE);
				} else {
					redoButton.setVisibility(View.VISIBLE);
				}
			} else {
				redoButton.setVisibility(View.VISIBLE);
			}
		} else {
			redoButton.setVisibility(View.GONE);
		}

		Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkZhActivity.this,
				R.anim.anim_view_slide_down_show);
		homeworkHistoryLayer.startAnimation(animation);
	}

	/**
	 * Fetches the homework details, sets the action buttons, rebuilds the answer list and the
	 * image topic, and shows the scores. It then opens the PDF from cache or starts its download.
	 */
	@Override
	protected void loadRecord() {
		showLoadingView(true);
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("homeworkId", homeworkInfo.getHomeworkId());
		requestParam.put("homeworkTopicType", homeworkInfo.getHomeworkTopicType());
		HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_DETAIL,
				"functionCode=$&platformCodeKey=$&loginId=$&homeworkId=$&homeworkTopicType=$", requestParam,
				new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						hideLoadingView();
						if (homeworkInfo.isHasBeenDone()) {
							if (homeworkInfo.getExpiredType() == 2 && homeworkInfo.isAllowRedo()
									&& (homeworkInfo.getAllowRedoNum() < 0 || homeworkInfo
											.getAllowRedoNum() > homeworkInfo.getRedoNum())
									&& homeworkInfo.getHighScore() < 100) {
								if ("2".equals(homeworkInfo.getHomeworkTopicType())
										|| "3".equals(homeworkInfo.getHomeworkTopicType())) {
									if ("1".equals(homeworkInfo.getCheckType())) {
										redoButton.setVisibility(View.GONE);
									} else {
										redoButton.setVisibility(View.VISIBLE);
									}
								} else {
									redoButton.setVisibility(View.VISIBLE);
								}
							} else {
								redoButton.setVisibility(View.GONE);
							}
						} else {
							submitButton.setVisibility(View.VISIBLE);
						}
						try {
							// The list is cleared before refilling so that a repeated load does
							// not duplicate questions.
							homeworkAnswerList.clear();
							if (recordObj.has("keGuanTopicList")) {
								JSONArray array = recordObj.getJSONArray("keGuanTopicList");
								for (int i = 0; i < array.length(); i++) {
									homeworkAnswerList.add(new StudyCourseHomeworkZhAnswerInfoModel(array
											.getJSONObject(i)));
								}
							}
							// homeworkImageInfo is replaced only when the reply has a
							// zhuGuanTopic. Without one it keeps any earlier value.
							if (recordObj.has("zhuGuanTopic")) {
								homeworkImageInfo = new StudyCourseHomeworkZhImageInfoModel(
										recordObj.getJSONObject("zhuGuanTopic"));
							}
							// Missing score fields default to 0, so a homework not yet done shows
							// 0 for the current score.
							double currentScore = 0.0;
							if (recordObj.has("totalScore")) {
								currentScore = Double.parseDouble(recordObj.get("totalScore").toString());
							}
							double currentKeguan = 0.0;
							if (recordObj.has("keGuanTopicScore")) {
								currentKeguan = Double.parseDouble(recordObj.get("keGuanTopicScore").toString());
							}
							double currentZhuguan = 0.0;
							if (recordObj.has("zhuGuanTopicScore")) {
								currentZhuguan = Double.parseDouble(recordObj.get("zhuGuanTopicScore").toString());
							}
							refreshScoreData(currentScore, currentKeguan, currentZhuguan);
						} catch (JSONException e) {
							// A parse error skips the score refresh, but the PDF is still opened
							// below.
							LogUtils.e(TAG, e);
						}
						final String pdfUrl = homeworkInfo.getHomeworkDocumentUrlByPDF();
						final File docsCacheDir = StorageUtils.getOwnCacheDirectory(
								LearningCenterStudyCourseHomeworkZhActivity.this,
								Constants.SystemSourcePathConstants.STORAGE_DOCS_CACHE_PATH);
						// Hashing the URL means the same document always maps to the same cache
						// file, so a later visit loads it without downloading.
						String encodeFileName = MD5.getMD5(pdfUrl);
						final File cachePdfFile = new File(docsCacheDir, encodeFileName);
						if (cachePdfFile.exists()) {
							loadPdfFile(cachePdfFile);
						} else {
							// Off Wi-Fi the user is asked before downloading. Declining leaves a
							// grey stopped message with no spinner in the loading view.
							if (!CommonUtils.isConnectedToWIFI(LearningCenterStudyCourseHomeworkZhActivity.this)) {
								CustomOptionDialog optionDialog = CustomOptionDialog.showConfirmDialog(
										LearningCenterStudyCourseHomeworkZhActivity.this,
										getString(R.string.study_course_homework_zh_download_tip),
										getString(R.string.study_course_homework_zh_not_wifi_download), false,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												downloadPdfFile(pdfUrl, docsCacheDir, cachePdfFile);
											}

										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												homeworkLoadingView.setVisibility(View.VISIBLE);
												homeworkLoadingProgressBar.setVisibility(View.GONE);
												homeworkLoadingText.setText(R.string.study_course_homework_zh_download_stoped);
												homeworkLoadingText.setTextColor(getResources().getColor(
														R.color.light_gray));
											}

										}, null);
								optionDialog.show();
							} else {
								downloadPdfFile(pdfUrl, docsCacheDir, cachePdfFile);
							}
						}
					}

					@Override
					public void onFailure(String message) {
						// Only a failure message from the server is shown as text; exceptions and
						// errors show the failure view as it is.
						setLoadingFailureText(message);
						showLoadingFailureView();
					}

					@Override
					public void onException(Exception exception) {
						showLoadingFailureView();
					}

					@Override
					public void onError(String message) {
						showLoadingFailureView();
					}

				});
	}

	/**
	 * Shows "page / count", for example "3 / 12". If the indicator is hidden it fades in and then
	 * schedules the hide 2000 ms later. If it is already visible, the pending hide is replaced, so
	 * it disappears 2 s after the last change.
	 */
	@Override
	public void onPageChanged(int page, int pageCount) {
		homeworkPageText.setText(new StringBuilder().append(page).append(" / ").append(pageCount).toString());
		if (homeworkPageText.getVisibility() == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkZhActivity.this,
					R.anim.anim_view_fade_in);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					homeworkPageText.setVisibility(View.VISIBLE);
					handler.postDelayed(autoHideHandler, 2000);
				}

			});
			homeworkPageText.startAnimation(animation);
		} else {
			handler.removeCallbacks(autoHideHandler);
			handler.postDelayed(autoHideHandler, 2000);
		}
	}

	/**
	 * Runs the chosen source and then dismisses the popup, which also restores the window alpha.
	 */
	private View.OnClickListener selectImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.select_image_from_locale:
				selectImageFromLocale();
				break;
			case R.id.select_image_from_camera:
				selectImageFromCamera();
				break;
			}
			if (selectImagePopup != null) {
				selectImagePopup.dismiss();
			}
		}

	};

	/**
	 * Below API 19 a generic image content request is used. From 19 on, the pick comes from
	 * MediaStore external images. Either result arrives under SELECT_LOCALE_IMAGE.
	 */
	private void selectImageFromLocale() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, SELECT_LOCALE_IMAGE);
	}

	/**
	 * Needs mounted external storage, or it shows a toast and returns. The camera writes to a
	 * timestamped .jpg in the capture directory, which is created if missing, through
	 * EXTRA_OUTPUT. This is why the result is read from captureImageFile rather than from the
	 * returned intent.
	 */
	private void selectImageFromCamera() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(LearningCenterStudyCourseHomeworkZhActivity.this, R.string.device_no_sdcard_tip,
					Toast.LENGTH_SHORT).show();
			return;
		}
		File imageCapturePath = new File(getExternalCacheDir(),
				Constants.SystemSourcePathConstants.STORAGE_CAPTURE_IMAGE_PATH);
		if (!imageCapturePath.exists()) {
			imageCapturePath.mkdirs();
		}
		captureImageFile = new File(imageCapturePath, String.valueOf(System.currentTimeMillis()) + ".jpg");
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(captureImageFile)), SELECT_CAMERA_IMAGE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureImageFile != null) {
			// Only the path is saved; onCreate rebuilds the File from it.
			outState.putString("captureImageFile", captureImageFile.getAbsolutePath());
		}
	}

	/**
	 * A gallery result is turned into a filesystem path: a Uri with no scheme or a file scheme
	 * uses its path, and a content Uri is queried for the DATA column. Other schemes are ignored.
	 * Only a file that exists is added to the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_LOCALE_IMAGE:
			if (resultCode == RESULT_OK && data != null) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					String photoPath = null;
					String getScheme = selectedImageUri.getScheme();
					if (getScheme == null) {
						photoPath = selectedImageUri.getPath();
					} else if ("file".equals(getScheme)) {
						photoPath = selectedImageUri.getPath();
					} else if ("content".equals(getScheme)) {
						Cursor cursor = getContentResolver().query(selectedImageUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
								if (columnIndex > -1) {
									photoPath = cursor.getString(columnIndex);
								}
							}
							// The cursor is closed whether or not a row or the column was found.
							cursor.close();
						}
					}
					if (photoPath != null) {
						File imageFile = new File(photoPath);
						if (imageFile.exists()) {
							homeworkImageGridAdapter.selectImageFile(imageFile);
						}
					}
				}
			}
			break;
		case SELECT_CAMERA_IMAGE:
			// A camera result counts only if the capture file exists, since a cancelled capture
			// may leave no file behind.
			if (resultCode == RESULT_OK && captureImageFile != null && captureImageFile.exists()) {
				homeworkImageGridAdapter.selectImageFile(captureImageFile);
			}
			break;
		}
	}

}
