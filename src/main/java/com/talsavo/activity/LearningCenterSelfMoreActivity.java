/*
 * Builds the "more" menu screen, where four rows open other screens and a version-upgrade row
 * carries a badge when a newer app version is known. The badge is decided by comparing the version
 * code in the shared app version info with the installed app's version code. That check runs in
 * loadRecord and again whenever a local broadcast with the check-new-version action arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy. loadRecord uses the text view
 * and badge that initView creates, so it needs initView to have run first.
 */
package com.talsavo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.model.version.AppVersionInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jauker.widget.BadgeView;
import com.jalnorio.talsavo.R;

/**
 * 
 * 
 * @Description 更多的ui界面
 * 
 */
public class LearningCenterSelfMoreActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Attached to the upgrade row in initView and kept hidden until a version check finds a newer
	 * version.
	 */
	private BadgeView versionUpgradeBadgeView;// 新版本标识

	private TextView selfMoreAppVersionUpgrade;

	/**
	 * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
	 */
	private BroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_center_self_more);
		initView();
		// The receiver ignores the intent contents and rereads the shared app version info each
		// time. When that info is null, the badge keeps whatever state it already had.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (versionUpgradeBadgeView != null) {
					AppVersionInfoModel appVersionInfoModel = BaseApp
							.getInstance().getAppVersionInfo();
					if (appVersionInfoModel != null) {
						// The comparison is strict: a stored code of 12 against an installed 11
						// shows the badge, while 11 against 11 hides it.
						if (appVersionInfoModel.getVersionCode() > CommonUtils
								.getAppVersionCode(LearningCenterSelfMoreActivity.this)) {
							versionUpgradeBadgeView.setVisibility(View.VISIBLE);
						} else {
							versionUpgradeBadgeView.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		// Registered through LocalBroadcastManager, so only broadcasts sent through that manager
		// inside this app can reach it.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter(
				"com.talsavo.broadcastReceiver.checkNewVersion"));
	}

	@Override
	protected void onDestroy() {
		// The null check only matters if onCreate did not get as far as creating the receiver.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver); // 取消监听
		}
		super.onDestroy();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_more_name));
			actionBar.showBackButton();
		}
		selfMoreAppVersionUpgrade = (TextView) findViewById(R.id.self_more_app_version_upgrade);

		// The badge is built in code rather than in the layout and attached to the upgrade text
		// view through setTargetView.
		versionUpgradeBadgeView = new BadgeView(this);
		versionUpgradeBadgeView
				.setTextAppearance(this,
						R.style.SelfMoreAppVersionBadgeFlagViewStyle);
		versionUpgradeBadgeView
				.setMinWidth(getResources()
						.getDimensionPixelOffset(
								R.dimen.self_more_app_version_badge_view_min_width));
		versionUpgradeBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);// 右上角
		versionUpgradeBadgeView
				.setBackgroundResource(R.drawable.bg_common_badge_view);
		versionUpgradeBadgeView.setTargetView(selfMoreAppVersionUpgrade);
		// Null text with hide-on-null turned off means the badge appears as a bare background
		// marker with no number. Only the explicit setVisibility calls decide whether it shows.
		versionUpgradeBadgeView.setHideOnNull(false);
		versionUpgradeBadgeView.setText(null);
		// Starts hidden. Only the two version checks can reveal it.
		versionUpgradeBadgeView.setVisibility(View.GONE);

		View selfMoreWelcomePage = findViewById(R.id.self_more_welcome_page);
		View selfMoreHelpAndFeedback = findViewById(R.id.self_more_help_and_feedback);
		View selfMoreFunctionIntroduce = findViewById(R.id.self_more_function_introduce);
		View selfMoreContackUs = findViewById(R.id.self_more_contack_us);

		selfMoreWelcomePage.setOnClickListener(this);
		selfMoreHelpAndFeedback.setOnClickListener(this);
		selfMoreFunctionIntroduce.setOnClickListener(this);
		selfMoreContackUs.setOnClickListener(this);
		// The upgrade row has its own listener, so it is not handled by the id switch in onClick.
		selfMoreAppVersionUpgrade.setOnClickListener(versionUpgradeClickListener);
	}

	@Override
	protected void loadRecord() {
		// The underline span covers the whole string, from 0 to its length.
		SpannableString appVersionUpgradeStr = new SpannableString(
				getString(R.string.self_more_version_upgrade_name));
		appVersionUpgradeStr.setSpan(new UnderlineSpan(), 0,
				appVersionUpgradeStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 下划线
		selfMoreAppVersionUpgrade.setText(appVersionUpgradeStr);
		AppVersionInfoModel appVersionInfoModel = BaseApp.getInstance()
				.getAppVersionInfo();
		// Null version info leaves the badge hidden as set in initView. This check can only show
		// the badge, never hide it.
		if (appVersionInfoModel != null) {
			if (appVersionInfoModel.getVersionCode() > CommonUtils
					.getAppVersionCode(LearningCenterSelfMoreActivity.this)) {
				versionUpgradeBadgeView.setVisibility(View.VISIBLE);
			}
		}
	}

	private View.OnClickListener versionUpgradeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(LearningCenterSelfMoreActivity.this,
					VersionUpgradeActivity.class));
		}
	};

	@Override
	public void onClick(View v) {
		// Ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.self_more_welcome_page: {
			Intent welcomePageIntent = new Intent(this, WelcomePageActivity.class);
			welcomePageIntent.putExtra("gotoIndex", false);
			startActivity(welcomePageIntent);
		}
			break;
		case R.id.self_more_help_and_feedback: {
			startActivity(new Intent(this, LearningCenterSelfMoreCommonProblemActivity.class));
		}
			break;
		case R.id.self_more_function_introduce: {
			startActivity(new Intent(this, LearningCenterSelfMoreFeatureIntroduceActivity.class));
		}
			break;
		case R.id.self_more_contack_us: {
			startActivity(new Intent(this, LearningCenterSelfMoreContackUsActivity.class));
		}
			break;
		default:
			break;
		}
	}
}
