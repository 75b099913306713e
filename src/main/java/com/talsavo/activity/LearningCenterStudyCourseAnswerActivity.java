/*
 * Shows the questions of one course in two pull-to-refresh tabs, one with all questions and one
 * with the user's favourites, and lets the user add, favourite or unfavourite, close and reply to
 * them. onCreate reads the course from the intent extras and builds both tabs in initView. Each
 * tab loads the first time it is selected (or, for the all-answer tab, when loadRecord runs)
 * through setSelectedIndex. Later pulls go through loadStudyCourseAnswer, which sends the first or
 * last loaded qId as an anchor and prepends or appends the rows returned. Row buttons, item clicks
 * and the owner-only long-press menu (answered in onActivityResult) all end in the same favourite,
 * close and reply methods. Those methods change the shared StudyCourseAnswerInfoModel objects in
 * place and redraw whichever list holds them, so one object can sit in both lists at once.
 */
package com.talsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavo.adapter.impl.StudyCourseAllAnswerListViewAdapter;
import com.talsavo.adapter.impl.StudyCourseFavouriteAnswerListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.base.activity.ContextMenuActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.StudyCourseAnswerClickListener;
import com.talsavo.model.StudyCourseAnswerInfoModel;
import com.talsavo.model.StudyCourseInfoModel;
import jp.wasabeef.richeditor.RichEditor;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CustomTabbedView;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程问答列表界面
 */
public class LearningCenterStudyCourseAnswerActivity extends BaseActivity implements OnPageChangeListener {
	/** 拉取动作：下拉刷新 **/
	private final static int PULL_DOWN_TO_REFRESH = 0;
	/** 拉取动作：上拉加载 **/
	private final static int PULL_UP_TO_LOAD = 1;

	/** 问答类型：所有答疑 **/
	private final static int COURSE_TYPE_FOR_ALL_ANSWER = 0;
	/** 问答类型：收藏答疑 **/
	private final static int COURSE_TYPE_FOR_FAVOURITE_ANSWER = 1;

	/**
	 * Menu action codes, put in the "result" extra for ContextMenuActivity and matched against
	 * resultCode in onActivityResult. They start at 1, so a cancelled menu
	 * (Activity.RESULT_CANCELED, 0) matches none of them.
	 */
	private final static int CONTEXT_MENU_ACTION_FAVOURITE_ANSWER = 1;
	private final static int CONTEXT_MENU_ACTION_SHUTDOWN_ANSWER = 2;
	private final static int CONTEXT_MENU_ACTION_REPLY_ANSWER = 3;

	/**
	 * Login id read once when the activity object is created. It is the loginId of the list, add
	 * and favourite requests, the owner compared in both long-press listeners, and the owner given
	 * to the all-answer adapter.
	 */
	private String answerOwner = BaseApp.getInstance().getLoginId();

	/**
	 * Course taken from the intent extras under the class name of StudyCourseInfoModel. onCreate
	 * finishes the screen when it is missing, so the other methods use it without checking.
	 */
	private StudyCourseInfoModel studyCourseInfo;

	/**
	 * Time of each tab's last successful load. Null means the tab has never loaded:
	 * setSelectedIndex then starts a refresh, and for favourites loadStudyCourseAnswer clears the
	 * list first. Failed loads leave it as it was.
	 */
	private Date lastUpdateForAllAnswer;
	private Date lastUpdateForFavouriteAnswer;

	private CustomTabbedView studyCourseAnswerTabbedView;

	/**
	 * All-answer tab: the view, its adapter and the list the adapter was built with. The list
	 * object is assigned only in initView; loads and actions change it in place and then notify
	 * the adapter.
	 */
	private PullToRefreshListView studyCourseAllAnswerListView;
	private StudyCourseAllAnswerListViewAdapter studyCourseAllAnswerListViewAdapter;
	private List<StudyCourseAnswerInfoModel> studyCourseAllAnswerList;

	/**
	 * Favourite-tab counterparts. startFavouriteAnswerInfo inserts into this list on the
	 * assumption that it is ordered by favourite date, newest first.
	 */
	private PullToRefreshListView studyCourseFavouriteAnswerListView;
	private StudyCourseFavouriteAnswerListViewAdapter studyCourseFavouriteAnswerListViewAdapter;
	private List<StudyCourseAnswerInfoModel> studyCourseFavouriteAnswerList;

	/**
	 * Row-button callbacks for the all-answer adapter. Each one passes the row's model to the same
	 * action method the long-press menu uses.
	 */
	private StudyCourseAnswerClickListener studyCourseAllAnswerClickListener = new StudyCourseAnswerClickListener() {
		@Override
		public void onFavouriteButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) {
			startFavouriteAnswerInfo(studyCourseAnswer);
		}

