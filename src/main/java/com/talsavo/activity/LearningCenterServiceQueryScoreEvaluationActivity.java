/*
 * Shows one course's end-of-term evaluation questionnaire and sends the student's answers back.
 * onCreate looks up the course score model in SingletonFactory by the "id" extra and closes the
 * screen if none is found. loadRecord fetches the evaluation id, a shared option list and the
 * question items into a list that the adapter displays. The action-bar submit button checks that
 * every item has a selected option. It then asks for confirmation when the advice box is empty,
 * and posts the answers through submitEvaluationInfo, which marks the course as evaluated on
 * success.
 */
package com.talsavo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.ServiceQueryScoreEvaluationItemListAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceQueryScoreEvaluationItemInfoModel;
import com.talsavo.model.ServiceQueryScoreEvaluationOptionInfoModel;
import com.talsavo.model.ServiceQueryScoreInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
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
 * 学期成绩评测-调查问卷页面
 */
public class LearningCenterServiceQueryScoreEvaluationActivity extends BaseActivity {

    // 课程成绩信息
    private ServiceQueryScoreInfoModel queryScoreInfo;
    // 课程成绩评测ID
    private String evaluationId;

    private ListView serviceQueryScoreEvaluationItemListView;
    private EditText serviceQueryScoreEvaluationAdvice;

    /**
     * Created on the right of the action bar in initView; it stays hidden until loadRecord returns
     * at least one item, and every failure callback hides it again.
     */
    private TextView submitTextButton;

    /**
     * The same list instance is handed to the adapter in initView; loadRecord clears and refills
     * it in place and then calls notifyDataSetChanged, and the submit listener reads the user's
     * selections back from it.
     */
    private List<ServiceQueryScoreEvaluationItemInfoModel> evaluationItemList;
    private ServiceQueryScoreEvaluationItemListAdapter serviceQueryScoreEvaluationItemListAdapter;

    /**
     * Reads the "id" extra and resolves it through SingletonFactory to the course score model.
     * Without an id, or when the lookup yields null, the activity finishes before initView runs,
     * so every other method may assume queryScoreInfo is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learning_center_service_query_score_evaluation);

        // 获取传递参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            String id = getIntent().getExtras().getString("id");
            if (id != null) {
                queryScoreInfo = (ServiceQueryScoreInfoModel) SingletonFactory.getInstance().getInstance(ServiceQueryScoreInfoModel.class, id);
            }
        }

        if (queryScoreInfo != null) {
            initView();
        } else {
            this.finish();
        }
    }

    /**
     * Sets the course name as the title and adds the back and submit buttons. It also wires the
     * item list to an empty list and its adapter.
     */
    private void initView() {
        if (actionBar != null) {
            actionBar.setTitle(queryScoreInfo.getCourseName());
            actionBar.showBackButton();
            submitTextButton = actionBar.createTextViewOnRight(getString(R.string.service_query_score_tip_evaluation_submit));
            submitTextButton.setOnClickListener(submitClickListener);
            // Hidden at first so no submit can happen before the items and evaluationId have been
            // loaded.
            submitTextButton.setVisibility(View.GONE);
        }

        serviceQueryScoreEvaluationItemListView = (ListView) findViewById(R.id.service_query_score_evaluation_item_list_view);
        serviceQueryScoreEvaluationAdvice = (EditText) findViewById(R.id.service_query_score_evaluation_advice);
        evaluationItemList = new ArrayList<ServiceQueryScoreEvaluationItemInfoModel>();
        serviceQueryScoreEvaluationItemListAdapter = new ServiceQueryScoreEvaluationItemListAdapter(this, evaluationItemList);
        serviceQueryScoreEvaluationItemListView.setAdapter(serviceQueryScoreEvaluationItemListAdapter);
        serviceQueryScoreEvaluationItemListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Posts loginId, courseCode and semesterCode to the evaluation query and builds the
     * questionnaire from the response.
     */
    @Override
    protected void loadRecord() {
        showLoadingView(true);

        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("courseCode", queryScoreInfo.getCourseCode());
        requestParam.put("semesterCode", queryScoreInfo.getSemesterCode());

        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSCOREEVALUATION,
                "functionCode=$&platformCodeKey=$&loginId=$&courseCode=$&semesterCode=$",
                requestParam, new HttpRequestResult() {
                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        try {
                            // Kept in a field because submitEvaluationInfo sends it back with the
                            // answers.
                            evaluationId = recordObj.getString("evaluationId");

                            JSONArray evaluationOptionArray = recordObj.getJSONArray("evaluationOptionList");
                            List<ServiceQueryScoreEvaluationOptionInfoModel> evaluationOptionList = new ArrayList<ServiceQueryScoreEvaluationOptionInfoModel>();
                            int i;
                            // Options are parsed first because every item is constructed with the
                            // same full option list.
                            for (i = 0; i < evaluationOptionArray.length(); i++) {
                                evaluationOptionList.add(new ServiceQueryScoreEvaluationOptionInfoModel(evaluationOptionArray.getJSONObject(i)));
                            }

                            JSONArray evaluationItemArray = recordObj.getJSONArray("evaluationItemList");
                            // Cleared only after the option array was read, so a response without
                            // "evaluationOptionList" throws before this point and leaves the
                            // previous items untouched.
                            evaluationItemList.clear();
                            for (i = 0; i < evaluationItemArray.length(); i++) {
                                evaluationItemList.add(new ServiceQueryScoreEvaluationItemInfoModel(evaluationItemArray.getJSONObject(i), evaluationOptionList));
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG, e);
                        }

                        // An empty list shows the blank-evaluation text and keeps submit hidden.
                        // Otherwise the loading view is replaced by the refreshed list.
                        if (evaluationItemList.isEmpty()) {
                            setLoadingBlankText(getString(R.string.service_query_score_tip_blank_evaluation));
                            submitTextButton.setVisibility(View.GONE);
                            showLoadingBlankView();
                        } else {
                            hideLoadingView();
                            submitTextButton.setVisibility(View.VISIBLE);
                            serviceQueryScoreEvaluationItemListAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // The server's failure message is shown; onError and onException below
                        // show the failure view without setting its text.
                        submitTextButton.setVisibility(View.GONE);
                        setLoadingFailureText(message);
                        showLoadingFailureView();
                    }

                    @Override
                    public void onError(String message) {
                        submitTextButton.setVisibility(View.GONE);
                        showLoadingFailureView();
                    }

                    @Override
                    public void onException(Exception exception) {
                        submitTextButton.setVisibility(View.GONE);
                        showLoadingFailureView();
                    }
                });
    }

