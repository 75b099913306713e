/*
 * Shows one service's information entries in a pull-to-refresh list and lets the user mark each
 * entry as of use or not of use. onCreate reads the ServiceFunctionModel extra and closes the
 * screen if it is missing. Otherwise initView wires the labels, the adapter and the listeners, and
 * loadRecord starts the first pull-down refresh while nothing has loaded yet. Each pull calls
 * loadInformation, which sends the first or last loaded consultId as an anchor and then prepends
 * or appends the returned entries to serviceInformationList, the list the adapter reads. Rating
 * clicks go through updateInformationOfUse, which changes the clicked model in place, and tapping
 * a row opens the reply screen for its consultId.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.talsavo.adapter.impl.ServiceInformationInfoListAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.ServiceInformationClickListener;
import com.talsavo.model.ServiceFunctionModel;
import com.talsavo.model.ServiceInformationInfoModel;
import com.talsavo.utils.CommonUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息服务
 * 
 */
public class LearningCenterServiceInformationActivity extends BaseActivity {

	/** 服务功能 */
	private ServiceFunctionModel serviceFunction;

	/**
	 * Load types, sent as isMore and used to choose the anchor row and where new rows go: 0
	 * anchors on the first row and prepends, 1 anchors on the last row and appends.
	 */
	private static final int PULL_DOWN_TO_REFRESH = 0;
	private static final int PULL_UP_TO_LOAD = 1;

	/* Widget */
	private PullToRefreshListView serviceInformationListView;
	/**
	 * Reads serviceInformationList directly, so each change to that list is followed by
	 * notifyDataSetChanged to redraw the rows.
	 */
	private ServiceInformationInfoListAdapter serviceInformationInfoListAdapter;

