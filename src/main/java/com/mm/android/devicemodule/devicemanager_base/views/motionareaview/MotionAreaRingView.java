/*
 * Draws a touchable half-disc split into equal pie zones, one per entry of a SparseBooleanArray,
 * and lets the user switch each zone on or off. onMeasure sizes the radius from the view bounds,
 * onDraw puts the center at the bottom middle and paints each wedge, its outline and a label, and
 * onTouchEvent maps a tap to a zone through angleBetween and zoneIndexAt. setProgress and
 * setRadius set how far the fill of on zones reaches toward the rim. The states array is shared by
 * reference with setStates and getStates callers and with the listener, so each of them sees every
 * toggle.
 */
package com.mm.android.devicemodule.devicemanager_base.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

public class MotionAreaRingView extends View {
    private static final String TAG = "32752";
    private android.content.Context context;
    private float margin;
    private android.graphics.Paint fillPaint, strokePaint;
    private android.graphics.Paint accentPaint, highlightPaint, textPaint, labelPaint;
    /**
     * Fill colour for zones that are on; zones that are off are filled transparent, so only the
     * highlight tint shows there.
     */
    private int selectedColor = android.graphics.Color.argb(150, 25, 157, 255);
    private int accentColor = android.graphics.Color.rgb(25, 157, 255);
    private int highlightColor = android.graphics.Color.argb(100, 25, 157, 255);
    private int strokeColor = android.graphics.Color.argb(80, 255, 255, 255);
    /**
     * progressRadius is a fraction of bigCircleRadius from 0 to 1, not a pixel length.
     */
    private float bigCircleRadius, progressRadius, smallCircleRadius;
    /**
     * Set by each onDraw. onTouchEvent and drawZoneLabel read the center from the most recent
     * draw.
     */
    private PointF center;

    /**
     * Key i is zone i and its value is on or off. The size sets the zone count, and the loops read
     * keys 0 to size-1, so keys are expected to run from 0 without gaps.
     */
    private SparseBooleanArray states;

    private OnStatesChangeListener listener;


    public MotionAreaRingView(Context context) {
        super(context);
        init(context);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MotionAreaRingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void drawZoneLabel(Canvas canvas, float angle, String content) {
        // Labels are placed only on the upper half, whose angles run from 180 at the left to 360
        // at the right, as produced by onDraw.
        if (states == null || states.size() == 0 || angle < 180.0f || angle > 360.0f) {
            return;
        }

        Rect rect = new Rect();
        float size;
        // Labels shrink as zones get narrower: up to 3 zones use 17dp, up to 6 use 14dp, and more
        // use 10dp.
        if (states.size() <= 3) {
            size = UIUtils.dip2px(context, 17f);
        } else if (states.size() <= 6) {
            size = UIUtils.dip2px(context, 14f);
        } else {
            size = UIUtils.dip2px(context, 10f);
        }

        textPaint.setTextSize(size);
        textPaint.getTextBounds(content, 0, content.length(), rect);
        // Both branches put the label at 0.65 of the radius along the canvas angle, with y growing
        // downward. For 247.5 degrees, the offset is -0.65R·cos(67.5) in x and -0.65R·sin(67.5) in
        // y. Adding half the text height centres the glyphs on that point, because drawText takes
        // a baseline.
        if (angle > 180.0f && angle <= 270.0f) {
            canvas.drawText(content, (float) (-bigCircleRadius * 0.65 * Math.cos(Math.toRadians(angle - 180.0f))) + (center.x), (float) (-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(angle - 180.0f))) + rect.height() / 2 + (center.y), textPaint);
        } else {
            canvas.drawText(content, (float) (bigCircleRadius * 0.65 * Math.cos(Math.toRadians(360.0f - angle))) + (center.x), (float) (-bigCircleRadius * 0.65 * Math.sin(Math.toRadians(360.0f - angle))) + rect.height() / 2 + (center.y), textPaint);
        }
    }


    // Index of the zone whose arc contains the given angle.
    private int zoneIndexAt(float angle) {
        if (states == null || states.size() == 0) {
            return 0;
        }

        // With 3 zones, zone 0 covers (180,240], zone 1 covers (240,300] and zone 2 covers
        // (300,360]. An angle of 250 returns 1, and an angle of exactly 180 falls through to 0.
        for (int i = 0; i < states.size(); ++i) {
            if (angle > (180.0f * i / states.size()) + 180.0f
                    && angle <= (180.0f * (i + 1) / states.size()) + 180.0f) {
                return i;
            }
        }
        return 0;
    }

    // Angle of the target around the center in degrees; the upper half runs from 180 (left) to 360 (right).
    private float angleBetween(float centerX, float centerY, float targetX, float targetY) {
        float x = targetX - centerX, y = targetY - centerY;
        double l = y / Math.sqrt(x * x + y * y);
        double degress = 0;
        if (x > 0) {
            // y is negative above the center because screen y grows downward. For (1,-1), asin
            // gives -π/4, degress becomes 45 and the result is 315. For (-1,-1), degress is 135
            // and the result is 225. Straight up gives 270.
            degress = y > 0 ? Math.PI * 2 - Math.asin(l) : -Math.asin(l);
        } else {
            degress = y > 0 ? Math.PI + Math.asin(l) : Math.PI + Math.asin(l);
        }
        degress = degress * 180 / Math.PI % 360;
        return (float) (360 - degress);
    }

