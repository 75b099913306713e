/*
 * Builds one app version entry from a JSON object. Every key is optional, and a missing key leaves
 * its field at null, or at 0 for versionCode.
 */
package com.talsavo.model.version;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用版本信息（蒲公英应用版本列表的一项）
 */
public class AppVersionInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/* 版本名称，如1.1.0 */
	private String versionName;

	/* 版本号（与已安装应用的versionCode比较） */
	private int versionCode;

	/* 应用Key（安装地址使用） */
	private String appKey;

	/* 更新说明 */
	private String updateDescription;

	/**
	 * 读取appVersion、appVersionNo、appKey、appUpdateDescription，缺少的项保持默认值
	 */
	public AppVersionInfoModel(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("appVersion")) {
			this.versionName = jsonObject.getString("appVersion");
		}
		// Without appVersionNo, versionCode stays 0.
		if (jsonObject.has("appVersionNo")) {
			try {
				// The text is trimmed before parsing, so " 12 " gives 12. Text such as "1.2" fails
				// parseInt and is rethrown as a JSONException, so callers see one exception type
				// for any bad entry.
				this.versionCode = Integer.parseInt(jsonObject.getString("appVersionNo").trim());
			} catch (NumberFormatException e) {
				throw new JSONException("appVersionNo is not a number");
			}
		}
		if (jsonObject.has("appKey")) {
			this.appKey = jsonObject.getString("appKey");
		}
		if (jsonObject.has("appUpdateDescription")) {
			this.updateDescription = jsonObject.getString("appUpdateDescription");
		}
	}

	public String getVersionName() {
		return versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getUpdateDescription() {
		return updateDescription;
	}
}
