/*
 * Draws a circular percent gauge over the image in one paint color. It draws an outlined circle
 * and a filled wedge running clockwise from the top for the percent. It also draws vertical lines
 * from the view's top edge to the circle and from the circle to the bottom edge.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形百分比指示器，圆的上下各有一条竖直轴线
 */
public class CustomPercentIndicator extends ImageView {

	private Paint paint;
	private RectF arcRect;
	private float percent;

	public CustomPercentIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView();
	}

	public CustomPercentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public CustomPercentIndicator(Context context) {
		super(context);

		initView();
	}

	private void initView() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
		postInvalidate();
	}

	public void setPercent(float percent) {
		this.percent = percent;
		postInvalidate();
	}

	protected void initArcRect(Canvas canvas) {
		// The circle's diameter is half the smaller side, centered; for example, a 200x100 canvas
		// gives radius 50 and rect (75, 25, 125, 75), and integer division truncates odd sizes.
		int radius = Math.min(canvas.getWidth(), canvas.getHeight()) / 2;
		arcRect = new RectF((canvas.getWidth() - radius) / 2, (canvas.getHeight() - radius) / 2,
				(canvas.getWidth() + radius) / 2, (canvas.getHeight() + radius) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.save();

		// The rect is computed once, on the first draw, so later size changes keep the first
		// geometry.
		if (arcRect == null) {
			initArcRect(canvas);
		}

		// 绘制边框
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawOval(arcRect, paint);
		// 绘制百分比
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		// Starts at -90 degrees, which is 12 o'clock, with percent on a 0 to 100 scale; for
		// example, 25 sweeps 90 degrees.
		canvas.drawArc(arcRect, -90, percent * 360f / 100f, true, paint);
		// 绘制轴线
		canvas.drawLine(arcRect.centerX(), 0, arcRect.centerX(), arcRect.top, paint);
		canvas.drawLine(arcRect.centerX(), arcRect.bottom, arcRect.centerX(), canvas.getHeight(),
				paint);

		canvas.restore();
	}
}
