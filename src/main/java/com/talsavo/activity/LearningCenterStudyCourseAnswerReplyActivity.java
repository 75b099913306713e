/*
 * Shows one course question with its threaded replies and lets the signed-in user post new
 * replies. onCreate looks up the question model by the "qId" extra and closes the screen when none
 * is found. initView then wires a pull-to-refresh list whose header shows the question.
 * loadRecord, an override of the base activity hook, fills that header and starts a pull-down load
 * if none has finished yet. Loading and sending share one merge step: new top-level layers from
 * "loadLayerList" go into the shared list, and nested replies from "refreshLayerReplyList" are
 * slotted by date into the layer whose aId equals their seqId. Tapping the header or an item picks
 * the reply target, shows the keyboard and, after a delay, scrolls that view into place.
 */
package com.talsavo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.StudyCourseAnswerReplyListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseAnswerInfoModel;
import com.talsavo.model.StudyCourseAnswerReplyInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.CircularImageView;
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

public class LearningCenterStudyCourseAnswerReplyActivity extends BaseActivity {
    /**
     * Values passed as answerReplyType and sent as isMore: 0 anchors the request on the first
     * layer's aId and prepends the new layers, 1 anchors it on the last layer's aId and appends
     * them.
     */
    private static final int PULL_DOWN_TO_REFRESH = 0;
    private static final int PULL_UP_TO_LOAD = 1;

    /**
     * Login id of the current user, read once in the constructor. It is sent as loginId and
     * compared with each reply's login id to decide whether the target's name is prefixed to
     * outgoing text.
     */
    private String answerOwner;
    private StudyCourseAnswerInfoModel studyCourseAnswer;
    /**
     * Cursor string returned by the server and echoed back as lastReplyDate on every list and send
     * request. An empty string is sent until a response carries one.
     */
    private String lastReplyDate;
    /**
     * Time of the last successful list load. Null means no load has completed, which makes
     * loadRecord start one; it also feeds the pull-down "last updated" label.
     */
    private Date lastUpdateDate;

    private String qId;
    /**
     * Reply the user is answering; null means the question itself. It is compared by reference, so
     * a different model object for the same reply counts as a new target and clears typed text.
     */
    private StudyCourseAnswerReplyInfoModel currentReplyItem;
    /**
     * Pending scroll-into-view task. It sets this field to null when it runs, so the layout
     * listener only reposts it while it is still waiting.
     */
    private Runnable adjustRunnable;

    private PullToRefreshListView studyCourseAnswerReplyListView;
    private StudyCourseAnswerReplyListViewAdapter studyCourseAnswerReplyListViewAdapter;
    /**
     * Top-level reply layers, the same instance the adapter was built with, so each change here is
     * followed by notifyDataSetChanged to reach the screen.
     */
    private List<StudyCourseAnswerReplyInfoModel> studyCourseAnswerReplyList;

    /**
     * Posts the delayed scroll adjustment and lets the layout listener cancel and repost it.
     */
    private Handler handler;
    /**
     * The container's height minus the content layer's height is used as the visible list area
     * when a reply view is scrolled into place.
     */
    private View studyCourseAnswerReplyContainer;
    private View studyCourseAnswerReplyContentLayer;
    private View studyCourseAnswerReplyHeaderView;
    private CircularImageView studyCourseAnswerReplyUserHeader;
    private TextView studyCourseAnswerReplyUser;
    private TextView studyCourseAnswerReplyDate;
    private TextView studyCourseAnswerReplyTitle;
    private TextView studyCourseAnswerReplyContent;
    private TextView studyCourseAnswerReplyBtn;

    private EditText studyCourseAnswerReplyText;
    private Button studyCourseAnswerSendReplyBtn;

    // ~ Constructors
    // ====================================================================================================================

    public LearningCenterStudyCourseAnswerReplyActivity() {
        super();
        answerOwner = BaseApp.getInstance().getLoginId();
        handler = new Handler();
    }

    // ~ Activity Life Cycle Methods
    // ====================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_center_study_course_answer_reply);

        // Only the id travels in the intent; the model instance is fetched from the shared factory
        // keyed by that id, so it has to be registered there before this screen opens.
        if (getIntent() != null && getIntent().getExtras() != null) {
            qId = getIntent().getExtras().getString("qId");

            if (qId != null) {
                studyCourseAnswer = (StudyCourseAnswerInfoModel) SingletonFactory.getInstance().getInstance(StudyCourseAnswerInfoModel.class, qId);
            }
        }

