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
 * 本学期成绩查询
 */
public class LearningCenterQueryCurrentScoreFragment extends LazyFragment {

    private View layoutView;
    private ListView currentQueryScoreListView;

    private List<ServiceQueryScoreInfoModel> queryCurrentScoreList;
    private ServiceQueryScoreListViewAdapter serviceQueryCurrentScoreListViewAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across view re-creation and detached from its previous
        // parent first, since a view with a parent cannot be added again.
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
        if (serviceQueryCurrentScoreListViewAdapter != null) {
            serviceQueryCurrentScoreListViewAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        currentQueryScoreListView = (ListView) layoutView
                .findViewById(R.id.service_query_score_list_view);
        queryCurrentScoreList = new ArrayList<ServiceQueryScoreInfoModel>();
        serviceQueryCurrentScoreListViewAdapter = new ServiceQueryScoreListViewAdapter(
                getActivity(), queryCurrentScoreList);
        // The adapter shares queryCurrentScoreList; updates happen in place followed by
        // notifyDataSetChanged.
        currentQueryScoreListView.setAdapter(serviceQueryCurrentScoreListViewAdapter);
        currentQueryScoreListView.setOnItemClickListener(itemOnClickListener);
    }

    @Override
    protected void loadRecord() {
        // Same request as the history list except semesterType: this fragment sends "1", the
        // history fragment sends "0".
        showLoadingView(true);
        final Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("semesterType", "1");
        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSCORE,
                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$",
                requestParam, new HttpRequestResult() {
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        // The list is cleared only when the response contains scoreList. Without
                        // it the previous rows stay and are shown again. A parse error partway
                        // through keeps the rows read before it.
                        if (recordObj.has("scoreList")) {
                            queryCurrentScoreList.clear();
                            try {
                                JSONArray scoreList = recordObj.getJSONArray("scoreList");
                                for (int i = 0; i < scoreList.length(); i++) {
                                    queryCurrentScoreList.add(ServiceQueryScoreInfoModel
                                            .getInstance(scoreList.getJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }
                        if (queryCurrentScoreList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            serviceQueryCurrentScoreListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure, error and exception only hide the loading view. Rows already
                        // loaded stay visible and no failure view is shown.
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
            // The item is taken from the adapter rather than indexing the list.
            ServiceQueryScoreInfoModel queryScoreInfo = (ServiceQueryScoreInfoModel) parent
                    .getAdapter().getItem(position);
            // Evaluation "2" opens the evaluation screen for this item's id. "0" shows the
            // not-published tip. Any other value, including null, shows the score.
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
