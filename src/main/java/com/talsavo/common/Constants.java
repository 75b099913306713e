/*
 * Groups app-wide constants into nested static classes by purpose: broadcast actions, HTTP status
 * codes and request keys, storage paths, auto-login results, study and media-player timing values,
 * and app-distribution service settings. It holds values only, with no logic.
 */
package com.talsavo.common;

import java.io.File;

public class Constants {

	/**
	 * Broadcast action names. Each is a distinct string so receivers can filter by action.
	 */
	public static class BroadcastConstants {
		/* 广播：学习进度变化 */
		public static final String COURSE_STUDY_RECORD_BROADCAST = "com.talsavo.broadcastReceiver.courseStudyRecord";
		/* 广播：用户自动登录情况广播 */
		public static final String ACCOUNT_AUTO_LOGIN_BROADCAST = "com.talsavo.broadcastReceiver.accountAutoLogin";
		/* 广播：网络状态发生改变 */
		public static final String CONFIGURATION_CHANGED_BROADCAST = "com.talsavo.broadcastReceiver.configurationChanged";
		/* 广播：最新应用提示广播 */
		public static final String CHECK_NEW_VERSION_BROADCAST = "com.talsavo.broadcastReceiver.checkNewVersion";
		/* 广播：通知总数广播 */
		public static final String NOTIFICATION_COUNT_BROADCAST = "com.talsavo.broadcastReceiver.notificationCount";
		/* 广播：通知状态广播 */
		public static final String NOTIFICATION_STATE_BROADCAST = "com.talsavo.broadcastReceiver.notificationState";
		/* 广播：头像信息变更广播 */
		public static final String HEADER_IMAGE_CHANGE_BROADCAST = "com.talsavo.broadcastReceiver.headerImageChange";
	}
	
	/**
	 * Status codes as six-character strings, compared as text rather than numbers.
	 */
	public static class HttpRequestStateConstants {
		/**请求成功返回标识*/
		public static final String REQUEST_SUCCESS = "000000";
		
		/**请求失败返回标识,比如登陆失败*/
		public static final String REQUEST_FAILURE = "000001";
		
		/**请求服务异常错误,比如登陆出现异常*/
		public static final String REQUEST_ERROR = "000002";
	}
	
	/**
	 * Mostly map keys for request parameters and response fields; REQUEST_TIMEOUT and
	 * REQUEST_ACTION_URI are values.
	 */
	public static class HttpRequestConfigConstants {
		
		/** 连接超时时间 **/
		public static final int REQUEST_TIMEOUT = 10000;
		
		/**请求函数码key*/
		public static final String FUNCTION_CODE = "functionCode";
		
		/**平台参数key*/
		public static final String PLATFORM_CODE_KEY = "platformCodeKey";
		
		/**平台参数值*/
		public static final String PLATFORM_CODE = "platformCode";
		
		/**时间戳*/
		public static final String DATE = "date";
		
		/**参数与时间戳加密字段*/
		public static final String MD5_STRING = "md5String";
		
		/**接口请求页面*/
		public static final String REQUEST_ACTION_URI = "/palmMobileAPI.action";
		
		/**返回状态码*/
		public static final String RETURN_CODE = "returnCode";
		
		/**返回提示信息*/
		public static final String RETURN_MESSAGE = "returnMessage";
		
		/**返回对象信息*/
		public static final String RETURN_RECORD = "record";
	}
	
	public static class SystemSourcePathConstants {
		/**
		 * Built with File.separator, e.g. cache/images on Android. These paths are relative, with
		 * no leading separator.
		 */
		public static final String STORAGE_IMAGES_CACHE_PATH = "cache" + File.separator + "images";
		
		public static final String STORAGE_DOCS_CACHE_PATH = "cache" + File.separator + "docs";
		
		/**
		 * A single segment with no separator.
		 */
		public static final String STORAGE_DOWNLOAD_FILE_PATH = "Download";
		
		public static final String STORAGE_DOWNLOAD_VIDEO_PATH = "talsavo" + File.separator + "video";
		
		public static final String STORAGE_CAPTURE_IMAGE_PATH = "talsavo" + File.separator + "capture";
	}
	
	/**
	 * Three distinct result codes, 1 to 3, for the outcome of an automatic login.
	 */
	public static class AccountAutoLoginConstants {
		/* 自动登录成功标识 */
		public static final int AUTO_LOGIN_SUCCESS = 1;
		/* 自动登录失败标识 */
		public static final int AUTO_LOGIN_FAILURE = 2;
		/* 自动登录因无网络而导致离线标识 */
		public static final int AUTO_LOGIN_OFFLINE = 3;
	}
	
	public static class LearningCenterStudyConstants {
		
		/* 操作播放时间更新频率 */
		public static final int COURSE_STUDY_TIME_UPGRADE_FREQUENCY = 5000;
		
		/* 延迟播放时间进度更新频率 */
		public static final int COURSE_STUDY_SYNC_PROGRESS_TIME_DELAY = 500;
		
		/* 视频小节题弹出题准备延迟 */
		public static final int COURSE_STUDY_POPUP_TOPIC_PREPARE_DELAY = 2000;
		
		/* 延迟调整回答题区域动画时间 */
		public static final int COURSE_STUDY_ANSWER_LAYOUT_ADJUST_DELAY = 300;
		
		/* 调整回答题区域动画时间 */
		public static final int COURSE_STUDY_ANSWER_LAYOUT_ADJUST_DURATION = 500;
	}
	
	/**
	 * Media-player timing values; the display period is five task periods (5000 over 1000).
	 */
	public static class CustomMediaPlayerConstants {
		
		/* 进度延迟时间控制精度 */
		public static final int MEDIA_PLAYER_CONTROL_PRECISION = 500;
		
		/* 媒体播放进度体定时周期 */
		public static final int MEDIA_PLAYER_PROGRESS_TASK_PERIOD = 1000;
		
		/* 媒体播放进度体显示周期 */
		public static final int MEDIA_PLAYER_PROGRESS_DISPLAY_PERIOD = 5000;
	}
	
	/**
	 * Request and install URLs plus the app id and API key for the distribution service's update
	 * check.
	 */
	public static class PgyerAppConfigureConstants {
		/*蒲公英请求检查应用URl*/
		public static final String PGYER_APP_REQUEST_URL = "http://www.pgyer.com/apiv1/app/viewGroup";
		
		public static final String PGYER_APP_ID = "YOUR_PGYER_APP_ID";

		public static final String PGYER_API_KEY = "YOUR_PGYER_API_KEY";
		
		public static final String PGYER_APP_INSTALL_URL = "http://www.pgyer.com/apiv1/app/install";

	}
}
