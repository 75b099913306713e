/*
 * Draws the image clipped to the largest centred circle that fits the view, then strokes a border
 * ring on top. The border is drawn only once setBorderWidth gives a width above zero, and its
 * colour is white until setBorderColor changes it.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView：图片裁剪为内切圆，外加一圈边框（默认无边框）
 */
public class CircularImageView extends ImageView {

	private int borderWidth;

	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Path clipPath = new Path();

	public CircularImageView(Context context) {
		this(context, null);
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		// clipPath需要软件绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置边框宽度（像素）
	 */
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		borderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	/**
	 * 设置边框颜色
	 */
	public void setBorderColor(int borderColor) {
		borderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius comes from the shorter side, so a 100x60 view gets a circle of radius 30
		// centred at (50, 30).
		float radius = Math.min(getWidth(), getHeight()) / 2f;

		canvas.save();
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// The clip is restored before the border is drawn, so the stroke is not cut by the circle.
		canvas.restore();

		if (borderWidth > 0) {
			// A stroke is centred on its path, so pulling the radius in by half the width keeps
			// the ring inside the edge. For example, width 4 on radius 30 draws at 28 and covers
			// 26 to 30.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}
}
