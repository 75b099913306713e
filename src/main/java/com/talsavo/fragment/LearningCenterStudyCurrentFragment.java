/*
 * Lists the user's courses for semesterType "1" in a grid and updates a course's progress when its
 * study record changes elsewhere in the app. loadRecord fetches the course list and fills a list
 * shared with the grid adapter. A tap opens the study screen or the feedback screen, depending on
 * whether the course is studied online and on its valid type. A local broadcast receiver,
 * registered in onCreateView and removed in onDestroyView, finds the course by id and schedules a
 * debounced re-fetch that updates only that course's progress. One Runnable per course id is
 * cached in runnableMap and posted on the fragment's Handler.
 */
package com.talsavo.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterStudyCourseActivity;
import com.talsavo.activity.LearningCenterStudyCourseFeedbackActivity;
import com.talsavo.adapter.impl.StudyCourseGridViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.StudyCourseInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterStudyCurrentFragment extends LearningCenterFragment implements AdapterView.OnItemClickListener {

    private BroadcastReceiver broadcastReceiver;
    /**
     * Holds one Runnable per courseId and reuses it, so that handler.removeCallbacks can find and
     * cancel the pending run for that course.
     */
    private Map<String, Runnable> runnableMap = new HashMap<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. All
     * delayed refreshes and their cancellation go through it.
     */
    private Handler handler  = new Handler();

    private View layoutView;

    private GridView studyCurrentCourseGridView;
    private List<StudyCourseInfoModel> studyCurrentCourseInfoList;

    private StudyCourseGridViewAdapter studyCurrentCourseGridViewAdapter;

    /**
     * Sent with every course-list request and given to the adapter. The full load and the
     * per-course refresh both use this value.
     */
    private String semesterType = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the service fragment, this one inflates the view anew on each call, so the list,
        // the adapter and the receiver are rebuilt too.
        layoutView = inflater.inflate(R.layout.fragment_learning_center_study_course, container, false);

        initView();
        initData();

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast must carry extras containing a courseId.
                String courseId = intent.getExtras().getString("courseId");
                // The model is looked up by courseId in SingletonFactory. It is refreshed only if
                // the displayed list also contains it, so broadcasts for other courses do nothing.
                final StudyCourseInfoModel studyCourseInfo = (StudyCourseInfoModel) SingletonFactory.getInstance().getInstance(StudyCourseInfoModel.class, courseId);

                if (studyCourseInfo != null) {
                    if (studyCurrentCourseInfoList.contains(studyCourseInfo)) {
                        // Reusing the cached Runnable is what makes the debounce work.
                        // removeCallbacks matches by identity, so a new Runnable each time would
                        // not cancel the earlier one.
                        Runnable runnable = runnableMap.get(courseId);
                        if (runnable == null) {
                            // Refreshes the course progress once the study record updates settle
                            runnable = new Runnable() {

                                @Override
                                public void run() {
                                    // A course without an id has nothing to match in the response,
                                    // so no request is sent.
                                    if (studyCourseInfo.getCourseId() != null) {
                                        Map<String, Object> requestParam = new HashMap<String, Object>();
                                        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
                                        requestParam.put("semesterType", semesterType);

                                        // Fetches the whole course list again but updates only
                                        // this course's progress. The list itself is not replaced.
                                        HttpRequest.postRegexForResult(
                                                HttpRequestInfo.MAIN_COURSELIST,
                                                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$",
                                                requestParam,
                                                new HttpRequestResult() {

                                                    @Override
                                                    public void onSuccess(JSONObject recordObj, String message) {
                                                        try {
                                                            if (recordObj.has("courseList")) {
                                                                JSONArray courseList = recordObj.getJSONArray("courseList");
                                                                for (int i = 0; i < courseList.length(); i++) {
                                                                    JSONObject json = courseList.getJSONObject(i);
                                                                    // getString throws if an entry has no courseId,
                                                                    // which ends the scan in the catch below.
                                                                    if (studyCourseInfo.getCourseId().equals(json.getString("courseId"))) {
                                                                        if (json.has("progress")) {
                                                                            // Going through toString and parseDouble reads
                                                                            // progress whether the JSON holds it as a number or
                                                                            // as numeric text.
                                                                            studyCourseInfo.setProgress(Double.parseDouble(json.get("progress").toString()));

                                                                            studyCurrentCourseGridViewAdapter.notifyDataSetChanged();
                                                                        }
                                                                        // Stops at the first matching courseId, so later
                                                                        // entries with the same id are ignored.
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            LogUtils.e(TAG, e);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(String message) {
                                                        // Refresh failures are only logged, and the grid
                                                        // keeps the progress it had.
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
                                    }
                                }
                            };

                            runnableMap.put(courseId, runnable);
                        }

                        // Debounce: each broadcast cancels the pending run and restarts the 500 ms
                        // wait. For example, broadcasts at 0, 300 and 600 ms give a single request
                        // at 1100 ms.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 500);
                    }
                }

            }
        };

        LocalBroadcastManager.getInstance(getLearningCenterActivity()).registerReceiver(broadcastReceiver, new IntentFilter("com.talsavo.broadcastReceiver.courseStudyRecord"));

        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending refreshes so none sends its request after the view is gone, then drops
        // the cached Runnables.
        handler.removeCallbacksAndMessages(null);
        runnableMap.clear();
        if (broadcastReceiver != null) {
            // Pairs with the registration in onCreateView. Skipping it would leave the old
            // receiver registered after the view is gone.
            LocalBroadcastManager.getInstance(getLearningCenterActivity()).unregisterReceiver(broadcastReceiver);
        }

        super.onDestroyView();
    }

    @Override
    protected boolean assignActionBar() {
        // Overrides the base hook to return false. Unlike the service fragment, this one sets no
        // title of its own.
        return false;
    }

    private void initView() {
        studyCurrentCourseGridView = (GridView) layoutView.findViewById(R.id.study_course_grid_view);
    }

    private void initData() {
        studyCurrentCourseInfoList = new ArrayList<StudyCourseInfoModel>();

        // The adapter receives semesterType by value here, so reassigning the field later does not
        // reach the adapter.
        studyCurrentCourseGridViewAdapter = new StudyCourseGridViewAdapter(getActivity(), semesterType, studyCurrentCourseInfoList);
        studyCurrentCourseGridView.setAdapter(studyCurrentCourseGridViewAdapter);
        studyCurrentCourseGridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadRecord() {
        // The loading view covers only the course-info container, not the whole layout.
        showLoadingView(layoutView.findViewById(R.id.study_course_info_container), true);

        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("semesterType", semesterType);

        HttpRequest.postRegexForResult(
                this,
                HttpRequestInfo.MAIN_COURSELIST,
                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$",
                requestParam,
                new HttpRequestResult() {

            @Override
            public void onSuccess(JSONObject recordObj, String message) {
                try {
                    if (recordObj.has("courseList")) {
                        // removeInstance runs before clear because it is handed the old models.
                        // Pending refreshes are then cancelled so none runs against a course from
                        // the previous load.
                        SingletonFactory.getInstance().removeInstance(studyCurrentCourseInfoList);
                        studyCurrentCourseInfoList.clear();
                        handler.removeCallbacksAndMessages(null);
                        runnableMap.clear();

                        JSONArray courseList = recordObj.getJSONArray("courseList");
                        for (int i = 0; i < courseList.length(); i++) {
                            // Models are added in server order, which is the grid order that
                            // onItemClick relies on.
                            StudyCourseInfoModel courseInfo = StudyCourseInfoModel.getInstance(courseList.getJSONObject(i));

                            studyCurrentCourseInfoList.add(courseInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed entry ends the loop here, and courses parsed before it stay in
                    // the list.
                    LogUtils.e(TAG, e);
                }

                // An empty list shows the blank view, whether no courses came back or the first
                // entry failed to parse.
                if (studyCurrentCourseInfoList.isEmpty()) {
                    showLoadingBlankView();
                } else {
                    hideLoadingView();
                    studyCurrentCourseGridViewAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {
                // Only this callback sets the failure text from the server message.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == studyCurrentCourseGridView) {
            StudyCourseInfoModel studyCourseInfo = studyCurrentCourseInfoList.get(position);

            // An online course opens the study screen only inside its valid window.
            // courseValidType "-1" shows the not-begun toast, "1" shows the finished toast, and
            // any other value, including null, opens the course.
            if (studyCourseInfo.isCourseStudyOnline()) {
                if ("-1".equals(studyCourseInfo.getCourseValidType())) {
                    Toast.makeText(getLearningCenterActivity(), R.string.study_course_datetime_not_begin, Toast.LENGTH_SHORT).show();
                } else if ("1".equals(studyCourseInfo.getCourseValidType())) {
                    Toast.makeText(getLearningCenterActivity(), R.string.study_course_datetime_finished, Toast.LENGTH_SHORT).show();

                } else {
                    Intent it = new Intent(getLearningCenterActivity(), LearningCenterStudyCourseActivity.class);
                    // Only the courseId is passed, unlike the service fragment, which passes the
                    // whole model.
                    it.putExtra("courseId", studyCourseInfo.getCourseId());

                    startActivity(it);
                }
            } else {
                // A course not studied online always goes to the feedback screen, whatever its
                // valid type.
                Intent it = new Intent(getLearningCenterActivity(), LearningCenterStudyCourseFeedbackActivity.class);
                it.putExtra("courseId", studyCourseInfo.getCourseId());

                startActivity(it);
            }
        }
    }
}
