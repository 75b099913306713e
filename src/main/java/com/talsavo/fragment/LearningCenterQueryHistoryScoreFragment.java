package com.talsavo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterServiceQueryScoreEvaluationActivity;
import com.talsavo.adapter.impl.ServiceQueryScoreListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.LazyFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceQueryScoreInfoModel;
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
 * 历史成绩查询
 */
public class LearningCenterQueryHistoryScoreFragment extends LazyFragment {

    private View layoutView;
    private ListView historyQueryScoreListView;

    private List<ServiceQueryScoreInfoModel> queryHistoryScoreList;
    private ServiceQueryScoreListViewAdapter serviceQueryHistoryScoreListViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and kept. On later calls it is only removed from its old
        // parent so the caller can attach it again.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.layout_service_query_score, container,
                    false);
            initView();
        } else {
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
        }
        return layoutView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新评教标识
        if (serviceQueryHistoryScoreListViewAdapter != null) {
            serviceQueryHistoryScoreListViewAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        historyQueryScoreListView = (ListView) layoutView
                .findViewById(R.id.service_query_score_list_view);
        queryHistoryScoreList = new ArrayList<ServiceQueryScoreInfoModel>();
        serviceQueryHistoryScoreListViewAdapter = new ServiceQueryScoreListViewAdapter(
                getActivity(), queryHistoryScoreList);
        // queryHistoryScoreList is the adapter's backing list, so it is modified in place and
        // never replaced.
        historyQueryScoreListView.setAdapter(serviceQueryHistoryScoreListViewAdapter);
        historyQueryScoreListView.setOnItemClickListener(itemOnClickListener);
    }

    @Override
    protected void loadRecord() {
        // Identical to the current-semester request apart from semesterType "0".
        showLoadingView(true);
        final Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("semesterType", "0");
        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSCORE,
                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$",
                requestParam, new HttpRequestResult() {
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        // Without a scoreList key the earlier rows are left untouched. A
                        // JSONException stops parsing, but the rows added before it remain.
                        if (recordObj.has("scoreList")) {
                            queryHistoryScoreList.clear();
                            try {
                                JSONArray scoreList = recordObj.getJSONArray("scoreList");
                                for (int i = 0; i < scoreList.length(); i++) {
                                    queryHistoryScoreList.add(ServiceQueryScoreInfoModel
                                            .getInstance(scoreList.getJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                        if (queryHistoryScoreList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            serviceQueryHistoryScoreListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Any unsuccessful outcome only removes the loading view; neither the
                        // blank nor the failure view is shown.
                        hideLoadingView();
                    }

                    @Override
                    public void onError(String message) {
                        hideLoadingView();
                    }

                    @Override
                    public void onException(Exception exception) {
                        hideLoadingView();
                    }
                });
    }

    private AdapterView.OnItemClickListener itemOnClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long period) {
            ServiceQueryScoreInfoModel queryScoreInfo = (ServiceQueryScoreInfoModel) parent
                    .getAdapter().getItem(position);
            // "2" leads to evaluation with the item id, "0" to the not-published tip, anything
            // else, null included, to a toast with the score.
            if ("2".equals(queryScoreInfo.getEvaluation())) {
                Intent intent = new Intent(getActivity(),
                        LearningCenterServiceQueryScoreEvaluationActivity.class);
                intent.putExtra("id", queryScoreInfo.getId());
                startActivity(intent);
            } else if ("0".equals(queryScoreInfo.getEvaluation())) {
                Toast.makeText(getActivity(), R.string.service_query_score_tip_not_publish,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        getActivity(),
                        getString(R.string.service_query_score_tip_published_score,
                                queryScoreInfo.getScore()), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
