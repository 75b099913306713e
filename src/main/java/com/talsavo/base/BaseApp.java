/*
 * Holds the process-wide state of the app: a static stack of open activities, the Universal Image
 * Loader setup with three shared display options, the login state, and the newest app version
 * found by checkVersion. onCreate stores the singleton, initializes Vitamio and the image loader,
 * and registers a connectivity receiver. On success, requestLogin saves offline user info to
 * PreferencesUtils and then calls onLogin(false), which rebuilds loginId and logined from that
 * saved info; onLogout clears both. Results reach callers through HttpRequestResult callbacks or
 * local broadcasts.
 */
package com.talsavo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talsavo.common.Constants;
import com.talsavo.common.DeviceInfo;
import com.talsavo.common.HttpRequestInfo;
import com.talsavo.http.BaseMultiHttpClient;
import com.talsavo.http.HttpRequest;
import com.talsavo.http.HttpRequestResult;
import com.talsavo.model.storage.OfflineUserInfoModel;
import com.talsavo.model.version.AppVersionInfoModel;
import com.talsavo.receiver.NetworkStateBroadcast;
import com.talsavo.utils.CommonUtils;
import com.talsavo.utils.PreferencesUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.lidroid.xutils.util.LogUtils;
import com.jalnorio.talsavo.R;

import io.vov.vitamio.Vitamio;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序类
 * <p>
 * 活动栈、图片加载、登录状态与版本检查
 * </p>
 */
public class BaseApp extends Application {

	private static final String TAG = BaseApp.class.getSimpleName();

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static BaseApp instance;

	/* 打开中的活动，栈顶在末尾 */
	private static List<Activity> activityStack = new ArrayList<Activity>();

	/* 默认图片显示配置 */
	public static DisplayImageOptions option_default = createDisplayImageOptions(R.color.light_gray);

	/* 头像图片显示配置 */
	public static DisplayImageOptions option_default_avatar = createDisplayImageOptions(R.drawable.icon_default_head);

	/* 课程图片显示配置 */
	public static DisplayImageOptions option_default_course = createDisplayImageOptions(R.color.divide_line_light_gray);

	/* 是否已登录 */
	private boolean logined;

	/* 当前登录用户Id */
	private String loginId;

	/* 最新应用版本（未检查或检查失败为null） */
	private AppVersionInfoModel appVersionInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		Vitamio.initialize(this);
		instance = this;

