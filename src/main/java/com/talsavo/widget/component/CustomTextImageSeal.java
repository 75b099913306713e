/*
 * Draws a framed label over the image: a rounded-rectangle border with centered text, both rotated
 * by a set angle about the view's center. setTextImageSealInfo stores every setting, clears the
 * cached bounds and requests a redraw. onDraw rotates the canvas, takes the rectangle from
 * getRotateBounds, strokes the border and then draws the text inside it. Nothing extra is drawn
 * while text is null.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomTextImageSeal extends ImageView {
    /**
     * degree is the rotation in degrees and ratio is the width-to-height shape of the frame. thick
     * is the border stroke width and arc the corner radius, both in pixels.
     */
    private float degree, ratio;
    private String text;
    private int arc, thick, textColor, textSize;
    private Paint paint;
    private int canvasW, canvasH;
    private RectF rotateRect;

    public CustomTextImageSeal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomTextImageSeal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextImageSeal(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextImageSealInfo(float degree, String text, int textColor, int textSize, float ratio, int thick, int arc) {
        this.degree = degree;
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.ratio = ratio;
        this.thick = thick;
        this.arc = arc;
        // Dropping the cached rectangle makes getRotateBounds recompute it with the new degree,
        // ratio and thick.
        this.rotateRect = null;

        postInvalidate();
    }

    /**
     * 返回未旋转时已避让出边框线宽的贴子旋转区域
     */
    protected RectF getRotateBounds(Canvas canvas) {
        int tempW = canvas.getWidth(), tempH = canvas.getHeight();
        // The bounds are cached and recomputed on first use, after new settings, or when the canvas size changes.
        if (canvasW != tempW || canvasH != tempH || rotateRect == null) {
            canvasW = tempW;
            canvasH = tempH;

            // The canvas is shrunk by the stroke width on each side, so the border line stays
            // inside it.
            tempW -= thick * 2;
            tempH -= thick * 2;
            float rotateW, rotateH, w1, w2;
            double radians = Math.PI * degree / 180;
            // Worked example with a 100 by 100 canvas, thick 0, degree 0 and ratio 2: w1 = 100 and
            // w2 = 200, so rotateW = 100, rotateH = 50 and the rectangle is (0, 25, 100, 75).
            if (ratio > 0) {
                w1 = (float) (tempH / (Math.sin(radians) / ratio + Math.cos(radians)));
                w2 = (float) (tempW / (Math.cos(radians) / ratio + Math.sin(radians)));
                rotateW = Math.min(w1, w2);
                rotateH = rotateW / ratio;
                rotateRect = new RectF(thick + (tempW - rotateW) / 2, thick + (tempH - rotateH) / 2, thick + (tempW + rotateW) / 2, thick + (tempH + rotateH) / 2);
            } else {
                // A ratio of zero or less keeps the shape of the inset canvas. On a 100 by 100
                // canvas at 45 degrees, both limits are 100 / 1.414 ≈ 70.7, which gives a square
                // at (14.6, 14.6, 85.4, 85.4) whose rotated diagonal is 100.
                w1 = (float) (tempH / (Math.sin(radians) * tempH / tempW + Math.cos(radians)));
                w2 = (float) (tempW / (Math.cos(radians) * tempH / tempW + Math.sin(radians)));
                rotateW = Math.min(w1, w2);
                rotateH = tempH * rotateW / tempW;
                rotateRect = new RectF(thick + (tempW - rotateW) / 2, thick + (tempH - rotateH) / 2, thick + (tempW + rotateW) / 2, thick + (tempH + rotateH) / 2);
            }
        }
        return rotateRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (text != null) {
            canvas.save();

            paint.setColor(textColor);
            paint.setTextSize(textSize);

            // The rotation is applied before drawing, so the unrotated rectangle from
            // getRotateBounds comes out tilted. save and restore keep the rotation from reaching
            // later drawing.
            canvas.rotate(degree, canvas.getWidth() / 2, canvas.getHeight() / 2);

            RectF drawRect = getRotateBounds(canvas);

            // 画帖子边框
            paint.setStrokeWidth(thick);
            canvas.drawRoundRect(drawRect, arc, arc, paint);

            // 画帖子文字
            paint.setStrokeWidth(0);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // This puts the middle of the font's top-to-bottom box on the rectangle's vertical
            // center. fontMetrics.top is negative, so subtracting it moves the baseline below the
            // box top.
            float baseline = drawRect.top + (drawRect.bottom - drawRect.top) / 2 - ((fontMetrics.bottom - fontMetrics.top) / 2) - fontMetrics.top;
            canvas.drawText(text, drawRect.centerX(), baseline, paint);

            canvas.restore();
        }
    }
}
