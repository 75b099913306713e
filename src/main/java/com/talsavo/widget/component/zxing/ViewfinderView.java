package com.talsavo.widget.component.zxing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talsavo.thirdparty.zxing.camera.CameraManager;
import com.jalnorio.talsavo.R;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as a tip text and the scan line animation.
 */
public class ViewfinderView extends View {
    /**
     * The scan window is a fixed square in raw pixels, centred on the canvas and not scaled for
     * screen density.
     */
    public static final int QRCODE_SCAN_DIMENSION_W = 500;
    public static final int QRCODE_SCAN_DIMENSION_H = 500;
    private final Paint paint;
    private Bitmap scanBitmap;
    private Bitmap scanLineBitmap;
    private final String scanTip;
    private final int maskColor;
    private int offset;

    private CameraManager cameraManager;
    private Thread paintThread;

    private Rect scanRect;
    public static final int QRCODE_SCAN_TIP_GAP = 50;
    public static final int QRCODE_SCAN_LINE_MARGIN = 8;
    public static final int QRCODE_SCAN_LINE_SIZE = 3;
    public static final long QRCODE_SCAN_LINE_DELAY = 4;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskColor = getResources().getColor(R.color.viewfinder_mask_color);
        scanBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_qrcode_scan);
        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_qrcode_scan_line);
        scanTip = getResources().getString(R.string.qrcode_scan_tip);
    }

    /**
     * 设置相机管理器
     *
     * @param cameraManager
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Until a camera manager is set, nothing is drawn and scanRect stays null, so getScanRect
        // returns null and the line thread idles.
        if (cameraManager == null) {
            // not ready yet, early draw before done configuring
            return;
        }

        // Draw the exterior (i.e. outside the framing rect) darkened
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(maskColor);

        //中间的扫描框
        scanRect = new Rect((width - QRCODE_SCAN_DIMENSION_W) / 2, (height - QRCODE_SCAN_DIMENSION_H) / 2,
                (width + QRCODE_SCAN_DIMENSION_W) / 2, (height + QRCODE_SCAN_DIMENSION_H) / 2);
        // Four bands cover everything except the window: top and bottom span the full width, left
        // and right fill the sides.
        canvas.drawRect(0, 0, width, scanRect.top, paint);
        canvas.drawRect(0, scanRect.top, scanRect.left, scanRect.bottom, paint);
        canvas.drawRect(scanRect.right, scanRect.top, width, scanRect.bottom, paint);
        canvas.drawRect(0, scanRect.bottom, width, height, paint);

        //在扫码框下面，画一段文字
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTextSize(25);
        // The text is centred horizontally, with its baseline 50 px below the window.
        canvas.drawText(scanTip, scanRect.centerX(), scanRect.bottom + QRCODE_SCAN_TIP_GAP, paint);

        //画扫描框中的矩形
        canvas.drawBitmap(scanBitmap, null, scanRect, null);

        // 画扫描线
        Rect frame = new Rect(scanRect.left + QRCODE_SCAN_LINE_MARGIN, scanRect.top + QRCODE_SCAN_LINE_MARGIN + offset,
                scanRect.right - QRCODE_SCAN_LINE_MARGIN, scanRect.top + QRCODE_SCAN_LINE_MARGIN + offset + QRCODE_SCAN_LINE_SIZE);
        canvas.drawBitmap(scanLineBitmap, null, frame, null);
    }

    /**
     * 取得扫描矩形
     *
     * @return
     */
    public Rect getScanRect() {
        return scanRect;
    }

    /**
     * 开始画扫描线程
     */
    public void startDrawLine() {
        offset = 0;
        // A running thread is reused, but offset is reset anyway so the line restarts at the top.
        if (paintThread == null || !paintThread.isAlive()) {
            paintThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted()) {
                        long timeDelay = 0;
                        int offsetH = 0;
                        if (scanRect != null) {
                            // Travel range is 500 - 2*8 - 3 = 481 px; offset wraps to 0 past it.
                            offsetH = scanRect.bottom - scanRect.top - QRCODE_SCAN_LINE_MARGIN * 2 - QRCODE_SCAN_LINE_SIZE;
                            offset++;
                            if (offset > offsetH) {
                                offset = 0;
                            }
                            // This runs off the UI thread, so postInvalidate is used instead of
                            // invalidate.
                            postInvalidate();
                        }

                        try {
                            // 扫描线在中间时移动较快，靠近两端时变慢
                            if (offsetH > 0) {
                                // Integer math in ms: at offset 0, 240*2*4/481 + 4 = 7; at the
                                // middle, 4.
                                timeDelay = Math.abs(offsetH / 2 - offset) * 2 * QRCODE_SCAN_LINE_DELAY / offsetH + QRCODE_SCAN_LINE_DELAY;
                                Thread.sleep(timeDelay);
                            } else {
                                Thread.sleep(QRCODE_SCAN_LINE_DELAY);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during sleep clears the flag, so returning here is what
                            // ends the thread.
                            return;
                        }
                    }
                }
            });
            paintThread.start();
        }
    }

    /**
     * 停止画扫描线
     */
    public void stopDrawLine() {
        // Does nothing unless a line thread was started since the last stop.
        if (paintThread != null) {
            paintThread.interrupt();
            // Drop the reference so the next startDrawLine starts a fresh thread even while this one is still exiting.
            paintThread = null;
        }
    }
}
