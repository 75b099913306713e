/*
 * Shows a grid of services fetched from the server and opens a separate screen for the one the
 * user taps. onCreateView inflates the layout once and reuses it on later calls, wiring an empty
 * list into the grid adapter. loadRecord posts the service-list request and, on success, refills
 * that same list and notifies the adapter. Each entry gets an integer id chosen from its
 * serviceType and serviceCode, and onItemClick switches on that id to pick the target activity.
 * The list is the state shared between the request callback, the adapter and the click handler.
 */
package com.talsavo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterServiceInformationActivity;
import com.talsavo.activity.LearningCenterServiceQueryChangeInfoActivity;
import com.talsavo.activity.LearningCenterServiceQueryClassScheduleActivity;
import com.talsavo.activity.LearningCenterServiceQueryExemptionActivity;
import com.talsavo.activity.LearningCenterServiceQueryGradeExaminationActivity;
import com.talsavo.activity.LearningCenterServiceQueryRecourseActivity;
import com.talsavo.activity.LearningCenterServiceQueryScoreActivity;
import com.talsavo.activity.LearningCenterServiceQueryStudyProgressActivity;
import com.talsavo.activity.LearningCenterServiceTeachingCalendarActivity;
import com.talsavo.adapter.impl.ServiceFunctionGridViewAdapter;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceFunctionModel;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterServiceFragment extends LearningCenterFragment implements AdapterView.OnItemClickListener {

    /**
     * Cached root view. It is kept across onCreateView calls, so the grid, the adapter and the
     * loaded list outlive a recreated fragment view.
     */
    private View layoutView;

    private GridView serviceFunctionGridView;
    /**
     * Created once in initData and passed to the adapter. loadRecord clears and refills this same
     * instance, and onItemClick indexes it by grid position, so its order must match the grid.
     */
    private List<ServiceFunctionModel> serviceFunctionList;

    private ServiceFunctionGridViewAdapter serviceFunctionGridViewAdapter;

    /**
     * Ids that onItemClick switches on. 99 marks any entry whose serviceType is "1", whatever its
     * code, and 1 to 8 map the known service codes. The values must stay distinct, because
     * duplicate case labels do not compile.
     */
    private static final int SERVICE_INFORMATION = 99;
    private static final int SERVICE_QUERY_SCORE = 1;//成绩查询
    private static final int SERVICE_QUERY_CLASS_SCHEDULE = 2;//课表查询
    private static final int SERVICE_TEACHING_CALENDAR = 3;//校历
    private static final int SERVICE_QUERY_EXEMPTION = 4;//免修查询
    private static final int SERVICE_QUERY_RECOURSE = 5;//重修查询
    private static final int SERVICE_QUERY_GRADE_EXAMINATION = 6;//等级考试
    private static final int SERVICE_QUERY_CHANGE_INFO = 7;//更改信息
    private static final int SERVICE_QUERY_STUDY_PROGRESS = 8;//学习进度

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the first call the view is inflated and wired up. Later calls reuse the cached view,
        // which must first be detached from its old parent: a view can have only one parent, and
        // adding it again would throw.
        if (layoutView == null) {
            layoutView = inflater.inflate(R.layout.fragment_learning_center_service, container, false);
            // initView must run before initData, because initData sets the adapter on the grid
            // view that initView looks up.
            initView();
            initData();
        } else {
            ViewGroup parentView = (ViewGroup) layoutView.getParent();
            if (parentView != null) {
                parentView.removeView(layoutView);
            }
        }
        return layoutView;
    }

    private void initView() {
        setTitle(getString(R.string.learning_center_service_name));

        serviceFunctionGridView = (GridView) layoutView.findViewById(R.id.service_function_grid_view);
    }

    private void initData() {
        serviceFunctionList = new ArrayList<>();

        // The adapter is built over the still-empty list. Tiles appear only after loadRecord fills
        // the list and notifies the adapter.
        serviceFunctionGridViewAdapter = new ServiceFunctionGridViewAdapter(getLearningCenterActivity(), serviceFunctionList);
        serviceFunctionGridView.setAdapter(serviceFunctionGridViewAdapter);
        serviceFunctionGridView.setOnItemClickListener(this);
    }

    @Override
    protected void loadRecord() {
        // Shows the loading state over the whole layout before the request. Every callback below
        // replaces it with either the blank view, the content or the failure view.
        showLoadingView(layoutView, true);
        HttpRequest.postRegexForResult(
                this, HttpRequestInfo.MAIN_SERVICELIST,
                "functionCode=$&platformCodeKey=$", new HttpRequestResult() {

                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        try {
                            // Without a serviceList key the current list is left as it was, and
                            // the empty check below picks the view from that old content.
                            if (recordObj.has("serviceList")) {
                                serviceFunctionList.clear();

                                JSONArray serviceList = recordObj.getJSONArray("serviceList");
                                for (int i=0; i < serviceList.length(); i++) {
                                    JSONObject service = serviceList.getJSONObject(i);

                                    // A missing key leaves its field null. A null serviceType
                                    // falls through to the code branch, and a null or unknown
                                    // serviceCode adds nothing, so such entries never reach the
                                    // grid.
                                    String serviceId = null;
                                    String serviceName = null;
                                    String serviceCode = null;
                                    String serviceType = null;
                                    if (service.has("serviceId")) {
                                        serviceId = service.getString("serviceId");
                                    }
                                    if (service.has("serviceName")) {
                                        serviceName = service.getString("serviceName");
                                    }
                                    if (service.has("serviceCode")) {
                                        serviceCode = service.getString("serviceCode");
                                    }
                                    if (service.has("serviceType")) {
                                        serviceType = service.getString("serviceType");
                                    }
                                    // serviceType takes precedence over the code. For example, an
                                    // entry with serviceType "1" and serviceCode "queryScore"
                                    // still gets id 99 and opens the information screen.
                                    if ("1".equals(serviceType)) {
                                        serviceFunctionList.add(new ServiceFunctionModel(SERVICE_INFORMATION, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837647"));
                                    } else {
                                        if ("queryScore".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_SCORE, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837653"));
                                        } else if ("queryClassSchedule".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_CLASS_SCHEDULE, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837649"));
                                        } else if ("teachingCalendar".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_TEACHING_CALENDAR, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837657"));
                                        } else if ("queryExemption".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_EXEMPTION, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837650"));
                                        } else if ("queryRecourse".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_RECOURSE, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837652"));
                                        } else if ("queryGradeExamination".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_GRADE_EXAMINATION, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837651"));
                                        } else if ("queryChangeInfo".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_CHANGE_INFO, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837648"));
                                        } else if ("queryStudyProgress".equals(serviceCode)) {
                                            serviceFunctionList.add(new ServiceFunctionModel(SERVICE_QUERY_STUDY_PROGRESS, serviceId, serviceName, serviceCode, serviceType, "drawable://2130837654"));
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed entry ends the loop here. Entries parsed before it stay
                            // in the list and are still shown.
                            LogUtils.e(TAG, e);
                        }

                        // An empty result shows the blank view instead of the grid. This happens
                        // when no entry matched or when the first entry failed to parse.
                        if (serviceFunctionList.isEmpty()) {
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            // Notifying makes the grid redraw from the refilled list.
                            serviceFunctionGridViewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // Only this callback sets the failure text from the server message.
                        // onError and onException show the failure view without setting text here.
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
        // The fragment registers itself as the listener, so the parent check makes sure it acts
        // only on this grid's clicks.
        if (parent == serviceFunctionGridView) {
            // position indexes serviceFunctionList directly, which holds because the adapter was
            // built over this list.
            ServiceFunctionModel serviceFunction = serviceFunctionList.get(position);
            // Each case passes the whole model as an extra keyed by ServiceFunctionModel's class
            // name, so the target activity must read it with that key. putExtra accepts the model
            // only because it is Serializable or Parcelable.
            switch (serviceFunction.getId()) {
                case SERVICE_INFORMATION:
                    Intent it_service_information = new Intent(getLearningCenterActivity(), LearningCenterServiceInformationActivity.class);
                    it_service_information.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_service_information);
                    break;
                case SERVICE_QUERY_SCORE:
                    Intent it_query_score = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryScoreActivity.class);
                    it_query_score.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_score);
                    break;
                case SERVICE_QUERY_CLASS_SCHEDULE:
                    Intent it_query_class_schedule = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryClassScheduleActivity.class);
                    it_query_class_schedule.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_class_schedule);
                    break;
                case SERVICE_TEACHING_CALENDAR:
                    Intent it_start_recourse = new Intent(getLearningCenterActivity(), LearningCenterServiceTeachingCalendarActivity.class);
                    it_start_recourse.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_start_recourse);
                    break;
                case SERVICE_QUERY_EXEMPTION:
                    Intent it_query_exemption = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryExemptionActivity.class);
                    it_query_exemption.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_exemption);
                    break;
                case SERVICE_QUERY_RECOURSE:
                    Intent it_query_recourse = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryRecourseActivity.class);
                    it_query_recourse.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_recourse);
                    break;
                case SERVICE_QUERY_GRADE_EXAMINATION:
                    Intent it_query_grade_examination = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryGradeExaminationActivity.class);
                    it_query_grade_examination.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_grade_examination);
                    break;
                case SERVICE_QUERY_CHANGE_INFO:
                    Intent it_query_change_info = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryChangeInfoActivity.class);
                    it_query_change_info.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_change_info);
                    break;
                case SERVICE_QUERY_STUDY_PROGRESS:
                    Intent it_query_study_progress = new Intent(getLearningCenterActivity(), LearningCenterServiceQueryStudyProgressActivity.class);
                    it_query_study_progress.putExtra(ServiceFunctionModel.class.getName(), serviceFunction);
                    startActivity(it_query_study_progress);
                    break;
                // Any id without its own case shows a coming-soon toast and opens no screen.
                default:
                    Toast.makeText(getLearningCenterActivity(), R.string.coming_soon, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
