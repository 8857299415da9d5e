/*
 * Draws the record button as a filled circle of radius 40 dp with a blurred outer glow and a
 * progress arc drawn clockwise from the top. The view always measures itself as a 120 dp square.
 * setProgress takes a fraction from 0 to 1 and redraws, and reaching 1 switches the fill to the
 * idle color, as setIdleColor does. resetProgress clears the arc and restores the red fill.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import app.res2.ColorRes;

/**
 * @Description : 录音按钮
 */
public class RingtoneRecordButton extends View {

    private static Handler handler = new Handler();

    private Paint fillPaint;
    private Paint glowPaint;
    private Paint progressPaint;
    private float radius;
    private float strokeWidth;
    private RectF arcRect = new RectF();
    private final float startAngle = 0;
    private final float sweepAngle = 360;
    private int size = 0;
    private float progress = 0;

    public RingtoneRecordButton(Context context) {
        this(context, null);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingtoneRecordButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // BlurMaskFilter does not render with hardware acceleration, so the view uses a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());

        fillPaint = new Paint();
        fillPaint.setColor(Color.RED);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        glowPaint = new Paint();
        glowPaint.setColor(getResources().getColor(ColorRes.color_common_level2_text));
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaint.setAntiAlias(true);
        // OUTER blur draws only outside the circle, which gives a glow just past the 45 dp glow
        // circle drawn in onDraw.
        glowPaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(ColorRes.color_common_btn_delete_bg_h));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    public void resetProgress() {
        progress = 0;
        fillPaint.setColor(Color.RED);
        invalidate();
    }

    public void setIdleColor() {
        fillPaint.setColor(getResources().getColor(ColorRes.color_common_menu_playall_bg_n));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + strokeWidth, glowPaint);
        // The arc's stroke centre sits at radius plus half the stroke, so the 5 dp arc covers the
        // band from 40 dp to 45 dp. Width is used for both axes, which matches the height because
        // the view is always square.
        arcRect.set(getWidth() / 2.0f - (radius + strokeWidth / 2.0f), getWidth() / 2.0f - (radius + strokeWidth / 2.0f), getWidth() / 2.0f + (radius + strokeWidth / 2.0f), getWidth() / 2.0f + (radius + strokeWidth / 2.0f));
        // progress maps linearly onto 360 degrees, so 0.25 gives a quarter circle of 90 degrees
        // and 1 gives a full ring.
        float currentSweepAngle = sweepAngle * progress + startAngle;
        // the arc starts at the top of the circle
        canvas.drawArc(arcRect, -90, currentSweepAngle, false, progressPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view is always 120 dp by 120 dp.
        setMeasuredDimension(size, size);
    }

    public void setProgress(float progress) {
        // Values of 1 or more also switch the fill to the idle color. The arc just stays full
        // because drawArc sweeps wrap past 360 degrees.
        if (progress >= 1) {
            setIdleColor();
        }
        this.progress = progress;
        invalidate();
    }
}
