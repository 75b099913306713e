// Stand-in for the barcode scanner's CameraManager: no camera is opened. It only offers a
// framing rectangle (a centred square, 5/8 of the screen's shorter side) worked out from the
// screen size.
package com.talsavo.thirdparty.zxing.camera;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class CameraManager {

	private final Context context;

	public CameraManager(Context context) {
		this.context = context;
	}

	public Rect getFramingRect() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
		int left = (metrics.widthPixels - size) / 2;
		int top = (metrics.heightPixels - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}
}
