/*
 * Shows the chapter progress of one course. The course model arrives as a Serializable extra keyed
 * by its class name, and the screen closes without it. loadRecord sends the login id and course
 * id, then turns the response's "studyCourseProgressList" array into chapter models. The chapter
 * list is passed to a custom list view, or a blank view is shown when there are no chapters.
 */
package com.talsavo.activity;

import android.os.Bundle;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceQueryStudyChapterProgressInfoModel;
import com.talsavo.model.ServiceQueryStudyProgressInfoModel;
import com.talsavo.widget.component.impl.ServiceStudyCourseProgressListView;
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
 * 学期学习进度-课程学习进度页面
 */
public class LearningCenterServiceQueryStudyCourseProgressActivity extends BaseActivity {

    // 课程学习进度
    private ServiceQueryStudyProgressInfoModel studyProgressInfo;

    private ServiceStudyCourseProgressListView serviceQueryStudyCourseProgressListView;

    /**
     * Reads the course model under the key ServiceQueryStudyProgressInfoModel's class name, the
     * same key the study-progress list uses when it starts this screen. A missing model finishes
     * the activity, so loadRecord can use studyProgressInfo directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_center_service_query_study_section_progress);

        // 获取传递参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            studyProgressInfo = (ServiceQueryStudyProgressInfoModel) getIntent().getExtras().getSerializable(ServiceQueryStudyProgressInfoModel.class.getName());
        }

        if (studyProgressInfo != null) {
            initView();
        } else {
            this.finish();
        }
    }

    private void initView() {
        if (actionBar != null) {
            actionBar.setTitle(studyProgressInfo.getCourseName());
            actionBar.showBackButton();
        }

        serviceQueryStudyCourseProgressListView = (ServiceStudyCourseProgressListView) findViewById(R.id.service_query_study_course_progress_list_view);
    }

    @Override
    protected void loadRecord() {
        showLoadingView(true);

        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("courseId", studyProgressInfo.getCourseId());

        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSTUDYCOURSEPROGRESS,
                "functionCode=$&platformCodeKey=$&loginId=$&courseId=$",
                requestParam, new HttpRequestResult() {
                    // Builds a new list on each response instead of refilling a field, and hands
                    // it to the custom view with setStudyCourseProgressList.
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        List<ServiceQueryStudyChapterProgressInfoModel> studyCourseProgressList = new ArrayList<ServiceQueryStudyChapterProgressInfoModel>();

                        // A missing key leaves the list empty, so the response shows the blank
                        // view rather than the failure view.
                        if(recordObj.has("studyCourseProgressList")) {
                            try {
                                JSONArray studyCourseProgressArray = recordObj.getJSONArray("studyCourseProgressList");
                                for (int i = 0; i < studyCourseProgressArray.length(); i++) {
                                    studyCourseProgressList.add(new ServiceQueryStudyChapterProgressInfoModel(studyCourseProgressArray.getJSONObject(i)));
                                }
                            } catch (JSONException e) {
                                LogUtils.e(TAG, e);
                            }
                        }

                        if (studyCourseProgressList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            serviceQueryStudyCourseProgressListView.setStudyCourseProgressList(studyCourseProgressList);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only onFailure puts the server message into the failure view; onError
                        // and onException show it with whatever text it already holds.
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
}