		// 图片加载：磁盘缓存位于 cache/images
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this,
						Constants.SystemSourcePathConstants.STORAGE_IMAGES_CACHE_PATH)))
				.defaultDisplayImageOptions(option_default)
				.build();
		// The loader has to be initialized here before any displayImage or loadImageSync call.
		// option_default becomes the options used by the overloads that don't pass any.
		ImageLoader.getInstance().init(config);

		// 网络变化时同步学习记录、重新加载失败的页面
		registerReceiver(new NetworkStateBroadcast(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * Uses one placeholder for loading, an empty URI and failure, caches in memory and on disk,
	 * and decodes as RGB_565, which takes 2 bytes per pixel against 4 for ARGB_8888 and has no
	 * alpha.
	 */
	private static DisplayImageOptions createDisplayImageOptions(int placeholderRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	// 活动栈 ------------------------------------------------------------------------

	public static void activityCreated(Activity activity) {
		// Appending keeps the newest activity at the end of the list, which is where
		// getTopActivity reads.
		activityStack.add(activity);
	}

	public static void activityDestoryed(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 栈顶活动（无打开的活动时为null）
	 */
	public static Activity getTopActivity() {
		// With [main, login] open this returns login; an empty stack gives null instead of an
		// index error.
		return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
	}

	/**
	 * 退出应用：关闭所有打开的活动（首页在两秒内第二次按返回键时调用）
	 */
	public void handleExit() {
		// Iterates over a copy so that removals from activityStack made while activities finish
		// cannot break the loop; activities that are already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	// 图片加载 ----------------------------------------------------------------------

	public static void displayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public static void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(uri, imageView, options, listener);
	}

	/**
	 * 同步加载图片（不可在主线程调用），失败返回null
	 */
	public static Bitmap loadImageSync(String uri) {
		return ImageLoader.getInstance().loadImageSync(uri);
	}

	public static void clearDiskCache() {
		ImageLoader.getInstance().clearDiskCache();
	}

	// 登录 --------------------------------------------------------------------------

	public boolean isLogined() {
		return logined;
	}

	public String getLoginId() {
		return loginId;
	}

	/**
	 * 登录
	 * @param auto true：自动登录（已保存用户名、密码并开启自动登录时，用其重新登录，
	 *             结果以广播accountAutoLogin的state告知：1成功，2失败，3无网络时离线登录）；
	 *             false：以已保存的离线用户信息标记为已登录
	 */
	public void onLogin(boolean auto) {
		PreferencesUtils preferences = PreferencesUtils.from(this);
		// With auto false the state comes only from the saved offline info; if none is saved,
		// logined and loginId keep their current values.
		if (!auto) {
			OfflineUserInfoModel offlineUserInfo = preferences.getOfflineUserInfo();
			if (offlineUserInfo != null) {
				loginId = offlineUserInfo.getLoginId();
				logined = true;
			}
			return;
		}

		String username = preferences.getUsername();
		String password = preferences.getPassword();
		// Auto login needs the auto-login flag plus a saved username and password; otherwise it
		// returns without sending any broadcast.
		if (!preferences.isAutoLogin() || username.length() == 0 || password.length() == 0) {
			return;
		}

		// Offline with no saved user info also returns without a broadcast, so listeners hear
		// nothing in that case.
		if (!CommonUtils.isConnectedToWeb(this)) {
			// 无网络：使用离线用户信息登录
			if (preferences.getOfflineUserInfo() != null) {
				onLogin(false);
				sendAutoLoginBroadcast(Constants.AccountAutoLoginConstants.AUTO_LOGIN_OFFLINE);
			}
			return;
		}

		// On success requestLogin has already marked the user as logged in before this broadcast.
		// Every failing callback sends the same failure state, and onReturn and onFinally keep
		// their defaults.
		requestLogin(username, password, new HttpRequestResult() {

			@Override
			public void onSuccess(JSONObject recordObj, String message) {
				sendAutoLoginBroadcast(Constants.AccountAutoLoginConstants.AUTO_LOGIN_SUCCESS);
			}

			@Override
			public void onFailure(String message) {
				sendAutoLoginBroadcast(Constants.AccountAutoLoginConstants.AUTO_LOGIN_FAILURE);
			}

			@Override
			public void onError(String message) {
				sendAutoLoginBroadcast(Constants.AccountAutoLoginConstants.AUTO_LOGIN_FAILURE);
			}

			@Override
			public void onException(Exception e) {
				sendAutoLoginBroadcast(Constants.AccountAutoLoginConstants.AUTO_LOGIN_FAILURE);
			}
		});
	}

	private void sendAutoLoginBroadcast(int state) {
		Intent intent = new Intent(Constants.BroadcastConstants.ACCOUNT_AUTO_LOGIN_BROADCAST);
		intent.putExtra("state", state);
		// A local broadcast reaches only receivers registered with LocalBroadcastManager in this
		// process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * 登录请求（登录页面与自动登录共用）
	 * <p>
	 * 成功时保存离线用户信息（loginId、trueName、headerUrl），标记为已登录，
	 * 发送设备信息，再回调requestResult；其余回调原样转交
	 * </p>
	 */
	public void requestLogin(final String username, String password, final HttpRequestResult requestResult) {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		// The username is sent exactly as the caller passed it, under the key loginId.
		requestParam.put("loginId", username);
		requestParam.put("password", password);
		HttpRequest.postRegexForResult(HttpRequestInfo.USER_LOGIN, "functionCode=$&platformCodeKey=$&loginId=$&password=$",
				requestParam, new HttpRequestResult() {

					@Override
					public void onSuccess(JSONObject recordObj, String message) {
						OfflineUserInfoModel offlineUserInfo;
						try {
							// A record that doesn't parse still logs the user in, using an empty
							// model whose loginId is filled in below.
							offlineUserInfo = new OfflineUserInfoModel(recordObj);
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
							offlineUserInfo = new OfflineUserInfoModel();
						}
						// If the record has no loginId, the typed username takes its place: typing
						// 1001 with a record that lacks it stores 1001 as loginId.
						if (offlineUserInfo.getLoginId() == null || offlineUserInfo.getLoginId().length() == 0) {
							offlineUserInfo.setLoginId(username);
						}
						PreferencesUtils.from(BaseApp.this).saveOfflineUserInfo(offlineUserInfo);
						// Order matters here: onLogin(false) reads the offline info saved on the
						// line above to set loginId, and sendDeviceInfo reads that field.
						onLogin(false);

						sendDeviceInfo();

						// The caller's onSuccess runs last, after the logged-in state is set, so
						// it can rely on isLogined and getLoginId.
						requestResult.onSuccess(recordObj, message);
					}

					@Override
					public void onFailure(String message) {
						// The other callbacks are forwarded unchanged, including onReturn, which
						// LoginActivity uses to close its loading dialog.
						requestResult.onFailure(message);
					}

					@Override
					public void onError(String message) {
						requestResult.onError(message);
					}

					@Override
					public void onException(Exception e) {
						requestResult.onException(e);
					}

					@Override
					public void onReturn() {
						requestResult.onReturn();
					}

					@Override
					public void onFinally() {
						requestResult.onFinally();
					}
				});
	}

	/**
	 * 发送当前设备信息（登录成功后）
	 */
	private void sendDeviceInfo() {
		Map<String, Object> requestParam = new HashMap<String, Object>();
		requestParam.put("loginId", loginId);
		requestParam.put("deviceOsType", DeviceInfo.DEVICE_OS_TYPE);
		requestParam.put("deviceBrand", DeviceInfo.DEVICE_BRAND);
		requestParam.put("deviceManufacturer", DeviceInfo.DEVICE_MANUFACTURER);
		requestParam.put("deviceProductor", DeviceInfo.DEVICE_PRODUCTOR);
		requestParam.put("deviceModel", DeviceInfo.DEVICE_MODEL);
		requestParam.put("deviceVersion", DeviceInfo.DEVICE_VERSION);
		// Reports pad or phone according to DeviceInfo.isTablet.
		requestParam.put("deviceInstallModel", DeviceInfo.isTablet(this) ? DeviceInfo.DEVICE_FOR_PAD : DeviceInfo.DEVICE_FOR_PHONE);
		HttpRequest.postRegexForResult(HttpRequestInfo.USER_DEVICE_INFO, "functionCode=$&platformCodeKey=$&loginId=$",
				requestParam, new HttpRequestResult() { });
	}

	/**
	 * 退出登录
	 * @param clearAutoLogin 是否同时关闭自动登录（用户主动退出时为true，下次启动不再自动登录）
	 */
	public void onLogout(boolean clearAutoLogin) {
		// Only the in-memory state and the offline user info are cleared; the saved username,
		// password and password flag are not touched, so the login form still prefills them.
		logined = false;
		loginId = null;

		PreferencesUtils preferences = PreferencesUtils.from(this);
		preferences.removeOfflineUserInfo();
		if (clearAutoLogin) {
			// If auto login is left on, the next onLogin(true) signs in again with the stored
			// credentials.
			preferences.setAutoLogin(false);
		}
	}

	// 版本检查 ----------------------------------------------------------------------

	public AppVersionInfoModel getAppVersionInfo() {
		return appVersionInfo;
	}

	/**
	 * 向蒲公英查询应用的版本列表，保存最新版本，并发送checkNewVersion广播；
	 * 无应答或应答无法解析时不做任何改变
	 */
	public void checkVersion() {
		RequestParams params = new RequestParams();
		MultipartEntity multipartEntity = new MultipartEntity();
		Charset charset = Charset.forName("UTF-8");
		try {
			// The query is sent as a multipart body, with the app id as aId and the API key as
			// _api_key, both encoded as UTF-8.
			multipartEntity.addPart("aId", new StringBody(Constants.PgyerAppConfigureConstants.PGYER_APP_ID, charset));
			multipartEntity.addPart("_api_key", new StringBody(Constants.PgyerAppConfigureConstants.PGYER_API_KEY, charset));
		} catch (UnsupportedEncodingException e) {
			LogUtils.e(e.getMessage());
			// If building a part throws, no request is sent and nothing changes.
			return;
		}
		params.setBodyEntity(multipartEntity);

		BaseMultiHttpClient.sendPost(Constants.PgyerAppConfigureConstants.PGYER_APP_REQUEST_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						// An empty reply, or one whose code is not 0, leaves appVersionInfo and
						// all listeners untouched.
						if (info.result == null || info.result.length() == 0) {
							return;
						}
						try {
							JSONObject json = new JSONObject(info.result);
							if (json.getInt("code") != 0) {
								return;
							}
							JSONArray data = json.getJSONArray("data");
							AppVersionInfoModel newestVersion = null;
							for (int i = 0; i < data.length(); i++) {
								AppVersionInfoModel versionInfo = new AppVersionInfoModel(data.getJSONObject(i));
								// Keeps the entry with the highest versionCode, not the first one:
								// codes 3, 7 and 5 give the version with 7.
								if (newestVersion == null || versionInfo.getVersionCode() > newestVersion.getVersionCode()) {
									newestVersion = versionInfo;
								}
							}
							if (newestVersion != null) {
								// The field is replaced only after the whole array has parsed; a
								// JSONException on any entry keeps the previous value and sends no
								// broadcast. An empty data array also changes nothing.
								appVersionInfo = newestVersion;
								LocalBroadcastManager.getInstance(BaseApp.this).sendBroadcast(new Intent(Constants.BroadcastConstants.CHECK_NEW_VERSION_BROADCAST));
							}
						} catch (JSONException e) {
							LogUtils.e(TAG, e);
						}
					}

					@Override
					public void onFailure(HttpException exp, String msg) {
						LogUtils.e(TAG, exp);
					}
				});
	}
}
