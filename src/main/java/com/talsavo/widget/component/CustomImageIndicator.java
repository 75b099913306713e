/*
 * Draws a row of bitmap cells separated by divider stripes and slides the whole row sideways as
 * pages scroll. It keeps 2n−1 cell rectangles running from n−1 cells left of the origin to n−1
 * cells right of it. When the canvas is shifted right by the offset, the cells on the left side
 * move in to fill the gap. The origin cell shows indicatorBitmap and the others show bitmap.
 * Callers set the bitmaps and count with setIndicatorInfo and move the row with setOffset; onDraw
 * rebuilds the rectangles when they are missing or the width changes.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageIndicator extends ImageView {

    private Bitmap bitmap;
    private Bitmap indicatorBitmap;
    private int devideSize;
    private int devideColor;

    protected Rect[] indicatorRect;
    protected int indicatorCellWidth;

    protected int lastScreenWidth;

    private int indicatorCount;

    private int offset;

    private float percent;

    private int index;

    private Paint paint;

    public CustomImageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public CustomImageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomImageIndicator(Context context) {
        super(context);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorInfo(Bitmap indicatorBitmap, Bitmap bitmap, int indicatorCount, int devideSize, int devideColor) {
        // A count or divider size of zero or less is ignored, and the earlier setup stays.
        if (indicatorCount <= 0 || devideSize <= 0) {
            return;
        }

        this.indicatorBitmap = indicatorBitmap;
        this.bitmap = bitmap;
        this.indicatorCount = indicatorCount;
        this.devideSize = devideSize;
        this.devideColor = devideColor;

        // Clearing the rectangles makes the next onDraw rebuild them.
        indicatorRect = null;
        indicatorCellWidth = 0;

        postInvalidate();
    }

    protected int getIndicatorCellWidth(Canvas canvas) {
        lastScreenWidth = canvas.getWidth();

        if (indicatorCount > 0) {
            // Example: width 1000, count 3 and divider 5 give (1000 − 10) / 3 = 330.
            return (lastScreenWidth - (indicatorCount - 1) * devideSize) / indicatorCount;
        } else {
            return lastScreenWidth;
        }
    }

    protected void initIndicator(Canvas canvas) {
        if (indicatorCount > 0) {
            // Count 3 gives 5 rectangles; array slots 0 to 4 hold cell positions −2 to 2.
            indicatorRect = new Rect[indicatorCount + (indicatorCount - 1)];
            indicatorCellWidth = getIndicatorCellWidth(canvas);

            for (int i = -indicatorCount + 1; i <= indicatorCount - 1; i++) {
                // With cell 330 and divider 5, i = −1 spans −335 to −5, i = 0 spans 0 to 330, and
                // i = 1 spans 335 to 665.
                indicatorRect[i + indicatorCount - 1] = new Rect(indicatorCellWidth * i + devideSize * i, 0,
                        indicatorCellWidth * (i + 1) + devideSize * i, canvas.getHeight());
            }
        } else {
            indicatorRect = null;
        }

        // Each page step is one cell plus one divider; index 1 with percent 0.5 gives 335 + 167 =
        // 502.
        offset = index * (indicatorCellWidth + devideSize) + (int) (percent * (indicatorCellWidth + devideSize));
    }

    public void setOffset(int index, float percent) {
        this.index = index;
        this.percent = percent;

        // Before the first draw the cell width is 0, so this gives only the divider steps;
        // initIndicator corrects it once the width is known.
        offset = (indicatorCellWidth + devideSize) * index + (int) ((indicatorCellWidth + devideSize) * percent);

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicatorRect == null || lastScreenWidth != canvas.getWidth()) {
            initIndicator(canvas);
        }

        canvas.save();

        canvas.translate(offset, 0);

        if (indicatorRect != null) {
            for (int i = 0; i < indicatorRect.length; i++) {
                // An opaque colour keeps the paint's alpha at full, so the bitmaps are drawn
                // without fading.
                paint.setColor(Color.WHITE);

                if (i == indicatorCount - 1) {
                    if (indicatorBitmap != null) {
                        // The origin cell's rect is the source, so each cell shows that region
                        // of the bitmap unscaled.
                        canvas.drawBitmap(indicatorBitmap, indicatorRect[i], indicatorRect[i], paint);
                    }
                } else {
                    if (bitmap != null) {
                        // The other cells copy the same region of bitmap, taken from the origin
                        // cell's bounds, into their own rectangles.
                        canvas.drawBitmap(bitmap, indicatorRect[indicatorCount - 1], indicatorRect[i], paint);
                    }
                }

                paint.setColor(devideColor);

                // No divider is drawn after the last cell.
                if (i != indicatorRect.length - 1) {
                    canvas.drawRect(indicatorRect[i].right, 0, indicatorRect[i].right + devideSize, canvas.getHeight(), paint);
                }
            }
        }

        canvas.restore();
    }
}
