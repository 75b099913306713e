/*
 * Represents one avatar offered in a picker: an asset path, a selected flag, and a bitmap decoded
 * from that asset on first request and cached afterwards.
 */
package com.talsavo.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.talsavo.utils.AssetUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.Serializable;

/**
 * 头像选择界面
 *
 */
public class UserHeaderImagePickModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String headerImageAssetPath;
	
	private boolean selected;
	
	/**
	 * Transient, so it is not serialized; after deserialization it is null and reloads on the next
	 * getHeaderImageBitmap call.
	 */
	private transient Bitmap headerImageBitmap;
	
	public UserHeaderImagePickModel() {
	}
	
	public UserHeaderImagePickModel(String headerImageAssetPath) {
		this.headerImageAssetPath = headerImageAssetPath;
	}

	public String getHeaderImageAssetPath() {
		return headerImageAssetPath;
	}

	public void setHeaderImageAssetPath(String headerImageAssetPath) {
		this.headerImageAssetPath = headerImageAssetPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * On IOException the error is logged and null is returned. The cache stays empty, so the next
	 * call tries the asset again.
	 */
	public Bitmap getHeaderImageBitmap(Context context) {
		if (headerImageBitmap == null) {
			try {
				headerImageBitmap = AssetUtil.getAssetDrawableByName(context, headerImageAssetPath);
			} catch (IOException e) {
				LogUtils.e(UserHeaderImagePickModel.class.getSimpleName(), e);
			}
		}
		return headerImageBitmap;
	}
}
