/*
 * Plays a course's sections in a custom media player, with chapter, introduction and homework tabs
 * below it and an action-bar toggle that opens a note/answer panel. onCreate looks up the course
 * model by the "courseId" extra and finishes if it is missing. startPlayCourseSection is the
 * public entry that loads a section and reports it to the server. Before each play, the player
 * listener fetches or reuses that section's popup quiz groups and hands them to a
 * StudyCoursePopupTopicUtil, which pauses playback at matching seconds until the quiz is answered
 * correctly. A time adapter records study time every 5000 ms, and onDestroy syncs both record
 * stores.
 */
package com.talsavo.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.StudyCoursePopupGroupListViewAdapter;
import com.talsavo.adapter.impl.StudyCoursePopupTopicGridViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseFragmentActivity;
import com.talsavo.bean.DefaultVideoInfo;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.dao.impl.CourseStudyRecordDao;
import com.talsavo.dao.impl.StudyCoursePopupTopicDao;
import com.talsavo.fragment.LearningCenterCourseChapterFragment;
import com.talsavo.fragment.LearningCenterCourseHomeworkFragment;
import com.talsavo.fragment.LearningCenterCourseIntroduceFragment;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomMediaPlayerListener;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.StudyCoursePopupTopicGroupInfoModel;
import com.talsavo.model.StudyCoursePopupTopicItemInfoModel;
import com.talsavo.model.StudyCourseSectionInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.utils.StudyCoursePopupTopicUtil;
import com.talsavo.widget.component.CustomFragmentTabView;
import com.talsavo.widget.component.NoScrollBarGridView;
import com.talsavo.widget.media.CustomMediaPlayer;
import com.talsavo.widget.media.CustomMediaPlayerCallback;
import com.talsavo.widget.media.CustomMediaPlayerTimeUpgradeAdapter;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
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
 * 课程学习内容
 */
public class LearningCenterStudyCourseActivity extends BaseFragmentActivity implements CheckBox.OnCheckedChangeListener {

	/**
	 * Shared model instance from SingletonFactory, keyed by course id. When it is null, onCreate
	 * finishes before views or DAOs are built, so later code may assume it is set.
	 */
	private StudyCourseInfoModel studyCourseInfo;

	private CustomFragmentTabView courseStudyTabbedView;
	private LearningCenterCourseChapterFragment courseChapterFragment;
	private LearningCenterCourseIntroduceFragment courseIntroduceFragment;
	private LearningCenterCourseHomeworkFragment courseHomeworkFragment;

	// 笔记和答疑功能添加模块
	private CheckBox addButton;
	private View studyCourseAdditionMask;
	private View studyCourseAdditionView;
	// 笔记和答疑入口按钮
	private Button studyCourseNoteBtn;
	private Button studyCourseAnswerBtn;

	/**
	 * Section loaded into the player, null until the first startPlayCourseSection call. Whether it
	 * is null decides if that call autoplays, and the player callbacks do nothing without it.
	 */
	private StudyCourseSectionInfoModel currentPlaySection;

	private CustomMediaPlayer customMediaPlayer;

