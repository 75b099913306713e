/*
 * Shows one course's notes in two tabs: the user's own notes and shared notes, each a
 * pull-to-refresh list whose adapter wraps a list field of this activity. onCreate reads the
 * course from the launching intent and builds both tabs in initView. loadRecord and tab selection
 * start the first load of a tab whose last-update date is still null. loadStudyCourseNote sends
 * the first or last held note id with a direction flag, then prepends or appends the parsed notes.
 * Edit, delete and share come either from row buttons or from a long-press menu activity whose
 * result returns through onActivityResult; each posts a request and, on success, updates the same
 * note object in whichever list holds it.
 */
package com.talsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavo.adapter.impl.StudyCourseSelfNoteListViewAdapter;
import com.talsavo.adapter.impl.StudyCourseShareNoteListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.base.activity.ContextMenuActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.StudyCourseNoteClickListener;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.StudyCourseNoteInfoModel;
import jp.wasabeef.richeditor.RichEditor;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CustomTabbedView;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewPager.OnPageChangeListener so that swipes between the two tabs of
 * studyCourseNoteTabbedView reach onPageSelected, which may start a tab's first load.
 */
public class LearningCenterStudyCourseNoteActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Sent as the isMore value of a list request, so 0 marks a refresh anchored on the first note
	 * held.
	 */
	private static final int PULL_DOWN_TO_REFRESH = 0; // 下拉刷新

	/**
	 * Sent as isMore for load-more requests, which are anchored on the last note held and append
	 * their results.
	 */
	private static final int PULL_UP_TO_LOAD = 1; // 上滑加载

	/**
	 * The two note types serve three roles: the case in loadStudyCourseNote, the tab index passed
	 * to setSelectedIndex, and the request code for ContextMenuActivity. The self tab must
	 * therefore stay at index 0, matching the order of views given to setTabbedInfo.
	 */
	private static final int COURSE_TYPE_FOR_SELF_NOTE = 0; // 获取自己的课程笔记

	private static final int COURSE_TYPE_FOR_SHARE_NOTE = 1; // 获取分享的课程笔记

	/**
	 * Result codes placed in the menu's "result" array and read back as resultCode in
	 * onActivityResult. Because they start at 1, a result code of 0 matches none of its cases.
	 */
	private static final int CONTEXT_MENU_ACTION_EDIT_NOTE = 1; // 编辑笔记

	private static final int CONTEXT_MENU_ACTION_DELETE_NOTE = 2; // 删除笔记

	private static final int CONTEXT_MENU_ACTION_SHARE_NOTE = 3; // 分享或取消笔记

	/**
	 * Read from the intent extras in onCreate. If it is missing, the activity finishes before
	 * initView runs. Every request below reads its courseId.
	 */
	private StudyCourseInfoModel studyCourseInfo;

	/**
	 * Login id read once, when the activity object is built. It is sent as loginId in list and add
	 * requests, and compared with each note's loginId to decide whether a shared note may be
	 * long-pressed.
	 */
	private String noteOwner = BaseApp.getInstance().getLoginId();

	private CustomTabbedView studyCourseNoteTabbedView;

	private PullToRefreshListView studyCourseSelfNoteListView;

	private PullToRefreshListView studyCourseShareNoteListView;

	/**
	 * The self adapter is built over this same list object, so every change here must be followed
	 * by notifyDataSetChanged. Index 0 is the refresh anchor and the last index is the load-more
	 * anchor.
	 */
	private List<StudyCourseNoteInfoModel> studyCourseSelfNoteList;

	/**
	 * Backs the shared-tab adapter the same way. startShareNoteInfo assumes it is ordered by
	 * create date, newest first, when it inserts a newly shared note.
	 */
	private List<StudyCourseNoteInfoModel> studyCourseShareNoteList;

	/**
	 * Null until the first successful self-list response. While it is null, setSelectedIndex
	 * starts an automatic refresh; afterwards it feeds the "last updated" label. Failed requests
	 * leave it unchanged, so the next selection retries.
	 */
	private Date lastUpdateForSelfNote;

	/**
	 * Same role for the shared tab. While it is still null, loadStudyCourseNote also empties the
	 * shared list before sending the request.
	 */
	private Date lastUpdateForShareNote;

	private StudyCourseSelfNoteListViewAdapter studyCourseSelfNoteListViewAdapter;

	private StudyCourseShareNoteListViewAdapter studyCourseShareNoteListViewAdapter;

	/**
	 * Row buttons in the self tab call the three actions directly, without passing through the
	 * long-press menu.
	 */
	private StudyCourseNoteClickListener studyCourseSelfNoteClickListener = new StudyCourseNoteClickListener() {
		@Override
		public void onEditButtonClick(View button,
				StudyCourseNoteInfoModel studyCourseNote) {
			startEditNoteInfo(studyCourseNote);
		}

		@Override
		public void onDeleteButtonClick(View button,
				StudyCourseNoteInfoModel studyCourseNote) {
			startDeleteNoteInfo(studyCourseNote);
		}

		@Override
		public void onShareButtonClick(View button,
				StudyCourseNoteInfoModel studyCourseNote) {
			startShareNoteInfo(studyCourseNote);
		}
	};

	/**
	 * For the shared tab, only the share button is overridden here; it toggles the note's shared
	 * state.
	 */
	private StudyCourseNoteClickListener studyCourseShareNoteClickListener = new StudyCourseNoteClickListener() {
		@Override
		public void onShareButtonClick(View button,
				StudyCourseNoteInfoModel studyCourseNote) {
			startShareNoteInfo(studyCourseNote);
		}
	};

	/**
	 * A long press opens ContextMenuActivity with index-aligned drawable, text and result arrays,
	 * plus the row position. The position comes back in the result, and the request code tells
	 * onActivityResult which list's adapter to read.
	 */
	private AdapterView.OnItemLongClickListener studyCourseSelfNoteLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row is looked up through the adapter the ListView reports. onActivityResult
			// repeats this exact lookup, so the returned position resolves to the same note.
			StudyCourseNoteInfoModel studyCourseNote = (StudyCourseNoteInfoModel) ((Adapter) parent
					.getAdapter()).getItem(position);
			Intent intent = new Intent(LearningCenterStudyCourseNoteActivity.this,
					ContextMenuActivity.class);
			intent.putExtra("position", position);
			// Entry i of the drawable, text and result arrays describes one menu item, so all
			// three arrays must keep the same length and order.
			intent.putExtra("drawable", new String[]{
					"drawable://2130837594",
					"drawable://2130837667",
					"drawable://2130837660"});
			// The third label reflects the note's current shared state, offering to cancel sharing
			// when it is already shared.
			intent.putExtra("text",
					new String[]{getString(R.string.edit_operator),
							getString(R.string.delete_operator),
							studyCourseNote.isShare() ?
									getString(R.string.study_course_cancel_share_note) :
									getString(R.string.study_course_share_note)});
			intent.putExtra("result", new int[]{
					CONTEXT_MENU_ACTION_EDIT_NOTE, CONTEXT_MENU_ACTION_DELETE_NOTE,
					CONTEXT_MENU_ACTION_SHARE_NOTE});
			// Returning true consumes the long press, so no ordinary item click follows it.
			startActivityForResult(intent, COURSE_TYPE_FOR_SELF_NOTE);
			return true;
		}
	};

	/**
	 * Only notes whose loginId equals noteOwner get a menu, and that menu has a single
	 * share-toggle entry. For other users' notes the method returns false and leaves the event
	 * unconsumed.
	 */
	private AdapterView.OnItemLongClickListener studyCourseShareNoteLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			boolean handled = false;
			StudyCourseNoteInfoModel studyCourseNote = (StudyCourseNoteInfoModel) ((Adapter) parent
					.getAdapter()).getItem(position);
			if (noteOwner.equals(studyCourseNote.getLoginId())) {
				handled = true;
				Intent intent = new Intent(LearningCenterStudyCourseNoteActivity.this,
						ContextMenuActivity.class);
				intent.putExtra("position",
						position);
				intent.putExtra("drawable",
						new String[]{
								"drawable://2130837660"});
				intent.putExtra(
						"text",
						new String[]{studyCourseNote.isShare() ?
								getString(R.string.study_course_cancel_share_note)
								: getString(R.string.study_course_share_note)});
				intent.putExtra("result",
						new int[]{CONTEXT_MENU_ACTION_SHARE_NOTE});
				// Using the shared-note request code makes onActivityResult resolve the position
				// against the shared list's adapter.
				startActivityForResult(intent, COURSE_TYPE_FOR_SHARE_NOTE);

			}
			return handled;
		}
	};

	/**
	 * Passing null to startEditNoteInfo opens the editor in create mode.
	 */
	private View.OnClickListener addNewNoteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startEditNoteInfo(null);
		}
	};

	/**
	 * The course model arrives as a Serializable extra keyed by its class name. When the intent,
	 * its extras or that entry is absent, finish() is called and initView is skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_study_course_note);
		if (getIntent() != null && getIntent().getExtras() != null) {
			studyCourseInfo = (StudyCourseInfoModel) getIntent().getExtras()
					.getSerializable(StudyCourseInfoModel.class.getName());
		}
		if (studyCourseInfo != null) {
			initView();
		} else {
			finish();
		}
	}

	/**
	 * Every note in both lists is built through StudyCourseNoteInfoModel.getInstance; this
	 * releases all such instances before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		StudyCourseNoteInfoModel.removeAllInstance();
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// actionBar comes from BaseActivity and may be null. In that case the title is not set and
		// there is no add-note button.
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.study_course_note_name));
			actionBar.showBackButton();
			ImageView addNewNoteBtn = actionBar
					.createImageViewOnRight(getResources().getDrawable(
							R.drawable.icon_edit_normal));
			addNewNoteBtn.setOnClickListener(addNewNoteClickListener);
		}

		studyCourseNoteTabbedView = (CustomTabbedView) findViewById(R.id.study_course_note_tabbed_view);

		// Each tab's content is inflated on its own and handed to the tabbed view at the end of
		// initView, which makes the two views the tab pages.
		View studyCourseSelfNoteView = View.inflate(this,
				R.layout.layout_study_course_self_note_view, null);
		studyCourseSelfNoteListView = (PullToRefreshListView) studyCourseSelfNoteView
				.findViewById(R.id.study_course_self_note_list_view);
		// getLoadingLayoutProxy(true, false) returns the start (pull-down) indicator and (false,
		// true) the end (pull-up) one, so the two proxies get refresh and load texts respectively.
		ILoadingLayout selfNoteLoadingLayout_1 = studyCourseSelfNoteListView
				.getLoadingLayoutProxy(true, false);
		selfNoteLoadingLayout_1
				.setPullLabel(getString(R.string.pull_down_to_refresh));
		selfNoteLoadingLayout_1
				.setReleaseLabel(getString(R.string.release_to_refresh));
		selfNoteLoadingLayout_1.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout selfNoteLoadingLayout_2 = studyCourseSelfNoteListView
				.getLoadingLayoutProxy(false, true);
		selfNoteLoadingLayout_2.setPullLabel(getString(R.string.pull_up_to_load));
		selfNoteLoadingLayout_2
				.setReleaseLabel(getString(R.string.release_to_load));
		selfNoteLoadingLayout_2.setRefreshingLabel(getString(R.string.loading));
		studyCourseSelfNoteListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.bg_common_dash));
		studyCourseSelfNoteListView.getRefreshableView().setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		studyCourseSelfNoteListView.getRefreshableView().setSelector(
				getResources().getDrawable(io.vov.vitamio.R.color.transparent));
		// The list is created before the adapter and never replaced, so the activity and the
		// adapter share one instance.
		studyCourseSelfNoteList = new ArrayList<StudyCourseNoteInfoModel>();
		studyCourseSelfNoteListViewAdapter = new StudyCourseSelfNoteListViewAdapter(
				this, studyCourseSelfNoteList);
		studyCourseSelfNoteListView
				.setAdapter(studyCourseSelfNoteListViewAdapter);
		// Each time a pull from the top reaches PULL_TO_REFRESH, the header's last-updated text is
		// rebuilt from lastUpdateForSelfNote, so the text is current at the moment of the pull.
		studyCourseSelfNoteListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
						if (direction == PullToRefreshBase.Mode.PULL_FROM_START
								&& state == PullToRefreshBase.State.PULL_TO_REFRESH) {
							ILoadingLayout loadingLayout = refreshView
									.getLoadingLayoutProxy(true, false);
							loadingLayout.setLastUpdatedLabel(CommonUtils
									.getLastUpdateDesc(
											LearningCenterStudyCourseNoteActivity.this,
											lastUpdateForSelfNote));
						}
					}
				});
		// OnRefreshListener2 separates the two directions. Both call loadStudyCourseNote for the
		// self type and differ only in the direction constant.
		studyCourseSelfNoteListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStudyCourseNote(COURSE_TYPE_FOR_SELF_NOTE,
								PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStudyCourseNote(COURSE_TYPE_FOR_SELF_NOTE,
								PULL_UP_TO_LOAD);
					}
				});

		// Same construction for the shared tab, using its own list, adapter and date field.
		View studyCourseShareNoteView = View.inflate(this,
				R.layout.layout_study_course_share_note_view, null);
		studyCourseShareNoteListView = (PullToRefreshListView) studyCourseShareNoteView
				.findViewById(R.id.study_course_share_note_list_view);
		ILoadingLayout selfShareLoadingLayout_1 = studyCourseShareNoteListView
				.getLoadingLayoutProxy(true, false);
		selfShareLoadingLayout_1
				.setPullLabel(getString(R.string.pull_down_to_refresh));
		selfShareLoadingLayout_1
				.setReleaseLabel(getString(R.string.release_to_refresh));
		selfShareLoadingLayout_1.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout selfShareLoadingLayout_2 = studyCourseShareNoteListView
				.getLoadingLayoutProxy(false, true);
		selfShareLoadingLayout_2
				.setPullLabel(getString(R.string.pull_up_to_load));
		selfShareLoadingLayout_2
				.setReleaseLabel(getString(R.string.release_to_load));
		selfShareLoadingLayout_2.setRefreshingLabel(getString(R.string.loading));
		studyCourseShareNoteListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.bg_common_dash));
		studyCourseShareNoteListView.getRefreshableView().setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		studyCourseShareNoteListView.getRefreshableView().setSelector(
				getResources().getDrawable(io.vov.vitamio.R.color.transparent));
		studyCourseShareNoteList = new ArrayList<StudyCourseNoteInfoModel>();
		studyCourseShareNoteListViewAdapter = new StudyCourseShareNoteListViewAdapter(
				this, studyCourseShareNoteList);
		studyCourseShareNoteListView
				.setAdapter(studyCourseShareNoteListViewAdapter);
		// The shared tab's last-updated text comes from lastUpdateForShareNote.
		studyCourseShareNoteListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							PullToRefreshBase.State state,
							PullToRefreshBase.Mode direction) {
						if (direction == PullToRefreshBase.Mode.PULL_FROM_START
								&& state == PullToRefreshBase.State.PULL_TO_REFRESH) {
							ILoadingLayout loadingLayout = refreshView
									.getLoadingLayoutProxy(true, false);
							loadingLayout.setLastUpdatedLabel(CommonUtils
									.getLastUpdateDesc(
											LearningCenterStudyCourseNoteActivity.this,
											lastUpdateForShareNote));
						}
					}
				});
		studyCourseShareNoteListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStudyCourseNote(COURSE_TYPE_FOR_SHARE_NOTE,
								PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadStudyCourseNote(COURSE_TYPE_FOR_SHARE_NOTE,
								PULL_UP_TO_LOAD);
					}
				});

		// The order of titles and views fixes the tab indices: own notes at 0 and shared notes at
		// 1, the values onPageSelected hands to setSelectedIndex.
		studyCourseNoteTabbedView.setTabbedInfo(null,
				new String[]{getString(R.string.study_course_self_note_name),
						getString(R.string.study_course_share_note_name)},
				new int[]{getResources().getDimensionPixelOffset(
						R.dimen.study_course_note_tab_padding_h),
						getResources().getDimensionPixelOffset(
								R.dimen.study_course_note_tab_padding_v)},
				new View[]{studyCourseSelfNoteView, studyCourseShareNoteView});
		// The shared-list adapter receives the current login id.
		studyCourseShareNoteListViewAdapter.setNoteShareOwner(noteOwner);
		studyCourseSelfNoteListViewAdapter
				.setStudyCourseNoteClickListener(studyCourseSelfNoteClickListener);
		studyCourseSelfNoteListView.getRefreshableView()
				.setOnItemLongClickListener(studyCourseSelfNoteLongClickListener);
		studyCourseShareNoteListViewAdapter
				.setStudyCourseNoteClickListener(studyCourseShareNoteClickListener);
		studyCourseShareNoteListView.getRefreshableView()
				.setOnItemLongClickListener(
						studyCourseShareNoteLongClickListener);
		// The page listener is registered last, after both lists have their adapters and listeners
		// in place.
		studyCourseNoteTabbedView.setOnPageChangeListener(this);
	}

	/**
	 * 获得课程笔记
	 *
	 * @param courseNoteType
	 *            笔记类型(自己的还是分享的)
	 * @param getNoteType
	 *            获得笔记的方式(刷新还是加载更多)
	 */
	private void loadStudyCourseNote(int courseNoteType, final int getNoteType) {
		// Picks an anchor note id: the first held note on refresh, the last on load-more, or an
		// empty string when the list is empty. It posts that id with the course, owner and
		// direction, then parses "noteList" from the response. Example: the self list holds A, B,
		// C. A pull down sends noteId=A, isMore=0, and a response of X, Y gives X, Y, A, B, C. A
		// pull up sends noteId=C, isMore=1 and appends.
		switch (courseNoteType) {
			case COURSE_TYPE_FOR_SELF_NOTE: // 获取用户自己的课程笔记
				// An empty list sends an empty noteId in either direction.
				String getSelfNoteId = "";
				if (!studyCourseSelfNoteList.isEmpty()) {
					switch (getNoteType) {
						case PULL_DOWN_TO_REFRESH:
							getSelfNoteId = studyCourseSelfNoteList.get(0)
									.getNoteId();
							break;
						case PULL_UP_TO_LOAD:
							getSelfNoteId = studyCourseSelfNoteList.get(
									studyCourseSelfNoteList.size() - 1)
									.getNoteId();
							break;
					}
				}
				// The map keys match the names in the request template. isMore carries the
				// direction constant as an Integer.
				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("loginId", noteOwner);
				requestMap.put("courseId", studyCourseInfo.getCourseId());
				requestMap.put("noteId", getSelfNoteId);
				requestMap.put("isMore", getNoteType);
				HttpRequest
						.postRegexForResult(
								HttpRequestInfo.MY_NOTELIST,
								"functionCode=$&platformCodeKey=$&loginId=$&courseId=$&noteId=$&isMore=$",
								requestMap, new HttpRequestResult() {
									@Override
									public void onSuccess(JSONObject recordObj,
														  String message) {
										// If an entry fails to parse, the JSONException ends the
										// loop, but notes parsed before it are kept. A response
										// without "noteList" yields an empty list and the no-data
										// toast.
										List<StudyCourseNoteInfoModel> getNoteList = new ArrayList<StudyCourseNoteInfoModel>();
										try {
											if (recordObj.has("noteList")) {
												JSONArray array = recordObj
														.getJSONArray("noteList");
												for (int i = 0; i < array
														.length(); i++) {
													getNoteList
															.add(StudyCourseNoteInfoModel
																	.getInstance(array
																			.getJSONObject(i)));
												}
											}
										} catch (JSONException e) {
											LogUtils.e(TAG, e);
										}
										switch (getNoteType) {
											case PULL_DOWN_TO_REFRESH:
												if (getNoteList.isEmpty()) {
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															getString(R.string.refresh_no_data),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													// Inserting at index 0 keeps the response's own
													// order ahead of the existing notes.
													studyCourseSelfNoteList
															.addAll(0,
																	getNoteList);
													studyCourseSelfNoteListViewAdapter
															.notifyDataSetChanged();
												}
												break;
											case PULL_UP_TO_LOAD:
												if (getNoteList.isEmpty()) {
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															getString(R.string.load_no_data),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													studyCourseSelfNoteList
															.addAll(getNoteList);
													studyCourseSelfNoteListViewAdapter
															.notifyDataSetChanged();
												}
												break;
										}
										// Set on every success, even an empty one, so reselecting
										// the tab will not start another automatic refresh.
										lastUpdateForSelfNote = new Date();
										// Each of the four callbacks ends the refresh, so the
										// indicator stops whatever the outcome.
										studyCourseSelfNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onFailure(String message) {
										// onFailure shows the server's message, while onError and
										// onException show a generic refresh failure. None of them
										// set the date.
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												message, Toast.LENGTH_SHORT)
												.show();
										studyCourseSelfNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onError(String message) {
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												R.string.refresh_failure,
												Toast.LENGTH_SHORT).show();
										studyCourseSelfNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onException(Exception exception) {
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												R.string.refresh_failure,
												Toast.LENGTH_SHORT).show();
										studyCourseSelfNoteListView
												.onRefreshComplete();
									}
								});
				break;
			case COURSE_TYPE_FOR_SHARE_NOTE:
				String getShareNoteId = "";
				// Before the first successful shared load, any notes already placed here are
				// discarded, for example one shared from the self tab by startShareNoteInfo. The
				// first request therefore always goes out with an empty noteId.
				if (lastUpdateForShareNote == null) {
					studyCourseShareNoteList.clear();
					studyCourseShareNoteListViewAdapter.notifyDataSetChanged();
				}
				if (!studyCourseShareNoteList.isEmpty()) {
					switch (getNoteType) {
						case PULL_DOWN_TO_REFRESH:
							getShareNoteId = studyCourseShareNoteList.get(0)
									.getNoteId();
							break;
						case PULL_UP_TO_LOAD:
							getShareNoteId = studyCourseShareNoteList.get(
									studyCourseShareNoteList.size() - 1)
									.getNoteId();
							break;
					}
				}
				requestMap = new HashMap<String, Object>();
				requestMap.put("loginId", noteOwner);
				requestMap.put("courseId", studyCourseInfo.getCourseId());
				requestMap.put("noteId", getShareNoteId);
				requestMap.put("isMore", getNoteType);
				HttpRequest
						.postRegexForResult(
								HttpRequestInfo.SHARE_NOTELIST,
								"functionCode=$&platformCodeKey=$&loginId=$&courseId=$&noteId=$&isMore=$",
								requestMap, new HttpRequestResult() {
									@Override
									public void onSuccess(JSONObject recordObj,
														  String message) {
										List<StudyCourseNoteInfoModel> getNoteList = new ArrayList<StudyCourseNoteInfoModel>();
										try {
											if (recordObj.has("noteList")) {
												JSONArray array = recordObj
														.getJSONArray("noteList");
												for (int i = 0; i < array
														.length(); i++) {
													getNoteList
															.add(StudyCourseNoteInfoModel
																	.getInstance(array
																			.getJSONObject(i)));
												}
											}
										} catch (JSONException e) {
											LogUtils.e(TAG, e);
										}
										switch (getNoteType) {
											case PULL_DOWN_TO_REFRESH:
												if (getNoteList.isEmpty()) {
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															getString(R.string.refresh_no_data),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													studyCourseShareNoteList
															.addAll(0,
																	getNoteList);
													studyCourseShareNoteListViewAdapter
															.notifyDataSetChanged();
												}
												break;
											case PULL_UP_TO_LOAD:
												if (getNoteList.isEmpty()) {
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															getString(R.string.load_no_data),
															Toast.LENGTH_SHORT)
															.show();
												} else {
													studyCourseShareNoteList
															.addAll(getNoteList);
													studyCourseShareNoteListViewAdapter
															.notifyDataSetChanged();
												}
												break;
										}
										// Marks the shared tab as loaded, which also stops the
										// clearing step above on later loads.
										lastUpdateForShareNote = new Date();
										studyCourseShareNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onFailure(String message) {
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												message, Toast.LENGTH_SHORT)
												.show();
										studyCourseShareNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onError(String message) {
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												R.string.refresh_failure,
												Toast.LENGTH_SHORT).show();
										studyCourseShareNoteListView
												.onRefreshComplete();
									}

									@Override
									public void onException(Exception exception) {
										Toast.makeText(
												LearningCenterStudyCourseNoteActivity.this,
												R.string.refresh_failure,
												Toast.LENGTH_SHORT).show();
										studyCourseShareNoteListView
												.onRefreshComplete();
									}
								});
				break;
		}

	}

	/**
	 * 检查当前的Index是否需要刷新数据
	 *
	 * @param index
	 *            当前Index
	 */
	private void setSelectedIndex(int index) {
		// Starts a refresh only for a tab that has never loaded successfully; other index values
		// are ignored. The mode is set first because the pull-to-refresh library uses the current
		// mode to choose which OnRefreshListener2 callback runs. PULL_FROM_START makes it
		// onPullDownToRefresh, which loads with PULL_DOWN_TO_REFRESH.
		switch (index) {
			case COURSE_TYPE_FOR_SELF_NOTE:
				if (lastUpdateForSelfNote == null) {
					studyCourseSelfNoteListView
							.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
					studyCourseSelfNoteListView.setRefreshing(true);
				}
				break;
			case COURSE_TYPE_FOR_SHARE_NOTE:
				if (lastUpdateForShareNote == null) {
					studyCourseShareNoteListView
							.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
					studyCourseShareNoteListView.setRefreshing(true);
				}
				break;
		}
	}

	/**
	 * Only the self tab loads at start; the shared tab waits until it is selected.
	 */
	@Override
	protected void loadRecord() {
		setSelectedIndex(COURSE_TYPE_FOR_SELF_NOTE);
	}

	/**
	 * Needed to satisfy the listener interface; scrolling progress needs no handling.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {

	}

	/**
	 * The page position is the tab index, which equals the note-type constant for that tab.
	 */
	@Override
	public void onPageSelected(int position) {
		setSelectedIndex(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * A result is acted on only when it carries data with a non-negative position. The request
	 * code picks which list's adapter the position indexes, and the result code picks the action.
	 * Example: a long press on row 2 of the shared tab, then the share entry, gives requestCode 1,
	 * resultCode 3 and position 2, so startShareNoteInfo runs on that note. Any other request code
	 * leaves the note null, and nothing happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			int position = data.getIntExtra(
					"position", -1);
			if (position >= 0) {
				StudyCourseNoteInfoModel studyCourseNote = null;
				switch (requestCode) {
					case COURSE_TYPE_FOR_SELF_NOTE:
						// This is the same adapter lookup the long-press listener used, so the
						// position identifies the same row.
						studyCourseNote = (StudyCourseNoteInfoModel) studyCourseSelfNoteListView
								.getRefreshableView().getAdapter()
								.getItem(position);
						break;
					case COURSE_TYPE_FOR_SHARE_NOTE:
						studyCourseNote = (StudyCourseNoteInfoModel) studyCourseShareNoteListView
								.getRefreshableView().getAdapter()
								.getItem(position);
						break;
				}
				if (studyCourseNote != null) {
					switch (resultCode) {
						case CONTEXT_MENU_ACTION_EDIT_NOTE:
							startEditNoteInfo(studyCourseNote);
							break;
						case CONTEXT_MENU_ACTION_DELETE_NOTE:
							startDeleteNoteInfo(studyCourseNote);
							break;
						case CONTEXT_MENU_ACTION_SHARE_NOTE:
							startShareNoteInfo(studyCourseNote);
							break;
					}
				}
			}
		}
	}

	/**
	 * 开始编辑笔记
	 *
	 * @param studyCourseNote
	 *            课程笔记，如果为NULL，视为新建笔记
	 */
	private void startEditNoteInfo(final StudyCourseNoteInfoModel studyCourseNote) {
		// A null note means create; otherwise the note is edited in place. The title must be
		// non-empty and the editor HTML non-null and non-empty. Create posts owner, course, title
		// and content, then puts the returned "note" at the top of the self list. Update posts the
		// note id with the new title and content, then writes both into the same object. In both
		// cases the confirm button stays disabled while a request is pending.
		final CustomOptionDialog optionDialog = CustomOptionDialog.showDialog(
				this, R.layout.layout_study_course_note_edit_view, false, null);
		final EditText studyCourseNoteTitle = (EditText) optionDialog
				.findViewById(R.id.study_course_note_title);
		final RichEditor studyCourseNoteContent = (RichEditor) optionDialog
				.findViewById(R.id.study_course_note_content);
		studyCourseNoteContent.setEditorHeight(200);
		// The dimension resource is in pixels and is converted to dip for the editor. The int cast
		// drops the fraction, so 15.6 becomes 15.
		studyCourseNoteContent.setEditorFontSize((int) CommonUtils
				.px2dip(
						this,
						getResources()
								.getDimensionPixelOffset(
										R.dimen.study_course_note_edit_title_size)));
		studyCourseNoteContent.setPadding(4, 4, 4, 4);
		studyCourseNoteContent.setPlaceholder(getString(R.string.input_content_tip));
		final Button confirmEditQuit = (Button) optionDialog
				.findViewById(R.id.confirm_edit_quit);
		final Button confirmEditSure = (Button) optionDialog
				.findViewById(R.id.confirm_edit_sure);
		optionDialog.show();
		confirmEditQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
			}
		});
		confirmEditSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String noteTitle = studyCourseNoteTitle.getEditableText()
						.toString();
				// Only a zero-length title is rejected; a title made only of spaces passes.
				if (noteTitle.length() == 0) {
					Toast.makeText(LearningCenterStudyCourseNoteActivity.this,
							R.string.input_title_blank_tip, Toast.LENGTH_SHORT)
							.show();
				} else {
					final String noteContent = studyCourseNoteContent.getHtml();
					if (noteContent == null || noteContent.length() == 0) {
						Toast.makeText(LearningCenterStudyCourseNoteActivity.this,
								R.string.input_content_blank_tip,
								Toast.LENGTH_SHORT).show();
					} else {
						// Disabling the button blocks a second submit while the request is
						// pending. Each failure callback enables it again; success closes the
						// dialog instead.
						confirmEditSure.setEnabled(false);
						Map<String, Object> requestMap = new HashMap<String, Object>();
						if (studyCourseNote == null) {
							requestMap.put("loginId", noteOwner);
							requestMap.put("courseId",
									studyCourseInfo.getCourseId());
							requestMap.put("noteTitle", noteTitle);
							requestMap.put("noteContent", noteContent);
							HttpRequest
									.postRegexForResult(
											HttpRequestInfo.NOTE_ADD,
											"functionCode=$&platformCodeKey=$&loginId=$&courseId=$",
											requestMap,
											new HttpRequestResult() {
												@Override
												public void onSuccess(
														JSONObject recordObj,
														String message) {
													// The dialog closes on success even if the response
													// lacks "note"; in that case the self list is not
													// changed.
													optionDialog.dismiss();
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															message,
															Toast.LENGTH_SHORT)
															.show();
													try {
														if (recordObj
																.has("note")) {
															// A new note is added only to the self list, at
															// index 0; the shared list is left as it is.
															studyCourseSelfNoteList
																	.add(0,
																			StudyCourseNoteInfoModel
																					.getInstance(recordObj
																							.getJSONObject("note")));
															studyCourseSelfNoteListViewAdapter
																	.notifyDataSetChanged();
														}
													} catch (JSONException e) {
														LogUtils.e(TAG, e);
													}
												}

												@Override
												public void onFailure(
														String message) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															message,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onError(
														String message) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															R.string.request_error,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onException(
														Exception exception) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															R.string.request_exception,
															Toast.LENGTH_SHORT)
															.show();
												}
											});
						} else {
							// The update request identifies the note only by its id; owner and
							// course are not sent.
							requestMap.put("noteId", studyCourseNote.getNoteId());
							requestMap.put("noteTitle", noteTitle);
							requestMap.put("noteContent", noteContent);
							HttpRequest
									.postRegexForResult(
											HttpRequestInfo.NOTE_UPDATE,
											"functionCode=$&platformCodeKey=$&noteId=$",
											requestMap,
											new HttpRequestResult() {
												@Override
												public void onSuccess(
														JSONObject recordObj,
														String message) {
													optionDialog.dismiss();
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															message,
															Toast.LENGTH_SHORT)
															.show();
													// Both lists hold references to note objects, so
													// changing this object updates every list that
													// contains it. Each list that contains it is then
													// notified.
													studyCourseNote
															.setNoteTitle(noteTitle);
													studyCourseNote
															.setNoteContent(noteContent);
													if (studyCourseSelfNoteList
															.contains(studyCourseNote)) {
														studyCourseSelfNoteListViewAdapter
																.notifyDataSetChanged();
													}
													if (studyCourseShareNoteList
															.contains(studyCourseNote)) {
														studyCourseShareNoteListViewAdapter
																.notifyDataSetChanged();
													}
												}

												@Override
												public void onFailure(
														String message) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															message,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onError(
														String message) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															R.string.request_error,
															Toast.LENGTH_SHORT)
															.show();
												}

												@Override
												public void onException(
														Exception exception) {
													confirmEditSure
															.setEnabled(true);
													Toast.makeText(
															LearningCenterStudyCourseNoteActivity.this,
															R.string.request_exception,
															Toast.LENGTH_SHORT)
															.show();
												}
											});
						}
					}
				}
			}
		});
		// In edit mode the title and HTML are filled in after the dialog is shown and its buttons
		// are wired.
		if (studyCourseNote != null) {
			studyCourseNoteTitle.setText(studyCourseNote.getNoteTitle());
			studyCourseNoteContent.setHtml(studyCourseNote.getNoteContent());
		}
	}

	/**
	 * 删除笔记
	 *
	 * @param studyCourseNote
	 *            课程笔记
	 */
	private void startDeleteNoteInfo(
			final StudyCourseNoteInfoModel studyCourseNote) {
		// The delete request is sent only after the confirm dialog's positive button. On success,
		// the note is released from the model and removed from each list that contains it.
		// Failures only show a toast.
		CustomOptionDialog
				.showConfirmDialog(
						this,
						getString(R.string.tip_name),
						getString(R.string.study_course_note_delete_tip),
						true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Map<String, Object> requestMap = new HashMap<String, Object>();
								requestMap.put("noteId", studyCourseNote.getNoteId());
								HttpRequest
										.postRegexForResult(
												HttpRequestInfo.NOTE_DELETE,
												"functionCode=$&platformCodeKey=$&noteId=$",
												requestMap,
												new HttpRequestResult() {
													@Override
													public void onSuccess(
															JSONObject recordObj,
															String message) {
														Toast.makeText(
																LearningCenterStudyCourseNoteActivity.this,
																message,
																Toast.LENGTH_SHORT)
																.show();
														// Matches the bulk release in onDestroy, so a
														// deleted note is released right away.
														StudyCourseNoteInfoModel
																.removeInstance(studyCourseNote);
														if (studyCourseSelfNoteList
																.contains(studyCourseNote)) {
															studyCourseSelfNoteList
																	.remove(studyCourseNote);
															studyCourseSelfNoteListViewAdapter
																	.notifyDataSetChanged();
														}
														if (studyCourseShareNoteList
																.contains(studyCourseNote)) {
															studyCourseShareNoteList
																	.remove(studyCourseNote);
															studyCourseShareNoteListViewAdapter
																	.notifyDataSetChanged();
														}
													}

													@Override
													public void onFailure(
															String message) {
														Toast.makeText(
																LearningCenterStudyCourseNoteActivity.this,
																message,
																Toast.LENGTH_SHORT)
																.show();
													}

													@Override
													public void onError(
															String message) {
														Toast.makeText(
																LearningCenterStudyCourseNoteActivity.this,
																R.string.request_error,
																Toast.LENGTH_SHORT)
																.show();
													}

													@Override
													public void onException(
															Exception exception) {
														Toast.makeText(
																LearningCenterStudyCourseNoteActivity.this,
																R.string.request_exception,
																Toast.LENGTH_SHORT)
																.show();
													}
												});
							}
						}, null, null).show();
	}

	/**
	 * 分享笔记
	 *
	 * @param studyCourseNote
	 *            课程笔记
	 */
	private void startShareNoteInfo(
			final StudyCourseNoteInfoModel studyCourseNote) {
		// Requests the opposite of the note's current state. The local flag changes only after
		// success, and then the shared list is updated: an unshared note is removed, and a newly
		// shared note is inserted according to its create date.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("noteId", studyCourseNote.getNoteId());
		// A shared note sends "0" to stop sharing; an unshared note sends "1".
		requestMap.put("isShare", studyCourseNote.isShare() ? "0" : "1");
		HttpRequest
				.postRegexForResult(
						HttpRequestInfo.NOTE_SHAREUPDATE,
						"functionCode=$&platformCodeKey=$&noteId=$&isShare=$",
						requestMap, new HttpRequestResult() {
							@Override
							public void onSuccess(JSONObject recordObj,
												  String message) {
								Toast.makeText(
										LearningCenterStudyCourseNoteActivity.this,
										message, Toast.LENGTH_SHORT).show();
								// Reads the state that was toggled by the request; the flag has
								// not been changed locally yet at this point.
								if (studyCourseNote.isShare()) {
									studyCourseNote.setShare(false);
									// 刷新自己的笔记列表
									if (studyCourseSelfNoteList
											.contains(studyCourseNote)) {
										studyCourseSelfNoteListViewAdapter
												.notifyDataSetChanged();
									}
									// 从分享笔记中移除
									if (studyCourseShareNoteList
											.contains(studyCourseNote)) {
										studyCourseShareNoteList
												.remove(studyCourseNote);
										studyCourseShareNoteListViewAdapter
												.notifyDataSetChanged();
									}
								} else {
									studyCourseNote.setShare(true);
									if (studyCourseSelfNoteList
											.contains(studyCourseNote)) {
										studyCourseSelfNoteListViewAdapter
												.notifyDataSetChanged();
									}
									// 加入分享笔记中(禁止重复添加)
									if (!studyCourseShareNoteList
											.contains(studyCourseNote)) {
										// An empty or one-note shared list simply receives the
										// note, and a note newer than all goes on top. The
										// contains check above keeps it from being added twice.
										if (studyCourseShareNoteList.isEmpty()) {
											studyCourseShareNoteList
													.add(studyCourseNote);
											studyCourseShareNoteListViewAdapter
													.notifyDataSetChanged();
										} else if (studyCourseNote.getCreateDate() != null
												&& studyCourseShareNoteList.get(0)
														.getCreateDate() != null
												&& studyCourseNote.getCreateDate().after(
														studyCourseShareNoteList.get(0)
																.getCreateDate())) {
											studyCourseShareNoteList.add(0,
													studyCourseNote);
											studyCourseShareNoteListViewAdapter
													.notifyDataSetChanged();
										} else if (studyCourseShareNoteList
												.size() == 1) {
											// Reached with one entry when the note is not newer
											// than that entry, or when either date is null.
											// Example: an entry dated 10 and a note dated 7 give
											// 10, 7.
											studyCourseShareNoteList
													.add(studyCourseNote);
											studyCourseShareNoteListViewAdapter
													.notifyDataSetChanged();
										} else if (studyCourseShareNoteList
												.size() > 1) {
											// firstDate is read from the last (oldest) entry and
											// leastDate from index 0 (newest).
											Date shareDate = studyCourseNote
													.getCreateDate();
											Date firstDate = studyCourseShareNoteList
													.get(studyCourseShareNoteList
															.size() - 1)
													.getCreateDate();
											Date leastDate = studyCourseShareNoteList
													.get(0).getCreateDate();
											if (leastDate == null
													|| firstDate == null
													|| shareDate == null) {
												// This return leaves onSuccess with the share flag
												// already set and the self list refreshed, but the
												// note is not added to the shared list.
												return;
											} else if (shareDate
													.after(firstDate)
													&& shareDate
													.before(leastDate)) {
												// Insertion only happens when the date falls
												// strictly between two neighbours. Example: dates
												// 10, 8, 5 and a shared note dated 7. At i = 1 the
												// check 8 > 7 > 5 holds, so the note goes in at
												// index 2. A date older than the loaded range, or
												// equal to a neighbour's, adds nothing.
												for (int i = 0; i < studyCourseShareNoteList
														.size() - 1; i++) {
													Date previousDate = studyCourseShareNoteList
															.get(i)
															.getCreateDate();
													Date nextDate = studyCourseShareNoteList
															.get(i + 1)
															.getCreateDate();
													// A pair where either date is null is skipped, and
													// the search continues with the next pair.
													if (previousDate != null
															&& nextDate != null
															&& shareDate.before(previousDate)
															&& shareDate
															.after(nextDate)) {
														studyCourseShareNoteList
																.add(i + 1,
																		studyCourseNote);
														studyCourseShareNoteListViewAdapter
																.notifyDataSetChanged();
														// Stopping at the first match inserts the note once.
														break;
													}
												}
											}
										}
									}
								}
							}

							@Override
							public void onFailure(String message) {
								// No failure path changes the share flag, so the next tap sends
								// the same requested value again.
								Toast.makeText(
										LearningCenterStudyCourseNoteActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(String message) {
								Toast.makeText(
										LearningCenterStudyCourseNoteActivity.this,
										R.string.request_error,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onException(Exception exception) {
								Toast.makeText(
										LearningCenterStudyCourseNoteActivity.this,
										R.string.request_exception,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

}
