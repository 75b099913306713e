/*
 * Fills the view's whole canvas with one shape in the paint color: shape 0 draws an oval, shape 1
 * a rectangle, and any other value draws nothing. Each setter stores its value and requests a
 * redraw. onDraw does not call the superclass, so any image set on the view is not drawn.
 */
package com.talsavo.widget.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

class CustomViewPagerIndicator extends ImageView {
    private Paint paint;
    /**
     * Starts at 0, so an oval is drawn until setPaintShape is called.
     */
    private int shape;
    public CustomViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomViewPagerIndicator(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setPaintShape(int shape) {
        this.shape = shape;
        postInvalidate();
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (shape == 0) {
            canvas.drawOval(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), paint);
        } else if (shape == 1) {
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        }
    }

}