	/* Fields */
	private List<ServiceInformationInfoModel> serviceInformationList;
	/**
	 * Time of the last successful load, shown in the pull header; while it is null, loadRecord
	 * starts the first refresh. The failure callbacks leave it unchanged, so a failed first load
	 * is started again on the next loadRecord.
	 */
	private Date lastUpdateDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_information);

		// 加载传递参数
		if (getIntent() != null && getIntent().getExtras() != null) {
			serviceFunction = (ServiceFunctionModel) getIntent().getExtras()
					.getSerializable(ServiceFunctionModel.class.getName());
		}

		// Without the service extra there is no serviceId to query, so the screen closes before
		// any view is wired.
		if (serviceFunction != null) {
			initView();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null when onCreate finished early without calling initView.
		if (serviceInformationInfoListAdapter != null)
			serviceInformationInfoListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Static cleanup on ServiceInformationInfoModel, the class whose getInstance builds every
		// row parsed in loadInformation.
		ServiceInformationInfoModel.removeAllInstance();
		super.onDestroy();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		if (actionBar != null) {
			if (serviceFunction != null)
				actionBar.setTitle(serviceFunction.getServiceName());
			actionBar.showBackButton();
		}

		serviceInformationListView = (PullToRefreshListView) findViewById(R.id.service_information_list_view);
		// The header labels, start side only, belong to pull-down refresh; the footer labels below
		// belong to pull-up loading.
		ILoadingLayout topLoadingLayout = serviceInformationListView
				.getLoadingLayoutProxy(true, false);
		topLoadingLayout.setPullLabel(getString(R.string.pull_down_to_refresh));
		topLoadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
		topLoadingLayout.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout bottomLoadingLayout = serviceInformationListView
				.getLoadingLayoutProxy(false, true);
		bottomLoadingLayout.setPullLabel(getString(R.string.pull_up_to_load));
		bottomLoadingLayout
				.setReleaseLabel(getString(R.string.release_to_load));
		bottomLoadingLayout.setRefreshingLabel(getString(R.string.loading));
		serviceInformationListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.bg_common_dash));

		// 使用软件绘制层
		serviceInformationListView.getRefreshableView().setLayerType(
				View.LAYER_TYPE_SOFTWARE, null);
		serviceInformationListView
				.getRefreshableView()
				.setSelector(
						getResources().getDrawable(
								io.vov.vitamio.R.color.transparent)); // 去掉ListView黄色背景
		// The adapter keeps this same list instance, so loadInformation changes it in place and
		// never replaces it.
		serviceInformationList = new ArrayList<ServiceInformationInfoModel>();
		serviceInformationInfoListAdapter = new ServiceInformationInfoListAdapter(
				this, serviceInformationList);
		serviceInformationListView
				.setAdapter(serviceInformationInfoListAdapter);
		serviceInformationListView.setOnItemClickListener(itemClickListener);
		serviceInformationInfoListAdapter
				.setServiceInformationClickListener(serviceInformationClickListener);
		serviceInformationListView
				.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

					@Override
					public void onPullEvent(
							PullToRefreshBase<ListView> refreshView,
							State state, Mode direction) {
						// 刷新时，显示上次刷新时间
						if (direction == Mode.PULL_FROM_START && state == State.PULL_TO_REFRESH) {
							ILoadingLayout startLabels = refreshView
									.getLoadingLayoutProxy(true, false); 
							startLabels.setLastUpdatedLabel(CommonUtils.getLastUpdateDesc(
									LearningCenterServiceInformationActivity.this, lastUpdateDate));
						}
					}
				});

		serviceInformationListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both directions go through loadInformation; the constant decides the
						// anchor row and the insert position.
						loadInformation(PULL_DOWN_TO_REFRESH);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						loadInformation(PULL_UP_TO_LOAD);
					}
				});
	}

	/**
	 * 加载服务信息
	 */
	protected void loadInformation(final int getLoadType) {
		// Stays empty while nothing is loaded, so the first request carries no anchor. Example:
		// for rows with consultIds A, B and C, a pull-down sends A and a pull-up sends C.
		String flagConsultId = "";
		if (!serviceInformationList.isEmpty()) {
			switch (getLoadType) {
			case PULL_DOWN_TO_REFRESH:
				flagConsultId = serviceInformationList.get(0).getConsultId();
				break;

			case PULL_UP_TO_LOAD:
				flagConsultId = serviceInformationList.get(
						serviceInformationList.size() - 1).getConsultId();
				break;
			}
		}

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("loginId", BaseApp.getInstance().getLoginId());
		requestMap.put("serviceId", serviceFunction.getServiceId());
		requestMap.put("flagConsultId", flagConsultId);
		requestMap.put("isMore", getLoadType);
		// functionCode and platformCodeKey appear in the pattern but are not put in requestMap;
		// the other four names match the map keys.
		HttpRequest
				.postRegexForResult(
						HttpRequestInfo.CONSULT_QUERYLIST,
						"functionCode=$&platformCodeKey=$&loginId=$&serviceId=$&flagConsultId=$&isMore=$",
						requestMap, new HttpRequestResult() {

							@Override
							public void onSuccess(JSONObject recordObj,
									String message) {
								List<ServiceInformationInfoModel> getInformationList = new ArrayList<ServiceInformationInfoModel>();
								// A JSONException stops the loop but keeps the entries already
								// added, so a partly bad array still shows its leading items.
								try {
									if (recordObj.has("consultList")) {
										JSONArray array = recordObj
												.getJSONArray("consultList");
										for (int i = 0; i < array.length(); i++) {
											getInformationList
													.add(ServiceInformationInfoModel
															.getInstance(array
																	.getJSONObject(i)));
										}
									}
								} catch (JSONException e) {
									LogUtils.e(TAG, e);
								}

								switch (getLoadType) {
								case PULL_DOWN_TO_REFRESH:
									if (getInformationList.isEmpty()) {
										Toast.makeText(
												LearningCenterServiceInformationActivity.this,
												getString(R.string.refresh_no_data),
												Toast.LENGTH_SHORT).show();
									} else {
										// Pull-down results are inserted at index 0, ahead of the
										// anchor row. Example: two returned entries D and E above
										// A, B, C give D, E, A, B, C.
										serviceInformationList.addAll(0,
												getInformationList);
										serviceInformationInfoListAdapter
												.notifyDataSetChanged();
									}
									break;

								case PULL_UP_TO_LOAD:
									if (getInformationList.isEmpty()) {
										Toast.makeText(
												LearningCenterServiceInformationActivity.this,
												getString(R.string.load_no_data),
												Toast.LENGTH_SHORT).show();
									} else {
										// Pull-up results go after the last row, whose consultId
										// was the anchor.
										serviceInformationList
												.addAll(getInformationList);
										serviceInformationInfoListAdapter
												.notifyDataSetChanged();
									}
									break;
								}

								// Set even when no rows came back, because the request itself
								// succeeded.
								lastUpdateDate = new Date();
								// Every callback ends with onRefreshComplete so the header or
								// footer leaves its refreshing state.
								serviceInformationListView.onRefreshComplete();
							}

							@Override
							public void onFailure(String message) {
								// onFailure shows the server's message; onError and onException
								// show a fixed refresh-failure string instead.
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										message, Toast.LENGTH_SHORT).show();
								serviceInformationListView.onRefreshComplete();
							}

							@Override
							public void onError(String message) {
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										R.string.refresh_failure,
										Toast.LENGTH_SHORT).show();
								serviceInformationListView.onRefreshComplete();
							}

							@Override
							public void onException(Exception exception) {
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										R.string.refresh_failure,
										Toast.LENGTH_SHORT).show();
								serviceInformationListView.onRefreshComplete();
							}

						});
	}

	@Override
	protected void loadRecord() {
		// 初始化刷新
		if (lastUpdateDate == null) {
			// The mode is set before setRefreshing so the library runs this as a pull from the
			// top, which reaches onPullDownToRefresh and loadInformation(PULL_DOWN_TO_REFRESH).
			// Once a load has succeeded, lastUpdateDate is set and this does nothing.
			serviceInformationListView.setCurrentMode(Mode.PULL_FROM_START);
			serviceInformationListView.setRefreshing(true);
		}
	}

	/** 信息服务监听器 */
	private ServiceInformationClickListener serviceInformationClickListener = new ServiceInformationClickListener() {

		@Override
		public void onOfUseClick(View view,
				final ServiceInformationInfoModel serviceInformation) {
			String ofUseFlag;
			// Toggles between 1 and 0: an entry flagged 1 sends 0, and any other flag, 0 or 2,
			// sends 1, so an earlier not-of-use mark is replaced.
			if ("1".equals(serviceInformation.getOfUseFlag())) {
				ofUseFlag = "0";
			} else {
				ofUseFlag = "1";
			}
			updateInformationOfUse(serviceInformation, ofUseFlag);
		}

		@Override
		public void onUnUseClick(View view,
				final ServiceInformationInfoModel serviceInformation) {
			String ofUseFlag;
			// Mirrors onOfUseClick with 2: flag 2 sends 0, and anything else sends 2. The model's
			// flag changes only after the server accepts the update.
			if ("2".equals(serviceInformation.getOfUseFlag())) {
				ofUseFlag = "0";
			} else {
				ofUseFlag = "2";
			}
			updateInformationOfUse(serviceInformation, ofUseFlag);
		}

		@Override
		public void onGridImageClick(AdapterView<?> parent, View view,
				int position, ServiceInformationInfoModel serviceInformation) {
			Intent intent = new Intent(
					LearningCenterServiceInformationActivity.this,
					PhotoSetViewActivity.class);
			// The images are copied into a new ArrayList for the extra; position becomes the
			// starting photo index.
			intent.putExtra("photo_url_list",
					new ArrayList<String>(serviceInformation.getImages()));
			intent.putExtra("photo_index", position);
			startActivity(intent);
		}
	};

	/** 更新资讯评价 */
	private void updateInformationOfUse(
			final ServiceInformationInfoModel serviceInformation,
			final String ofUseFlag) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("consultId", serviceInformation.getConsultId());
		requestParam.put("ofUseFlag", ofUseFlag);
		HttpRequest
				.postRegexForResult(
						HttpRequestInfo.CONSULT_UPDATEOFUSE,
						"functionCode=$&platformCodeKey=$&loginId=$&consultId=$&ofUseFlag=$",
						requestParam, new HttpRequestResult() {

							@Override
							public void onSuccess(JSONObject recordObj,
									String message) {
								try {
									// The new flag and any returned counts are written onto the
									// same model object the adapter shows, then the list is
									// redrawn. Counts missing from the response keep their old
									// values.
									serviceInformation.setOfUseFlag(ofUseFlag);
									if (recordObj.has("ofUseCount")) {
										serviceInformation.setOfUseCount(recordObj.getString("ofUseCount"));
									}
									if (recordObj.has("unUseCount")) {
										serviceInformation.setUnUseCount(recordObj.getString("unUseCount"));
									}
									serviceInformationInfoListAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									LogUtils.e(TAG, e);
								}
							}

							@Override
							public void onFailure(String message) {
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										message, Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(String message) {
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										R.string.request_error,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onException(Exception exception) {
								Toast.makeText(
										LearningCenterServiceInformationActivity.this,
										R.string.request_exception,
										Toast.LENGTH_SHORT).show();
							}

						});
	}

	/** 列表点击监听器 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row model is read through the adapter attached to parent, so position is
			// interpreted by that adapter.
			ServiceInformationInfoModel serviceInformation = (ServiceInformationInfoModel) ((Adapter) parent
					.getAdapter()).getItem(position);
			Intent intent = new Intent(
					LearningCenterServiceInformationActivity.this,
					LearningCenterServiceInformationReplyActivity.class);
			intent.putExtra("consultId", serviceInformation.getConsultId());
			startActivity(intent);
		}
	};

}
