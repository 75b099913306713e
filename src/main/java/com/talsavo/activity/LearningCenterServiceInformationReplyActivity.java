/*
 * Shows one consultation item (its title, HTML content, image grid, date and ofuse/unuse counts)
 * as a header above a pull-to-refresh list of its replies, and lets the user post a reply and vote
 * on the item. onCreate looks up the model by the "consultId" extra through SingletonFactory and
 * finishes the screen if none is found. initView wires the views and listeners, and loadRecord
 * fills the header and, while lastUpdateDate is still null, starts the first pull-down load.
 * loadInformationReply, the send-reply listener and updateInformationOfUse each post to the server
 * through HttpRequest and write the returned counts back into the shared serviceInformation model
 * before redrawing the header from it. The reply list is shared by reference with its adapter, so
 * it is changed in place and then followed by notifyDataSetChanged.
 */
package com.talsavo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.adapter.impl.ServiceInformationImageGridViewAdapter;
import com.talsavo.adapter.impl.ServiceInformationReplyInfoListAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.base.activity.PhotoSetViewActivity;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.ServiceInformationInfoModel;
import com.talsavo.model.ServiceInformationReplyInfoModel;
import com.talsavo.model.factory.SingletonFactory;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.component.NoScrollBarGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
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

public class LearningCenterServiceInformationReplyActivity extends BaseActivity {

	/**
	 * Id read from the intent extras and used only as the lookup key for the model; every request
	 * takes the id from serviceInformation.getConsultId() instead.
	 */
	private String consultId;
	/**
	 * Model shared by every handler; the network callbacks update its counts, reply count and
	 * ofuse flag so the header is always redrawn from this one object.
	 */
	private ServiceInformationInfoModel serviceInformation;

	private Button serviceInformationSendReplyBtn;
	private EditText serviceInformationReplyInfoText;
	private PullToRefreshListView serviceInformationReplyListView;
	
	private TextView serviceInformationTitle;
	private TextView serviceInformationContent;
	private NoScrollBarGridView serviceInformationImageGridView;
	private ServiceInformationImageGridViewAdapter serviceInformationImageGridViewAdapter;
	private TextView serviceInformationReplyText;
	private TextView serviceInformationDateText;
	private TextView serviceInformationOfUseText;
	private TextView serviceInformationUnUseText;
	/**
	 * Backing list handed to the adapter by reference in initView; pull-down pages and newly sent
	 * replies are inserted at the front, pull-up pages are appended at the back.
	 */
	private List<ServiceInformationReplyInfoModel> serviceInformationReplyList;
	private ServiceInformationReplyInfoListAdapter serviceInformationReplyInfoListAdapter;

