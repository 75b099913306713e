/*
 * Shows the history course grid: loadRecord fetches the course list for semesterType "0", refills
 * the grid's models and switches to the grid, blank or failure view. Tapping a course opens the
 * course study screen for online courses or shows a tip otherwise. While the view exists, a local
 * broadcast carrying a courseId triggers a debounced re-fetch of the list that updates only that
 * course's progress in place. The course list, the per-course runnables and the Handler are shared
 * by the full reload and the broadcast path, and a full reload cancels pending refreshes before
 * rebuilding the list.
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

public class LearningCenterStudyHistoryFragment extends LearningCenterFragment implements AdapterView.OnItemClickListener {

    private View layoutView;
    /**
     * Passed both to the grid adapter in initData and to the request in loadRecord.
     */
    private String semesterType = "0";
    private GridView studyHistoryCourseGridView;
    /**
     * Filled in place rather than replaced, and each change is followed by notifyDataSetChanged on
     * the adapter that was given this list in initData.
     */
    private List<StudyCourseInfoModel> studyHistoryCourseInfoList;
    private StudyCourseGridViewAdapter studyHistoryCourseGridViewAdapter;
    private BroadcastReceiver broadcastReceiver;
    /**
     * One reusable Runnable per courseId, so repeated broadcasts for a course post the same object
     * and handler.removeCallbacks can cancel the earlier post.
     */
    private Map<String, Runnable> runnableMap = new HashMap<String, Runnable>();
    /**
     * Bound to the looper of the thread that constructs the fragment, so the delayed refreshes run
     * on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view, list, adapter and receiver are built on every call, unlike the parent study
        // fragment, which caches its view.
        layoutView = inflater.inflate(R.layout.fragment_learning_center_study_course, container, false);
        initView();
        initData();
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast must carry a courseId extra; the course model is then looked up in
                // SingletonFactory by that id.
                String courseId = intent.getExtras().getString("courseId");
                final StudyCourseInfoModel studyCourseInfo = (StudyCourseInfoModel) SingletonFactory
                        .getInstance().getInstance(StudyCourseInfoModel.class, courseId);
                // Courses with no cached model, or not shown in this grid, are ignored, so
                // broadcasts about other courses do nothing here.
                if (studyCourseInfo != null) {
                    if (studyHistoryCourseInfoList.contains(studyCourseInfo)) {
                        Runnable runnable = runnableMap.get(courseId);
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (studyCourseInfo.getCourseId() != null) {
                                        Map<String, Object> requestParam = new HashMap<String, Object>();
                                        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
                                        requestParam.put("semesterType", "0");
                                        // Re-requests the whole course list and uses only the
                                        // entry for this course; all other entries are ignored.
                                        HttpRequest.postRegexForResult(
                                                HttpRequestInfo.MAIN_COURSELIST,
                                                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$", requestParam,
                                                new HttpRequestResult() {

                                                    @Override
                                                    public void onSuccess(JSONObject recordObj, String message) {
                                                        try {
                                                            if (recordObj.has("courseList")) {
                                                                JSONArray courseList = recordObj.getJSONArray("courseList");
                                                                for (int i = 0; i < courseList.length(); i++) {
                                                                    JSONObject json = courseList.getJSONObject(i);
                                                                    // Entries are matched by courseId string; once the
                                                                    // match is found the loop stops, even if that entry
                                                                    // has no progress field.
                                                                    if (studyCourseInfo.getCourseId().equals(
                                                                            json.getString("courseId"))) {
                                                                        if (json.has("progress")) {
                                                                            // Going through toString lets a progress sent as a
                                                                            // number or as a numeric string parse alike, e.g.
                                                                            // 42.5 and "42.5" both give 42.5.
                                                                            studyCourseInfo.setProgress(Double.parseDouble(json
                                                                                    .get("progress").toString()));
                                                                            studyHistoryCourseGridViewAdapter
                                                                                    .notifyDataSetChanged();
                                                                        }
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
                                                        // Failures on this path are only logged; the grid
                                                        // keeps showing the previous progress.
                                                        LogUtils.i(message);
                                                    }

                                                    @Override
                                                    public void onError(String result) {
                                                        LogUtils.e(result);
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
                        // Debounce repeated broadcasts for the same course before refreshing its progress
                        handler.removeCallbacks(runnable);
                        // Each new broadcast restarts the 500 ms wait, e.g. broadcasts at 0, 200
                        // and 400 ms send one request at about 900 ms.
                        handler.postDelayed(runnable, 500L);
                    }
                }
            }
        };
        // Registered once per created view and paired with the unregister in onDestroyView, so
        // updates arrive only while the grid exists.
        LocalBroadcastManager.getInstance(getLearningCenterActivity()).registerReceiver(broadcastReceiver,
                new IntentFilter("com.talsavo.broadcastReceiver.courseStudyRecord"));
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a fragment whose view was never created, where no receiver was
        // registered.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getLearningCenterActivity()).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroyView();
    }

    @Override
    protected boolean assignActionBar() {
        return false;
    }

    private void initView() {
        studyHistoryCourseGridView = (GridView) layoutView.findViewById(R.id.study_course_grid_view);
    }

    private void initData() {
        studyHistoryCourseInfoList = new ArrayList<StudyCourseInfoModel>();
        studyHistoryCourseGridViewAdapter = new StudyCourseGridViewAdapter(getActivity(), semesterType,
                studyHistoryCourseInfoList);
        studyHistoryCourseGridView.setAdapter(studyHistoryCourseGridViewAdapter);
        studyHistoryCourseGridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadRecord() {
        // Covers the course container with the loading view; every callback below replaces it with
        // the grid, the blank view or the failure view.
        showLoadingView(layoutView.findViewById(R.id.study_course_info_container), true);
        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("semesterType", semesterType);
        HttpRequest.postRegexForResult(this, HttpRequestInfo.MAIN_COURSELIST,
                "functionCode=$&platformCodeKey=$&loginId=$&semesterType=$", requestParam, new HttpRequestResult() {

                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        try {
                            if (recordObj.has("courseList")) {
                                // Old models are released from the shared factory before the list
                                // is emptied, because removeInstance is handed the list itself.
                                SingletonFactory.getInstance().removeInstance(studyHistoryCourseInfoList);
                                studyHistoryCourseInfoList.clear();
                                // Cancels any pending progress refresh and forgets its Runnable,
                                // since those runnables captured models from the list being
                                // replaced.
                                handler.removeCallbacksAndMessages(null);
                                runnableMap.clear();
                                JSONArray courseList = recordObj.getJSONArray("courseList");
                                for (int i = 0; i < courseList.length(); i++) {
                                    // Each JSON entry becomes one model, appended in server order,
                                    // which is also the grid order.
                                    StudyCourseInfoModel courseInfo = StudyCourseInfoModel.getInstance(courseList
                                            .getJSONObject(i));
                                    studyHistoryCourseInfoList.add(courseInfo);
                                }
                                studyHistoryCourseGridViewAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse error part way through leaves the entries read so far in the
                            // list; the empty check below still runs.
                            LogUtils.e(TAG, e);
                        }
                        // A response without courseList keeps the previous list, so the view shown
                        // then depends on what was loaded before; an empty list shows the blank
                        // view.
                        if (studyHistoryCourseInfoList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            studyHistoryCourseGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only onFailure sets the server message as the failure text; onError and
                        // onException show the failure view with whatever text is already set.
                        setLoadingFailureText(message);
                        showLoadingFailureView();
                    }

                    @Override
                    public void onError(String result) {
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
        if (parent == studyHistoryCourseGridView) {
            // The position indexes the same list the adapter displays, so it maps straight to the
            // tapped course.
            StudyCourseInfoModel studyCourseInfo = studyHistoryCourseInfoList.get(position);
            // Only online courses open the study screen, which receives just the courseId; offline
            // courses show a short tip instead.
            if (studyCourseInfo.isCourseStudyOnline()) {
                Intent intent = new Intent(getLearningCenterActivity(), LearningCenterStudyCourseActivity.class);
                intent.putExtra("courseId", studyCourseInfo.getCourseId());
                startActivity(intent);
            } else {
                Toast.makeText(getLearningCenterActivity(), R.string.study_offline_course_online_tip,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
