package com.talsavo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseFragmentActivity;
import com.talsavo.base.fragment.BaseFragment;
import com.talsavo.bean.DetachableBaseFragment;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.fragment.LearningCenterFragments;
import com.talsavo.fragment.LearningCenterSelfFragment;
import com.talsavo.fragment.LearningCenterStudyFragment;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.version.AppVersionInfoModel;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.actionBar.CustomActionBar;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心的Activity.
 */
public class LearningCenterActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	private FrameLayout actionBarContainer;
	private View learningCenterTab;
	private RadioGroup learningCenterFunctionGroup;
	private BadgeView noticeBadgeView;
	private BadgeView selfBadgeView;

	private CustomActionBar customActionBar;

	private Stack<Integer> fragmentResStack = new Stack<Integer>();

	private float tabCellDpi;

	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center);

		initView();

		initData();

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 加载“我的”应用新版本标记
				AppVersionInfoModel appVersionInfo = BaseApp.getInstance().getAppVersionInfo();
				if (appVersionInfo != null) {
					if (appVersionInfo.getVersionCode() > CommonUtils
							.getAppVersionCode(LearningCenterActivity.this)) {
						selfBadgeView.setVisibility(View.VISIBLE);
					} else {
						selfBadgeView.setVisibility(View.GONE);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("com.talsavo.broadcastReceiver.checkNewVersion"));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		learningCenterTab = findViewById(R.id.learning_center_tab);
		actionBarContainer = (FrameLayout) findViewById(R.id.action_bar_container);
		learningCenterFunctionGroup = (RadioGroup) findViewById(R.id.learning_center_function_group);

		// 获取屏幕分辨率
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 获取学习中心的子功能数量
		int radioButtonCount = learningCenterFunctionGroup.getChildCount();
		if (radioButtonCount > 0) {
			// 获取单个radiobutton预留空间的dp值
			tabCellDpi = CommonUtils.px2dip(this, metrics.widthPixels / radioButtonCount);
		} else {
			// 获取radiogroup占满屏幕的dp值
			tabCellDpi = CommonUtils.px2dip(this, metrics.widthPixels);
		}

		noticeBadgeView = new BadgeView(this);
		noticeBadgeView.setTextAppearance(LearningCenterActivity.this,
				R.style.LearningCenterBadgeTextViewStyle);
		noticeBadgeView.setMinWidth(getResources().getDimensionPixelOffset(
				R.dimen.learning_center_badge_view_min_width));
		noticeBadgeView.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
		noticeBadgeView.setBadgeMargin(
				(int) (CommonUtils.px2dip(
						LearningCenterActivity.this,
						getResources().getDimensionPixelOffset(
								R.dimen.learning_center_badge_view_margin_left)) + 5 * tabCellDpi / 2), (int) CommonUtils
						.px2dip(
								LearningCenterActivity.this,
								getResources().getDimensionPixelOffset(
										R.dimen.learning_center_badge_view_margin_top)), 0, 0);
		noticeBadgeView.setBackgroundResource(R.drawable.bg_common_badge_view);
		noticeBadgeView.setTargetView(learningCenterFunctionGroup);
		noticeBadgeView.setHideOnNull(true);

		selfBadgeView = new BadgeView(this);
		selfBadgeView.setTextAppearance(LearningCenterActivity.this,
				R.style.LearningCenterBadgeFlagViewStyle);
		selfBadgeView.setMinWidth(getResources().getDimensionPixelOffset(
				R.dimen.learning_center_blank_badge_view_min_width));
		selfBadgeView.setBadgeGravity(Gravity.LEFT | Gravity.TOP);
		selfBadgeView.setBadgeMargin(
				(int) (CommonUtils.px2dip(
						LearningCenterActivity.this,
						getResources().getDimensionPixelOffset(
								R.dimen.learning_center_badge_view_margin_left)) + 7 * tabCellDpi / 2), (int) CommonUtils
						.px2dip(
								LearningCenterActivity.this,
								getResources().getDimensionPixelOffset(
										R.dimen.learning_center_badge_view_margin_top)), 0, 0);
		selfBadgeView.setBackgroundResource(R.drawable.bg_common_badge_view);
		selfBadgeView.setTargetView(learningCenterFunctionGroup);
		selfBadgeView.setHideOnNull(false);
		selfBadgeView.setText(null);
		selfBadgeView.setVisibility(View.GONE);

		customActionBar = new CustomActionBar(this);
		customActionBar.setListener(actionBarListener);
		setActionBarView(customActionBar);

		learningCenterFunctionGroup.setOnCheckedChangeListener(this);
	}

	private void initData() {
		customActionBar.setTitle(getString(R.string.learning_center_name));
		customActionBar.showHomeButton();

		if (learningCenterFunctionGroup.getChildCount() > 0) {
			View firstChild = learningCenterFunctionGroup.getChildAt(0);
			if (firstChild instanceof RadioButton) {
				((RadioButton) firstChild).performClick();
			}
		}

		// 加载通知统计信息
		loadNoticeInfo();

		// 加载“我的”应用新版本标记
		loadSelfInfo();
	}

	/**
	 * 加载未读信息统计.
	 */
	private void loadNoticeInfo() {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", BaseApp.getInstance().getLoginId());

		HttpRequest.postRegexForResult(HttpRequestInfo.MAIN_NOTIFY,
				"functionCode=$&platformCodeKey=$&loginId=$", requestParam, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						try {
							JSONArray array = recordObj.names();
							int totalUnReadCount = 0;
							for (int i = 0; array != null && i < array.length(); i++) {
								JSONObject noticeInfo = recordObj.getJSONObject(array.getString(i));
								int count = 0;
								if (noticeInfo.has("unReadCount")) {
									count = Integer.parseInt(noticeInfo.get("unReadCount").toString());
								} else if (noticeInfo.has("unExecuteCount")) {
									count = Integer.parseInt(noticeInfo.get("unExecuteCount").toString());
								}
								totalUnReadCount += count;
							}
							noticeBadgeView.setBadgeCount(totalUnReadCount);
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
					}
				});
	}

	/**
	 * 加载“我的”应用新版本标记.
	 */
	private void loadSelfInfo() {
		AppVersionInfoModel appVersionInfo = BaseApp.getInstance().getAppVersionInfo();
		if (appVersionInfo != null) {
			if (appVersionInfo.getVersionCode() > CommonUtils.getAppVersionCode(this)) {
				selfBadgeView.setVisibility(View.VISIBLE);
			} else {
				selfBadgeView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void setActionBarView(View actionBarView) {
		setActionBarView(actionBarView, customActionBar);
	}

	@Override
	public void setActionBarView(View actionBarView, View defaultView) {
		if (actionBarContainer != null) {
			View insertView = null;
			if (actionBarView != null) {
				insertView = actionBarView;
			} else {
				insertView = defaultView;
			}

			if (actionBarContainer.getChildCount() <= 0
					|| actionBarContainer.getChildAt(0) != insertView) {
				actionBarContainer.removeAllViews();

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				actionBarContainer.addView(insertView, lp);
				actionBarContainer.invalidate();
			}
		}
	}

	public void showActionBar() {
		if (actionBarContainer != null) {
			actionBarContainer.setVisibility(View.VISIBLE);
		}
	}

	public void hideActionBar() {
		if (actionBarContainer != null) {
			actionBarContainer.setVisibility(View.GONE);
		}
	}

	public void showTabView() {
		if (learningCenterTab != null) {
			learningCenterTab.setVisibility(View.VISIBLE);
		}
	}

	public void hideTabView() {
		if (learningCenterTab != null) {
			learningCenterTab.setVisibility(View.GONE);
		}
	}

	public void loadResFragment(int res) {
		loadResFragment(res, null);
	}

	public void loadResFragment(int res, Bundle bundle) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.anim_fade_in, 0);

		Fragment currFragment = fragmentManager.findFragmentById(R.id.learning_center_fragment);
		if (currFragment != null) {
			if (currFragment instanceof BaseFragment) {
				BaseFragment baseCurrFragment = (BaseFragment) currFragment;
				if (baseCurrFragment.isUseDetach()) {
					fragmentTransaction.detach(baseCurrFragment);
				} else {
					fragmentTransaction.remove(baseCurrFragment);
				}
			} else {
				fragmentTransaction.remove(currFragment);
			}
		}

		BaseFragment baseFragment;
		DetachableBaseFragment baseFragmentBean = LearningCenterFragments.newInstanceBean(res);
		if (bundle != null && baseFragmentBean != null) {
			baseFragmentBean.setBundle(bundle);
		}
		if (baseFragmentBean != null) {
			Fragment foundFragment = fragmentManager.findFragmentByTag(baseFragmentBean.getTag());
			if (foundFragment != null && foundFragment instanceof BaseFragment) {
				baseFragment = (BaseFragment) foundFragment;
				if (baseFragment.isUseDetach()) {
					fragmentTransaction.attach(baseFragment);
					fragmentResStack.clear();
				} else {
					fragmentTransaction.add(R.id.learning_center_fragment, baseFragment);
				}
			} else {
				baseFragment = LearningCenterFragments.newInstance(baseFragmentBean);
				fragmentTransaction.add(R.id.learning_center_fragment, baseFragment,
						baseFragmentBean.getTag());
				if (baseFragment.isUseDetach()) {
					fragmentResStack.clear();
				}
			}

			if (baseFragment.isNoActionBar()) {
				hideActionBar();
			} else {
				showActionBar();
			}

			fragmentResStack.push(res);
		}

		fragmentTransaction.commit();
		fragmentManager.executePendingTransactions();
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		loadResFragment(checkedId);
	}

	public void onHomeButtonClick() {
		handleToHome();
	}

	public BadgeView getNoticeBadgeView() {
		return noticeBadgeView;
	}

	public BadgeView getSelfBadgeView() {
		return selfBadgeView;
	}

	@Override
	protected void handleToHome() {
		Intent intent = new Intent(this, IndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_slide_down_behind, R.anim.anim_slide_down);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		overridePendingTransition(R.anim.anim_slide_up, R.anim.anim_slide_up_behind);
	}

	@Override
	protected void handleToBack() {
		if (fragmentResStack.size() <= 1) {
			handleToHome();
		} else {
			Fragment currFragment = fragmentManager.findFragmentById(R.id.learning_center_fragment);
			if (currFragment != null && currFragment instanceof BaseFragment) {
				BaseFragment baseFragment = (BaseFragment) currFragment;
				if (baseFragment.assignBackPressed()) {
					baseFragment.onBackPressed();
					return;
				}
			}

			// 先弹出当前Fragment，再取出上一个Fragment重新加载（加载时会再次压入栈）
			fragmentResStack.pop();
			loadResFragment(fragmentResStack.pop());
		}
	}

	@Override
	protected boolean performClickMenu() {
		boolean result = false;
		Fragment currFragment = fragmentManager.findFragmentById(R.id.learning_center_fragment);
		if (currFragment instanceof BaseFragment) {
			final BaseFragment currBaseFragment = (BaseFragment) currFragment;
			if (!(currBaseFragment instanceof LearningCenterSelfFragment)) {
				CustomOptionDialog optionDialog = CustomOptionDialog.showDialog(
						LearningCenterActivity.this, R.layout.layout_learning_center_menu_dialog, true,
						null);
				optionDialog.registerListener(new int[] { R.id.menu_for_refresh },
						new DialogInterface.OnClickListener[] { new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (currBaseFragment instanceof LearningCenterStudyFragment) {
									Fragment selectedFragment = ((LearningCenterStudyFragment) currBaseFragment)
											.getSelectedFragment();
									if (selectedFragment instanceof BaseFragment) {
										((BaseFragment) selectedFragment).reloadRecord();
									}
								} else {
									currBaseFragment.reloadRecord();
								}
							}
						} });
				optionDialog.show();
				result = true;
			}
		}
		return result;
	}

}
