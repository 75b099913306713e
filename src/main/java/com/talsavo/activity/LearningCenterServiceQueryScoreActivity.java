/*
 * Shows the user's scores in two tabs, current semester and past semesters, each handled by its
 * own fragment. onCreate needs the ServiceFunctionModel from the Intent extras and otherwise
 * closes. initView sets the title and hands the tab view the fragment manager, tab titles and
 * fragments.
 */
package com.talsavo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsavo.base.activity.BaseFragmentActivity;
import com.talsavo.fragment.LearningCenterQueryCurrentScoreFragment;
import com.talsavo.fragment.LearningCenterQueryHistoryScoreFragment;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceQueryScoreInfoModel;
import com.talsavo.widget.component.CustomFragmentTabView;
import com.jalnorio.talsavo.R;

/**
 * 学习中心成绩服务查询页面（本学期 / 历史学期）
 * 
 */
public class LearningCenterServiceQueryScoreActivity extends BaseFragmentActivity {

	private ServiceFunctionModel serviceFunction;
	private CustomFragmentTabView serviceQueryScoreTabbedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_query_score);
		if (getIntent() != null && getIntent().getExtras() != null) {
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras().getSerializable(ServiceFunctionModel.class.getName());
		}
		if (serviceFunction != null) {
			initView();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Calls removeAllInstance on the score model before the base teardown, tying that cleanup
		// to this screen's lifetime.
		ServiceQueryScoreInfoModel.removeAllInstance();
		super.onDestroy();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}

		serviceQueryScoreTabbedView = (CustomFragmentTabView) findViewById(R.id.service_query_score_tabbed_view);
		// Titles and fragments pair by index, so the first title labels the current-semester
		// fragment; keep both arrays the same length and order.
		serviceQueryScoreTabbedView.setTabbedInfo(getSupportFragmentManager(), null, new String[] { getString(R.string.service_for_current_semester), getString(R.string.service_for_history_semester) }, new Fragment[] { new LearningCenterQueryCurrentScoreFragment(), new LearningCenterQueryHistoryScoreFragment() });
	}
}
