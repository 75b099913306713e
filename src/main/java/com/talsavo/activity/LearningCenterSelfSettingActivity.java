/*
 * Shows the user's settings screen: two checkbox preferences kept through PreferencesUtils, the
 * sizes of the image and document cache folders with actions to clear each, and logout. initView
 * reads the stored UserSettingInfoModel and sets both checkboxes before attaching listeners, so
 * those initial setChecked calls do not reach onCheckedChanged and save again. loadRecord puts a
 * placeholder in both size labels and posts the folder scans to a Handler. Clearing a cache and
 * logging out each go through a confirm dialog. The clear actions then post their work to the same
 * Handler, and each rescans its folder afterwards.
 */
package com.talsavo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talsavo.base.BaseApp;
import com.talsavo.base.activity.BaseActivity;
import com.talsavo.common.Constants;
import com.talsavo.model.storage.UserSettingInfoModel;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.jalnorio.talsavo.R;

import java.io.File;

/**
 * [学习]--[我的]--[设置]
 */
public class LearningCenterSelfSettingActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox selfSettingWebConnect;
	private CheckBox selfSettingMediaPlayer;
	private View selfSettingClearCacheImageView;
	private TextView selfSettingClearCacheImageTipText;
	private View selfSettingClearCacheDocView;
	private TextView selfSettingClearCacheDocTipText;
	private Button selfSettingLogout;

	/**
	 * Created with the activity, this Handler uses the looper of that thread, so posted runnables
	 * run on that thread after the current message finishes rather than inside the call that posts
	 * them.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_learning_center_self_setting);

		initView();
	}

	private void initView() {
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.self_setting_name));
			actionBar.showBackButton();
		}

		selfSettingWebConnect = (CheckBox) this
				.findViewById(R.id.self_setting_web_connect);
		selfSettingMediaPlayer = (CheckBox) this
				.findViewById(R.id.self_setting_media_player);
		selfSettingClearCacheImageView = this
				.findViewById(R.id.self_setting_clear_cache_image_view);
		selfSettingClearCacheImageTipText = (TextView) this
				.findViewById(R.id.self_setting_clear_cache_image_tip_text);
		selfSettingClearCacheDocView = this
				.findViewById(R.id.self_setting_clear_cache_doc_view);
		selfSettingClearCacheDocTipText = (TextView) this
				.findViewById(R.id.self_setting_clear_cache_doc_tip_text);
		selfSettingLogout = (Button) this.findViewById(R.id.self_setting_logout);

		UserSettingInfoModel userSetting = PreferencesUtils.from(this)
				.getUserSettingInfo();
		selfSettingWebConnect.setChecked(userSetting.isUseMobileWeb());
		selfSettingMediaPlayer.setChecked(userSetting.isUseInnerMediaPlayer());

		// Listeners are attached only after the stored values are applied, so the initial
		// setChecked calls fire nothing.
		selfSettingWebConnect.setOnCheckedChangeListener(this);
		selfSettingMediaPlayer.setOnCheckedChangeListener(this);
		selfSettingClearCacheImageView.setOnClickListener(this);
		selfSettingClearCacheDocView.setOnClickListener(this);
		selfSettingLogout.setOnClickListener(this);
	}

	@Override
	protected void loadRecord() {
		selfSettingClearCacheImageTipText
				.setText(getString(R.string.self_setting_clear_cache_tip_name));
		selfSettingClearCacheDocTipText
				.setText(getString(R.string.self_setting_clear_cache_tip_name));

		// Posting lets the placeholder text be set first; the scans then replace it with real
		// sizes.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				//加载图片缓存信息
				loadImageCacheInfo();
				//加载文件缓存信息
				loadDocCacheInfo();
			}
		};
		handler.post(runnable);
	}
	
	private void loadImageCacheInfo(){
		//加载图片缓存信息
		File cachePath = StorageUtils.getOwnCacheDirectory(this,
				Constants.SystemSourcePathConstants.STORAGE_IMAGES_CACHE_PATH);
		long totalSize = 0l;
		// Only regular files directly in the folder are counted; subfolders and their contents add
		// nothing. For example, files of 1000 and 2048 bytes give a total of 3048.
		for (File file : cachePath.listFiles()) {
			if (file.isFile()) {
				totalSize += file.length();
			}
		}
		// Formatter.formatFileSize turns the byte count into a short string with a unit, such as
		// kilobytes or megabytes, formatted for the device locale.
		selfSettingClearCacheImageTipText.setText(Formatter.formatFileSize(this,
				totalSize));
	}
	
	private void loadDocCacheInfo(){
		//加载文件缓存信息
		File docCachePath = StorageUtils.getOwnCacheDirectory(this,
				Constants.SystemSourcePathConstants.STORAGE_DOCS_CACHE_PATH);
		// This uses the same summing rule as loadImageCacheInfo, applied to the document cache
		// folder.
		long totalDocSize = 0l;
		for (File file : docCachePath.listFiles()) {
			if (file.isFile()) {
				totalDocSize += file.length();
			}
		}
		selfSettingClearCacheDocTipText.setText(Formatter.formatFileSize(this,
				totalDocSize));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.self_setting_clear_cache_image_view: {
			CustomOptionDialog clearConfirmDialog = CustomOptionDialog
					.showConfirmDialog(
							this,
							getString(R.string.self_setting_clear_cache_image_name),
							getString(R.string.self_setting_clear_cache_image_tip),
							true, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The label switches to a clearing tip at once; the posted
									// runnable overwrites it with the new size once the cache is
									// cleared.
									selfSettingClearCacheImageTipText
											.setText(getString(R.string.self_setting_cache_clear_up_tip));

									Runnable runnable = new Runnable() {

										@Override
										public void run() {
											// 清空图片缓存
											BaseApp.clearDiskCache();
											// The size is recomputed from the image folder after
											// clearDiskCache returns, so the label reflects
											// whatever is left.
											loadImageCacheInfo();
										}
									};
									handler.post(runnable);
								}
							}, null, null);
			clearConfirmDialog.show();
			break;
		}

		case R.id.self_setting_clear_cache_doc_view: {
			CustomOptionDialog clearConfirmDialog = CustomOptionDialog
					.showConfirmDialog(
							this,
							getString(R.string.self_setting_clear_cache_doc_name),
							getString(R.string.self_setting_clear_cache_doc_tip),
							true, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									selfSettingClearCacheDocTipText
											.setText(getString(R.string.self_setting_cache_clear_up_tip));

									Runnable runnable = new Runnable() {

										@Override
										public void run() {
											File docCachePath = StorageUtils.getOwnCacheDirectory(
													LearningCenterSelfSettingActivity.this,
													Constants.SystemSourcePathConstants.STORAGE_DOCS_CACHE_PATH);
											// Every entry directly in the folder is deleted, files
											// and subfolders alike. File.delete fails on a folder
											// that still has contents, and such an entry is
											// instead marked for removal when the virtual machine
											// exits.
											for (File file : docCachePath.listFiles()) {
												if (!file.delete())
													file.deleteOnExit();
											}
											// The rescan counts only files still present, so
											// entries that could not be deleted still add to the
											// shown size.
											loadDocCacheInfo();
										}
									};
									handler.post(runnable);
								}
							}, null, null);
			clearConfirmDialog.show();
			break;
		}

		case R.id.self_setting_logout: {
			CustomOptionDialog logoutConfirmDialog = CustomOptionDialog
					.showConfirmDialog(
							this,
							getString(R.string.self_setting_logout_name),
							getString(R.string.self_setting_logout_tip),
							true, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									BaseApp.getInstance().onLogout(true);
									// With CLEAR_TOP and SINGLE_TOP, if IndexActivity is already
									// in the task, the activities above it, this one included, are
									// finished. The existing instance then receives the intent
									// instead of being recreated.
									Intent intent = new Intent(LearningCenterSelfSettingActivity.this,
											IndexActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									LearningCenterSelfSettingActivity.this.startActivity(intent);
									// Calling overridePendingTransition right after startActivity
									// replaces the default transition with the slide-down
									// animations.
									LearningCenterSelfSettingActivity.this.overridePendingTransition(
											R.anim.anim_slide_down_behind,
											R.anim.anim_slide_down);  
								}
							}, null, null);
			logoutConfirmDialog.show();
			break;
		}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.self_setting_web_connect: {
			// The model is read fresh from preferences and only one flag is changed before saving,
			// so the other checkbox's stored value is kept.
			UserSettingInfoModel userSetting = PreferencesUtils.from(this)
					.getUserSettingInfo();
			userSetting.setUseMobileWeb(isChecked);
			PreferencesUtils.from(this).saveUserSettingInfo(userSetting);
			break;
		}
		case R.id.self_setting_media_player: {
			UserSettingInfoModel userSetting = PreferencesUtils.from(this)
					.getUserSettingInfo();
			userSetting.setUseInnerMediaPlayer(isChecked);
			PreferencesUtils.from(this).saveUserSettingInfo(userSetting);
			break;
		}
		}
	}
}