    // 提交按钮的点击事件
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        // Walks the items in display order and stops at the first one without a selected option.
        // For example, with three items where the second is unanswered, it scrolls to position 1,
        // shows the unselected toast and sends nothing.
        @Override
        public void onClick(View v) {
            final List<String> itemIdList = new ArrayList<String>();
            final List<String> optionIdList = new ArrayList<String>();
            for (int i = 0; i < evaluationItemList.size(); i++) {
                ServiceQueryScoreEvaluationItemInfoModel item = evaluationItemList.get(i);
                ServiceQueryScoreEvaluationOptionInfoModel selectedOption = item.getSelectedOption();
                if (selectedOption == null) {
                    serviceQueryScoreEvaluationItemListView.smoothScrollToPosition(i);
                    Toast.makeText(LearningCenterServiceQueryScoreEvaluationActivity.this, R.string.service_query_score_tip_evaluation_unselected, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both lists grow together, so index i of itemIdList pairs with index i of
                // optionIdList.
                itemIdList.add(item.getItemId());
                optionIdList.add(selectedOption.getOptionId());
            }

            final Editable editable = serviceQueryScoreEvaluationAdvice.getText();
            // An empty advice box is not an error; a confirmation dialog lets the user submit
            // anyway.
            if (editable.length() == 0) {
                CustomOptionDialog optionDialog = CustomOptionDialog.showConfirmDialog(LearningCenterServiceQueryScoreEvaluationActivity.this,
                        getString(R.string.tip_name),
                        getString(R.string.service_query_score_tip_evaluation_empty_advice),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming with no advice sends null rather than an empty
                                // string.
                                submitEvaluationInfo(itemIdList, optionIdList, null);
                            }
                        },
                        null,
                        null);
                optionDialog.show();
            } else {
                submitEvaluationInfo(itemIdList, optionIdList, editable.toString());
            }

        }
    };

    /**
     * Shows a loading dialog and posts the login, course, semester and evaluation ids, together
     * with the paired item and option id lists and the advice. Success marks the model evaluated
     * and leaves the screen; every other outcome only shows a toast.
     */
    private void submitEvaluationInfo(List<String> itemIdList, List<String> optionIdList, String advice) {
        final CustomOptionDialog optionDialog = CustomOptionDialog.showLoadingDialog(LearningCenterServiceQueryScoreEvaluationActivity.this,
                getString(R.string.service_query_score_tip_submit_evaluation),
                false, null);
        optionDialog.show();

        Map<String, Object> requestParam = new HashMap<String, Object>();
        requestParam.put("loginId", BaseApp.getInstance().getLoginId());
        requestParam.put("courseCode", queryScoreInfo.getCourseCode());
        requestParam.put("semesterCode", queryScoreInfo.getSemesterCode());
        // Set from the last successful loadRecord; if that response failed to parse before the id
        // was read, this is null.
        requestParam.put("evaluationId", evaluationId);
        requestParam.put("itemId", itemIdList);
        requestParam.put("optionId", optionIdList);
        requestParam.put("advice", advice);

        HttpRequest.postRegexForResult(HttpRequestInfo.SERVICE_QUERYSCOREEVALUATIONSUBMIT,
                "functionCode=$&platformCodeKey=$&loginId=$&courseCode=$&semesterCode=$&evaluationId=$",
                requestParam, new HttpRequestResult() {
                    // Dismisses the loading dialog created at the top of submitEvaluationInfo.
                    @Override
                    public void onReturn() {
                        optionDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(JSONObject recordObj, String message) {
                        Toast.makeText(LearningCenterServiceQueryScoreEvaluationActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Updates the model obtained from SingletonFactory in onCreate, so the
                        // evaluated state is set on that object before handleToBack runs.
                        queryScoreInfo.setEvaluation("1");
                        handleToBack();
                    }

                    @Override
                    public void onFailure(String message) {
                        Toast.makeText(LearningCenterServiceQueryScoreEvaluationActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(LearningCenterServiceQueryScoreEvaluationActivity.this, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Exception exception) {
                        // Unlike the other failure callbacks, this one has no server message and
                        // shows the exception's own message.
                        Toast.makeText(LearningCenterServiceQueryScoreEvaluationActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Tapping any row closes the soft keyboard that the advice field may have opened; the row's
     * option choice itself is not handled here.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while the advice field is the active input target.
            if (inputManager.isActive(serviceQueryScoreEvaluationAdvice)) {
                inputManager.hideSoftInputFromWindow(serviceQueryScoreEvaluationAdvice.getWindowToken(), 0);
            }
        }
    };
}