	/**
	 * Local stores for study time and quiz completion. They are created only when the course model
	 * is found, which is why onDestroy syncs only under a non-null studyCourseInfo check.
	 */
	private CourseStudyRecordDao courseStudyRecordDao;
	private StudyCoursePopupTopicDao studyCoursePopupTopicDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_info);

		// Either a missing extras bundle or a missing "courseId" leaves studyCourseInfo null, and
		// that leads to finish() below.
		if (getIntent() != null && getIntent().getExtras() != null) {
			String courseId = getIntent().getExtras().getString("courseId");
			if (courseId != null) {
				studyCourseInfo = (StudyCourseInfoModel) SingletonFactory.getInstance().getInstance(StudyCourseInfoModel.class, courseId);
			}
		}

		// finish() does not stop onCreate, so the else branch is what keeps initView and initData
		// from running with no course. The null checks in onDestroy cover this path.
		if (studyCourseInfo == null) {
			LearningCenterStudyCourseActivity.this.finish();
		} else {
			courseStudyRecordDao = new CourseStudyRecordDao(this);
			studyCoursePopupTopicDao = new StudyCoursePopupTopicDao(this);

			initView();

			initData();
		}
	}

	private void initView() {
		// actionBar is inherited from the base activity. The add checkbox, and with it the panel
		// toggle, only exists when that bar is present.
		if (actionBar != null) {
			if (studyCourseInfo != null) {
				actionBar.setTitle(studyCourseInfo.getCourseName());
			}
			actionBar.showBackButton();
			actionBar.hideHomeButton();

			addButton = new CheckBox(this);
			addButton.setButtonDrawable(getResources().getDrawable(R.drawable.icon_add));
			actionBar.addViewOnRight(addButton);
			addButton.setOnCheckedChangeListener(this);
		}

		customMediaPlayer = (CustomMediaPlayer) findViewById(R.id.custom_media_player);
		courseStudyTabbedView = (CustomFragmentTabView) findViewById(R.id.course_study_tabbed_view);
		studyCourseAdditionMask = findViewById(R.id.study_course_addition_mask);
		studyCourseAdditionView = findViewById(R.id.study_course_addition_view);
		studyCourseNoteBtn = (Button) findViewById(R.id.study_course_note_btn);
		studyCourseAnswerBtn = (Button) findViewById(R.id.study_course_answer_btn);

		// Both objects are field initializers, so they already exist when initView runs.
		customMediaPlayer.setMediaPlayerListener(mediaPlayerListener);
		customMediaPlayer.setTimeUpgradeAdapter(timeUpgradeAdapter);

		studyCourseAdditionMask.setOnClickListener(additionClickListener);
		studyCourseNoteBtn.setOnClickListener(additionClickListener);
		studyCourseAnswerBtn.setOnClickListener(additionClickListener);
	}

	private void initData() {
		// 初始化选项卡栏目
		courseChapterFragment = new LearningCenterCourseChapterFragment();
		courseIntroduceFragment = new LearningCenterCourseIntroduceFragment();
		courseHomeworkFragment = new LearningCenterCourseHomeworkFragment();

		// Titles and fragments are matched by array index: chapter, introduce, homework.
		courseStudyTabbedView.setTabbedInfo(getSupportFragmentManager(), null,
				new String[] { getString(R.string.study_course_option_chapter_name),
						getString(R.string.study_course_option_introduce_name),
						getString(R.string.study_course_option_homework_name) },
				new Fragment[] { courseChapterFragment, courseIntroduceFragment, courseHomeworkFragment });
	}

	/**
	 * 开始播放课程材料
	 * 
	 * @param courseSection
	 */
	public void startPlayCourseSection(final StudyCourseSectionInfoModel courseSection) {
		// Reference comparison, so choosing the section that is already playing does nothing.
		if (currentPlaySection != courseSection) {
			if (courseSection != null) {
				// The topic grid dialog lists the old section's groups, so it is closed before the
				// switch.
				if (popupTopicDialog != null && popupTopicDialog.isShowing()) {
					popupTopicDialog.dismiss();
				}
				// The saved position is stored in seconds as a float and converted to milliseconds
				// here, e.g. 12.5 becomes 12500. When the section has no picture, the course image
				// is used.
				customMediaPlayer.setVideoInfo(new DefaultVideoInfo(courseSection.getSectionTitle(),
						courseSection.getVideoUrl(), courseSection.getPictureUrl() != null ? courseSection
								.getPictureUrl() : studyCourseInfo.getCourseImageUrl(),
						(long) (courseSection.getPlaybackPostion() * 1000.0), false));
				// loadPopupTopicGroupList only builds a util while this field is null. Releasing
				// and clearing it lets the new section's quiz groups take over.
				if (currentPopupTopicUtil != null) {
					currentPopupTopicUtil.release();
					currentPopupTopicUtil = null;
				}
				// The first section set after opening is only selected without starting playback.
				// Later switches start the video at once.
				if (currentPlaySection != null) {
					currentPlaySection = courseSection;
					courseChapterFragment.setSelectedItem(courseSection);
					customMediaPlayer.startPlayVideo();
				} else {
					currentPlaySection = courseSection;
					// 默认选中知识点
					courseChapterFragment.setSelectedItem(courseSection);
				}
				// 发送学习记录
				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("loginId", BaseApp.getInstance().getLoginId());
				requestParam.put("courseId", studyCourseInfo.getCourseId());
				requestParam.put("itemId", courseSection.getSectionId());
				HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_UPDATELASTLEARNITEM,
						"functionCode=$&platformCodeKey=$&loginId=$&courseId=$&itemId=$", requestParam,
						new HttpRequestResult() {

							@Override
							public void onSuccess(JSONObject recordObj, String message) {
							}

							@Override
							public void onFailure(String message) {
								LogUtils.i(message);

							}

							@Override
							public void onError(String message) {
								LogUtils.e(message);

							}

							@Override
							public void onException(Exception exception) {
								LogUtils.e(exception.getMessage());
							}
						});
				studyCourseInfo.setLastStudyCourseSection(courseSection);
			}
		}
	}

	// 弹窗提醒工具类
	private StudyCoursePopupTopicUtil currentPopupTopicUtil;

	// 弹窗提示对话框
	private CustomOptionDialog popupTopicDialog;
	private CustomOptionDialog popupGroupTopicDialog;

	/**
	 * Player callbacks that drive the quiz popups, orientation changes, seek limits and moving on
	 * to the next section.
	 */
	private CustomMediaPlayerListener mediaPlayerListener = new CustomMediaPlayerListener() {

		@Override
		public void onPlayPositionChanged(CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo, long position) {
			// 未进行初始化处理返回
			if (currentPopupTopicUtil == null) {
				return;
			}
			// 正在展示的相同弹窗不重复展示
			if (popupGroupTopicDialog == null || !popupGroupTopicDialog.isShowing()) {
				// Playback positions arrive in milliseconds, while groups are matched by whole
				// seconds, e.g. 65400 becomes 65.
				long getMatchedPosition = position / 1000;
				final StudyCoursePopupTopicGroupInfoModel popupTopicGroup = currentPopupTopicUtil
						.getPopupTopicGroupByPosition(getMatchedPosition);
				// 存在匹配的提问弹窗直接进行展示
				if (popupTopicGroup != null) {
					// 以展示的题目弹窗直接进行关闭
					if (popupTopicDialog != null && popupTopicDialog.isShowing()) {
						popupTopicDialog.dismiss();
					}

					// Playback is paused while the quiz is open. The dismiss listener set below
					// resumes it.
					customMediaPlayer.handlePause();
					popupGroupTopicDialog = CustomOptionDialog.showDialog(LearningCenterStudyCourseActivity.this,
							R.layout.layout_study_course_popup_group, false, null);

					final ListView popupGroupListView = (ListView) popupGroupTopicDialog
							.findViewById(R.id.study_course_popup_group_list_view);
					final StudyCoursePopupGroupListViewAdapter studyCoursePopupGroupListViewAdapter = new StudyCoursePopupGroupListViewAdapter(
							LearningCenterStudyCourseActivity.this, popupTopicGroup.getTopicItemList());
					popupGroupListView.setAdapter(studyCoursePopupGroupListViewAdapter);
					Button popupGroupSubmit = (Button) popupGroupTopicDialog
							.findViewById(R.id.study_course_popup_group_submit);

					popupGroupTopicDialog.show();
					popupGroupSubmit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Grading stops at the first unanswered item, scrolls to it and shows
							// its 1-based number. Items before it have already been given their
							// last answer and correctness, while later items are left untouched.
							List<StudyCoursePopupTopicItemInfoModel> popupTopicItemList = popupTopicGroup
									.getTopicItemList();
							for (int i = 0; i < popupTopicItemList.size(); i++) {
								StudyCoursePopupTopicItemInfoModel popupTopicItem = popupTopicItemList.get(i);
								if (popupTopicItem.getWriteAnswer() == null) {
									popupGroupListView.smoothScrollToPosition(i);
									Toast.makeText(
											LearningCenterStudyCourseActivity.this,
											getString(R.string.study_course_popup_group_answer_not_write, i + 1),
											Toast.LENGTH_SHORT).show();
									return;
								} else {
									// 设置最终答案，判断题显示对错文字
									if ("3".equals(popupTopicItem.getTopicType())) {
										if ("1".equals(popupTopicItem.getWriteAnswer())) {
											popupTopicItem.setLastAnswer(getString(R.string.option_right_tip));
										} else {
											popupTopicItem.setLastAnswer(getString(R.string.option_wrong_tip));
										}
									} else {
										popupTopicItem.setLastAnswer(popupTopicItem.getWriteAnswer());
									}
									// 进行答案校验
									if (popupTopicItem.getWriteAnswer().equals(popupTopicItem.getAnswer())) {
										popupTopicItem.setCorrect(true);
									} else {
										popupTopicItem.setCorrect(false);
									}
								}
							}

							// Marking the adapter as submitted lets the list show results, and the
							// scroll back to the top makes them visible from the first item.
							popupGroupListView.smoothScrollToPosition(0);
							studyCoursePopupGroupListViewAdapter.setSubmited(true);
							// 筛选是否含有错误答案的提问
							boolean existError = false;
							for (int i = 0; i < popupTopicItemList.size(); i++) {
								StudyCoursePopupTopicItemInfoModel popupTopicItem = popupTopicItemList.get(i);
								if (!popupTopicItem.isCorrect()) {
									existError = true;
									break;
								}
							}
							// 已全部回答正确，关闭弹窗
							if (!existError) {
								popupTopicGroup.setCompleted(true);
								// 回答正确关闭弹窗
								popupGroupTopicDialog.dismiss();

								if (currentPlaySection != null) {
									studyCoursePopupTopicDao.recordPopupTopicComplete(studyCourseInfo.getCourseId(),
											currentPlaySection.getStudyCourseChapter().getChapterId(),
											currentPlaySection.getSectionId(), popupTopicGroup.getGroupId());
								}
							} else {
								Toast.makeText(LearningCenterStudyCourseActivity.this,
										R.string.study_course_popup_group_answer_exist_error, Toast.LENGTH_SHORT)
										.show();
							}
						}
					});
					popupGroupTopicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							customMediaPlayer.handlePlay();
						}
					});
				}
			}
		}

		@Override
		public void onScreenOrientionChanged(CustomMediaPlayer mediaPlayer, int oriention) {
			// The action bar is hidden in either landscape orientation and shown in every other.
			ActionBar getActionBar = LearningCenterStudyCourseActivity.this.getActionBar();
			if (getActionBar != null) {
				if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == oriention
						|| ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == oriention) {
					getActionBar.hide();
				} else {
					getActionBar.show();
				}
			}
		}

		@Override
		public boolean onBeforeVideoPlay(CustomMediaPlayer mediaPlayer, final DefaultVideoInfo videoInfo,
				final CustomMediaPlayerCallback callback) {
			// Returns true only on the path that starts a request, and that path calls
			// callback.onBeforeComplete in onFinally. The other paths return false and never call
			// the callback.
			if (currentPlaySection == null) {
				return false;
			} else {
				// Groups already fetched for this section are reused without a network request.
				if (currentPlaySection.getPopupTopicGroupList() != null) {
					loadPopupTopicGroupList(currentPlaySection.getPopupTopicGroupList());
					return false;
				} else {
					// Clears the quiz list icon before the groups are fetched again.
					customMediaPlayer.clearTitleImage();
					// 获取视频提问数据
					Map<String, Object> requestParam = new HashMap<String, Object>();
					requestParam.put("loginId", BaseApp.getInstance().getLoginId());
					requestParam.put("courseId", studyCourseInfo.getCourseId());
					requestParam.put("itemId", currentPlaySection.getSectionId());
					HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_ITEMPOPUPTOPIC,
							"functionCode=$&platformCodeKey=$&loginId=$&courseId=$&itemId=$", requestParam,
							new HttpRequestResult() {

								@Override
								public void onSuccess(JSONObject recordObj, String message) {
									List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupInfoList = new ArrayList<StudyCoursePopupTopicGroupInfoModel>();
									// When the response lacks "pupopGroupList", the section's list
									// stays null, so the next play fetches it again.
									boolean has = recordObj.has("pupopGroupList");
									try {
										if (has) {
											JSONArray pupopGroupList = recordObj.getJSONArray("pupopGroupList");
											for (int i = 0; i < pupopGroupList.length(); i++) {
												popupTopicGroupInfoList
														.add(new StudyCoursePopupTopicGroupInfoModel(
																LearningCenterStudyCourseActivity.this,
																pupopGroupList.getJSONObject(i)));
											}
											// The DAO merges local completion records into the
											// fetched groups, given the course, chapter, section
											// and whether the video is cached.
											popupTopicGroupInfoList = studyCoursePopupTopicDao
													.attachToPopupTopicGroupModel(
															popupTopicGroupInfoList,
															studyCourseInfo.getCourseId(),
															currentPlaySection.getStudyCourseChapter()
																	.getChapterId(), currentPlaySection
																	.getSectionId(), videoInfo.isCachedVideo());
											currentPlaySection.setPopupTopicGroupList(popupTopicGroupInfoList);
											loadPopupTopicGroupList(popupTopicGroupInfoList);
										}
									} catch (JSONException e) {
										LogUtils.e(TAG, e);
									}
								}

								// On any failed request, the DAO is asked to build groups from
								// local records alone. A null result means nothing is known, so a
								// fetch-failure toast is shown.
								private void getPopupTopicFail() {
									List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupInfoList = studyCoursePopupTopicDao
											.attachToPopupTopicGroupModel(null, studyCourseInfo.getCourseId(),
													currentPlaySection.getStudyCourseChapter().getChapterId(),
													currentPlaySection.getSectionId(), videoInfo.isCachedVideo());
									// 该视频并无已完成题目提问则表示获取失败
									if (popupTopicGroupInfoList == null) {
										Toast.makeText(LearningCenterStudyCourseActivity.this,
												R.string.study_course_popup_topic_fetch_fail, Toast.LENGTH_SHORT)
												.show();
									} else {
										currentPlaySection.setPopupTopicGroupList(popupTopicGroupInfoList);
										loadPopupTopicGroupList(popupTopicGroupInfoList);
									}
								}

								@Override
								public void onFailure(String message) {
									getPopupTopicFail();
								}

								@Override
								public void onError(String message) {
									getPopupTopicFail();
								}

								@Override
								public void onException(Exception exception) {
									getPopupTopicFail();
								}

								// Shifts the start position so playback begins at least 2 s before
								// the first popup. For example, with the first popup at 30 s, a
								// saved 29500 ms gives 29500+2000 > 30000, so it starts at 28000.
								// With a popup at 1 s it starts at max(-1000, 0) = 0. This relies
								// on the util that was built in the branches above.
								@Override
								public void onFinally() {
									// 题目提问位置校准处置
									if (currentPopupTopicUtil != null) {
										long[] getRange = currentPopupTopicUtil.getPopupTopicRange();
										if (getRange != null) {
											if (videoInfo.getPosition() + 2000 > getRange[0] * 1000) {
												videoInfo.setPosition(Math.max(getRange[0] * 1000 - 2000, 0));
											}
										}
									}
									callback.onBeforeComplete();
								}
							});
					return true;
				}
			}
		}

		@Override
		public boolean isAllowTouchToSeek(CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo, long position) {
			// 到达首个提问位置后不允许拖动进度
			if (currentPopupTopicUtil != null) {
				long[] getRange = currentPopupTopicUtil.getPopupTopicRange();
				if (getRange != null && position / 1000 >= getRange[0]) {
					return false;
				}
			}
			return true;
		}

		@Override
		public void onVideoPlayComplete(CustomMediaPlayer mediaPlayer, DefaultVideoInfo videoInfo) {
			// When another section follows, a confirm dialog offers to play it. Otherwise only an
			// end message is shown.
			if (currentPlaySection != null) {
				final StudyCourseSectionInfoModel nextCourseSection = courseChapterFragment
						.getCourseSectionAfter(currentPlaySection);
				if (nextCourseSection != null) {
					CustomOptionDialog.showConfirmDialog(LearningCenterStudyCourseActivity.this, getString(R.string.tip_name),
							getString(R.string.media_player_play_complete_with_after), true,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									startPlayCourseSection(nextCourseSection);
								}
							}, null, null).show();
				} else {
					CustomOptionDialog.showMessageDialog(LearningCenterStudyCourseActivity.this, getString(R.string.tip_name),
							getString(R.string.media_player_play_complete_without_after), true,
							null, null).show();
				}
			}
		}

	};

	/**
	 * Every 5000 ms, the elapsed period and position are recorded for courses not marked ended.
	 * The position is kept in seconds, e.g. 83250 ms becomes 83.25f, and startPlayCourseSection
	 * turns it back into milliseconds.
	 */
	private CustomMediaPlayerTimeUpgradeAdapter timeUpgradeAdapter = new CustomMediaPlayerTimeUpgradeAdapter() {

		@Override
		public void onPlayerTimeUpgrade(int frequency, int period, long playPosition) {
			if (currentPlaySection != null && !studyCourseInfo.isFlagCourseEnd()) {
				courseStudyRecordDao.recordCourseStudyTime(studyCourseInfo.getCourseId(), currentPlaySection
						.getStudyCourseChapter().getChapterId(), currentPlaySection.getSectionId(), period,
						playPosition);
				currentPlaySection.setPlaybackPostion(playPosition / 1000.00f);
			}
		}

		@Override
		public int getUpgradeFrequency() {
			return 5000;
		}
	};

	/**
	 * 加载视频提问数据
	 * 
	 * @param popupTopicGroupInfoList
	 */
	private void loadPopupTopicGroupList(List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupInfoList) {
		// The list must be non-null. An empty list creates no util, so the video gets no popups,
		// no seek limit and no list icon.
		if (!popupTopicGroupInfoList.isEmpty()) {
			// 进行提问管理
			if (currentPopupTopicUtil == null) {
				currentPopupTopicUtil = new StudyCoursePopupTopicUtil(popupTopicGroupInfoList);
				// 展示查看答题信息入口
				customMediaPlayer.setTitleImageResource(new int[] { R.drawable.icon_list_small },
						new View.OnClickListener[] { new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog shows a not-existed message for a null list, an empty
								// message for an empty list, and otherwise a grid of groups.
								if (currentPlaySection != null) {
									popupTopicDialog = CustomOptionDialog.showDialog(
											LearningCenterStudyCourseActivity.this,
											R.layout.layout_study_course_popup_topic, true, null);
									List<StudyCoursePopupTopicGroupInfoModel> popupTopicGroupList = currentPlaySection
											.getPopupTopicGroupList();

									if (popupTopicGroupList == null) {
										TextView popupContent = (TextView) popupTopicDialog
												.findViewById(R.id.study_course_popup_content);
										popupContent.setVisibility(View.VISIBLE);
										popupContent.setText(R.string.study_course_popup_topic_not_existed);
									} else if (popupTopicGroupList.isEmpty()) {
										TextView popupContent = (TextView) popupTopicDialog
												.findViewById(R.id.study_course_popup_content);
										popupContent.setVisibility(View.VISIBLE);
										popupContent.setText(R.string.study_course_popup_topic_is_empty);
									} else {
										NoScrollBarGridView popupGridView = (NoScrollBarGridView) popupTopicDialog
												.findViewById(R.id.study_course_popup_grid_view);
										popupGridView.setVisibility(View.VISIBLE);
										// Columns are capped by a resource integer, e.g. 2 groups
										// with a max of 4 gives 2 columns.
										int numColumn = Math
												.min(popupTopicGroupList.size(),
														getResources()
																.getInteger(
																		R.integer.study_course_popup_topic_max_column));
										popupGridView.setNumColumns(numColumn);
										StudyCoursePopupTopicGridViewAdapter studyCoursePopupTopicGridViewAdapter = new StudyCoursePopupTopicGridViewAdapter(
												LearningCenterStudyCourseActivity.this, popupTopicGroupList);
										studyCoursePopupTopicGridViewAdapter.setNumColumn(numColumn);
										popupGridView.setAdapter(studyCoursePopupTopicGridViewAdapter);
									}
									// 展示答题弹窗
									popupTopicDialog.show();
								}
							}
						} });
			}
		}
	}

	@Override
	public void onDestroy() {
		// The player and quiz util are released, and study time and quiz records are synced only
		// for courses not marked ended.
		super.onDestroy();
		if (customMediaPlayer != null) {
			customMediaPlayer.handleRelease();
		}
		if (currentPopupTopicUtil != null) {
			currentPopupTopicUtil.release();
		}
		// 最终执行数据同步操作
		if (studyCourseInfo != null && !studyCourseInfo.isFlagCourseEnd()) {
			courseStudyRecordDao.startSyncLearnTime(studyCourseInfo.getCourseId());
			studyCoursePopupTopicDao.startSyncStudyCoursePopupTopic(studyCourseInfo.getCourseId());
		}
	}

	/**
	 * 笔记和答疑按钮处理事件
	 */
	private View.OnClickListener additionClickListener = new View.OnClickListener() {

		// Any click first collapses the panel. A mask click does nothing more, and any other
		// unlisted view shows a coming-soon message.
		@Override
		public void onClick(View view) {

			// 进行收缩动画展示
			addButton.setChecked(false);
			switch (view.getId()) {
			case R.id.study_course_note_btn:
				Intent intent = new Intent(LearningCenterStudyCourseActivity.this,
						LearningCenterStudyCourseNoteActivity.class);
				// The whole course model is passed to the next activity, keyed by its class name.
				intent.putExtra(StudyCourseInfoModel.class.getName(), studyCourseInfo);
				startActivity(intent);
				break;
			case R.id.study_course_answer_btn:
				Intent answerIntent = new Intent(LearningCenterStudyCourseActivity.this,
						LearningCenterStudyCourseAnswerActivity.class);
				answerIntent.putExtra(StudyCourseInfoModel.class.getName(), studyCourseInfo);
				startActivity(answerIntent);
				break;
			default:
				if (view != studyCourseAdditionMask) {
					CustomOptionDialog.showMessageDialog(LearningCenterStudyCourseActivity.this, getString(R.string.tip_name),
							getString(R.string.coming_soon), false, null,
							null).show();
				}
				break;
			}

		}
	};

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// Expanding swaps in and starts the add animation, shows the mask with a fade, and slides
		// the panel down.
		if (compoundButton == addButton) {
			if (isChecked) {
				// 进行展开动画
				AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.bg_animate_add);
				addButton.setButtonDrawable(drawable);
				drawable.start();
				studyCourseAdditionMask.setVisibility(View.VISIBLE);
				studyCourseAdditionMask.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_view_fade_in));
				studyCourseAdditionView.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.anim_view_slide_down_show));
			} else {
				// 进行收缩动画展示
				AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(
						R.drawable.bg_animate_add_reverse);
				addButton.setButtonDrawable(drawable);
				drawable.start();
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_view_slide_up_hide);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {

					}

					@Override
					public void onAnimationRepeat(Animation arg0) {

					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						// The mask is hidden only after the slide-up ends, so the panel finishes
						// animating before the mask goes away.
						LearningCenterStudyCourseActivity.this.studyCourseAdditionMask.setVisibility(View.GONE);
					}
				});
				studyCourseAdditionMask.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_view_fade_out));
				studyCourseAdditionView.startAnimation(animation);
			}
		}
	}

	/**
	 * 页面回退
	 */
	@Override
	public void handleToBack() {
		// A true result from leaving full screen uses up the back press. Otherwise an open panel,
		// judged by the mask's visibility, is collapsed, and only then does base back handling
		// run.
		if (!customMediaPlayer.setToFullScreen(false)) {
			if (studyCourseAdditionMask.getVisibility() == View.VISIBLE) {
				addButton.setChecked(false);
			} else {
				super.handleToBack();
			}
		}
	}

	/**
	 * 获取正在学习的课程信息
	 * 
	 * @return
	 */
	public StudyCourseInfoModel getStudyCourseInfo() {
		// Returns the same shared model instance this activity plays from.
		return studyCourseInfo;
	}
}