		@Override
		public void onShutdownButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) {
			startShutdownAnswerInfo(studyCourseAnswer);
		}

		@Override
		public void onReplyButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) {
			startReplyAnswerInfo(studyCourseAnswer);
		}
	};

	/**
	 * Row-button callbacks for the favourite adapter. Only favourite and reply are overridden,
	 * which matches the favourite tab's menu: it has no close entry.
	 */
	private StudyCourseAnswerClickListener studyCourseFavouriteAnswerClickListener = new StudyCourseAnswerClickListener() {
		@Override
		public void onFavouriteButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) {
			startFavouriteAnswerInfo(studyCourseAnswer);
		}

		@Override
		public void onReplyButtonClick(View view, StudyCourseAnswerInfoModel studyCourseAnswer) {
			startReplyAnswerInfo(studyCourseAnswer);
		}
	};

	/**
	 * Shared by both lists: tapping a row opens the reply screen for that question.
	 */
	private OnItemClickListener studyCourseAnswerItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts any header views the ListView has. parent.getAdapter() accounts for
			// them, so the model is read from it and not from the backing list by index.
			StudyCourseAnswerInfoModel studyCourseAnswer = (StudyCourseAnswerInfoModel) parent.getAdapter().getItem(position);
			startReplyAnswerInfo(studyCourseAnswer);
		}
	};

	/**
	 * Opens ContextMenuActivity only for questions the logged-in user asked. For any other
	 * question it returns false and leaves the press unconsumed.
	 */
	private OnItemLongClickListener studyCourseAllAnswerLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean handled = false;
			StudyCourseAnswerInfoModel studyCourseAnswer = (StudyCourseAnswerInfoModel) parent.getAdapter().getItem(position);
			if (answerOwner.equals(studyCourseAnswer.getLoginId())) {
				Intent intent = new Intent(LearningCenterStudyCourseAnswerActivity.this, ContextMenuActivity.class);
				// The position is sent back in the result so onActivityResult can find the same
				// question again.
				intent.putExtra("position", position);
				// The drawable, text and result arrays are parallel: entry i of each one describes
				// one menu item. A closed question gets two items (favourite toggle, reply). An
				// open one also gets the close item between them.
				if (studyCourseAnswer.isClose()) {
					// The first item's icon and label follow the current favourite state, so one
					// action code serves both favouriting and unfavouriting.
					intent.putExtra("drawable", new String[] { studyCourseAnswer.isFavourite() ? "drawable://2130837597"
							: "drawable://2130837596", "drawable://2130837616" });
					intent.putExtra("text", new String[] { studyCourseAnswer.isFavourite() ? getString(R.string.study_course_cancel_favourite_answer)
							: getString(R.string.study_course_favourite_answer), getString(R.string.study_course_answer_reply) });
					intent.putExtra("result", new int[] { CONTEXT_MENU_ACTION_FAVOURITE_ANSWER, CONTEXT_MENU_ACTION_REPLY_ANSWER });
				}
				else {
					intent.putExtra("drawable", new String[] { studyCourseAnswer.isFavourite() ? "drawable://2130837597"
							: "drawable://2130837596", "drawable://2130837671",
							"drawable://2130837616" });
					intent.putExtra("text", new String[] { studyCourseAnswer.isFavourite() ? getString(R.string.study_course_cancel_favourite_answer)
							: getString(R.string.study_course_favourite_answer), getString(R.string.shutdown_operator), getString(R.string.study_course_answer_reply) });
					intent.putExtra("result", new int[] { CONTEXT_MENU_ACTION_FAVOURITE_ANSWER, CONTEXT_MENU_ACTION_SHUTDOWN_ANSWER, CONTEXT_MENU_ACTION_REPLY_ANSWER });
				}
				// The request code names the tab, so onActivityResult reads the position from the
				// matching list.
				startActivityForResult(intent, COURSE_TYPE_FOR_ALL_ANSWER);
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * Same as the all-answer long press, but it always offers two items (no close) and uses
	 * request code COURSE_TYPE_FOR_FAVOURITE_ANSWER.
	 */
	private OnItemLongClickListener studyCourseFavouriteAnswerLongClickListener = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			boolean handled = false;
			StudyCourseAnswerInfoModel studyCourseAnswer = (StudyCourseAnswerInfoModel) parent.getAdapter().getItem(position);
			if (answerOwner.equals(studyCourseAnswer.getLoginId())) {
				Intent intent = new Intent(LearningCenterStudyCourseAnswerActivity.this, ContextMenuActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("drawable", new String[] { studyCourseAnswer.isFavourite() ? "drawable://2130837597"
						: "drawable://2130837596", "drawable://2130837616" });
				intent.putExtra("text", new String[] { studyCourseAnswer.isFavourite() ? getString(R.string.study_course_cancel_favourite_answer)
						: getString(R.string.study_course_favourite_answer), getString(R.string.study_course_answer_reply) });
				intent.putExtra("result", new int[] { CONTEXT_MENU_ACTION_FAVOURITE_ANSWER, CONTEXT_MENU_ACTION_REPLY_ANSWER });
				startActivityForResult(intent, COURSE_TYPE_FOR_FAVOURITE_ANSWER);
				handled = true;
			}
			return handled;
		}
	};

	/**
	 * Attached to the edit icon that initView adds to the action bar.
	 */
	private OnClickListener addNewAnswerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startAddAnswerInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_answer);
		// Both checks guard getSerializable, because an activity started without extras has a null
		// Bundle.
		if (getIntent() != null && getIntent().getExtras() != null) {
			studyCourseInfo = (StudyCourseInfoModel) getIntent().getExtras().getSerializable(StudyCourseInfoModel.class.getName());
		}
		/** 如果studyCourseInfo为空，则结束该界面 **/
		if (studyCourseInfo != null) {
			initView();
		}
		else {
			// Nothing is built in this case. onDestroy still runs and does not touch the views.
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws both lists from their current model objects when the screen comes back, for
		// example after the reply screen. The null checks cover the case where initView never ran.
		if (studyCourseAllAnswerListViewAdapter != null) {
			studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
		}
		if (studyCourseFavouriteAnswerListViewAdapter != null) {
			studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Calls removeAllInstance, the counterpart of the StudyCourseAnswerInfoModel.getInstance
		// calls that create every row model on this screen, before the base class tears down.
		StudyCourseAnswerInfoModel.removeAllInstance();
		super.onDestroy();
	}

	/** 初始化界面 **/
	private void initView() {
		// actionBar comes from the base activity and may be null. Without it there is no add
		// button.
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.study_course_answer_name));
			actionBar.showBackButton();
			ImageView addNewAnswerBtn = actionBar.createImageViewOnRight(getResources().getDrawable(R.drawable.icon_edit_normal));
			addNewAnswerBtn.setOnClickListener(addNewAnswerClickListener);
		}

		studyCourseAnswerTabbedView = (CustomTabbedView) findViewById(R.id.study_course_answer_tabbed_view);

		// Each tab's content is inflated without a parent and handed to the tabbed view later,
		// through setTabbedInfo.
		View studyCourseAllAnswerView = View.inflate(this, R.layout.layout_study_course_all_answer_view, null);
		studyCourseAllAnswerListView = (PullToRefreshListView) studyCourseAllAnswerView.findViewById(R.id.study_course_all_answer_list_view);

		// (true, false) targets the header shown while pulling down. (false, true) targets the
		// footer shown while pulling up.
		ILoadingLayout allAnswerLoadingLayout_1 = studyCourseAllAnswerListView.getLoadingLayoutProxy(true, false);
		allAnswerLoadingLayout_1.setPullLabel(getString(R.string.pull_down_to_refresh));
		allAnswerLoadingLayout_1.setReleaseLabel(getString(R.string.release_to_refresh));
		allAnswerLoadingLayout_1.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout allAnswerLoadingLayout_2 = studyCourseAllAnswerListView.getLoadingLayoutProxy(false, true);
		allAnswerLoadingLayout_2.setPullLabel(getString(R.string.pull_up_to_load));
		allAnswerLoadingLayout_2.setReleaseLabel(getString(R.string.release_to_load));
		allAnswerLoadingLayout_2.setRefreshingLabel(getString(R.string.loading));
		studyCourseAllAnswerListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_common_dash));
		studyCourseAllAnswerListView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		studyCourseAllAnswerListView.getRefreshableView().setSelector(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
		// Later loads add to this same list object and then call notifyDataSetChanged on the
		// adapter.
		studyCourseAllAnswerList = new ArrayList<StudyCourseAnswerInfoModel>();
		studyCourseAllAnswerListViewAdapter = new StudyCourseAllAnswerListViewAdapter(this, studyCourseAllAnswerList);
		studyCourseAllAnswerListView.setAdapter(studyCourseAllAnswerListViewAdapter);
		studyCourseAllAnswerListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				// Sets the last-updated text as a pull-down starts, using the time of the tab's
				// last successful load (null before the first one).
				if (direction == Mode.PULL_FROM_START && state == State.PULL_TO_REFRESH) {
					ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(true, false);
					loadingLayout.setLastUpdatedLabel(CommonUtils.getLastUpdateDesc(LearningCenterStudyCourseAnswerActivity.this, lastUpdateForAllAnswer));
				}
			}
		});
		// OnRefreshListener2 separates the two pull directions. Each direction becomes the isMore
		// value of the request.
		studyCourseAllAnswerListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadStudyCourseAnswer(COURSE_TYPE_FOR_ALL_ANSWER, PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadStudyCourseAnswer(COURSE_TYPE_FOR_ALL_ANSWER, PULL_UP_TO_LOAD);
			}
		});

		View studyCourseFavouriteAnswerView = View.inflate(this, R.layout.layout_study_course_favourite_answer_view, null);
		studyCourseFavouriteAnswerListView = (PullToRefreshListView) studyCourseFavouriteAnswerView.findViewById(R.id.study_course_favourite_answer_list_view);

		ILoadingLayout favouriteAnswerLoadingLayout_1 = studyCourseFavouriteAnswerListView.getLoadingLayoutProxy(true, false);
		favouriteAnswerLoadingLayout_1.setPullLabel(getString(R.string.pull_down_to_refresh));
		favouriteAnswerLoadingLayout_1.setReleaseLabel(getString(R.string.release_to_refresh));
		favouriteAnswerLoadingLayout_1.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout favouriteAnswerLoadingLayout_2 = studyCourseFavouriteAnswerListView.getLoadingLayoutProxy(false, true);
		favouriteAnswerLoadingLayout_2.setPullLabel(getString(R.string.pull_up_to_load));
		favouriteAnswerLoadingLayout_2.setReleaseLabel(getString(R.string.release_to_load));
		favouriteAnswerLoadingLayout_2.setRefreshingLabel(getString(R.string.loading));
		studyCourseFavouriteAnswerListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_common_dash));
		studyCourseFavouriteAnswerListView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		studyCourseFavouriteAnswerListView.getRefreshableView().setSelector(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
		studyCourseFavouriteAnswerList = new ArrayList<StudyCourseAnswerInfoModel>();
		studyCourseFavouriteAnswerListViewAdapter = new StudyCourseFavouriteAnswerListViewAdapter(this, studyCourseFavouriteAnswerList);
		studyCourseFavouriteAnswerListView.setAdapter(studyCourseFavouriteAnswerListViewAdapter);
		studyCourseFavouriteAnswerListView.setOnPullEventListener(new OnPullEventListener<ListView>() {
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				if (direction == Mode.PULL_FROM_START && state == State.PULL_TO_REFRESH) {
					ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(true, false);
					loadingLayout.setLastUpdatedLabel(CommonUtils.getLastUpdateDesc(LearningCenterStudyCourseAnswerActivity.this, lastUpdateForFavouriteAnswer));
				}
			}
		});
		studyCourseFavouriteAnswerListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadStudyCourseAnswer(COURSE_TYPE_FOR_FAVOURITE_ANSWER, PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadStudyCourseAnswer(COURSE_TYPE_FOR_FAVOURITE_ANSWER, PULL_UP_TO_LOAD);
			}
		});

		// The tab order fixes the page index. Page 0 is all answers and page 1 is favourites,
		// equal to the COURSE_TYPE constants that onPageSelected passes to setSelectedIndex.
		studyCourseAnswerTabbedView.setTabbedInfo(null, new String[] { getString(R.string.study_course_all_answer_name), getString(R.string.study_course_favourite_answer_name) },
				new int[] { getResources().getDimensionPixelOffset(R.dimen.study_course_answer_tab_padding_h), getResources().getDimensionPixelOffset(R.dimen.study_course_answer_tab_padding_v) },
				new View[] { studyCourseAllAnswerView, studyCourseFavouriteAnswerView });

		// Only the all-answer adapter is given the owner id.
		studyCourseAllAnswerListViewAdapter.setAnswerOwner(answerOwner);
		studyCourseAllAnswerListViewAdapter.setStudyCourseAnswerClickListener(studyCourseAllAnswerClickListener);
		studyCourseAllAnswerListView.getRefreshableView().setOnItemClickListener(studyCourseAnswerItemClickListener);
		studyCourseAllAnswerListView.getRefreshableView().setOnItemLongClickListener(studyCourseAllAnswerLongClickListener);
		studyCourseFavouriteAnswerListViewAdapter.setStudyCourseAnswerClickListener(studyCourseFavouriteAnswerClickListener);
		studyCourseFavouriteAnswerListView.getRefreshableView().setOnItemClickListener(studyCourseAnswerItemClickListener);
		studyCourseFavouriteAnswerListView.getRefreshableView().setOnItemLongClickListener(studyCourseFavouriteAnswerLongClickListener);
		// Registered last, so page changes are handled only after both lists and their listeners
		// are wired.
		studyCourseAnswerTabbedView.setOnPageChangeListener(this);
	}

	/** 下拉刷新与上拉加载课程答疑 **/
	private void loadStudyCourseAnswer(final int courseAnswerType, final int getAnswerType) {
		// Both branches run the same steps on their own list, view, adapter and timestamp. Only
		// the endpoint and the favourite pre-clear differ.
		switch (courseAnswerType) {
		/** 所有答疑 **/
		case COURSE_TYPE_FOR_ALL_ANSWER:
			// The anchor qId stays empty when the list is empty. Otherwise it is the first row's
			// qId on pull-down and the last row's on pull-up. Example: with rows q9, q8, q7,
			// pull-down sends q9 with isMore 0 and pull-up sends q7 with isMore 1.
			String allAnswerQId = "";
			if (!studyCourseAllAnswerList.isEmpty()) {
				switch (getAnswerType) {
				case PULL_DOWN_TO_REFRESH:
					allAnswerQId = studyCourseAllAnswerList.get(0).getqId();
					break;
				case PULL_UP_TO_LOAD:
					allAnswerQId = studyCourseAllAnswerList.get(studyCourseAllAnswerList.size() - 1).getqId();
					break;
				}
			}
			Map<String, Object> allAnswerRequestMap = new HashMap<String, Object>();
			allAnswerRequestMap.put("loginId", answerOwner);
			allAnswerRequestMap.put("courseId", studyCourseInfo.getCourseId());
			allAnswerRequestMap.put("qId", allAnswerQId);
			// isMore carries the pull direction constant itself: 0 for pull-down, 1 for pull-up.
			allAnswerRequestMap.put("isMore", getAnswerType);
			// The template names the form fields in order. The four map keys supply loginId,
			// courseId, qId and isMore.
			HttpRequest.postRegexForResult(HttpRequestInfo.COURSE_QUESTIONLIST, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$&qId=$&isMore=$", allAnswerRequestMap,
					new HttpRequestResult() {
						@Override
						public void onSuccess(JSONObject recordObj, String message) {
							// Rows parsed before a JSONException are kept, because the catch only
							// logs and the partial list is still merged. A reply without
							// questionList gives an empty list and the no-data toast.
							List<StudyCourseAnswerInfoModel> getAnswerList = new ArrayList<StudyCourseAnswerInfoModel>();
							try {
								if (recordObj.has("questionList")) {
									JSONArray array = recordObj.getJSONArray("questionList");
									for (int i = 0; i < array.length(); i++) {
										getAnswerList.add(StudyCourseAnswerInfoModel.getInstance(array.getJSONObject(i)));
									}
								}
							}
							catch (JSONException e) {
								LogUtils.e(TAG, e);
							}
							// Pull-down results go to the top of the list and pull-up results to
							// the bottom. An empty result only shows a toast.
							switch (getAnswerType) {
							case PULL_DOWN_TO_REFRESH:
								if (getAnswerList.isEmpty()) {
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, getString(R.string.refresh_no_data), Toast.LENGTH_SHORT).show();
								}
								else {
									studyCourseAllAnswerList.addAll(0, getAnswerList);
									studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
								}
								break;
							case PULL_UP_TO_LOAD:
								if (getAnswerList.isEmpty()) {
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, getString(R.string.load_no_data), Toast.LENGTH_SHORT).show();
								}
								else {
									studyCourseAllAnswerList.addAll(getAnswerList);
									studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
								}
								break;
							}
							// Stamped on every successful reply, empty or not, so the tab counts
							// as loaded and setSelectedIndex won't refresh it again.
							lastUpdateForAllAnswer = new Date();
							// Each callback ends the refresh so the header or footer spinner is
							// hidden.
							studyCourseAllAnswerListView.onRefreshComplete();
						}

						@Override
						public void onFailure(String message) {
							// onFailure shows the server's message, while onError and onException
							// show a generic refresh failure. None of them set the timestamp, so
							// the tab is still treated as unloaded.
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
							studyCourseAllAnswerListView.onRefreshComplete();
						}

						@Override
						public void onError(String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.refresh_failure, Toast.LENGTH_SHORT).show();
							studyCourseAllAnswerListView.onRefreshComplete();
						}

						@Override
						public void onException(Exception exception) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.refresh_failure, Toast.LENGTH_SHORT).show();
							studyCourseAllAnswerListView.onRefreshComplete();
						}
					});
			break;
		/** 收藏答疑 **/
		case COURSE_TYPE_FOR_FAVOURITE_ANSWER:
			String favouriteAnswerQId = "";
			// Before the first load the favourite list is emptied, because
			// startFavouriteAnswerInfo may already have added rows to it. The first request then
			// goes out with an empty anchor.
			if (lastUpdateForFavouriteAnswer == null) {
				studyCourseFavouriteAnswerList.clear();
				studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
			}
			if (!studyCourseFavouriteAnswerList.isEmpty()) {
				switch (getAnswerType) {
				case PULL_DOWN_TO_REFRESH:
					favouriteAnswerQId = studyCourseFavouriteAnswerList.get(0).getqId();
					break;
				case PULL_UP_TO_LOAD:
					favouriteAnswerQId = studyCourseFavouriteAnswerList.get(studyCourseFavouriteAnswerList.size() - 1).getqId();
					break;
				}
			}
			Map<String, Object> favouriteAnswerRequestMap = new HashMap<String, Object>();
			favouriteAnswerRequestMap.put("loginId", answerOwner);
			favouriteAnswerRequestMap.put("courseId", studyCourseInfo.getCourseId());
			favouriteAnswerRequestMap.put("qId", favouriteAnswerQId);
			favouriteAnswerRequestMap.put("isMore", getAnswerType);
			// Same request fields as the all-answer branch, sent to the favourite question
			// endpoint.
			HttpRequest.postRegexForResult(HttpRequestInfo.FAVOURITE_QUESTIONLIST, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$&qId=$&isMore=$", favouriteAnswerRequestMap,
					new HttpRequestResult() {
						@Override
						public void onSuccess(JSONObject recordObj, String message) {
							List<StudyCourseAnswerInfoModel> getAnswerList = new ArrayList<StudyCourseAnswerInfoModel>();
							try {
								if (recordObj.has("questionList")) {
									JSONArray array = recordObj.getJSONArray("questionList");
									for (int i = 0; i < array.length(); i++) {
										getAnswerList.add(StudyCourseAnswerInfoModel.getInstance(array.getJSONObject(i)));
									}
								}
							}
							catch (JSONException e) {
								LogUtils.e(TAG, e);
							}
							switch (getAnswerType) {
							case PULL_DOWN_TO_REFRESH:
								if (getAnswerList.isEmpty()) {
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, getString(R.string.refresh_no_data), Toast.LENGTH_SHORT).show();
								}
								else {
									studyCourseFavouriteAnswerList.addAll(0, getAnswerList);
									studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
								}
								break;
							case PULL_UP_TO_LOAD:
								if (getAnswerList.isEmpty()) {
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, getString(R.string.load_no_data), Toast.LENGTH_SHORT).show();
								}
								else {
									studyCourseFavouriteAnswerList.addAll(getAnswerList);
									studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
								}
								break;
							}
							// Same merge and timestamp rules as the all-answer branch.
							lastUpdateForFavouriteAnswer = new Date();
							studyCourseFavouriteAnswerListView.onRefreshComplete();
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
							studyCourseFavouriteAnswerListView.onRefreshComplete();
						}

						@Override
						public void onError(String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.refresh_failure, Toast.LENGTH_SHORT).show();
							studyCourseFavouriteAnswerListView.onRefreshComplete();
						}

						@Override
						public void onException(Exception exception) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.refresh_failure, Toast.LENGTH_SHORT).show();
							studyCourseFavouriteAnswerListView.onRefreshComplete();
						}
					});
			break;
		}
	}

	/**
	 * Starts a load only for a tab that has never loaded successfully. Setting pull-down mode and
	 * the refreshing state triggers that tab's onPullDownToRefresh, and so loadStudyCourseAnswer.
	 * Later visits leave the rows as they are.
	 */
	private void setSelectedIndex(int index) {
		switch (index) {
		case COURSE_TYPE_FOR_ALL_ANSWER:
			if (lastUpdateForAllAnswer == null) {
				studyCourseAllAnswerListView.setCurrentMode(Mode.PULL_FROM_START);
				studyCourseAllAnswerListView.setRefreshing(true);
			}
			break;
		case COURSE_TYPE_FOR_FAVOURITE_ANSWER:
			if (lastUpdateForFavouriteAnswer == null) {
				studyCourseFavouriteAnswerListView.setCurrentMode(Mode.PULL_FROM_START);
				studyCourseFavouriteAnswerListView.setRefreshing(true);
			}
			break;
		}
	}

	@Override
	protected void loadRecord() {
		// The all-answer tab is loaded through the same first-show path the pager uses.
		setSelectedIndex(COURSE_TYPE_FOR_ALL_ANSWER);
	}

	/**
	 * Only page selection matters here; the scroll callbacks do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// position is the tab index set up in initView, which equals a COURSE_TYPE constant.
		setSelectedIndex(position);
	}

	/** 问答视窗的长按事件 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// data is null when the menu returns without an intent. A missing position defaults to -1
		// and is ignored.
		if (data != null) {
			int position = data.getIntExtra("position", -1);
			if (position >= 0) {
				StudyCourseAnswerInfoModel studyCourseAnswer = null;
				// requestCode says which tab opened the menu, so the position is read through that
				// tab's ListView adapter, the same adapter the long press read it from.
				switch (requestCode) {
				case COURSE_TYPE_FOR_ALL_ANSWER:
					studyCourseAnswer = (StudyCourseAnswerInfoModel) studyCourseAllAnswerListView.getRefreshableView().getAdapter().getItem(position);
					break;
				case COURSE_TYPE_FOR_FAVOURITE_ANSWER:
					studyCourseAnswer = (StudyCourseAnswerInfoModel) studyCourseFavouriteAnswerListView.getRefreshableView().getAdapter().getItem(position);
					break;
				}
				if (studyCourseAnswer != null) {
					/** 界面操作 **/
					switch (resultCode) {
					// resultCode carries the chosen action code from the "result" array. Any other
					// code does nothing.
					case CONTEXT_MENU_ACTION_FAVOURITE_ANSWER:
						/** 收藏该答疑 **/
						startFavouriteAnswerInfo(studyCourseAnswer);
						break;
					case CONTEXT_MENU_ACTION_SHUTDOWN_ANSWER:
						/** 关闭该答疑 **/
						startShutdownAnswerInfo(studyCourseAnswer);
						break;
					case CONTEXT_MENU_ACTION_REPLY_ANSWER:
						/** 回复该答疑 **/
						startReplyAnswerInfo(studyCourseAnswer);
						break;
					}
				}
			}
		}
	}

	/** 添加新答疑 **/
	private void startAddAnswerInfo() {
		// An ended course blocks adding with a toast, and no dialog is shown.
		if (studyCourseInfo.isFlagCourseEnd()) {
			Toast.makeText(this, "课程已结束，不能添加答疑！", Toast.LENGTH_SHORT).show();
		}
		else {
			final CustomOptionDialog optionDialog = CustomOptionDialog.showDialog(this, R.layout.layout_study_course_answer_edit_view, false, null);
			final EditText studyCourseAnswerTitle = (EditText) optionDialog.findViewById(R.id.study_course_answer_title);
			final RichEditor studyCourseAnswerContent = (RichEditor) optionDialog.findViewById(R.id.study_course_answer_content);
			studyCourseAnswerContent.setEditorHeight(200);
			// The title text dimension, read in pixels, is passed through CommonUtils.px2dip
			// before it is used as the editor font size.
			studyCourseAnswerContent.setEditorFontSize((int) CommonUtils.px2dip(this, getResources().getDimensionPixelOffset(R.dimen.study_course_answer_edit_title_size)));
			studyCourseAnswerContent.setPadding(4, 4, 4, 4);
			studyCourseAnswerContent.setPlaceholder(getString(R.string.input_content_tip));
			Button confirmAddQuit = (Button) optionDialog.findViewById(R.id.confirm_add_quit);
			final Button confirmAddSure = (Button) optionDialog.findViewById(R.id.confirm_add_sure);
			// The buttons belong to the dialog's inflated layout; their listeners are attached
			// after show.
			optionDialog.show();

			/** 确认取消按钮点击事件处理 **/
			confirmAddQuit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					optionDialog.dismiss();
				}
			});
			/** 确认提交按钮点击事件处理 **/
			confirmAddSure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String answerTitle = studyCourseAnswerTitle.getEditableText().toString();
					// Only an empty title is rejected; a title made of spaces passes.
					if (answerTitle.length() == 0) {
						Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.input_title_blank_tip, Toast.LENGTH_SHORT).show();
					}
					else {
						String answerContent = studyCourseAnswerContent.getHtml();
						// The content is the editor's HTML, and null or empty content is rejected.
						if (answerContent == null || answerContent.length() == 0) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.input_content_blank_tip, Toast.LENGTH_SHORT).show();
						}
						else {
							// Disabled before sending so repeated taps can't post the same
							// question twice. Each failure callback enables it again; success
							// dismisses the dialog instead.
							confirmAddSure.setEnabled(false);
							/** 添加答疑项 **/
							String qId = "";
							// The newest loaded qId goes with the request, and any questionList in
							// the reply is placed at the top of the all-answer list. Example: with
							// rows q9, q8 the request sends q9.
							if (!studyCourseAllAnswerList.isEmpty()) {
								qId = studyCourseAllAnswerList.get(0).getqId();
							}
							Map<String, Object> requestMap = new HashMap<String, Object>();
							requestMap.put("loginId", answerOwner);
							requestMap.put("courseId", studyCourseInfo.getCourseId());
							requestMap.put("qId", qId);
							requestMap.put("title", answerTitle);
							requestMap.put("content", answerContent);
							HttpRequest.postRegexForResult(HttpRequestInfo.QUESTION_ADD, "functionCode=$&platformCodeKey=$&loginId=$&courseId=$&qId=$", requestMap, new HttpRequestResult() {
								@Override
								public void onSuccess(JSONObject recordObj, String message) {
									// The dialog closes before the reply is parsed, so a parse
									// error only logs. The favourite list is not changed here.
									optionDialog.dismiss();
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
									try {
										if (recordObj.has("questionList")) {
											JSONArray array = recordObj.getJSONArray("questionList");
											List<StudyCourseAnswerInfoModel> getAnswerList = new ArrayList<StudyCourseAnswerInfoModel>();
											for (int i = 0; i < array.length(); i++) {
												getAnswerList.add(StudyCourseAnswerInfoModel.getInstance(array.getJSONObject(i)));
											}
											if (!getAnswerList.isEmpty()) {
												studyCourseAllAnswerList.addAll(0, getAnswerList);
												studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
											}
										}
									}
									catch (JSONException e) {
										LogUtils.e(TAG, e);
									}
								}

								@Override
								public void onFailure(String message) {
									confirmAddSure.setEnabled(true);
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(String message) {
									confirmAddSure.setEnabled(true);
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onException(Exception exception) {
									confirmAddSure.setEnabled(true);
									Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}
			});
		}
	}

	/** 收藏该答疑 **/
	private void startFavouriteAnswerInfo(final StudyCourseAnswerInfoModel studyCourseAnswer) {
		// Called from row buttons and from the long-press menu of both tabs, with a model that may
		// sit in either list or in both.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("loginId", answerOwner);
		requestMap.put("qId", studyCourseAnswer.getqId());
		// The request asks for the opposite of the current state: isFavourite "1" to favourite and
		// "0" to unfavourite.
		final boolean requestedFavourite = !studyCourseAnswer.isFavourite();
		requestMap.put("isFavourite", requestedFavourite ? "1" : "0");
		HttpRequest.postRegexForResult(HttpRequestInfo.QUESTION_FAVOURITE,
				"functionCode=$&platformCodeKey=$&loginId=$&qId=$&isFavourite=$",
				requestMap, new HttpRequestResult() {
					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
						// The state asked for when the request was sent decides which branch
						// updates the lists.
						if (!requestedFavourite) {//取消收藏
							// Unfavouriting keeps the row in the all-answer list and only redraws
							// it, but removes it from the favourite list. contains and remove
							// match by the model's equals.
							studyCourseAnswer.setFavourite(false);
							studyCourseAnswer.setFavouriteDate(null);
							if (studyCourseAllAnswerList.contains(studyCourseAnswer)) {
								studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
							}
							if (studyCourseFavouriteAnswerList.contains(studyCourseAnswer)) {
								studyCourseFavouriteAnswerList.remove(studyCourseAnswer);
								studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
							}
						}
						else {
							// The favourite time comes from question.favouriteDate in the reply,
							// parsed as yyyy-MM-dd HH:mm:ss in the default locale. A missing field
							// or a parse error leaves it null.
							studyCourseAnswer.setFavourite(true);
							Date favouriteDate = null;
							if (recordObj.has("question")){
								try {
									JSONObject question = recordObj.getJSONObject("question");
									if(question.has("favouriteDate"))
										favouriteDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(question.getString("favouriteDate"));
								} catch (Exception e) {
									LogUtils.e(TAG, e);
								}
							}
							studyCourseAnswer.setFavouriteDate(favouriteDate);
							if (studyCourseAllAnswerList.contains(studyCourseAnswer)) {
								studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
							}
							// The favourite list is treated as newest first. An item already in it
							// stays where it is; otherwise the cases below choose the slot.
							if (!studyCourseFavouriteAnswerList.contains(studyCourseAnswer)) {
								if(studyCourseFavouriteAnswerList.isEmpty()){
									// Empty list: the item becomes the only row.
									studyCourseFavouriteAnswerList.add(studyCourseAnswer);
									studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
								}else if(favouriteDate!=null && studyCourseFavouriteAnswerList.get(0).getFavouriteDate()!=null && favouriteDate.after(studyCourseFavouriteAnswerList.get(0).getFavouriteDate())){
									// Newer than the head row: inserted at index 0. This needs
									// both dates to be non-null.
									studyCourseFavouriteAnswerList.add(0, studyCourseAnswer);
									studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
								}else if(studyCourseFavouriteAnswerList.size()==1){
									// A single row that the new item is not placed before: the
									// item goes after it.
									studyCourseFavouriteAnswerList.add(studyCourseAnswer);
									studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
								}else if(studyCourseFavouriteAnswerList.size()>1){
									// firstDate holds the tail row's date (oldest) and leastDate
									// holds the head row's date (newest).
									Date firstDate = studyCourseFavouriteAnswerList.get(studyCourseFavouriteAnswerList.size() - 1).getFavouriteDate();
									Date leastDate = studyCourseFavouriteAnswerList.get(0).getFavouriteDate();
									/** 新收藏日期位于列表首尾收藏日期之间时，插入到相邻两项之间 **/
									if(leastDate !=null && firstDate!=null && favouriteDate!=null && favouriteDate.after(firstDate)&&favouriteDate.before(leastDate)){
										// Scans adjacent pairs for a previous row that is newer
										// and a next row that is older than the new date. Example:
										// rows dated 10:00, 09:30, 08:00 and a new 09:00. Pair 0
										// fails (09:00 is not after 09:30) and pair 1 matches, so
										// the item is inserted at index 2.
										for(int i =0;i<studyCourseFavouriteAnswerList.size()-1;i++){
											Date previousDate = studyCourseFavouriteAnswerList.get(i).getFavouriteDate();
											Date nextDate = studyCourseFavouriteAnswerList.get(i+1).getFavouriteDate();
											//   previous      new      next
											if(previousDate!=null && nextDate!=null && favouriteDate.before(previousDate)&&favouriteDate.after(nextDate)){
												// return ends onSuccess, so the scan stops after one
												// insert. If no slot is found, the list is left
												// unchanged.
												studyCourseFavouriteAnswerList.add(i+1, studyCourseAnswer);
												studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
												return;
											}
										}
									}
								}
							}
						}
					}

					@Override
					public void onFailure(String message) {
						// Failures only report the problem. The model is untouched, so the row
						// keeps its previous state.
						Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Exception exception) {
						Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 关闭该答疑 **/
	private void startShutdownAnswerInfo(final StudyCourseAnswerInfoModel studyCourseAnswer) {
		// A question that is already closed is refused before any dialog is shown.
		if (studyCourseAnswer.isClose()) {
			Toast.makeText(this, R.string.study_course_answer_already_closed, Toast.LENGTH_SHORT).show();
		}
		else {
			// The close request is sent only after the user confirms in this dialog.
			CustomOptionDialog.showConfirmDialog(this, getString(R.string.tip_name), getString(R.string.study_course_answer_shutdown_tip), true, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Map<String, Object> requestMap = new HashMap<String, Object>();
					// Only qId is sent; no login id goes with this request.
					requestMap.put("qId", studyCourseAnswer.getqId());
					HttpRequest.postRegexForResult(HttpRequestInfo.QUESTION_CLOSE, "functionCode=$&platformCodeKey=$&qId=$", requestMap, new HttpRequestResult() {
						@Override
						public void onSuccess(JSONObject recordObj, String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
							// The row stays in both lists. It is marked closed and redrawn
							// wherever it appears, and its next long-press menu leaves out the
							// close entry.
							studyCourseAnswer.setClose(true);
							if (studyCourseAllAnswerList.contains(studyCourseAnswer)) {
								studyCourseAllAnswerListViewAdapter.notifyDataSetChanged();
							}
							if (studyCourseFavouriteAnswerList.contains(studyCourseAnswer)) {
								studyCourseFavouriteAnswerListViewAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onFailure(String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, message, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(String message) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onException(Exception exception) {
							Toast.makeText(LearningCenterStudyCourseAnswerActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}, null, null).show();
		}
	}

	/** 回复该答疑 **/
	private void startReplyAnswerInfo(StudyCourseAnswerInfoModel studyCourseAnswer) {
		// Only the qId is passed, and no result is awaited. onResume redraws both lists when this
		// screen returns to the front.
		Intent intent = new Intent(LearningCenterStudyCourseAnswerActivity.this, LearningCenterStudyCourseAnswerReplyActivity.class);
		intent.putExtra("qId", studyCourseAnswer.getqId());
		startActivity(intent);
	}

}
