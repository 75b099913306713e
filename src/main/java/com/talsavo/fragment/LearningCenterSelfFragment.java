/*
 * Builds the learning center's "self" tab: a pull-to-stretch profile header showing the cached
 * offline user's name, login id and avatar, above three function rows that each open an activity.
 * Tapping the avatar opens a bottom popup with three sources: a gallery pick, a camera capture, or
 * a grid of bundled asset images. Gallery and camera results go through the system crop activity
 * via onActivityResult, while an asset choice is scaled directly, and every path ends in
 * sendUserHeaderImageInfo, which uploads the image as a PNG. After a successful upload the new
 * header URL is saved and a local broadcast is sent, which this fragment's own receiver uses to
 * redisplay the avatar; a second receiver refreshes the update badge on the "more" row. Scrolling
 * cross-fades a floating home icon against the action bar.
 */
package com.talsavo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talsavo.activity.LearningCenterSelfBasicInfoActivity;
import com.talsavo.activity.LearningCenterSelfMoreActivity;
import com.talsavo.activity.LearningCenterSelfSettingActivity;
import com.talsavo.adapter.impl.SelfFunctionListViewAdapter;
import com.talsavo.adapter.impl.UserHeaderImagePickGridViewAdapter;
import com.talsavo.base.BaseApp;
import com.talsavo.base.fragment.impl.LearningCenterFragment;
import com.talsavo.common.Constants;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.listeners.CustomScrollListener;
import com.talsavo.model.SelfFunctionModel;
import com.talsavo.model.UserHeaderImagePickModel;
import com.talsavo.model.storage.OfflineUserInfoModel;
import com.talsavo.model.version.AppVersionInfoModel;
import com.talsavo.thirdparty.widget.PullScrollView;
import com.talsavo.utils.AssetUtil;
import com.talsavo.utils.CommonUtils;
import com.talsavo.utils.PreferencesUtils;
import com.talsavo.widget.actionBar.CustomActionBar;
import com.talsavo.widget.component.CircularImageView;
import com.talsavo.widget.component.NoScrollBarListView;
import com.talsavo.widget.optionDialog.CustomOptionDialog;
import com.lidroid.xutils.http.client.multipart.content.InputStreamBody;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningCenterSelfFragment extends LearningCenterFragment implements OnClickListener, OnItemClickListener {

	/**
	 * Asset folder listed to build the built-in avatar grid; it is also prefixed to each file
	 * name, so every grid model gets a path relative to the assets root.
	 */
	private static final String HEADER_IMAGE_ASSET_FOLDER_PATH = "header_image";
	/**
	 * Request codes for the three onActivityResult flows; the crop flow receives images from the
	 * gallery and camera flows.
	 */
	private static final int PICK_LOCALE_IMAGE = 1;
	private static final int PICK_CAMERA_IMAGE = 2;
	private static final int CROP_SELECT_IMAGE = 3;
	/**
	 * Target pixel size of every uploaded avatar: the crop intent asks for 150x150 output, and
	 * asset picks are scaled to the same 150x150 with filtering.
	 */
	private static final int USER_HEADER_IMAGE_COMMON_W = 150;
	private static final int USER_HEADER_IMAGE_COMMON_H = 150;

	/**
	 * Ids carried by the SelfFunctionModel rows; onItemClick switches on these rather than on list
	 * position.
	 */
	private static final int SELF_FUNCTION_BASIC_INFO = 1;
	private static final int SELF_FUNCTION_SETTING = 2;
	private static final int SELF_FUNCTION_MORE = 3;

	private RelativeLayout layoutView;
	private CustomActionBar selfActionBar;
	private ImageView selfImageBackground;
	private PullScrollView selfPullScroll;
	private NoScrollBarListView selfFunctionListView;

	/**
	 * Redisplays the avatar when a header-image-change broadcast arrives, including the one
	 * sendUserHeaderImageInfo sends after a successful upload; registered in onCreateView and
	 * unregistered in onDestroyView.
	 */
	private BroadcastReceiver headImageChangeReceiver;

	private List<SelfFunctionModel> selfFunctionList;
	private SelfFunctionListViewAdapter selfFunctionListViewAdapter;

	private TextView selfUserName, selfUserRegno;
	private CircularImageView selfUserHeadImage;
	private ImageView selfHomeImage;
	/**
	 * Held apart from the list so the version-check receiver can toggle this row's badge and
	 * refresh the adapter without searching the list.
	 */
	private SelfFunctionModel selfMoreFunction;
	/**
	 * Listens for the new-version check broadcast and updates the badge on selfMoreFunction.
	 */
	private BroadcastReceiver broadcastReceiver;

	private PopupWindow headerImagePopup;
	/**
	 * Shared by the three popup buttons; it dispatches on view id and then dismisses the popup,
	 * which also restores the window alpha through the dismiss listener set in onClick.
	 */
	private OnClickListener pickImageClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pick_image_from_locale:
				pickImageFromLocale();
				break;
			case R.id.pick_image_from_camera:
				pickImageFromCamera();
				break;
			case R.id.pick_image_from_system:
				pickImageFromSystem();
				break;
			default:
				break;
			}
			headerImagePopup.dismiss();
		}
	};
	/**
	 * File the camera app is told to write into; it must stay set until the PICK_CAMERA_IMAGE
	 * result so onActivityResult can find the photo.
	 */
	private File captureImageFile;
	/**
	 * Scroll distance in pixels over which the header cross-fade runs, read from a dimension
	 * resource in initView.
	 */
	private int headVisibleHeight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached across view recreations; on reuse it must first be
		// detached from its old parent, because a view can have only one parent and returning it
		// while still attached would make the new container throw IllegalStateException.
		if (layoutView == null) {
			layoutView = (RelativeLayout) inflater.inflate(R.layout.fragment_learning_center_self, container, false);
			initView();
		} else {
			ViewGroup parentView = (ViewGroup) layoutView.getParent();
			if (parentView != null) {
				parentView.removeView(layoutView);
			}
		}

		// Both receivers are created and registered on every onCreateView and removed in
		// onDestroyView, so each registration is paired with one view lifetime.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Compares the server-reported versionCode with the installed one: 12 against 11
				// shows the badge, while 11 against 11 hides it. Null version info leaves the
				// badge as it is, but the list is still refreshed.
				if (selfMoreFunction != null) {
					AppVersionInfoModel appVersionInfo = BaseApp.getInstance().getAppVersionInfo();
					if (appVersionInfo != null) {
						if (appVersionInfo.getVersionCode() > CommonUtils.getAppVersionCode(getLearningCenterActivity())) {
							selfMoreFunction.setShowBadgeView(true);
						} else {
							selfMoreFunction.setShowBadgeView(false);
						}
					}
					if (selfFunctionListViewAdapter != null) {
						selfFunctionListViewAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(getLearningCenterActivity()).registerReceiver(broadcastReceiver, new IntentFilter("com.talsavo.broadcastReceiver.checkNewVersion"));

		headImageChangeReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Reads the offline user info fresh from preferences, so it sees the header URL
				// that the upload callback saved just before broadcasting.
				if (selfUserHeadImage != null) {
					OfflineUserInfoModel offlineUserInfo = PreferencesUtils.from(getLearningCenterActivity()).getOfflineUserInfo();
					if (offlineUserInfo != null) {
						BaseApp.displayImage(offlineUserInfo.getHeaderUrl(), selfUserHeadImage, BaseApp.option_default_avatar);
					}
				}
			}
		};
		LocalBroadcastManager.getInstance(getLearningCenterActivity()).registerReceiver(headImageChangeReceiver, new IntentFilter("com.talsavo.broadcastReceiver.headerImageChange"));

		return layoutView;
	}

	@Override
	public void onDestroyView() {
		// Unregisters both receivers from the same LocalBroadcastManager they were registered
		// with, before the view is torn down.
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getLearningCenterActivity()).unregisterReceiver(broadcastReceiver);
		}
		if (headImageChangeReceiver != null) {
			LocalBroadcastManager.getInstance(getLearningCenterActivity()).unregisterReceiver(headImageChangeReceiver);
		}
		super.onDestroyView();
	}

	private void initView() {
		setTitle(getString(R.string.learning_center_self_name));

		selfActionBar = (CustomActionBar) layoutView.findViewById(R.id.self_action_bar);
		selfActionBar.setTitle(getString(R.string.learning_center_self_name));
		selfActionBar.showHomeButton();

		selfImageBackground = (ImageView) layoutView.findViewById(R.id.self_image_background);
		selfPullScroll = (PullScrollView) layoutView.findViewById(R.id.self_pull_scroll);
		selfFunctionListView = (NoScrollBarListView) layoutView.findViewById(R.id.self_function_list_view);
		// The home icon is built in code with the action bar's height, and its right margin is the
		// bar's right padding plus its group gap, so it sits where the bar's own buttons would.
		selfHomeImage = new ImageView(getLearningCenterActivity());
		selfHomeImage.setScaleType(ScaleType.CENTER_INSIDE);
		selfHomeImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_self_home));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, selfActionBar.getActionBarHeight());
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_padding_right) + getResources().getDimensionPixelOffset(R.dimen.action_bar_group_gap);
		// Inserted at index childCount - 1, so it is drawn beneath the current last child; with no
		// children it is simply appended.
		if (layoutView.getChildCount() > 0) {
			layoutView.addView(selfHomeImage, layoutView.getChildCount() - 1, lp);
		} else {
			layoutView.addView(selfHomeImage, lp);
		}

		selfUserHeadImage = (CircularImageView) layoutView.findViewById(R.id.self_user_head_image);
		selfUserName = (TextView) layoutView.findViewById(R.id.self_user_name);
		selfUserRegno = (TextView) layoutView.findViewById(R.id.self_user_regno);

		// The background image is handed to PullScrollView as its header; the scroll view
		// stretches it on over-pull.
		selfPullScroll.setHeader(selfImageBackground);
		headVisibleHeight = getResources().getDimensionPixelOffset(R.dimen.self_pull_scroll_header_visible_height);

		selfHomeImage.setOnClickListener(this);
		selfUserHeadImage.setOnClickListener(this);

		// The listener instance is not stored; its constructor receives selfPullScroll, and each
		// onScroll forwards the new scrollY to onPullScroll.
		new CustomScrollListener(getLearningCenterActivity(), selfPullScroll) {

			@Override
			public void onScroll(int scrollY) {
				onPullScroll(scrollY);
			}
		};
	}

	@Override
	protected void loadRecord() {
		// Rebuilds the rows on every call. The "more" row starts without a badge and gets one here
		// only when the cached version info reports a newer versionCode than the installed app.
		selfFunctionList = new ArrayList<SelfFunctionModel>();
		selfFunctionList.add(new SelfFunctionModel(SELF_FUNCTION_BASIC_INFO, getString(R.string.self_basic_info_name), "drawable://2130837641", false));
		selfFunctionList.add(new SelfFunctionModel(SELF_FUNCTION_SETTING, getString(R.string.self_setting_name), "drawable://2130837644", false));
		selfMoreFunction = new SelfFunctionModel(SELF_FUNCTION_MORE, getString(R.string.self_more_name), "drawable://2130837643", false);
		AppVersionInfoModel appVersionInfo = BaseApp.getInstance().getAppVersionInfo();
		if (appVersionInfo != null) {
			if (appVersionInfo.getVersionCode() > CommonUtils.getAppVersionCode(getLearningCenterActivity())) {
				selfMoreFunction.setShowBadgeView(true);
			}
		}
		selfFunctionList.add(selfMoreFunction);

		selfFunctionListViewAdapter = new SelfFunctionListViewAdapter(getLearningCenterActivity(), selfFunctionList);
		selfFunctionListView.setAdapter(selfFunctionListViewAdapter);
		selfFunctionListView.setOnItemClickListener(this);

		// Profile fields come from the cached offline user info; with none stored, the header
		// keeps its layout defaults. The avatar is loaded only when a header URL is present.
		OfflineUserInfoModel offlineUserInfo = PreferencesUtils.from(getLearningCenterActivity()).getOfflineUserInfo();
		if (offlineUserInfo != null) {
			selfUserName.setText(offlineUserInfo.getTrueName());
			selfUserRegno.setText(offlineUserInfo.getLoginId());
			if (offlineUserInfo.getHeaderUrl() != null) {
				BaseApp.displayImage(offlineUserInfo.getHeaderUrl(), selfUserHeadImage, BaseApp.option_default_avatar);
			}
		}
	}

	@Override
	public void onResume() {
		// Reapplies the fade state for the current scroll position, so the icon and action bar
		// match the scroll offset after returning from another activity.
		super.onResume();
		if (selfPullScroll != null) {
			onPullScroll(selfPullScroll.getScrollY());
		}
	}

	/**
	 * At scrollY 0 the action bar is hidden and the home icon fully opaque. Otherwise alpha is
	 * min(h, scrollY) / h: with h = 200, scrollY 50 gives the bar 0.25 and the icon 0.75, and any
	 * scrollY of 200 or more caps at 1.0. The h > 0 check avoids dividing by zero; with h = 0 only
	 * visibility changes.
	 */
	private void onPullScroll(int scrollY) {
		if (scrollY == 0) {
			selfActionBar.setVisibility(View.GONE);
			selfHomeImage.setAlpha(1.0f);
			selfActionBar.setAlpha(0.0f);
		} else {
			selfActionBar.setVisibility(View.VISIBLE);
			if (headVisibleHeight > 0) {
				float getAlpha = (float) Math.min(headVisibleHeight, scrollY) / (float) headVisibleHeight;
				selfHomeImage.setAlpha(1 - getAlpha);
				selfActionBar.setAlpha(getAlpha);
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == selfHomeImage) {
			getLearningCenterActivity().onHomeButtonClick();
		} else if (view == selfUserHeadImage) {
			// The popup is built on the first avatar tap and reused afterwards. Being focusable
			// and having a background drawable lets outside touches and the back key dismiss it.
			if (headerImagePopup == null) {
				View contentView = View.inflate(getLearningCenterActivity(), R.layout.layout_user_header_image_pick_popup, null);
				View pickImageFromLocale = contentView.findViewById(R.id.pick_image_from_locale);
				View pickImageFromCamera = contentView.findViewById(R.id.pick_image_from_camera);
				View pickImageFromSystem = contentView.findViewById(R.id.pick_image_from_system);

				pickImageFromLocale.setOnClickListener(pickImageClickListener);
				pickImageFromCamera.setOnClickListener(pickImageClickListener);
				pickImageFromSystem.setOnClickListener(pickImageClickListener);

				headerImagePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				headerImagePopup.setFocusable(true);
				headerImagePopup.setTouchable(true);
				headerImagePopup.setBackgroundDrawable(getResources().getDrawable(io.vov.vitamio.R.color.transparent));
				headerImagePopup.setAnimationStyle(R.style.SlidePopupWindowStyle);
			}

			// Dims the window to 0.5 while the popup shows; the dismiss listener restores 1.0
			// however the popup is closed.
			headerImagePopup.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);
			CommonUtils.setWindowAlpha(getActivity().getWindow(), 0.5f);

			headerImagePopup.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					CommonUtils.setWindowAlpha(getActivity().getWindow(), 1.0f);
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (adapterView == selfFunctionListView) {
			// The position indexes selfFunctionList directly, which lines up with the adapter
			// because the adapter was built from that same list.
			SelfFunctionModel selfFunction = selfFunctionList.get(position);
			switch (selfFunction.getId()) {
			case SELF_FUNCTION_BASIC_INFO:
				startActivity(new Intent(getLearningCenterActivity(), LearningCenterSelfBasicInfoActivity.class));
				break;
			case SELF_FUNCTION_SETTING:
				startActivity(new Intent(getLearningCenterActivity(), LearningCenterSelfSettingActivity.class));
				break;
			case SELF_FUNCTION_MORE:
				startActivity(new Intent(getLearningCenterActivity(), LearningCenterSelfMoreActivity.class));
				break;
			default:
				break;
			}
		}
	}


	private void pickImageFromLocale() {
		Intent intent;
		// Below API 19 a generic GET_CONTENT filtered to image types is used; from 19 on,
		// ACTION_PICK targets the external images collection. Either way the chosen image's Uri
		// comes back in data.getData().
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, PICK_LOCALE_IMAGE);
	}

	private void pickImageFromCamera() {
		// The capture file lives under the external cache directory, so without mounted external
		// storage a toast is shown and the camera is not launched.
		String sDcardState = Environment.getExternalStorageState();
		if (!sDcardState.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getLearningCenterActivity(), R.string.device_no_sdcard_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		File imageCapturePath = new File(getActivity().getExternalCacheDir(), Constants.SystemSourcePathConstants.STORAGE_CAPTURE_IMAGE_PATH);
		if (!imageCapturePath.exists()) {
			imageCapturePath.mkdirs();
		}
		// A millisecond timestamp gives each capture its own file. Passing it as EXTRA_OUTPUT
		// makes the camera write the full image there, so the result handler reads the file
		// instead of the returned intent.
		captureImageFile = new File(imageCapturePath, System.currentTimeMillis() + ".jpg");
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile)), PICK_CAMERA_IMAGE);
	}

	private void pickImageFromSystem() {
		final CustomOptionDialog optionDialog = CustomOptionDialog.showDialog(getLearningCenterActivity(), R.layout.layout_user_header_image_pick_view, true, null);
		GridView userHeaderImagePickGridView = (GridView) optionDialog.findViewById(R.id.user_header_image_pick_grid_view);
		Button pickConfirmButton = (Button) optionDialog.findViewById(R.id.pick_confirm_button);
		Button pickQuitButton = (Button) optionDialog.findViewById(R.id.pick_quit_button);

		List<UserHeaderImagePickModel> headerImagePickInfoList = new ArrayList<UserHeaderImagePickModel>();
		try {
			// Asset names are sorted, so the grid order is alphabetical and stable. If listing
			// throws IOException, it is logged and the dialog still opens with an empty grid.
			List<String> folderFileNameList = Arrays.asList(AssetUtil.getAssetNameByFolderName(getLearningCenterActivity(), HEADER_IMAGE_ASSET_FOLDER_PATH));
			Collections.sort(folderFileNameList);
			for (int i = 0; i < folderFileNameList.size(); i++) {
				headerImagePickInfoList.add(new UserHeaderImagePickModel(HEADER_IMAGE_ASSET_FOLDER_PATH + File.separator + folderFileNameList.get(i)));
			}
		} catch (IOException e) {
			LogUtils.e(TAG, e);
		}

		final UserHeaderImagePickGridViewAdapter userHeaderImagePickGridViewAdapter = new UserHeaderImagePickGridViewAdapter(getLearningCenterActivity(), headerImagePickInfoList);
		userHeaderImagePickGridView.setAdapter(userHeaderImagePickGridViewAdapter);
		userHeaderImagePickGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A tap only records the selection in the adapter; nothing is uploaded until the
				// confirm button.
				UserHeaderImagePickModel userHeaderImagePickInfo = (UserHeaderImagePickModel) adapterView.getAdapter().getItem(position);
				userHeaderImagePickGridViewAdapter.setSelectedItem(userHeaderImagePickInfo);
			}
		});

		pickConfirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No selection shows a toast and keeps the dialog open, and so does a bitmap that
				// fails to load. Only a loaded bitmap is scaled to 150x150, the dialog dismissed
				// and the upload started.
				UserHeaderImagePickModel userHeaderImagePickInfo = userHeaderImagePickGridViewAdapter.getSelectedItem();
				if (userHeaderImagePickInfo == null) {
					Toast.makeText(getLearningCenterActivity(), R.string.self_header_pick_image_is_empty_tip, Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bitmap = userHeaderImagePickInfo.getHeaderImageBitmap(getLearningCenterActivity());
					if (bitmap == null) {
						Toast.makeText(getLearningCenterActivity(), R.string.self_feach_pick_image_failure, Toast.LENGTH_SHORT).show();
					} else {
						bitmap = Bitmap.createScaledBitmap(bitmap, USER_HEADER_IMAGE_COMMON_W, USER_HEADER_IMAGE_COMMON_H, true);
						optionDialog.dismiss();
						sendUserHeaderImageInfo(bitmap);
					}
				}
			}
		});

		pickQuitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				optionDialog.dismiss();
			}
		});

		optionDialog.show();
	}

	/**
	 * Asks the system crop activity for a square 1:1 crop scaled to 150x150. With return-data
	 * true, the cropped bitmap comes back in the result intent's "data" extra, which the
	 * CROP_SELECT_IMAGE case reads.
	 */
	private void cropSelectedHeadImage(Uri imageUri) {
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", USER_HEADER_IMAGE_COMMON_W);
		intent.putExtra("outputY", USER_HEADER_IMAGE_COMMON_H);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_SELECT_IMAGE);
	}

	private void sendUserHeaderImageInfo(Bitmap bitmap) {
		// A null bitmap, such as a crop result without data, ends here with a failure toast and no
		// request.
		if (bitmap == null) {
			Toast.makeText(getLearningCenterActivity(), R.string.self_feach_pick_image_failure, Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The bitmap is encoded in memory as PNG; Android ignores the quality argument for
				// PNG. The bytes are wrapped in a multipart InputStreamBody named image.png with
				// their exact length and sent along with the login id.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(CompressFormat.PNG, 100, baos);
				baos.close();
				byte[] getBytes = baos.toByteArray();

				Map<String, Object> requestMap = new HashMap<String, Object>();
				requestMap.put("loginId", BaseApp.getInstance().getLoginId());
				InputStreamBody body = new InputStreamBody(new ByteArrayInputStream(getBytes), getBytes.length, "image.png");
				requestMap.put("mobileFile", body);
				HttpRequest.postRegexForResult(HttpRequestInfo.HEADER_IMAGE, "functionCode=$&platformCodeKey=$&loginId=$", requestMap, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						// On success the returned headerUrl is stored, and the change broadcast
						// sent, only when offline user info is cached; the server message is
						// toasted either way. A missing headerUrl key throws JSONException, which
						// is logged with no toast.
						try {
							String headerUrl = recordObj.getString("headerUrl");
							OfflineUserInfoModel offlineUserInfo = PreferencesUtils.from(getLearningCenterActivity()).getOfflineUserInfo();
							if (offlineUserInfo != null) {
								offlineUserInfo.setHeaderUrl(headerUrl);
								PreferencesUtils.from(getLearningCenterActivity()).saveOfflineUserInfo(offlineUserInfo);
								Intent intent = new Intent("com.talsavo.broadcastReceiver.headerImageChange");
								LocalBroadcastManager.getInstance(getLearningCenterActivity()).sendBroadcast(intent);
							}
							Toast.makeText(getLearningCenterActivity(), message, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
					}

					@Override
					public void onFailure(String message) {
						// A failure shows the server's message, while onError and onException show
						// fixed request_error and request_exception strings.
						Toast.makeText(getLearningCenterActivity(), message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String message) {
						Toast.makeText(getLearningCenterActivity(), R.string.request_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onException(Exception exception) {
						Toast.makeText(getLearningCenterActivity(), R.string.request_exception, Toast.LENGTH_SHORT).show();
					}
				});
			} catch (IOException e) {
				LogUtils.e(TAG, e);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes form a chain: a gallery result goes to crop with the returned Uri, a
		// camera result goes to crop with the capture file's Uri if that file exists, and a crop
		// result goes to upload. Any result other than RESULT_OK, such as a cancel, ends the chain
		// silently.
		switch (requestCode) {
		case PICK_LOCALE_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						cropSelectedHeadImage(selectedImage);
					}
				}
			}
			break;
		case PICK_CAMERA_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				if (captureImageFile != null && captureImageFile.exists()) {
					cropSelectedHeadImage(Uri.fromFile(captureImageFile));
				}
			}
			break;
		case CROP_SELECT_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				// A missing result intent passes a null bitmap, which sendUserHeaderImageInfo
				// reports with its failure toast.
				Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
				sendUserHeaderImageInfo(bitmap);
			}
			break;
		default:
			break;
		}
	}
}
