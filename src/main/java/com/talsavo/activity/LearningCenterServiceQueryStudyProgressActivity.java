/*
 * Lists the signed-in student's study progress per course and opens the chapter progress of a
 * tapped course. The screen needs the ServiceFunctionModel extra for its title and finishes
 * without it. loadRecord posts the login id and refills the list field that the adapter also
 * holds, then notifies the adapter. The item click listener reads the model at the tapped position
 * from that same list and passes it to LearningCenterServiceQueryStudyCourseProgressActivity.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talsavo.adapter.impl.ServiceQueryStudyProgressListViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryStudyProgressInfoModel;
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
 * 学期学习进度页面
 */
public class LearningCenterServiceQueryStudyProgressActivity extends BaseActivity {

    // 功能信息
    private ServiceFunctionModel serviceFunction;

    private ListView serviceQueryStudyProgressListView;
    /**
     * Owned here and shared with the adapter; loadRecord mutates it in place, and the click
     * listener indexes it by the row position the ListView reports.
     */
    private List<ServiceQueryStudyProgressInfoModel> serviceQueryStudyProgressList;
    private ServiceQueryStudyProgressListViewAdapter serviceQueryStudyProgressListViewAdapter;

    /**
     * The function model is read as a Serializable under its class name. Without it the activity
     * finishes before initView, so the title and list are never set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_center_service_query_study_progress);

        // 获取传递参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
        }

        if (serviceFunction != null) {
            initView();
        } else {
            this.finish();
        }
    }

    private void initView() {
        if (actionBar != null) {
            actionBar.setTitle(serviceFunction.getServiceName());
            actionBar.showBackButton();
        }

        serviceQueryStudyProgressListView = (ListView) findViewById(R.id.service_query_study_progress_list_view);
        serviceQueryStudyProgressList = new ArrayList<ServiceQueryStudyProgressInfoModel>();
        serviceQueryStudyProgressListViewAdapter = new ServiceQueryStudyProgressListViewAdapter(this, serviceQueryStudyProgressList);
        serviceQueryStudyProgressListView.setAdapter(serviceQueryStudyProgressListViewAdapter);
        serviceQueryStudyProgressListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Sends only the login id; the response's "studyProgressList" array supplies one model per
     * course.
     */
    @Override
    protected void loadRecord() {
        showLoadingView(true);

        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());

        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSTUDYPROGRESS,
                "functionCode=$&platformCodeKey=$&loginId=$",
                requestParam, new HttpRequestResult() {
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        // The list is cleared only when the key is present. A response without it
                        // keeps the previous rows, which are shown again if there were any, or the
                        // blank view otherwise.
                        if(recordObj.has("studyProgressList")) {
                            serviceQueryStudyProgressList.clear();
                            try {
                                JSONArray studyProgressArray = recordObj.getJSONArray("studyProgressList");
                                for (int i = 0; i < studyProgressArray.length(); i++) {
                                    serviceQueryStudyProgressList.add(new ServiceQueryStudyProgressInfoModel(studyProgressArray.getJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }

                        // Blank view for no rows; otherwise the loading view is removed and the
                        // adapter redraws from the refilled list.
                        if (serviceQueryStudyProgressList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            serviceQueryStudyProgressListViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only this callback shows the server's message; onError and onException
                        // show the failure view without changing its text.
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
     * The position maps straight to an index in serviceQueryStudyProgressList because that list
     * backs the adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ServiceQueryStudyProgressInfoModel studyProgressInfo = serviceQueryStudyProgressList.get(position);

            Intent intent = new Intent(LearningCenterServiceQueryStudyProgressActivity.this,
                    LearningCenterServiceQueryStudyCourseProgressActivity.class);
            // The key is the model's class name, which is what
            // LearningCenterServiceQueryStudyCourseProgressActivity passes to getSerializable, so
            // the two must stay in step.
            intent.putExtra(ServiceQueryStudyProgressInfoModel.class.getName(), studyProgressInfo);
            startActivity(intent);
        }
    };
}
