/*
 * Holds fixed settings for the current build. The platform code and mode come from the
 * application's meta-data, a static table maps each platform code to its key, and the debug flag
 * is derived from the mode. All of these are computed once in static initialisers when the class
 * first loads. The static getters then only return them or build request strings from them.
 */
package com.talsavo.common;

import android.text.format.DateFormat;

import com.talsavo.base.BaseApp;
import com.talsavo.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class PlatformInfo {

	/**
	 * Evaluated at class load, so BaseApp.getInstance() is called before any getter in this class
	 * can return.
	 */
	private static final String PLATFORM_CODE = CommonUtils.getApplicationMetaInfo(BaseApp.getInstance(), "platformCode");
	
	private static final String PLATFORM_MODE = CommonUtils.getApplicationMetaInfo(BaseApp.getInstance(), "platformMode");

	/**
	 * 站点的访问根地址
	 */
	private static final String PLATFORM_BASE_URL = "http://platform.example/learning";

	private static boolean debug;
	
	private static Map<String, String> platformCodeKeyMap;
	
	static {
		platformCodeKeyMap = new HashMap<String, String>();
		platformCodeKeyMap.put("dhwy", "<platform-key-dhwy>");
		platformCodeKeyMap.put("dhcj", "<platform-key-dhcj>");
		platformCodeKeyMap.put("dhpx", "<platform-key-dhpx>");
		platformCodeKeyMap.put("dhyk", "<platform-key-dhyk>");
		platformCodeKeyMap.put("lxkj", "<platform-key-lxkj>");
		platformCodeKeyMap.put("shsxy", "<platform-key-shsxy>");
		
		// The match ignores case, so any casing of the word enables debug, and a missing mode
		// (null) gives false.
		debug = "debug".equalsIgnoreCase(PLATFORM_MODE)? true : false;
	}

	/**
	 * 平台标识代码
	 * @return
	 */
	public static String getPlatformCode() {
		return PLATFORM_CODE;
	}

	/**
	 * 安全密钥
	 * @return
	 */
	public static String getPlatformCodeKey() {
		// Returns null when the build's platform code is not one of the six keys put into the map
		// above.
		return platformCodeKeyMap.get(PLATFORM_CODE);
	}

	/**
	 * 当前platform的基准url
	 * @return
	 */
	public static String getPlatformBaseUrl() {
		return PLATFORM_BASE_URL;
	}

	/**
	 * http请求地址
	 * @return
	 */
	public static String getPlatformActionUrl() {
		return new StringBuilder(getPlatformBaseUrl()).append("/palmMobileAPI.action").toString();
	}
	
	/**
	 * 返回yyyyMMdd类型格式
	 */
	public static String getPlatformDateStr() {
		return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
	}
	
	/**
	 * 当前项目是否处于调试状态
	 * @return
	 */
	public static boolean isDebug() {
		return debug;
	}

}