    private void init(Context context) {
        this.context = context;
        states = new SparseBooleanArray();
        fillPaint = new android.graphics.Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new android.graphics.Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1.0f);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);

        accentPaint = new android.graphics.Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(accentColor);

        highlightPaint = new android.graphics.Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(highlightColor);

        textPaint = new android.graphics.Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(-1);

        labelPaint = new android.graphics.Paint();
        labelPaint.setColor(-1);
        labelPaint.setTextSize(35.0f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        margin = UIUtils.dip2px(context, 2.0f);
    }


    /**
     * Returns false when there are no zones or when progress is outside 0 to 100. Moving from 0 to
     * any positive value first switches every zone on. Progress 0 switches every zone off.
     * Example: 50 after 0 turns all zones on and fills them to half the radius.
     */
    public boolean setProgress(int progress) {
        if (states == null || states.size() == 0) {
            return false;
        }
        if (progress <= 100 && progress > 0) {
            if (progressRadius == 0) {
                for (int i = 0; i < states.size(); i++) {
                    states.put(i, true);
                }
            }
            progressRadius = progress / 100f;
            postInvalidate();
            return true;
        } else if (progress == 0) {
            progressRadius = 0;
            for (int i = 0; i < states.size(); i++) {
                states.put(i, false);
            }
            postInvalidate();
            return true;
        }

        return false;
    }

    public SparseBooleanArray getStates() {
        return states;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (states == null || states.size() == 0) {
            return;
        }
        center = new PointF(getWidth() / 2, getHeight() - margin);
        // rf shrinks the fill wedges by progressRadius, while the highlight and outline always use
        // the full radius bigRf.
        RectF bigRf = new RectF(center.x - bigCircleRadius, center.y - bigCircleRadius, center.x + bigCircleRadius, center.y + bigCircleRadius);
        RectF rf = new RectF(center.x - bigCircleRadius * progressRadius, center.y - bigCircleRadius * progressRadius, center.x + bigCircleRadius * progressRadius, center.y + bigCircleRadius * progressRadius);
        RectF mRf = new RectF(center.x - smallCircleRadius, center.y - smallCircleRadius, center.x + smallCircleRadius, center.y + smallCircleRadius);

        float angle = 180.0f;
        for (int i = 0; i < states.size(); ++i) {
            if (states.get(i)) {
                fillPaint.setColor(selectedColor);
            } else {
                fillPaint.setColor(android.graphics.Color.TRANSPARENT);
            }

            // Wedge i starts at 180 + 180/N·i and sweeps 180/N. useCenter is true, so each zone is
            // a pie slice joined to the center.
            canvas.drawArc(rf, 180.0f + 180.0f / states.size() * i, 180.0f / states.size(), true, fillPaint);
            canvas.drawArc(bigRf, 180.0f + 180.0f / states.size() * i, 180.0f / states.size(), true, highlightPaint);
            canvas.drawArc(bigRf, 180.0f + 180.0f / states.size() * i, 180.0f / states.size(), true, strokePaint);

            String zone = "Zone" + (i + 1) + (states.get(i) ? " On" : " Off");
            // Starting from 180, the first step adds half a slice and each later step adds a full
            // slice, so every label sits mid-wedge. For 4 zones the labels fall at 202.5, 247.5,
            // 292.5 and 337.5.
            if (i == 0) {
                angle += 180.0f / states.size() / 2.0f;
            } else {
                angle += 180.0f / states.size();
            }
            drawZoneLabel(canvas, angle, zone);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The radius is half the width whenever height·2 > width, and otherwise the height, so the
        // half-disc fits. A 1000×400 view gives 400 and a 1000×600 view gives 500, each less
        // 2·margin.
        if (height > width) {
            bigCircleRadius = width / 2;
        } else if (height * 2 > width) {
            bigCircleRadius = width / 2;
        } else {
            bigCircleRadius = height;
        }
        bigCircleRadius = bigCircleRadius - 2.0f * margin;
        smallCircleRadius = bigCircleRadius / 20.0f;
        LogUtil.d(TAG, "MotionAreaRingView mBigCircleRadius->" + bigCircleRadius + "& mSmallCircleRadius->" + smallCircleRadius);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && states != null && states.size() != 0) {
            int dx = Math.abs((int) center.x - (int) event.getX());
            int dy = Math.abs((int) center.y - (int) event.getY());
            int len = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
            // Only taps inside the half-disc radius are considered. The distance is truncated to
            // whole pixels.
            if (len <= bigCircleRadius) {
                float angle = angleBetween(center.x, center.y, event.getX(), event.getY());
                if (180.0 <= angle && angle <= 360 && listener != null) {
                    // When no zone is on, taps toggle nothing. A tap can still turn off the last
                    // zone that is on, after which only setProgress or setStates can re-enable
                    // toggling.
                    if (states.indexOfValue(true) < 0) {
                        return super.onTouchEvent(event);
                    }
                    int index = zoneIndexAt(angle);
                    // The array is changed in place and the same instance is passed to the
                    // listener.
                    states.put(index, !states.get(index));
                    invalidate();
                    listener.onStatesChanged(states);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnStatesChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A nonzero value here means a later setProgress with a positive value keeps the current zone
     * states instead of switching every zone on. For example, 40 fills on zones to 0.4 of the big
     * radius at the next draw.
     */
    public void setRadius(int radius) {
        // A share of the big radius, so a value set before onMeasure holds. This call does not trigger a redraw.
        progressRadius = radius / 100f;
    }

    public void setStates(SparseBooleanArray states) {
        if (states == null || states.size() == 0) {
            return;
        }
        // The caller's array is kept by reference, not copied, and null or empty arrays leave the
        // current zones unchanged.
        this.states = states;
        postInvalidate();
    }


    public interface OnStatesChangeListener {
        void onStatesChanged(SparseBooleanArray states);
    }

}