	/**
	 * Time of the last successful reply load; it stays null until the first success, which is what
	 * lets loadRecord start the initial refresh, and it feeds the "last updated" label.
	 */
	private Date lastUpdateDate;
	/**
	 * These values double as the "isMore" request parameter, so a refresh sends 0 and a load-more
	 * sends 1.
	 */
	private static final int PULL_DOWN_TO_REFRESH = 0;
	private static final int PULL_UP_TO_LOAD = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_service_information_reply);

		// The two null checks cover launches without extras; if any step fails, serviceInformation
		// stays null.
		if (getIntent() != null && getIntent().getExtras() != null) {
			consultId = getIntent().getExtras().getString("consultId");
			if (consultId != null) {
				serviceInformation = (ServiceInformationInfoModel) SingletonFactory.getInstance()
						.getInstance(ServiceInformationInfoModel.class, consultId);
			}
		}
		// Every view method dereferences serviceInformation, so without a model the activity
		// closes instead of running initView.
		if (serviceInformation != null) {
			initView();
		} else {
			finish();
		}
	}

	/**
	 * Binds views, the header, the loading labels and the listeners, but shows no content;
	 * loadRecord uses the header fields assigned here, so this must run before it.
	 */
	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(serviceInformation.getTitle());
			actionBar.showBackButton();
		}

		serviceInformationReplyListView = (PullToRefreshListView) findViewById(R.id.service_information_reply_list_view);
		View serviceInformationReplyLayer = findViewById(R.id.service_information_reply_layer);
		serviceInformationReplyInfoText = (EditText) findViewById(R.id.service_information_reply_text);
		serviceInformationSendReplyBtn = (Button) findViewById(R.id.service_information_send_reply_btn);

		// When the model disallows replies, the whole input layer is removed from the layout
		// rather than just disabled.
		serviceInformationReplyLayer.setVisibility(serviceInformation.isAllowReply() ? View.VISIBLE : View.GONE);

		// The header is inflated and added to the inner ListView before setAdapter is called
		// further down, an order that older ListView versions require.
		View serviceInformationReplyHeaderView = View.inflate(this,
				R.layout.layout_service_information_reply_header_view, null);
		serviceInformationReplyListView.getRefreshableView().addHeaderView(serviceInformationReplyHeaderView);
		serviceInformationTitle = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_title);
		serviceInformationContent = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_content);
		serviceInformationImageGridView = (NoScrollBarGridView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_image_grid_view);
		serviceInformationReplyText = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_reply_text);
		serviceInformationDateText = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_date_text);
		serviceInformationOfUseText = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_ofuse_text);
		serviceInformationUnUseText = (TextView) serviceInformationReplyHeaderView
				.findViewById(R.id.service_information_unuse_text);
		// The adapter starts without data; loadRecord supplies the model's image list through
		// setDataList.
		serviceInformationImageGridViewAdapter = new ServiceInformationImageGridViewAdapter(this, null);
		serviceInformationImageGridView.setAdapter(serviceInformationImageGridViewAdapter);

		// The (true, false) proxy targets only the start (pull-down) layout and (false, true) only
		// the end layout, so each direction gets its own labels.
		ILoadingLayout pullDownLayout = serviceInformationReplyListView.getLoadingLayoutProxy(true, false);
		pullDownLayout.setPullLabel(getString(R.string.pull_down_to_refresh));
		pullDownLayout.setReleaseLabel(getString(R.string.release_to_refresh));
		pullDownLayout.setRefreshingLabel(getString(R.string.refreshing));
		ILoadingLayout pullUpLayout = serviceInformationReplyListView.getLoadingLayoutProxy(false, true);
		pullUpLayout.setPullLabel(getString(R.string.pull_up_to_load));
		pullUpLayout.setReleaseLabel(getString(R.string.release_to_load));
		pullUpLayout.setRefreshingLabel(getString(R.string.loading));

		serviceInformationReplyListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.bg_common_dash));
		serviceInformationReplyListView.getRefreshableView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		serviceInformationReplyListView.getRefreshableView().setSelector(getResources().getDrawable(io.vov.vitamio.R.color.transparent));

		serviceInformationReplyList = new ArrayList<ServiceInformationReplyInfoModel>();
		serviceInformationReplyInfoListAdapter = new ServiceInformationReplyInfoListAdapter(this, serviceInformationReplyList);
		serviceInformationReplyListView.setAdapter(serviceInformationReplyInfoListAdapter);
		// Updates the "last updated" text only when a pull from the start enters PULL_TO_REFRESH,
		// so the label reflects lastUpdateDate at the moment of the pull; pulling up leaves it
		// alone.
		serviceInformationReplyListView.setOnPullEventListener(new OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
				if (direction == Mode.PULL_FROM_START && state == State.PULL_TO_REFRESH) {
					ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(true, false);
					loadingLayout.setLastUpdatedLabel(CommonUtils.getLastUpdateDesc(LearningCenterServiceInformationReplyActivity.this, lastUpdateDate));
				}
			}
		});
		// OnRefreshListener2 reports the two directions separately, and both go through
		// loadInformationReply with the matching load type.
		serviceInformationReplyListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInformationReply(PULL_DOWN_TO_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInformationReply(PULL_UP_TO_LOAD);
			}
		});
		serviceInformationSendReplyBtn.setOnClickListener(replySendClickListener);
	}

	/**
	 * Fetches one page of replies relative to an anchor reply and merges it into the list. The
	 * anchor is the first reply's id for a pull-down and the last reply's id for a pull-up; on an
	 * empty list flagReplyId stays "" for both. For example, with replies a, b, c, a pull-down
	 * sends flagReplyId=a and isMore=0, while a pull-up sends c and 1.
	 */
	private void loadInformationReply(final int getLoadType) {
		String flagReplyId = "";
		if (!serviceInformationReplyList.isEmpty()) {
			switch (getLoadType) {
				case PULL_DOWN_TO_REFRESH:
					flagReplyId = serviceInformationReplyList.get(0).getReplyId();
					break;
				case PULL_UP_TO_LOAD:
					flagReplyId = serviceInformationReplyList.get(serviceInformationReplyList.size() - 1).getReplyId();
					break;
			}
		}

		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("consultId", serviceInformation.getConsultId());
		requestMap.put("flagReplyId", flagReplyId);
		requestMap.put("isMore", getLoadType);

		// The "$" template names the posted fields in order; functionCode and platformCodeKey
		// appear in it but are not put into requestMap here.
		HttpRequest.postRegexForResult(HttpRequestInfo.CONSULT_REPLYLIST,
				"functionCode=$&platformCodeKey=$&consultId=$&flagReplyId=$&isMore=$", requestMap, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// Replies are parsed into a separate list first, so if a JSONException
						// occurs partway through, the replies parsed before it are still merged by
						// the switch below.
						List<ServiceInformationReplyInfoModel> informationReplyList = new ArrayList<ServiceInformationReplyInfoModel>();

						try {
							// Each count is overwritten only when the response carries it; a
							// missing count keeps the model's earlier value, and a null count is
							// displayed as "0".
							if (recordObj.has("replyCount")) {
								serviceInformation.setReplyCount(recordObj.getString("replyCount"));
							}
							if (recordObj.has("ofUseCount")) {
								serviceInformation.setOfUseCount(recordObj.getString("ofUseCount"));
							}
							if (recordObj.has("unUseCount")) {
								serviceInformation.setUnUseCount(recordObj.getString("unUseCount"));
							}
							serviceInformationOfUseText.setText(serviceInformation.getOfUseCount() != null ? serviceInformation.getOfUseCount() : "0");
							serviceInformationUnUseText.setText(serviceInformation.getUnUseCount() != null ? serviceInformation.getUnUseCount() : "0");
							// Repeats loadRecord's header logic so the counts shown stay current
							// after every load.
							if (serviceInformation.isAllowReply()) {
								serviceInformationReplyText.setVisibility(View.VISIBLE);
								serviceInformationReplyText.setText(getString(R.string.service_information_reply_name)
										+ (serviceInformation.getReplyCount() != null ? " (" + serviceInformation.getReplyCount() + ")" : ""));
							} else {
								serviceInformationReplyText.setVisibility(View.GONE);
								serviceInformationReplyText.setText(null);
							}

							if (recordObj.has("replyList")) {
								JSONArray array = recordObj.getJSONArray("replyList");
								for (int i = 0; i < array.length(); i++) {
									informationReplyList.add(new ServiceInformationReplyInfoModel(array.getJSONObject(i)));
								}
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}

						// A pull-down inserts the page at index 0 in the order received and a
						// pull-up appends it. An empty page shows a toast and leaves the list
						// untouched.
						switch (getLoadType) {
							case PULL_DOWN_TO_REFRESH:
								if (informationReplyList.isEmpty()) {
									Toast.makeText(LearningCenterServiceInformationReplyActivity.this, getString(R.string.refresh_no_data), Toast.LENGTH_SHORT).show();
								} else {
									serviceInformationReplyList.addAll(0, informationReplyList);
									serviceInformationReplyInfoListAdapter.notifyDataSetChanged();
								}
								break;
							case PULL_UP_TO_LOAD:
								if (informationReplyList.isEmpty()) {
									Toast.makeText(LearningCenterServiceInformationReplyActivity.this, getString(R.string.load_no_data), Toast.LENGTH_SHORT).show();
								} else {
									serviceInformationReplyList.addAll(informationReplyList);
									serviceInformationReplyInfoListAdapter.notifyDataSetChanged();
								}
								break;
						}
						// Only success records the time, so if the first load fails lastUpdateDate
						// stays null and a later loadRecord call starts the refresh again.
						lastUpdateDate = new Date();
						// Every callback ends with onRefreshComplete; otherwise the list's
						// refreshing indicator would never be dismissed.
						serviceInformationReplyListView.onRefreshComplete();
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, message, Toast.LENGTH_SHORT)
								.show();
						serviceInformationReplyListView.onRefreshComplete();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.refresh_failure,
								Toast.LENGTH_SHORT).show();
						serviceInformationReplyListView.onRefreshComplete();
					}

					@Override
					public void onException(Exception exception) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.refresh_failure,
								Toast.LENGTH_SHORT).show();
						serviceInformationReplyListView.onRefreshComplete();
					}
				});
	}

	/**
	 * Fills the header from the model and installs its click listeners. It starts a reply load
	 * automatically only when no load has yet succeeded, so repeated calls don't reload the list.
	 */
	@Override
	protected void loadRecord() {
		serviceInformationTitle.setText(serviceInformation.getTitle());
		// The content is rendered as HTML, so markup in it is interpreted rather than shown as
		// text.
		serviceInformationContent.setText(Html.fromHtml(serviceInformation.getContent()));
		serviceInformationImageGridViewAdapter.setDataList(serviceInformation.getImages());
		// Flag "1" selects the ofuse icon and "2" the unuse icon; any other value, including null,
		// leaves both unselected.
		if ("1".equals(serviceInformation.getOfUseFlag())) {
			serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_ofuse_selected), null, null);
			serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_unuse_unselected), null, null);
		} else if ("2".equals(serviceInformation.getOfUseFlag())) {
			serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_ofuse_unselected), null, null);
			serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_unuse_selected), null, null);
		} else {
			serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_ofuse_unselected), null, null);
			serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_unuse_unselected), null, null);
		}
		serviceInformationOfUseText.setText(serviceInformation.getOfUseCount() != null ? serviceInformation.getOfUseCount() : "0");
		serviceInformationUnUseText.setText(serviceInformation.getUnUseCount() != null ? serviceInformation.getUnUseCount() : "0");
		if (serviceInformation.isAllowReply()) {
			serviceInformationReplyText.setVisibility(View.VISIBLE);
			serviceInformationReplyText.setText(getString(R.string.service_information_reply_name)
					+ (serviceInformation.getReplyCount() != null ? " (" + serviceInformation.getReplyCount() + ")" : ""));
		} else {
			serviceInformationReplyText.setVisibility(View.GONE);
			serviceInformationReplyText.setText(null);
		}
		serviceInformationDateText.setText(CommonUtils.getPointerDateDesc(serviceInformation.getCreateDate()));

		// Toggling an already selected flag resets it to "0"
		serviceInformationOfUseText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends "1" unless the flag is already "1", in which case it sends "0"; for
				// example, a flag of "2" becomes "1", which switches the vote in a single request.
				String ofUseFlag = "1".equals(serviceInformation.getOfUseFlag()) ? "0" : "1";
				updateInformationOfUse(serviceInformation, ofUseFlag);
			}
		});
		serviceInformationUnUseText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the ofuse handler: sends "2", or "0" when the flag is already "2".
				String ofUseFlag = "2".equals(serviceInformation.getOfUseFlag()) ? "0" : "2";
				updateInformationOfUse(serviceInformation, ofUseFlag);
			}
		});
		serviceInformationImageGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LearningCenterServiceInformationReplyActivity.this, PhotoSetViewActivity.class);
				// Passes a fresh ArrayList of the model's images and the tapped position to
				// PhotoSetViewActivity, which opens at that index.
				intent.putExtra("photo_url_list", new ArrayList<String>(serviceInformation.getImages()));
				intent.putExtra("photo_index", position);
				startActivity(intent);
			}
		});

		// Selecting PULL_FROM_START first makes setRefreshing(true) show the top indicator and
		// fire onPullDownToRefresh, so the first load runs through loadInformationReply as a
		// refresh.
		if (lastUpdateDate == null) {
			serviceInformationReplyListView.setCurrentMode(Mode.PULL_FROM_START);
			serviceInformationReplyListView.setRefreshing(true);
		}
	}

	/**
	 * Rejects empty input, posts the reply, and keeps the send button disabled until a callback
	 * re-enables it, so one reply cannot be submitted twice while its request is pending.
	 */
	private OnClickListener replySendClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Editable replyEditor = serviceInformationReplyInfoText.getEditableText();
			// Only completely empty input is rejected; text that is only whitespace is sent as it
			// is.
			if (replyEditor.length() == 0) {
				Toast.makeText(LearningCenterServiceInformationReplyActivity.this,
						R.string.service_information_reply_is_empty, Toast.LENGTH_SHORT).show();
			} else {
				final String replyText = replyEditor.toString();
				Map<String, Object> requestParam = new HashMap<String, Object>();
				requestParam.put("loginId", BaseApp.getInstance().getLoginId());
				requestParam.put("consultId", serviceInformation.getConsultId());
				requestParam.put("content", replyText);

				serviceInformationSendReplyBtn.setEnabled(false);

				HttpRequest.postRegexForResult(HttpRequestInfo.CONSULT_REPLY,
						"functionCode=$&platformCodeKey=$&loginId=$&consultId=$", requestParam, new HttpRequestResult() {

							@Override
							public void onSuccess(JSONObject recordObj, String message) {
								serviceInformationSendReplyBtn.setEnabled(true);

								// The editor is cleared only on success, so the text of a failed
								// reply stays in place for another try.
								replyEditor.clear();
								InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputManager.hideSoftInputFromWindow(serviceInformationReplyInfoText.getWindowToken(), 0);

								try {
									if (recordObj.has("reply")) {
										ServiceInformationReplyInfoModel serviceInformationReply = new ServiceInformationReplyInfoModel(
												recordObj.getJSONObject("reply"));
										// The reply returned by the server goes to the front of
										// the list, and the reply count is raised locally instead
										// of being fetched again.
										serviceInformationReplyList.add(0, serviceInformationReply);
										serviceInformationReplyInfoListAdapter.notifyDataSetChanged();

										// A stored count of "4" becomes 5 and is shown as the name
										// followed by " (5)"; a null or non-numeric count is
										// treated as 0 (the latter is logged), so the result is 1.
										int replyCount = 0;
										if (serviceInformation.getReplyCount() != null) {
											try {
												replyCount = Integer.parseInt(serviceInformation.getReplyCount());
											} catch (NumberFormatException e) {
												LogUtils.e(TAG, e);
											}
										}
										replyCount++;

										serviceInformation.setReplyCount(String.valueOf(replyCount));
										// The reply text is forced visible even if the model
										// disallows replies, since a reply was just accepted.
										serviceInformationReplyText.setVisibility(View.VISIBLE);
										serviceInformationReplyText.setText(getString(R.string.service_information_reply_name) + " (" + replyCount + ")");
									}
								} catch (JSONException e) {
									LogUtils.e(TAG, e);
								}
							}

							@Override
							public void onFailure(String message) {
								serviceInformationSendReplyBtn.setEnabled(true);

								Toast.makeText(LearningCenterServiceInformationReplyActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onError(String message) {
								serviceInformationSendReplyBtn.setEnabled(true);

								Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.request_error,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onException(Exception exception) {
								serviceInformationSendReplyBtn.setEnabled(true);

								Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	};

	/**
	 * The parameter shadows the field; the listeners in loadRecord pass the field itself, so both
	 * refer to the same model. The flag is stored only in onSuccess, so a failed request leaves
	 * the flag and icons unchanged.
	 */
	private void updateInformationOfUse(final ServiceInformationInfoModel serviceInformation, final String ofUseFlag) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());
		requestParam.put("consultId", serviceInformation.getConsultId());
		requestParam.put("ofUseFlag", ofUseFlag);

		HttpRequest.postRegexForResult(HttpRequestInfo.CONSULT_UPDATEOFUSE,
				"functionCode=$&platformCodeKey=$&loginId=$&consultId=$&ofUseFlag=$", requestParam, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						try {
							// The flag is saved before the counts are parsed, so even if parsing
							// fails the model keeps the flag the server accepted.
							serviceInformation.setOfUseFlag(ofUseFlag);
							if (recordObj.has("ofUseCount")) {
								serviceInformation.setOfUseCount(recordObj.getString("ofUseCount"));
							}
							if (recordObj.has("unUseCount")) {
								serviceInformation.setUnUseCount(recordObj.getString("unUseCount"));
							}

							if ("1".equals(serviceInformation.getOfUseFlag())) {
								serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_ofuse_selected), null, null);
								serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_unuse_unselected), null, null);
							} else if ("2".equals(serviceInformation.getOfUseFlag())) {
								serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_ofuse_unselected), null, null);
								serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_unuse_selected), null, null);
							} else {
								serviceInformationOfUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_ofuse_unselected), null, null);
								serviceInformationUnUseText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
										.getDrawable(R.drawable.icon_unuse_unselected), null, null);
							}
							serviceInformationOfUseText.setText(serviceInformation.getOfUseCount() != null ? serviceInformation.getOfUseCount() : "0");
							serviceInformationUnUseText.setText(serviceInformation.getUnUseCount() != null ? serviceInformation.getUnUseCount() : "0");
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
					}

					@Override
					public void onFailure(String message) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Exception exception) {
						Toast.makeText(LearningCenterServiceInformationReplyActivity.this, R.string.request_exception, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
