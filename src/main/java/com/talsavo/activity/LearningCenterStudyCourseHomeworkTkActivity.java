/*
 * Shows one homework quiz in one of two layers: an answering layer with a pager of topics and
 * previous/next buttons, and a history layer with the scores and a list of past answers. The
 * homework model comes from the launching intent. loadRecord then either fetches the graded
 * detail, when the homework has been done, or fetches the question structure through
 * switchToHomework. Both fetch paths refill one topic list that is shared with the pager adapter
 * and the history adapter. Submitting scores the non-"wenda" topics locally by exact answer match,
 * posts the result, and moves the answers into userAnswer before switching to the history layer.
 */
package com.talsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.StudyCourseHomeworkTkHistoryTopicListViewAdapter;
import com.talsavo.adapter.impl.StudyCourseHomeworkTkTopicPagerAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseHomeworkInfoModel;
import com.talsavo.model.StudyCourseHomeworkTkTopicInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also its own ViewPager page-change listener, so the previous/next buttons follow
 * the pager position; only onPageSelected does any work.
 */
public class LearningCenterStudyCourseHomeworkTkActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Request code for the preview screen; onActivityResult acts only on results that carry this
	 * code.
	 */
	private static final int REQUEST_FOR_TOPIC_PREVIEW = 1;

	private StudyCourseHomeworkInfoModel homeworkInfo;
	private NumberFormat scoreFormat;
	private View homeworkHistoryLayer;
	private TextView homeworkHistoryTitleText;
	private TextView homeworkHistoryMaxScoreText;
	private TextView homeworkHistoryScoreText;
	private ListView homeworkHistoryTopicList;
	private View homeworkLayer;
	private TextView homeworkTitleText;
	private ViewPager homeworkTopicPager;
	private ProgressBar homeworkTopicProgressBar;
	private Button homeworkPreviousTopicButton;
	private Button homeworkNextTopicButton;
	private ImageView homeworkTopicPreviewImage;
	private StudyCourseHomeworkTkHistoryTopicListViewAdapter homeworkHistoryTopicListViewAdapter;
	private StudyCourseHomeworkTkTopicPagerAdapter homeworkTopicPagerAdapter;
	/**
	 * Holds the topics for both adapters; it is created once in initView and afterwards only
	 * cleared and refilled in place, never reassigned.
	 */
	private List<StudyCourseHomeworkTkTopicInfoModel> homeworkTopicInfoList;
	private TextView submitButton;
	private TextView redoButton;
	/**
	 * Timestamp string read from the question-structure response and echoed in the submit request;
	 * until that response supplies it the submit sends an empty string.
	 */
	private String showTimestamp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_homework_tk);

		if (getIntent() != null) {
			homeworkInfo = (StudyCourseHomeworkInfoModel) getIntent().getSerializableExtra(StudyCourseHomeworkInfoModel.class.getName());
		}
		// When the intent carries any extras, the model is looked up in SingletonFactory by
		// "homeworkId", and this replaces whatever the serializable extra above produced.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String homeworkId = getIntent().getExtras().getString("homeworkId");
			homeworkInfo = (StudyCourseHomeworkInfoModel) SingletonFactory.getInstance().getInstance(StudyCourseHomeworkInfoModel.class, homeworkId);
		}

		// Every later step reads homeworkInfo, so without a model the screen closes at once.
		if (homeworkInfo != null) {
			initView();
		} else {
			finish();
		}
	}

	/**
	 * 初始化布局
	 *
	 */
	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(homeworkInfo.getHomeworkTitle());
			actionBar.showBackButton();

			// Both action-bar buttons start hidden; updateHomeworkTopicProgress shows submit once
			// every topic is answered, and the redo rules after a load or submit decide whether
			// redo is shown.
			submitButton = actionBar.createCheckViewOnRight("提交");
			submitButton.setOnClickListener(submitListener);
			submitButton.setVisibility(View.GONE);

			redoButton = actionBar.createTextViewOnRight("重做");
			redoButton.setOnClickListener(redoListener);
			redoButton.setVisibility(View.GONE);
		}

		homeworkHistoryLayer = findViewById(R.id.homework_history_layer);

		View homeworkHistoryHeaderView = View.inflate(this, R.layout.layout_study_course_homework_tk_header, null);
		homeworkHistoryTitleText = (TextView) homeworkHistoryHeaderView.findViewById(R.id.homework_history_title_text);
		homeworkHistoryMaxScoreText = (TextView) homeworkHistoryHeaderView.findViewById(R.id.homework_history_max_score_text);
		homeworkHistoryScoreText = (TextView) homeworkHistoryHeaderView.findViewById(R.id.homework_history_score_text);
		homeworkHistoryTopicList = (ListView) findViewById(R.id.homework_history_topic_list);

		homeworkLayer = findViewById(R.id.homework_layer);
		homeworkTitleText = (TextView) findViewById(R.id.homework_title_text);
		homeworkTopicPager = (ViewPager) findViewById(R.id.homework_topic_pager);
		homeworkTopicProgressBar = (ProgressBar) findViewById(R.id.homework_topic_progress_bar);
		homeworkPreviousTopicButton = (Button) findViewById(R.id.homework_previous_topic_button);
		homeworkNextTopicButton = (Button) findViewById(R.id.homework_next_topic_button);
		homeworkTopicPreviewImage = (ImageView) findViewById(R.id.homework_topic_preview_image);

		// Starts empty; loadRecord or switchToHomework fills it once a server response arrives.
		homeworkTopicInfoList = new ArrayList<StudyCourseHomeworkTkTopicInfoModel>();
		homeworkHistoryTopicListViewAdapter = new StudyCourseHomeworkTkHistoryTopicListViewAdapter(this, homeworkInfo, homeworkTopicInfoList);
		// The header is added before setAdapter because older ListView versions require that
		// order.
		homeworkHistoryTopicList.addHeaderView(homeworkHistoryHeaderView);
		homeworkHistoryTopicList.setAdapter(homeworkHistoryTopicListViewAdapter);

		homeworkTopicPager = (ViewPager) findViewById(R.id.homework_topic_pager);
		homeworkTopicPagerAdapter = new StudyCourseHomeworkTkTopicPagerAdapter(this, homeworkInfo, homeworkTopicInfoList);
		homeworkTopicPager.setAdapter(homeworkTopicPagerAdapter);
		homeworkTopicPager.setOnPageChangeListener(this);

		homeworkHistoryTitleText.setText(homeworkInfo.getHomeworkTitle());
		homeworkTitleText.setText(homeworkInfo.getHomeworkTitle());

		homeworkPreviousTopicButton.setOnClickListener(previewTopicListener);
		homeworkNextTopicButton.setOnClickListener(nextTopicListener);
		homeworkTopicPreviewImage.setOnClickListener(topicPreviewListener);

		// Scores show at most one decimal place, so 72.46 displays as "72.5" and 85.0 as "85".
		scoreFormat = NumberFormat.getInstance();
		scoreFormat.setMaximumFractionDigits(1);

		// This only chooses which layer is visible; its content stays empty until a fetch fills
		// it.
		if (homeworkInfo.isHasBeenDone()) {
			homeworkHistoryLayer.setVisibility(View.VISIBLE);

		} else {
			homeworkLayer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the two history header lines: the best score with the stored high score, and the
	 * current attempt. A value below 60 is colored red, and 60 or more uses the theme color.
	 */
	private void refreshScoreData(double currentScore, double currentKeguan, double currentZhuguan) {
		SpannableStringBuilder maxScoreBuilder = new SpannableStringBuilder();
		maxScoreBuilder.append("最高分：");
		SpannableString maxScoreStr = new SpannableString(scoreFormat.format(homeworkInfo.getHighScore()));
		if (homeworkInfo.getHighScore() < 60) {
			maxScoreStr
					.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
							0, maxScoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			maxScoreStr.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.theme)), 0,
					maxScoreStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		maxScoreBuilder.append(maxScoreStr);
		maxScoreBuilder.append("分");
		homeworkHistoryMaxScoreText.setText(maxScoreBuilder);

		SpannableStringBuilder scoreBuilder = new SpannableStringBuilder();
		// Check type "1" shows a single total score; any other value shows the objective score
		// plus a pending label for the subjective part.
		if ("1".equals(homeworkInfo.getCheckType())) {
			scoreBuilder.append("本次得分：");
			SpannableString scoreStr = new SpannableString(scoreFormat.format(currentScore));
			if (currentScore < 60) {
				scoreStr.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.red)),
						0, scoreStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				scoreStr.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.theme)),
						0, scoreStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			scoreBuilder.append(scoreStr);
			scoreBuilder.append("分");

		} else {
			scoreBuilder.append("客观题：");
			SpannableString keguanScoreStr = new SpannableString(scoreFormat.format(currentKeguan));
			if (currentKeguan < 60) {
				keguanScoreStr.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.red)),
						0, keguanScoreStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				keguanScoreStr.setSpan(
						new ForegroundColorSpan(getResources().getColor(R.color.theme)),
						0, keguanScoreStr.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			scoreBuilder.append(keguanScoreStr);
			scoreBuilder.append("分，主观题：");
			// The subjective part is always a yellow pending label here, never a number.
			SpannableString zhuguanScoreStr = new SpannableString("（待批改）");
			zhuguanScoreStr.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.yellow)),
					0, zhuguanScoreStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreBuilder.append(zhuguanScoreStr);
		}
		homeworkHistoryScoreText.setText(scoreBuilder);
	}

	/**
	 * 向前一题预览
	 *
	 */
	private View.OnClickListener previewTopicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The guard keeps the pager from moving below the first topic.
			if (homeworkTopicPager.getCurrentItem() > 0) {
				homeworkTopicPager.setCurrentItem(homeworkTopicPager.getCurrentItem() - 1);
			}
		}
	};

	/**
	 * 向后一题预览
	 *
	 */
	private View.OnClickListener nextTopicListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The guard stops at the last page, which is count - 1.
			if (homeworkTopicPager.getCurrentItem() < homeworkTopicPagerAdapter.getCount() - 1) {
				homeworkTopicPager.setCurrentItem(homeworkTopicPager.getCurrentItem() + 1);
			}
		}
	};

	/**
	 * 显示作业预览界面
	 *
	 */
	private View.OnClickListener topicPreviewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LearningCenterStudyCourseHomeworkTkActivity.this, LearningCenterStudyCourseHomeworkTkPreviewActivity.class);
			// A new ArrayList holding the current topics is passed to the preview screen, which
			// can return a "locationTo" position through onActivityResult.
			intent.putExtra("homeworkTopicInfoList", new ArrayList<StudyCourseHomeworkTkTopicInfoModel>(homeworkTopicInfoList));
			startActivityForResult(intent, REQUEST_FOR_TOPIC_PREVIEW);
			overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_up_behind);
		}
	};

	/**
	 * 提交
	 *
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (homeworkTopicInfoList != null) {
				// An ended course blocks the submit before any dialog appears or request is sent.
				if (homeworkInfo.isCourseEnd()) {
					Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, "不能提交，作业对应的课程已结束！", Toast.LENGTH_SHORT).show();
					return;
				}

				// The loading dialog stays up until onReturn dismisses it, or until the loop below
				// rejects an unanswered topic.
				final CustomOptionDialog optionDialog = CustomOptionDialog.showLoadingDialog(
						LearningCenterStudyCourseHomeworkTkActivity.this, "作业提交中...");
				optionDialog.show();

				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("loginId", BaseApp.getInstance().getLoginId());
				requestParam.put("sourceType", "Android");
				requestParam.put("homeworkId", homeworkInfo.getHomeworkId());
				requestParam.put("homeworkTopicType", homeworkInfo.getHomeworkTopicType());
				requestParam.put("showTimestamp", showTimestamp != null ? showTimestamp : "");

				// zhuGuanTopicScore is never increased in this method, so the request always
				// reports 0 for it; only the server response can supply another value.
				double keGuanTopicScore = 0;
				double zhuGuanTopicScore = 0;
				JSONObject jsonString = new JSONObject();
				try {
					JSONArray questionArray = new JSONArray();
					for (int i = 0; i < homeworkTopicInfoList.size(); i++) {
						StudyCourseHomeworkTkTopicInfoModel model = homeworkTopicInfoList.get(i);
						// A null or empty answer aborts the submit, and the toast numbers topics
						// from 1 in list order. Example: if the third topic is empty, the toast
						// names question 3.
						if (model.getSubmitAnswer() == null || model.getSubmitAnswer().length() == 0) {
							optionDialog.dismiss();
							Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, "第"+(i+1)+"题未选择答案！", Toast.LENGTH_SHORT).show();
							return;
						}

						JSONObject question = new JSONObject();
						question.put("id", model.getTopicId());
						question.put("title", model.getTopicContent());
						question.put("type", model.getTopicType());
						question.put("sanswer", model.getAnswer()!=null ? model.getAnswer() : "");
						question.put("uanswer", model.getSubmitAnswer());
						question.put("sscore", model.getTopicScore());
						// Non-"wenda" topics score full marks only on exact string equality with
						// the standard answer. Example: answer "AB" with submitted "AB" adds its
						// topic score, while "BA" scores 0. "wenda" topics always send uscore 0.
						if (!"wenda".equals(model.getTopicType())) {
							if (model.getSubmitAnswer().equals(model.getAnswer())) {
								keGuanTopicScore += model.getTopicScore();
								question.put("uscore", model.getTopicScore());
							} else {
								question.put("uscore", 0);
							}

						} else {
							question.put("uscore", 0);
						}
						question.put("note", "");
						questionArray.put(question);
					}
					jsonString.put("questions", questionArray);

				} catch (JSONException e) {
					LogUtils.e(TAG, e);

				}
				requestParam.put("jsonString", jsonString.toString());
				requestParam.put("keGuanTopicScore", keGuanTopicScore);
				requestParam.put("zhuGuanTopicScore", zhuGuanTopicScore);
				// Final copies let the anonymous callback read the locally computed scores.
				final double totalScore = keGuanTopicScore + zhuGuanTopicScore;
				final double keGuanScore = keGuanTopicScore;
				final double zhuGuanScore = zhuGuanTopicScore;
				requestParam.put("totalScore", totalScore);
				HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_SUBMIT_VS,
						"functionCode=$&platformCodeKey=$&loginId=$&sourceType=$&homeworkId=$&homeworkTopicType=$&totalScore=$&keGuanTopicScore=$&zhuGuanTopicScore=$&showTimestamp=$",
						requestParam, new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// Local scores are the defaults, and each score field present in the
						// response replaces its default.
						double getZhuGuanScore = zhuGuanScore;
						double getKeGuanScore = keGuanScore;
						double getTotalScore = totalScore;
						try {
							// Every response field is optional; if a JSONException is thrown
							// partway, the remaining fields keep their earlier values.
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
								// Reading through toString and parseDouble accepts the score
								// whether the JSON holds it as a number or as a string.
								getZhuGuanScore = Double.parseDouble(recordObj.get("zhuGuanScore").toString());
							}
							if (recordObj.has("keGuanScore")) {
								getKeGuanScore = Double.parseDouble(recordObj.get("keGuanScore").toString());
							}
							if (recordObj.has("totalScore")) {
								getTotalScore = Double.parseDouble(recordObj.get("totalScore").toString());
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);

						}
						
						// Once the homework is marked done, a later loadRecord fetches the graded
						// detail instead of the question structure.
						homeworkInfo.setHasBeenDone(true);
						// Check type "0" makes refreshScoreData show the subjective part as
						// pending and makes redoListener ask for confirmation first.
						if (homeworkInfo.isHasWenDa()) {
							// 有问答题要老师批卷，不立即显示分数
							homeworkInfo.setCheckType("0");
						} else {
							// 客观题可以学生自己批卷，直接显示分数
							homeworkInfo.setCheckType("1");
							// The high score only rises. Example: a stored 70 with a new total of
							// 85 becomes 85, while a new total of 60 keeps 70.
							homeworkInfo.setHighScore(Math.max(homeworkInfo.getHighScore(), getTotalScore));
							homeworkInfo.setLastScore(getTotalScore);
						}

						// Each submitted answer moves into userAnswer and submitAnswer is cleared,
						// so the progress bar and the back-key check see no pending answers
						// afterwards. "wenda" topics keep their existing userScore.
						for (int i = 0; i < homeworkTopicInfoList.size(); i++) {
							StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo = homeworkTopicInfoList.get(i);
							homeworkTopicInfo.setUserAnswer(homeworkTopicInfo.getSubmitAnswer());
							homeworkTopicInfo.setSubmitAnswer(null);
							if (!"wenda".equals(homeworkTopicInfo.getTopicType())) {
								if (homeworkTopicInfo.getAnswer() != null && homeworkTopicInfo.getAnswer().equals(homeworkTopicInfo.getUserAnswer())) {
									homeworkTopicInfo.setUserScore(homeworkTopicInfo.getTopicScore());
								} else {
									homeworkTopicInfo.setUserScore(0);
								}
							}
						}

						// The history header is refreshed with the server's scores where present,
						// otherwise with the local ones.
						refreshScoreData(getTotalScore, getKeGuanScore, getZhuGuanScore);

						homeworkHistoryTopicListViewAdapter.setDataList(homeworkTopicInfoList);
						// The pager is reset to the first topic so a later redo starts there.
						homeworkTopicPager.setCurrentItem(0);

						switchToHomeworkHistory();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Exception exception) {
						Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, "提交时出现异常，请重试！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onReturn() {
						optionDialog.dismiss();
					}
				});
			}
		}
	};

	/**
	 * 重做
	 *
	 */
	private View.OnClickListener redoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An ended course blocks redo before any dialog or request.
			if (homeworkInfo.isCourseEnd()) {
				Toast.makeText(LearningCenterStudyCourseHomeworkTkActivity.this, "不能重做，作业对应的课程已结束！", Toast.LENGTH_SHORT).show();
				return;
			}

			// While the subjective part is unchecked (type "0"), redo goes through a confirm
			// dialog; otherwise it refetches at once.
			if("0".equals(homeworkInfo.getCheckType())) {
				CustomOptionDialog optionDialog = CustomOptionDialog.showConfirmDialog(
						LearningCenterStudyCourseHomeworkTkActivity.this,
						getString(R.string.study_course_homework_tk_redo_tip),
						getString(R.string.study_course_homework_tk_redo_uncheck_tip),
						true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switchToHomework();
							}
						},
						null, null);
				optionDialog.show();

			} else {
				switchToHomework();
			}
		}
	};

	/**
	 * 切换到作业答题界面
	 *
	 */
	private void switchToHomework() {
		// Fetches the question structure, rebuilds the topic list and then shows the answering
		// layer with a slide-up animation. It serves both the first attempt and every redo.
		showLoadingView(true);

		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("homeworkId", homeworkInfo.getHomeworkId());
		HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_QUERY_QUESTION_STRUCT,
				"functionCode=$&platformCodeKey=$&loginId=$&homeworkId=$",
				requestParam, new HttpRequestResult() {
			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				hideLoadingView();

				// Redo may be offered only when expiredType is 2, redo is allowed, the allowed
				// redo count is negative or greater than redoNum, and the high score is below 100.
				// With "wenda" topics it is also hidden once the check type is "1".
				if(homeworkInfo.isHasBeenDone()) {
					if (homeworkInfo.getExpiredType() == 2
							&& homeworkInfo.isAllowRedo()
							&& (homeworkInfo.getAllowRedoNum() < 0 || homeworkInfo.getAllowRedoNum() > homeworkInfo.getRedoNum())
							&& homeworkInfo.getHighScore() < 100) {
						if (homeworkInfo.isHasWenDa()) {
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
				}
				
				try {
					// The list is cleared before parsing, so a JSON failure partway leaves only
					// the topics read so far.
					homeworkTopicInfoList.clear();

					if (recordObj.has("showTimestamp")) showTimestamp = recordObj.get("showTimestamp").toString();

					// Topics are appended in the order "danxuan", "duoxuan", "panduan", "wenda";
					// this order sets the pager positions and the question numbers used in the
					// submit toast.
					if (recordObj.has("danxuanList")) {
						JSONArray danxuanArray = recordObj.getJSONArray("danxuanList");
						for (int i = 0; i < danxuanArray.length(); i++) {
							homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(danxuanArray.getJSONObject(i)));
						}
					}
					if (recordObj.has("duoxuanList")) {
						JSONArray duoxuanArray = recordObj.getJSONArray("duoxuanList");
						for (int i = 0; i < duoxuanArray.length(); i++) {
							homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(duoxuanArray.getJSONObject(i)));
						}
					}
					if (recordObj.has("panduanList")) {
						JSONArray panduanArray = recordObj.getJSONArray("panduanList");
						for (int i = 0; i < panduanArray.length(); i++) {
							homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(panduanArray.getJSONObject(i)));
						}
					}
					if (recordObj.has("wendaList")) {
						JSONArray wendaArray = recordObj.getJSONArray("wendaList");
						for (int i = 0; i < wendaArray.length(); i++) {
							homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(wendaArray.getJSONObject(i)));
						}
					}

					// 初始化布局
					homeworkHistoryTitleText.setText(homeworkInfo.getHomeworkTitle() + "（共" + homeworkTopicInfoList.size() + "题）");
					homeworkTitleText.setText(homeworkInfo.getHomeworkTitle() + "（共" + homeworkTopicInfoList.size() + "题）");
					homeworkHistoryTopicListViewAdapter.setDataList(homeworkTopicInfoList);
					// The pager adapter was built with this same list object and is only told to
					// refresh here.
					homeworkTopicPagerAdapter.notifyDataSetChanged();
					// Called directly so the previous/next buttons match page 0 for the new topic
					// count.
					onPageSelected(0);

				} catch (JSONException e) {
					LogUtils.e(e.getMessage(), e);
				}

				// Whatever the rule above decided, the answering layer always ends with redo
				// hidden and the history layer gone.
				homeworkHistoryLayer.setVisibility(View.GONE);
				homeworkLayer.setVisibility(View.VISIBLE);
				redoButton.setVisibility(View.GONE);

				Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkTkActivity.this, R.anim.anim_view_slide_up_show);
				homeworkLayer.startAnimation(animation);
			}

			@Override
			public void onFailure(String message) {
				// Only a failure passes the server message to the failure view; error and
				// exception show the failure view without setting its text.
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

	/**
	 * 切换到作业成绩历史界面
	 *
	 */
	private void switchToHomeworkHistory() {
		// Shows the history layer scrolled to the top, hides submit, and applies the same redo
		// rule that is used after a fetch.
		homeworkHistoryLayer.setVisibility(View.VISIBLE);
		homeworkHistoryTopicList.setSelection(0);
		homeworkLayer.setVisibility(View.GONE);

		if (homeworkInfo.getExpiredType() == 2
				&& homeworkInfo.isAllowRedo()
				&& (homeworkInfo.getAllowRedoNum() < 0 || homeworkInfo.getAllowRedoNum() > homeworkInfo.getRedoNum())
				&& homeworkInfo.getHighScore() < 100) {
			if (homeworkInfo.isHasWenDa()) {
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
		submitButton.setVisibility(View.GONE);

		Animation animation = AnimationUtils.loadAnimation(LearningCenterStudyCourseHomeworkTkActivity.this, R.anim.anim_view_slide_down_show);
		homeworkHistoryLayer.startAnimation(animation);
	}

	@Override
	protected void loadRecord() {
		// A finished homework loads the graded detail into the history layer; otherwise the flow
		// goes straight to the answering fetch.
		if (homeworkInfo.isHasBeenDone()) {
			showLoadingView(true);

			Map<String, Object> requestParam = new HashMap<String, Object>();
			requestParam.put("loginId", BaseApp.getInstance().getLoginId());
			requestParam.put("homeworkId", homeworkInfo.getHomeworkId());
			requestParam.put("homeworkTopicType", homeworkInfo.getHomeworkTopicType());
			HttpRequest.postRegexForResult(HttpRequestInfo.HOMEWORK_DETAIL,
					"functionCode=$&platformCodeKey=$&loginId=$&homeworkId=$&homeworkTopicType=$",
					requestParam, new HttpRequestResult() {
				@Override
				public void onSuccess(JSONObject recordObj, String message) {
					hideLoadingView();
					
					if(homeworkInfo.isHasBeenDone()) {
						if (homeworkInfo.getExpiredType() == 2
								&& homeworkInfo.isAllowRedo()
								&& (homeworkInfo.getAllowRedoNum() < 0 || homeworkInfo.getAllowRedoNum() > homeworkInfo.getRedoNum())
								&& homeworkInfo.getHighScore() < 100) {
							if (homeworkInfo.isHasWenDa()) {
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
					}
					
					try {
						homeworkTopicInfoList.clear();

						// Each score defaults to 0 when its key is absent. The detail response
						// uses "keGuanTopicScore" and "zhuGuanTopicScore", which differ from the
						// submit response's "keGuanScore" and "zhuGuanScore".
						double currentScore = 0;
						if (recordObj.has("totalScore")) {
							currentScore = Double.parseDouble(recordObj.get("totalScore").toString());
						}
						double currentKeguan = 0;
						if (recordObj.has("keGuanTopicScore")) {
							currentKeguan = Double.parseDouble(recordObj.get("keGuanTopicScore").toString());
						}
						double currentZhuguan = 0;
						if (recordObj.has("zhuGuanTopicScore")) {
							currentZhuguan = Double.parseDouble(recordObj.get("zhuGuanTopicScore").toString());
						}
						refreshScoreData(currentScore, currentKeguan, currentZhuguan);

						// A missing "questionBank" throws a JSONException here, which leaves the
						// list empty while the scores are already shown.
						JSONObject questionJSONString = recordObj.getJSONObject("questionBank");
						if (questionJSONString.has("danxuanList")) {
							JSONArray danxuanArray = questionJSONString.getJSONArray("danxuanList");
							for (int i = 0; i < danxuanArray.length(); i++) {
								homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(danxuanArray.getJSONObject(i)));
							}
						}
						if (questionJSONString.has("duoxuanList")) {
							JSONArray duoxuanArray = questionJSONString.getJSONArray("duoxuanList");
							for (int i = 0; i < duoxuanArray.length(); i++) {
								homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(duoxuanArray.getJSONObject(i)));
							}
						}
						if (questionJSONString.has("panduanList")) {
							JSONArray panduanArray = questionJSONString.getJSONArray("panduanList");
							for (int i = 0; i < panduanArray.length(); i++) {
								homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(panduanArray.getJSONObject(i)));
							}
						}
						if (questionJSONString.has("wendaList")) {
							JSONArray wendaArray = questionJSONString.getJSONArray("wendaList");
							for (int i = 0; i < wendaArray.length(); i++) {
								homeworkTopicInfoList.add(new StudyCourseHomeworkTkTopicInfoModel(wendaArray.getJSONObject(i)));
							}
						}

						// 初始化布局
						homeworkHistoryTitleText.setText(homeworkInfo.getHomeworkTitle() + "（共" + homeworkTopicInfoList.size() + "题）");
						homeworkTitleText.setText(homeworkInfo.getHomeworkTitle() + "（共" + homeworkTopicInfoList.size() + "题）");
						homeworkHistoryTopicListViewAdapter.setDataList(homeworkTopicInfoList);
						homeworkTopicPagerAdapter.notifyDataSetChanged();
						onPageSelected(0);

					} catch (JSONException e) {
						LogUtils.e(e.getMessage(), e);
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

		} else {
			switchToHomework();
		}
	}

	@Override
	protected void handleToBack() {
		// The exit prompt appears only in the answering layer and only when at least one topic has
		// a non-null submit answer; an empty-string answer also counts.
		if (homeworkLayer.getVisibility() == View.VISIBLE && homeworkTopicInfoList != null) {
			for (StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo : homeworkTopicInfoList) {
				if (homeworkTopicInfo.getSubmitAnswer() != null) {
					CustomOptionDialog.showConfirmDialog(LearningCenterStudyCourseHomeworkTkActivity.this,
							"提示", "当前作业尚未提交，确定退出吗？",
							false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							Intent intent = new Intent();
							intent.putExtra(StudyCourseHomeworkInfoModel.class.getName(), homeworkInfo);
							setResult(RESULT_OK, intent);
							finish();
						}
					}, null, null).show();
					// Returning here leaves the decision to the dialog, and only its confirm
					// button sets the result and finishes.
					return;
				}
			}
		}
		// Every exit path returns the possibly updated model with RESULT_OK so the caller can
		// refresh its copy.
		Intent intent = new Intent();
		intent.putExtra(StudyCourseHomeworkInfoModel.class.getName(), homeworkInfo);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Recomputes answer progress from the topics whose submit answer is non-null, and shows submit
	 * only when every topic has one. An empty list leaves both the bar and the button untouched.
	 */
	public void updateHomeworkTopicProgress() {
		if (homeworkTopicInfoList != null && !homeworkTopicInfoList.isEmpty()) {
			int finishCount = 0;
			for (StudyCourseHomeworkTkTopicInfoModel homeworkTopicInfo : homeworkTopicInfoList) {
				if (homeworkTopicInfo.getSubmitAnswer() != null) {
					finishCount++;
				}
			}
			// Integer percentage rounded down. Example: 2 of 3 answered gives 200 / 3 = 66.
			homeworkTopicProgressBar.setProgress(finishCount * 100 / homeworkTopicInfoList.size());

			if (finishCount == homeworkTopicInfoList.size()) submitButton.setVisibility(View.VISIBLE);
			else submitButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_FOR_TOPIC_PREVIEW:
				if (resultCode == RESULT_OK && data != null) {
					// The default of -1 fails the range check, so a result without a position
					// leaves the pager where it is.
					int position = data.getIntExtra("locationTo", -1);
					if (position >= 0 && position < homeworkTopicPagerAdapter.getCount()) {
						homeworkTopicPager.setCurrentItem(position);
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 is checked first, so with zero or one topic both buttons end disabled.
		// Example with 3 topics: position 0 enables only next, position 1 enables both, and
		// position 2 enables only previous.
		if (position == 0) {
			homeworkPreviousTopicButton.setEnabled(false);
			if (homeworkTopicPagerAdapter.getCount() > 1) {
				homeworkNextTopicButton.setEnabled(true);
			} else {
				homeworkNextTopicButton.setEnabled(false);
			}

		} else if (position >= homeworkTopicPagerAdapter.getCount() - 1) {
			homeworkPreviousTopicButton.setEnabled(true);
			homeworkNextTopicButton.setEnabled(false);

		} else {
			homeworkPreviousTopicButton.setEnabled(true);
			homeworkNextTopicButton.setEnabled(true);

		}
	}

}