        // Without a model there is nothing to show, so the activity ends instead of building
        // views.
        if (studyCourseAnswer != null) {
            initView();
        } else finish();
    }

    // ~ Methods
    // ====================================================================================================================

    private void initView() {
        // actionBar comes from the base activity and may be absent, in which case the title and
        // back button are skipped.
        if (actionBar != null) {
            actionBar.setTitle(studyCourseAnswer.getTitle());
            actionBar.showBackButton();
        }

        studyCourseAnswerReplyContainer = findViewById(R.id.study_course_answer_reply_container);
        studyCourseAnswerReplyContentLayer = findViewById(R.id.study_course_answer_reply_content_layer);
        studyCourseAnswerReplyListView = (PullToRefreshListView) findViewById(R.id.study_course_answer_reply_list_view);

        View studyCourseAnswerReplyLayer = findViewById(R.id.study_course_answer_reply_layer);
        studyCourseAnswerReplyText = (EditText) findViewById(R.id.study_course_answer_reply_text);
        studyCourseAnswerSendReplyBtn = (Button) findViewById(R.id.study_course_answer_send_reply_btn);
        // A closed question hides the whole input layer; startEditReplyItem also ignores taps in
        // that state.
        studyCourseAnswerReplyLayer.setVisibility(studyCourseAnswer.isClose() ? View.GONE : View.VISIBLE);

        // The question is rendered as a list header, so it scrolls with the replies and tapping it
        // targets the question rather than a reply.
        studyCourseAnswerReplyHeaderView = View.inflate(this,
                                                        R.layout.layout_study_course_answer_reply_header_view,
                                                        null);
        studyCourseAnswerReplyListView.getRefreshableView().addHeaderView(studyCourseAnswerReplyHeaderView);

        studyCourseAnswerReplyUserHeader = (CircularImageView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_user_header);
        studyCourseAnswerReplyUser = (TextView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_user);
        studyCourseAnswerReplyDate = (TextView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_date);
        studyCourseAnswerReplyTitle = (TextView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_title);
        studyCourseAnswerReplyContent = (TextView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_content);
        studyCourseAnswerReplyBtn = (TextView) studyCourseAnswerReplyHeaderView.findViewById(R.id.study_course_answer_reply_btn);

        // The (true, false) proxy reaches only the top loading layout, so pull-down and pull-up
        // get separate labels.
        ILoadingLayout pullDownLoadingLayout = studyCourseAnswerReplyListView.getLoadingLayoutProxy(true, false);
        pullDownLoadingLayout.setPullLabel(getString(R.string.pull_down_to_refresh));
        pullDownLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
        pullDownLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));

        ILoadingLayout pullUpLoadingLayout = studyCourseAnswerReplyListView.getLoadingLayoutProxy(false, true);
        pullUpLoadingLayout.setPullLabel(getString(R.string.pull_up_to_load));
        pullUpLoadingLayout.setReleaseLabel(getString(R.string.release_to_load));
        pullUpLoadingLayout.setRefreshingLabel(getString(R.string.loading));

        studyCourseAnswerReplyListView.getRefreshableView().setDivider(null);
        studyCourseAnswerReplyListView.getRefreshableView().setSelector(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
        // Created empty and handed to the adapter; later code mutates this same list rather than
        // replacing it.
        studyCourseAnswerReplyList = new ArrayList<StudyCourseAnswerReplyInfoModel>();
        studyCourseAnswerReplyListViewAdapter = new StudyCourseAnswerReplyListViewAdapter(this, studyCourseAnswerReplyList);
        studyCourseAnswerReplyListView.setAdapter(studyCourseAnswerReplyListViewAdapter);

        // Updates the last-updated label each time a pull from the top enters PULL_TO_REFRESH, so
        // the relative time is current when shown.
        studyCourseAnswerReplyListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (direction == PullToRefreshBase.Mode.PULL_FROM_START && state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                    ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(true, false);
                    loadingLayout.setLastUpdatedLabel(CommonUtils.getLastUpdateDesc(LearningCenterStudyCourseAnswerReplyActivity.this,
                                                                                    lastUpdateDate));
                }
            }
        });

        // OnRefreshListener2 reports the two directions separately, each mapped to its own load
        // mode.
        studyCourseAnswerReplyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStudyCourseAnswerReply(PULL_DOWN_TO_REFRESH);
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadStudyCourseAnswerReply(PULL_UP_TO_LOAD);
            }
        });

        studyCourseAnswerReplyListViewAdapter.setAnswerOwner(answerOwner);
        studyCourseAnswerReplyHeaderView.setOnClickListener(replyRootClickListener);
        studyCourseAnswerSendReplyBtn.setOnClickListener(replySendClickListener);
        // The same item listener is set on the list and passed to the adapter, so both routes end
        // in startEditReplyItem.
        studyCourseAnswerReplyListView.setOnItemClickListener(replyItemClickListener);
        studyCourseAnswerReplyListViewAdapter.setReplyItemClickListener(replyItemClickListener);

        // While an adjustment is still pending, every relayout of the container pushes it back
        // another 300 ms, so the scroll measures the layout after the last change.
        studyCourseAnswerReplyContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (adjustRunnable != null) {
                    handler.removeCallbacks(adjustRunnable);
                    handler.postDelayed(adjustRunnable, 300);
                }
            }
        });
    }

    @Override
    protected void loadRecord() {
        // The count is appended in parentheses only when known; a count of "5" gives the reply
        // label followed by "(5)".
        studyCourseAnswerReplyBtn.setText(getString(R.string.study_course_answer_reply)
                + (studyCourseAnswer.getReplyCount() != null ? ("(" + studyCourseAnswer.getReplyCount() + ")")
                        : ""));
        BaseApp.displayImage(studyCourseAnswer.getHeaderUrl(),
                             studyCourseAnswerReplyUserHeader,
                             BaseApp.option_default_avatar);
        studyCourseAnswerReplyUser.setText(studyCourseAnswer.getUsername());
        studyCourseAnswerReplyTitle.setText(studyCourseAnswer.getTitle());

        // A missing creation date clears the text instead of leaving a stale value.
        if (studyCourseAnswer.getCreateDate() != null) {
            studyCourseAnswerReplyDate.setText(CommonUtils.getPointerDateDesc(studyCourseAnswer.getCreateDate()));
        } else {
            studyCourseAnswerReplyDate.setText(null);
        }

        // Content is parsed as HTML markup before display.
        studyCourseAnswerReplyContent.setText(Html.fromHtml(studyCourseAnswer.getContent()));

        // Only before the first successful load is a refresh forced. Setting the current mode
        // first makes the library report the refresh as a pull from the start, so the listener
        // calls the PULL_DOWN_TO_REFRESH branch.
        if (lastUpdateDate == null) {
            studyCourseAnswerReplyListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
            studyCourseAnswerReplyListView.setRefreshing(true);
        }
    }

    /**
     * Requests one page of replies anchored on an existing layer and merges the answer into the
     * list. With an empty list the anchor is an empty string in either direction.
     */
    private synchronized void loadStudyCourseAnswerReply(final int answerReplyType) {
        String lastReplyLayerId = "";

        // Anchor choice: for layers with aIds A, B, C, a pull down sends "A" and a pull up sends
        // "C".
        if (!studyCourseAnswerReplyList.isEmpty()) {
            switch (answerReplyType) {
                case PULL_DOWN_TO_REFRESH:
                    lastReplyLayerId = studyCourseAnswerReplyList.get(0).getaId();
                    break;

                case PULL_UP_TO_LOAD:
                    lastReplyLayerId = studyCourseAnswerReplyList.get(studyCourseAnswerReplyList.size() - 1).getaId();
                    break;

                default:
                    break;
            }
        }

        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("loginId", answerOwner);
        requestMap.put("qId", studyCourseAnswer.getqId());
        requestMap.put("lastReplyLayerId", lastReplyLayerId);
        requestMap.put("lastReplyDate", lastReplyDate != null ? lastReplyDate : "");
        // isMore carries the mode constant itself, 0 or 1.
        requestMap.put("isMore", answerReplyType);

        HttpRequest.postRegexForResult(HttpRequestInfo.QUESTION_REPLYLIST,
                "functionCode=$&platformCodeKey=$&loginId=$&qId=$&lastReplyLayerId=$&lastReplyDate=$&isMore=$",
                requestMap,
                new HttpRequestResult() {

                    public void onSuccess(JSONObject recordObj, String message) {
                        List<StudyCourseAnswerReplyInfoModel> appendAnswerReplyList = new ArrayList<StudyCourseAnswerReplyInfoModel>();
                        List<StudyCourseAnswerReplyInfoModel> getAnswerReplyList = new ArrayList<StudyCourseAnswerReplyInfoModel>();

                        // A JSON error stops parsing at that point, but whatever was parsed before
                        // it is still merged below.
                        try {
                            if (recordObj.has("lastReplyDate")) {
                                lastReplyDate = recordObj.getString("lastReplyDate");
                            }

                            // The header count label is rebuilt the same way loadRecord builds it.
                            if (recordObj.has("replyCount")) {
                                studyCourseAnswer.setReplyCount(recordObj.getString("replyCount"));
                                studyCourseAnswerReplyBtn.setText(getString(R.string.study_course_answer_reply)
                                        + (studyCourseAnswer.getReplyCount() != null
                                                ? ("(" + studyCourseAnswer.getReplyCount() + ")")
                                                : ""));
                            }

                            // Nested replies, placed into existing layers below rather than shown
                            // as new rows.
                            if (recordObj.has("refreshLayerReplyList")) {
                                JSONArray array = recordObj.getJSONArray("refreshLayerReplyList");
                                StudyCourseAnswerReplyInfoModel answerInfo;

                                for (int i = 0; i < array.length(); i++) {
                                    answerInfo = new StudyCourseAnswerReplyInfoModel(array.getJSONObject(i));
                                    appendAnswerReplyList.add(answerInfo);
                                }
                            }

                            // New top-level layers, added to the list according to the pull
                            // direction.
                            if (recordObj.has("loadLayerList")) {
                                JSONArray array = recordObj.getJSONArray("loadLayerList");
                                StudyCourseAnswerReplyInfoModel answerInfo;

                                for (int i = 0; i < array.length(); i++) {
                                    answerInfo = new StudyCourseAnswerReplyInfoModel(array.getJSONObject(i));
                                    getAnswerReplyList.add(answerInfo);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG, e);
                        }

                        // Each nested reply goes to the first layer whose aId equals its seqId. A
                        // reply with a null seqId, or whose layer is not in the list, is dropped.
                        if (!appendAnswerReplyList.isEmpty()) {
                            for (StudyCourseAnswerReplyInfoModel answerReplyInfo : appendAnswerReplyList) {
                                for (StudyCourseAnswerReplyInfoModel answerReplyLayerInfo : studyCourseAnswerReplyList) {
                                    if (answerReplyInfo.getSeqId() != null
                                            && answerReplyInfo.getSeqId().equals(answerReplyLayerInfo.getaId())) {
                                        appendReplyToLayer(answerReplyInfo, answerReplyLayerInfo);
                                        break;
                                    }
                                }
                            }
                        }

                        switch (answerReplyType) {
                            case PULL_DOWN_TO_REFRESH:
                                // A toast appears only when neither kind of reply arrived; nested
                                // replies alone still count as data and refresh the list.
                                if (appendAnswerReplyList.isEmpty() && getAnswerReplyList.isEmpty()) {
                                    Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                                    getString(R.string.refresh_no_data),
                                                    Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!getAnswerReplyList.isEmpty()) {
                                        // Inserting at index 0 keeps the server's order for the
                                        // new block ahead of the existing layers.
                                        studyCourseAnswerReplyList.addAll(0, getAnswerReplyList);
                                    }

                                    studyCourseAnswerReplyListViewAdapter.notifyDataSetChanged();
                                }
                                break;

                            case PULL_UP_TO_LOAD:
                                if (appendAnswerReplyList.isEmpty() && getAnswerReplyList.isEmpty()) {
                                    Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                                    getString(R.string.load_no_data),
                                                    Toast.LENGTH_SHORT).show();
                                } else {
                                    if (!getAnswerReplyList.isEmpty()) {
                                        studyCourseAnswerReplyList.addAll(getAnswerReplyList);
                                    }

                                    studyCourseAnswerReplyListViewAdapter.notifyDataSetChanged();
                                }
                                break;

                            default:
                                break;
                        }

                        // Set only on success, so a failed load leaves loadRecord's first-load
                        // check and the last-updated label unchanged.
                        lastUpdateDate = new Date();
                        // Each of the four callbacks ends the refresh, so the loading indicator
                        // never stays open after a response.
                        studyCourseAnswerReplyListView.onRefreshComplete();
                    }

                    // Failure shows the server's message; error and exception show a generic
                    // refresh failure.
                    public void onFailure(String message) {
                        Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                       message,
                                       Toast.LENGTH_SHORT).show();
                        studyCourseAnswerReplyListView.onRefreshComplete();
                    }

                    public void onError(String message) {
                        Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                       R.string.refresh_failure,
                                       Toast.LENGTH_SHORT).show();
                        studyCourseAnswerReplyListView.onRefreshComplete();
                    }

                    public void onException(Exception e) {
                        Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                       R.string.refresh_failure,
                                       Toast.LENGTH_SHORT).show();
                        studyCourseAnswerReplyListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Inserts a nested reply into a layer's reply list by creation date, keeping dated entries in
     * ascending order; anything it cannot place by date goes to the end. It edits the list
     * returned by getReplyLayerList in place, so that list has to be the layer's own mutable list.
     */
    private void appendReplyToLayer(StudyCourseAnswerReplyInfoModel answerReplyInfo,
            StudyCourseAnswerReplyInfoModel answerReplyLayerInfo) {
        List<StudyCourseAnswerReplyInfoModel> answerReplyInfoList = answerReplyLayerInfo.getReplyLayerList();
        Date replyDate = answerReplyInfo.getCreateDate();

        if (answerReplyInfoList.isEmpty()) {
            answerReplyInfoList.add(answerReplyInfo);
        } else if (answerReplyInfoList.size() == 1) {
            if (replyDate != null) {
                Date getDate = answerReplyInfoList.get(0).getCreateDate();
                if (getDate != null) {
                    if (replyDate.before(getDate)) {
                        answerReplyInfoList.add(0, answerReplyInfo);
                    } else {
                        answerReplyInfoList.add(answerReplyInfo);
                    }
                } else {
                    answerReplyInfoList.add(answerReplyInfo);
                }
            } else {
                answerReplyInfoList.add(answerReplyInfo);
            }
        } else {
            // With several entries, a reply before the first goes to the front and one after the
            // last goes to the end; only otherwise is a gap searched.
            if (replyDate != null) {
                Date firstDate = answerReplyInfoList.get(0).getCreateDate();
                if (firstDate != null && replyDate.before(firstDate)) {
                    answerReplyInfoList.add(0, answerReplyInfo);
                } else {
                    Date lastDate = answerReplyInfoList.get(answerReplyInfoList.size() - 1).getCreateDate();
                    if (lastDate != null && replyDate.after(lastDate)) {
                        answerReplyInfoList.add(answerReplyInfo);
                    } else {
                        Date previousDate, nextDate;

                        // Looks for adjacent entries that strictly bracket the date. Example:
                        // 10:00, 10:05, 10:10 and a reply at 10:07 gives index 2; a reply at
                        // exactly 10:05 matches no pair and falls through to the end.
                        for (int i = 0; i < answerReplyInfoList.size() - 1; i++) {
                            previousDate = answerReplyInfoList.get(i).getCreateDate();
                            nextDate = answerReplyInfoList.get(i + 1).getCreateDate();

                            if (previousDate != null && nextDate != null && replyDate.after(previousDate)
                                    && replyDate.before(nextDate)) {
                                answerReplyInfoList.add(i + 1, answerReplyInfo);
                                break;
                            }
                        }

                        // Detects that the loop found no gap by checking whether the reply is now
                        // in the list, then appends it.
                        if (!answerReplyInfoList.contains(answerReplyInfo)) {
                            answerReplyInfoList.add(answerReplyInfo);
                        }
                    }
                }
            } else {
                answerReplyInfoList.add(answerReplyInfo);
            }
        }
    }

    // ~ Button Event Methods
    // ====================================================================================================================

    private View.OnClickListener replyRootClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            startEditReplyRoot();
        }
    };

    /**
     * The header stands for the question, so the target is null and the header view is what gets
     * scrolled into place.
     */
    private void startEditReplyRoot() {
        startEditReplyItem(null, studyCourseAnswerReplyHeaderView);
    }

    private View.OnClickListener replySendClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            startSendReplyInfo();
        }
    };

    private AdapterView.OnItemClickListener replyItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the adapter the click came from, so the position is
            // interpreted by that same adapter.
            StudyCourseAnswerReplyInfoModel answerReplyInfo = (StudyCourseAnswerReplyInfoModel) parent.getAdapter()
                    .getItem(position);
            // Only the item's reply layer is scrolled into place; if the item has none, the lookup
            // gives null and adjustToDisplayView does nothing.
            View replyView = view.findViewById(R.id.study_course_answer_reply_layer);
            startEditReplyItem(answerReplyInfo, replyView);
        }
    };

    /**
     * Ignored on closed questions. Switching to a different target while text is typed asks for
     * confirmation first, because startEditReply clears the text on a target change; the same
     * target or an empty input proceeds at once.
     */
    private void startEditReplyItem(final StudyCourseAnswerReplyInfoModel answerReplyInfo, final View answerReplyView) {
        if (!studyCourseAnswer.isClose()) {
            if (currentReplyItem != answerReplyInfo) {
                if (!isReplyEmpty()) {
                    CustomOptionDialog.showConfirmDialog(this,
                                                         getString(R.string.tip_name),
                                                         getString(R.string.study_course_answer_switch_reply_tip),
                                                         true,
                                                         new DialogInterface.OnClickListener() {
                                                             public void onClick(DialogInterface dialog, int which) {
                                                                 startEditReply(answerReplyInfo, answerReplyView);
                                                             }
                                                         }, null, null).show();
                } else {
                    startEditReply(answerReplyInfo, answerReplyView);
                }
            } else {
                startEditReply(answerReplyInfo, answerReplyView);
            }
        }
    }

    /**
     * The input is retargeted only when the target changes: the text is cleared and the hint names
     * the reply's author, or a generic hint is used for the question. Focus, cursor, keyboard and
     * scroll happen on every call.
     */
    private void startEditReply(StudyCourseAnswerReplyInfoModel answerReplyInfo, final View answerReplyView) {
        if (currentReplyItem != answerReplyInfo) {
            currentReplyItem = answerReplyInfo;
            String replyHint;

            if (currentReplyItem != null) {
                replyHint = getString(R.string.study_course_answer_reply) + currentReplyItem.getUsername() + "：";
            } else {
                replyHint = getString(R.string.study_course_answer_want_to_reply);
            }

            studyCourseAnswerReplyText.getEditableText().clear();
            studyCourseAnswerReplyText.setHint(replyHint);
        }

        // The cursor moves to the end only if focus was granted, so a reselected target keeps its
        // text and appends to it.
        if (studyCourseAnswerReplyText.requestFocus()) {
            studyCourseAnswerReplyText.setSelection(studyCourseAnswerReplyText.getEditableText()
                    .length());
        }

        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(studyCourseAnswerReplyText, 0);

        // The runnable clears the field when it runs, which stops the layout listener from
        // reposting it after it has fired.
        adjustRunnable = new Runnable() {

            public void run() {
                adjustToDisplayView(answerReplyView);
                adjustRunnable = null;
            }
        };
        handler.postDelayed(adjustRunnable, 300);
    }

    /**
     * Only zero characters count as empty; whitespace alone is sent as content.
     */
    private boolean isReplyEmpty() {
        return studyCourseAnswerReplyText.getEditableText().length() == 0;
    }

    /**
     * Posts the typed reply and merges the server's returned replies the same way a list load
     * does. An ended course is refused with a fixed message before the text is checked.
     */
    private synchronized void startSendReplyInfo() {
        if (studyCourseAnswer.isCourseEnd()) {
            Toast.makeText(this, "课程已结束，不能发表评论！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isReplyEmpty()) {
            Toast.makeText(this, R.string.study_course_answer_reply_is_empty, Toast.LENGTH_SHORT).show();
        } else {
            final Editable replyEditor = studyCourseAnswerReplyText.getEditableText();
            String replyText = replyEditor.toString();

            Map<String, Object> requestParam = new HashMap<String, Object>();
            requestParam.put("loginId", answerOwner);
            requestParam.put("qId", studyCourseAnswer.getqId());
            // The cursor and last-layer anchor match a pull-up, which is why returned layers are
            // appended below.
            requestParam.put("lastReplyDate", lastReplyDate != null ? lastReplyDate : "");

            if (studyCourseAnswerReplyList != null && !studyCourseAnswerReplyList.isEmpty()) {
                requestParam.put("lastReplyLayerId",
                                 studyCourseAnswerReplyList.get(studyCourseAnswerReplyList.size() - 1).getaId());
            } else {
                requestParam.put("lastReplyLayerId", "");
            }

            // Reply ids: with no target, seqId and answerId are both the question's qId. A target
            // whose seqId, answerId and qId all match sends its aId for both. Any other target
            // sends its seqId and its aId.
            if (currentReplyItem != null) {
                if (currentReplyItem.getSeqId().equals(currentReplyItem.getAnswerId())) {
                    if (currentReplyItem.getqId().equals(currentReplyItem.getSeqId())) {
                        requestParam.put("seqId", currentReplyItem.getaId());
                        requestParam.put("answerId", currentReplyItem.getaId());
                        requestParam.put("content", replyText);
                    } else {
                        requestParam.put("seqId", currentReplyItem.getSeqId());
                        requestParam.put("answerId", currentReplyItem.getaId());

                        // Text to someone else's reply gets the reply label, a space, their
                        // username and a full-width colon in front; for a target named "user1" the
                        // content becomes the label, " user1：" and the text.
                        if (currentReplyItem.getLoginId().equals(answerOwner)) {
                            requestParam.put("content", replyText);
                        } else {
                            requestParam.put("content",
                                             getString(R.string.study_course_answer_reply)
                                                     + " " + currentReplyItem.getUsername() + "：" + replyText);
                        }
                    }
                } else {
                    // This branch builds the same three fields as the one above.
                    requestParam.put("seqId", currentReplyItem.getSeqId());
                    requestParam.put("answerId", currentReplyItem.getaId());

                    if (currentReplyItem.getLoginId().equals(answerOwner)) {
                        requestParam.put("content", replyText);
                    } else {
                        requestParam.put("content",
                                         getString(R.string.study_course_answer_reply)
                                                 + " " + currentReplyItem.getUsername() + "：" + replyText);
                    }
                }
            } else {
                requestParam.put("seqId", studyCourseAnswer.getqId());
                requestParam.put("answerId", studyCourseAnswer.getqId());
                requestParam.put("content", replyText);
            }

            // The send button stays disabled until one of the four callbacks re-enables it, so a
            // second tap cannot post a duplicate meanwhile.
            studyCourseAnswerSendReplyBtn.setEnabled(false);

            HttpRequest.postRegexForResult(HttpRequestInfo.QUESTION_REPLY,
                    "functionCode=$&platformCodeKey=$&loginId=$&qId=$&lastReplyLayerId=$&lastReplyDate=$&seqId=$&answerId=$",
                    requestParam,
                    new HttpRequestResult() {

                        public void onSuccess(JSONObject recordObj, String message) {
                            studyCourseAnswerSendReplyBtn.setEnabled(true);

                            // replyEditor is the editable captured when sending, so the input is
                            // cleared only after a successful post.
                            replyEditor.clear();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(studyCourseAnswerReplyText.getWindowToken(), 0);

                            List<StudyCourseAnswerReplyInfoModel> appendAnswerReplyList = new ArrayList<StudyCourseAnswerReplyInfoModel>();
                            List<StudyCourseAnswerReplyInfoModel> getAnswerReplyList = new ArrayList<StudyCourseAnswerReplyInfoModel>();

                            try {
                                if (recordObj.has("lastReplyDate")) {
                                    lastReplyDate = recordObj.getString("lastReplyDate");
                                }

                                if (recordObj.has("replyCount")) {
                                    studyCourseAnswer.setReplyCount(recordObj.getString("replyCount"));
                                    studyCourseAnswerReplyBtn.setText(getString(R.string.study_course_answer_reply)
                                            + (studyCourseAnswer.getReplyCount() != null
                                                    ? ("(" + studyCourseAnswer.getReplyCount() + ")")
                                                    : ""));
                                }

                                if (recordObj.has("refreshLayerReplyList")) {
                                    JSONArray array = recordObj.getJSONArray("refreshLayerReplyList");
                                    StudyCourseAnswerReplyInfoModel answerInfo;

                                    for (int i = 0; i < array.length(); i++) {
                                        answerInfo = new StudyCourseAnswerReplyInfoModel(array.getJSONObject(i));
                                        appendAnswerReplyList.add(answerInfo);
                                    }
                                }

                                if (recordObj.has("loadLayerList")) {
                                    JSONArray array = recordObj.getJSONArray("loadLayerList");
                                    StudyCourseAnswerReplyInfoModel answerInfo;

                                    for (int i = 0; i < array.length(); i++) {
                                        answerInfo = new StudyCourseAnswerReplyInfoModel(array.getJSONObject(i));
                                        getAnswerReplyList.add(answerInfo);
                                    }
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }

                            // Nested replies are slotted into their layers exactly as in
                            // loadStudyCourseAnswerReply.
                            if (!appendAnswerReplyList.isEmpty()) {
                                for (StudyCourseAnswerReplyInfoModel answerReplyInfo : appendAnswerReplyList) {
                                    for (StudyCourseAnswerReplyInfoModel answerReplyLayerInfo : studyCourseAnswerReplyList) {
                                        if (answerReplyInfo.getSeqId() != null
                                                && answerReplyInfo.getSeqId().equals(answerReplyLayerInfo.getaId())) {
                                            appendReplyToLayer(answerReplyInfo, answerReplyLayerInfo);
                                            break;
                                        }
                                    }
                                }
                            }

                            // New layers are appended, matching the last-layer anchor sent with
                            // the request.
                            if (!getAnswerReplyList.isEmpty()) {
                                studyCourseAnswerReplyList.addAll(getAnswerReplyList);
                            }

                            // Notifies even when nothing was parsed, so the adapter redraws after
                            // each successful send.
                            studyCourseAnswerReplyListViewAdapter.notifyDataSetChanged();
                        }

                        // On failure the typed text is kept, so the user can send it again.
                        public void onFailure(String message) {
                            studyCourseAnswerSendReplyBtn.setEnabled(true);
                            Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                           message,
                                           Toast.LENGTH_SHORT).show();
                        }

                        public void onError(String message) {
                            studyCourseAnswerSendReplyBtn.setEnabled(true);
                            Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                           R.string.request_error,
                                           Toast.LENGTH_SHORT).show();
                        }

                        public void onException(Exception e) {
                            studyCourseAnswerSendReplyBtn.setEnabled(true);
                            Toast.makeText(LearningCenterStudyCourseAnswerReplyActivity.this,
                                           R.string.request_exception,
                                           Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    // ~ Utility Methods
    // ====================================================================================================================

    private void adjustToDisplayView(View view) {
        // Scrolls the list so the view's bottom meets the bottom of the visible area, clamped to
        // the scroll range. Example: container 1000 and content layer 400 give a visible area of
        // 600; a 100 px view whose top is at 1500 in content gives scrollSize 1500 − 500 = 1000,
        // so the list scrolls by 1000 minus the current offset.
        if (view != null) {
            int listViewScrollY = getReplyListViewScrollY();
            int listViewHeight = getReplyListViewHeight();
            int listViewScrollHeight = studyCourseAnswerReplyContainer.getHeight()
                    - studyCourseAnswerReplyContentLayer.getHeight();

            int viewTop = getViewTopRelativeToReplyList(view) + listViewScrollY;
            int scrollOffset = listViewScrollHeight - view.getHeight();
            int scrollSize = viewTop - scrollOffset;

            // Within range the exact offset is used; a negative target scrolls to the top; beyond
            // the maximum, the content height minus the visible area, it stops at that maximum.
            if (scrollSize >= 0 && scrollSize <= listViewHeight - listViewScrollHeight) {
                studyCourseAnswerReplyListView.getRefreshableView()
                        .smoothScrollBy(scrollSize - listViewScrollY, 500);
            } else if (scrollSize < 0) {
                studyCourseAnswerReplyListView.getRefreshableView()
                        .smoothScrollBy(0 - listViewScrollY, 500);
            } else {
                studyCourseAnswerReplyListView.getRefreshableView()
                        .smoothScrollBy(listViewHeight - listViewScrollHeight - listViewScrollY, 500);
            }
        }
    }

    /**
     * Sums the measured height of every adapter row, header included, each built fresh and
     * measured with unspecified specs, as the total content height.
     */
    private int getReplyListViewHeight() {
        int listViewHeight = 0;

        ListView listView = studyCourseAnswerReplyListView.getRefreshableView();
        ListAdapter adapter = listView.getAdapter();

        // A list with no children yet yields 0, which makes the scroll range in
        // adjustToDisplayView non-positive.
        if (adapter != null && listView.getChildCount() != 0) {
            View view;

            for (int i = 0; i < adapter.getCount(); i++) {
                view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                             View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                listViewHeight += view.getMeasuredHeight();
            }
        }

        return listViewHeight;
    }

    /**
     * Content offset of the list's scroll: the heights of all rows above the first visible one
     * plus how far that row is pushed above the top. Example: two 200 px rows above and a first
     * child top of −50 give 450.
     */
    private int getReplyListViewScrollY() {
        int listViewScrollY = 0;

        ListView listView = studyCourseAnswerReplyListView.getRefreshableView();
        ListAdapter adapter = listView.getAdapter();

        if (adapter != null && listView.getChildCount() != 0) {
            int possiableFirstVisiblePosition = listView.getFirstVisiblePosition();

            View view;
            for (int i = 0; i < possiableFirstVisiblePosition; i++) {
                view = adapter.getView(i, null, listView);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                             View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                listViewScrollY += view.getMeasuredHeight();
            }

            View firstVisibleView = listView.getChildAt(0);
            listViewScrollY = listViewScrollY - firstVisibleView.getTop();
        }

        return listViewScrollY;
    }

    /**
     * Adds getTop up the parent chain until the list view, giving the view's top relative to the
     * list's visible top; adjustToDisplayView adds the scroll offset to get its content position.
     */
    private int getViewTopRelativeToReplyList(View view) {
        int topRelativeToPullToRefreshListView = 0;

        if (view == null) {
            topRelativeToPullToRefreshListView = 0;
        } else {
            ListView listView = studyCourseAnswerReplyListView.getRefreshableView();
            View parent = (View) view.getParent();
            topRelativeToPullToRefreshListView = view.getTop();

            // The loop also ends at the root if the view is not inside the list, so that case
            // yields a window-relative value.
            while (parent != null && parent != listView) {
                topRelativeToPullToRefreshListView += parent.getTop();
                parent = (View) parent.getParent();
            }
        }

        return topRelativeToPullToRefreshListView;
    }

}
