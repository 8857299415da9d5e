package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's overlay: the screen dimmed around a centred square frame with marked corners.
 * getScanRect gives that frame in the camera preview's coordinates, for decoding only its part of
 * the frame.
 */
public class ScannerStyleView extends View {

    private static final float FRAME_RATIO = 0.65f;

    private final Paint maskPaint = new Paint();
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ScannerStyleView(Context context) {
        this(context, null);
    }

    public ScannerStyleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(0x99000000);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = (int) (Math.min(w, h) * FRAME_RATIO);
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        frame.set(left, top, left + size, top + size);
    }

    /** The frame on screen. */
    public Rect getFrameRect() {
        return new Rect(frame);
    }

    /**
     * The frame in preview coordinates. The preview is landscape while the screen may be portrait,
     * so the axes are swapped when their orientations differ. Null before the view is laid out.
     */
    public Rect getScanRect(Point screenResolution, Point cameraResolution) {
        if (frame.isEmpty() || screenResolution == null || cameraResolution == null
                || screenResolution.x == 0 || screenResolution.y == 0) {
            return null;
        }
        boolean portrait = screenResolution.x < screenResolution.y;
        boolean cameraLandscape = cameraResolution.x > cameraResolution.y;
        Rect rect;
        if (portrait && cameraLandscape) {
            // screen x runs along the preview's y, screen y along its x
            float sx = (float) cameraResolution.y / screenResolution.x;
            float sy = (float) cameraResolution.x / screenResolution.y;
            rect = new Rect((int) (frame.top * sy), (int) (frame.left * sx),
                    (int) (frame.bottom * sy), (int) (frame.right * sx));
        } else {
            float sx = (float) cameraResolution.x / screenResolution.x;
            float sy = (float) cameraResolution.y / screenResolution.y;
            rect = new Rect((int) (frame.left * sx), (int) (frame.top * sy),
                    (int) (frame.right * sx), (int) (frame.bottom * sy));
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (frame.isEmpty()) {
            return;
        }
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        float len = frame.width() / 10f;
        float t = getResources().getDisplayMetrics().density * 3;
        // four corners, each two bars
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + t, cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + t, frame.top + len, cornerPaint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + t, cornerPaint);
        canvas.drawRect(frame.right - t, frame.top, frame.right, frame.top + len, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - t, frame.left + len, frame.bottom, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + t, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - len, frame.bottom - t, frame.right, frame.bottom, cornerPaint);
        canvas.drawRect(frame.right - t, frame.bottom - len, frame.right, frame.bottom, cornerPaint);
    }
}
