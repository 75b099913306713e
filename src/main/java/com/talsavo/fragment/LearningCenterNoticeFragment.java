package com.talsavo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsavo.activity.LearningCenterNoticeNotificationActivity;
import com.talsavo.activity.LearningCenterNoticeWarmPromptActivity;
import com.talsavo.adapter.impl.NoticeMenuListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.NoticeMenuModel;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心-消息中心
 */
public class LearningCenterNoticeFragment extends LearningCenterFragment {
    /**
     * 通知消息
     */
    public static final int NOTICE_NOTIFICATION_QUERY = 1;
    /**
     * 温馨提示
     */
    public static final int NOTICE_WARM_PROMPT_QUERY = 2;

    private View layoutView;
    private ListView noticeMenuListView;

    private NoticeMenuListViewAdapter noticeMenuListViewAdapter;
    private List<NoticeMenuModel> noticeMenuList;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation. On reuse it is first removed from its
        // old parent, because a view can have only one parent and attaching it again would throw.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_learning_center_notice, container, false);
            initView();
        } else {
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
        }
        /**
         * 监听广播-显示未读消息
         */
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing queryType becomes -1, which matches no entry since the ids are 1 and
                // 2; the list and badge are then refreshed with unchanged counts. A missing
                // unReadCount sets the count to 0.
                int queryType = intent.getExtras().getInt("queryType", -1);
                if (noticeMenuList != null) {
                    for (NoticeMenuModel noticeModel : noticeMenuList) {
                        if (noticeModel.getId() == queryType) {
                            noticeModel.setNum(intent.getExtras().getInt("unReadCount"));
                            break;
                        }
                    }
                }
                noticeMenuListViewAdapter.notifyDataSetChanged();
                flushNoticeBadgeView();
            }
        };
        // Registered with the app's local broadcasts, so onDestroyView must unregister there too.
        LocalBroadcastManager.getInstance(getLearningCenterActivity())
                .registerReceiver(broadcastReceiver,
                        new IntentFilter("com.talsavo.broadcastReceiver.notificationCount"));
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getLearningCenterActivity()).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    private void initView() {
        setTitle(getString(R.string.learning_center_notice_name));
        noticeMenuListView = (ListView) layoutView.findViewById(R.id.notice_menu_list_view);
        // The adapter is given this exact list instance. All later updates clear or add in place
        // and then call notifyDataSetChanged, so the field must never be reassigned.
        noticeMenuList = new ArrayList<NoticeMenuModel>();
        noticeMenuListViewAdapter = new NoticeMenuListViewAdapter(getLearningCenterActivity(),
                noticeMenuList);
        noticeMenuListView.setAdapter(noticeMenuListViewAdapter);
        noticeMenuListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void loadRecord() {
        showLoadingView(layoutView, true);
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        HttpRequest.postRegexForResult(this, HttpRequestInfo.MAIN_NOTIFY,
                "functionCode=$&platformCodeKey=$&loginId=$", requestParam,
                new HttpRequestResult() {
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        // Cleared first so a reload does not duplicate entries. Each section is
                        // parsed on its own: a malformed one is logged and left out while the
                        // other can still be added. Notification entries always come before warm
                        // prompts.
                        noticeMenuList.clear();
                        if (recordObj.has("notificationNotice")) {
                            try {
                                JSONObject notificationNotice = recordObj
                                        .getJSONObject("notificationNotice");
                                String detailTitle = notificationNotice.getString("detailTitle");
                                // Going through toString accepts the count as either a JSON number
                                // or a numeric string, for example 3 or "3".
                                int unReadCount = Integer.parseInt(notificationNotice.get(
                                        "unReadCount").toString());
                                noticeMenuList.add(new NoticeMenuModel(NOTICE_NOTIFICATION_QUERY,
                                        getString(R.string.notice_notification_name),
                                        unReadCount, detailTitle,
                                        "drawable://2130837625"));
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                        if (recordObj.has("warmPrompt")) {
                            try {
                                JSONObject warmPrompt = recordObj.getJSONObject("warmPrompt");
                                String detailTitle = warmPrompt.getString("detailTitle");
                                int unExecuteCount = Integer.parseInt(warmPrompt.get(
                                        "unExecuteCount").toString());
                                noticeMenuList.add(new NoticeMenuModel(NOTICE_WARM_PROMPT_QUERY,
                                        getString(R.string.notice_warn_prompt_name),
                                        unExecuteCount, detailTitle,
                                        "drawable://2130837626"));
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                        // The badge is recomputed after every rebuild; with no entries it drops to
                        // 0.
                        flushNoticeBadgeView();
                        if (noticeMenuList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            noticeMenuListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only onFailure passes the server message to the failure view; onError
                        // and onException keep whatever failure text is already set.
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
     * 更新消息中心未读数
     */
    private void flushNoticeBadgeView() {
        // Sum of all entry counts, e.g. 3 unread notifications plus 2 unexecuted prompts gives a
        // badge of 5.
        int totalUnReadCount = 0;
        for (NoticeMenuModel noticeMenu : noticeMenuList) {
            totalUnReadCount += noticeMenu.getNum();
        }
        getLearningCenterActivity().getNoticeBadgeView().setBadgeCount(totalUnReadCount);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long period) {
            if (parent == noticeMenuListView) {
                // The position indexes noticeMenuList directly, which holds because the adapter is
                // backed by this list.
                NoticeMenuModel noticeMenu = noticeMenuList.get(position);
                // Dispatch is by entry id, not position, so it stays correct whichever sections
                // the server returned.
                switch (noticeMenu.getId()) {
                    case NOTICE_NOTIFICATION_QUERY:
                        startActivity(new Intent(getLearningCenterActivity(),
                                LearningCenterNoticeNotificationActivity.class));
                        break;
                    case NOTICE_WARM_PROMPT_QUERY:
                        startActivity(new Intent(getLearningCenterActivity(),
                                LearningCenterNoticeWarmPromptActivity.class));
                        break;
                    default:
                        break;
                }
            }
        }

    };
}
