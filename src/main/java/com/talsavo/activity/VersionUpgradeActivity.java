/*
 * Shows the installed version next to the newest one known to BaseApp. When a newest version is
 * known, it also shows the update notes and an underlined link that opens the install page in
 * whatever app handles it. All of this happens in loadRecord, which relies on initView having
 * bound the four text views in onCreate. The version data comes from BaseApp.getAppVersionInfo,
 * which BaseApp.checkVersion fills.
 */
package com.talsavo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.Constants;
import com.talsavo.model.version.AppVersionInfoModel;
import com.talsavo.utils.CommonUtils;
import com.jalnorio.talsavo.R;

/**
 * 版本升级界面：已安装版本、最新版本与安装链接
 */
public class VersionUpgradeActivity extends BaseActivity {

	private TextView versionUpgradeInstalled;
	private TextView versionUpgradeNewest;
	private TextView versionUpgradeDescription;
	private TextView versionUpgradeInstall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_upgrade);
		initView();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.version_upgrade_name));
			actionBar.showBackButton();
		}
		versionUpgradeInstalled = (TextView) findViewById(R.id.version_upgrade_installed);
		versionUpgradeNewest = (TextView) findViewById(R.id.version_upgrade_newest);
		versionUpgradeDescription = (TextView) findViewById(R.id.version_upgrade_description);
		versionUpgradeInstall = (TextView) findViewById(R.id.version_upgrade_install);
	}

	@Override
	protected void loadRecord() {
		versionUpgradeInstalled.setText(getString(R.string.version_upgrade_installed,
				CommonUtils.getAppVersionName(this), CommonUtils.getAppVersionCode(this)));

		// Read once per loadRecord call, and the click listener below captures this instance, so a
		// later checkVersion result appears only after loadRecord runs again.
		final AppVersionInfoModel appVersionInfo = BaseApp.getInstance().getAppVersionInfo();
		if (appVersionInfo == null) {
			// 未取得版本信息：不显示安装链接
			versionUpgradeNewest.setText(R.string.version_upgrade_newest_unknown);
			versionUpgradeDescription.setVisibility(View.GONE);
			versionUpgradeInstall.setVisibility(View.GONE);
			return;
		}

		versionUpgradeNewest.setText(getString(R.string.version_upgrade_newest,
				appVersionInfo.getVersionName(), appVersionInfo.getVersionCode()));
		versionUpgradeDescription.setText(appVersionInfo.getUpdateDescription());
		versionUpgradeDescription.setVisibility(View.VISIBLE);

		// The label depends on version codes: newest 12 against installed 10 picks
		// version_upgrade_install, while an equal or lower code picks
		// version_upgrade_install_latest; the link is shown either way.
		SpannableString installStr = new SpannableString(getString(
				appVersionInfo.getVersionCode() > CommonUtils.getAppVersionCode(this)
						? R.string.version_upgrade_install : R.string.version_upgrade_install_latest));
		// The underline covers the whole label, from index 0 to its length.
		installStr.setSpan(new UnderlineSpan(), 0, installStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		versionUpgradeInstall.setText(installStr);
		versionUpgradeInstall.setVisibility(View.VISIBLE);
		versionUpgradeInstall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the model's app key as aKey and the configured API key as _api_key to the
				// constant install URL, then ACTION_VIEW lets the system choose an app to open it.
				Uri installUri = Uri.parse(Constants.PgyerAppConfigureConstants.PGYER_APP_INSTALL_URL).buildUpon()
						.appendQueryParameter("aKey", appVersionInfo.getAppKey())
						.appendQueryParameter("_api_key", Constants.PgyerAppConfigureConstants.PGYER_API_KEY)
						.build();
				startActivity(new Intent(Intent.ACTION_VIEW, installUri));
			}
		});
	}
}
