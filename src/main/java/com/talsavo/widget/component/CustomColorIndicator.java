/*
 * Draws a bar that slides over a filled background. The bar's size is one cell of the canvas
 * width, split evenly into indicatorCount cells. Callers set the colors and count with
 * setIndicatorInfo, then move the bar with setOffset as pages scroll. onDraw works out the cell
 * width from the canvas when it is unknown or the width has changed, and then rebuilds the offset
 * from the stored index and fraction.
 */
package com.talsavo.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomColorIndicator extends ImageView {

    private int color;
    private int indicatorColor;

    private int indicatorCellWidth;

    protected int lastScreenWidth;

    private int indicatorCount;

    private int offset;

    private float percent;

    private int index;

    private Paint paint;

    /**
     * Fraction of a cell the bar covers, centred in the cell; 0.75 leaves 12.5% of the cell empty
     * on each side.
     */
    private float drawPercent = 0.75f;

    public CustomColorIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public CustomColorIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomColorIndicator(Context context) {
        super(context);

        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorInfo(int indicatorColor, int color, int indicatorCount) {
        this.indicatorColor = indicatorColor;
        this.color = color;
        this.indicatorCount = indicatorCount;

        // Clearing the width makes the next onDraw recompute it for the new count.
        indicatorCellWidth = 0;

        postInvalidate();
    }

    protected void initIndicator(Canvas canvas) {
        lastScreenWidth = canvas.getWidth();

        if (indicatorCount > 0) {
            indicatorCellWidth = lastScreenWidth / indicatorCount;
        } else {
            indicatorCellWidth = 0;
        }

        // Example: width 900 and count 3 give cells of 300, so index 1 with percent 0.5 gives
        // offset 450.
        offset = index * indicatorCellWidth + (int) (percent * indicatorCellWidth);
    }

    /**
     * Index and percent are left unchanged, so a later width recompute in initIndicator replaces
     * this raw offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;

        postInvalidate();
    }

    public void setOffset(int index, float percent) {
        this.index = index;
        this.percent = percent;

        // Before the first draw the cell width is 0, so this gives 0; the stored index and percent
        // let initIndicator restore the right offset later.
        offset = indicatorCellWidth * index + (int) (indicatorCellWidth * percent);

        postInvalidate();
    }

    public void setDrawPercent(float drawPercent) {
        this.drawPercent = drawPercent;

        postInvalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (indicatorCellWidth <= 0 || lastScreenWidth != canvas.getWidth()) {
            initIndicator(canvas);
        }

        canvas.save();
        
        // With a count of zero the cell width stays 0, so neither the background nor the bar is
        // drawn.
        if (indicatorCellWidth > 0) {
            paint.setColor(color);
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);

            paint.setColor(indicatorColor);
            // Example: cell 300, drawPercent 0.75 and offset 450 give a bar from 487.5 to 712.5.
            canvas.drawRect(offset + indicatorCellWidth * (1 - drawPercent) / 2, 0, offset + indicatorCellWidth * (1 + drawPercent) / 2, canvas.getHeight(), paint);
        }

        canvas.restore();
    }
}
