/*
 * Draws a pill-shaped two-state switch with a sliding circle and a label reading the gate_area or
 * gate_detector string. A click or setAreaStatus starts a 300 ms animation that moves circleOffset
 * between 0 and width minus height, redrawing the view on every frame. Only when that animation
 * ends is areaStatus flipped and the listener told the new state. onDraw works out everything from
 * the current size: the background corner radius is half the height, the circle sits at height/2
 * plus the offset, and the label starts at getTextStart.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogUtil;

import res.ColorRes2;
import res.StringRes2;

public class SwitchTextView extends View implements View.OnClickListener {

    /**
     * 背景的画笔
     */
    private Paint backgroundPaint;
    /**
     * 矩形的背景
     */
    private RectF rect;
    /**
     * 背景的颜色
     */
    private int backgroundColor;
    /**
     * 小圆圈的画笔
     */
    private Paint circlePaint;
    /**
     * 当前选中的状态 ,初始为区域
     */
    private boolean areaStatus;
    /**
     * 小圆圈的颜色
     */
    private int circleColor;
    /**
     * 小圆圈的相对于起点的偏移
     */
    private float circleOffset;
    /**
     * 文本的画笔
     */
    private Paint textPaint;
    /**
     * 文本的颜色
     */
    private int textColor;
    /**
     * 文本的开始位置
     */
    private float textStart;
    /**
     * 区域状态下文本开始位置相对于控件高度的偏移量
     */
    private float textStartOffset;
    /**
     * 文本的Y坐标
     */
    private float textY;
    /**
     * 文本字体的大小
     */
    private float textSize;
    /**
     * 圆角矩形背景的显示状态回调
     */
    private OnStatusChangeListener statusListener;
    /**
     * 动画
     */
    private ValueAnimator animator;

    public SwitchTextView(Context context) {
        this(context, null);
    }

    private void initClickListener() {
        this.setOnClickListener(this);
    }

    /**
     * 获取文本内容
     *
     * @return 文本内容
     */
    public String getStatusText(boolean areaStatus) {
        return areaStatus ? getContext().getResources().getString(StringRes2.gate_area) : getContext().getResources().getString(StringRes2.gate_detector);
    }

    /**
     * A call made while an animation is running is ignored. The direction comes from the state
     * before the flip: area moves the circle from 0 to width minus height, and the other state
     * moves it back. For example, a 200 by 60 px view animates over 0 to 140.
     */
    private void startAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }

        if (areaStatus) {

            animator = ValueAnimator.ofFloat(0, getWidth() - getHeight());
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circleOffset = (float) animation.getAnimatedValue();
                    LogUtil.i("mCircleOffset-Area: " + circleOffset);
                    SwitchTextView.this.invalidate();
                }
            });
        } else {
            animator = ValueAnimator.ofFloat(getWidth() - getHeight(), 0);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    circleOffset = (float) animation.getAnimatedValue();
                    LogUtil.i("mCircleOffset-Sensor: " + circleOffset);
                    SwitchTextView.this.invalidate();
                }
            });
        }
        // Until this runs, the label keeps the old text and position while the circle moves.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                areaStatus = !areaStatus;
                if (statusListener != null) {
                    statusListener.onStatusChanged(areaStatus);
                }

            }
        });
        animator.start();
    }

    /**
     * In the area state the text starts past the circle at the left, at the height plus 13 dp;
     * otherwise it starts 7 dp from the left edge. For example, with height 60 and density 2, 13
     * dp is 26.5, so the text starts at 86.5.
     */
    private float getTextStart() {
        return areaStatus ? getHeight() + textStartOffset : dpToPx(7);
    }

    /**
     * Area state with offset 0 puts the circle at the left, matching the text placement
     * getTextStart picks for that state.
     */
    private void initDefaults() {
        areaStatus = true;
        circleOffset = 0;
        textSize = spToPx(12);
        textColor = getResources().getColor(ColorRes2.color_common_button_text);
        circleColor = getResources().getColor(ColorRes2.color_common_button_text);
        backgroundColor = getResources().getColor(ColorRes2.color_common_default_main_bg);
        textStartOffset = dpToPx(13);
    }

    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(circleColor);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);


        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);
    }

    /**
     * An exact spec is used as given. Otherwise the size is the minimum plus padding, and under
     * AT_MOST the width takes the larger of that and the limit while the height takes the smaller.
     * For example, AT_MOST 300 wide and 100 high with a minimum of 0 and padding of 10 gives 300
     * by 10.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getMinimumWidth() : getMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * The 0.5 is added but never truncated, so the result sits half a pixel above the exact value,
     * e.g. 2 dp at density 3 gives 6.5.
     */
    public float dpToPx(float dp) {
        return (getResources().getDisplayMetrics().density * dp) + 0.5f;
    }

    public boolean isAreaStatus() {
        return areaStatus;
    }

    /**
     * sp转px
     */
    public float spToPx(float sp) {
        return sp * getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public void onClick(View v) {
        startAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The background fills the whole view; the integer height/2 radius rounds down for odd
        // heights.
        rect = new RectF(0, 0, getWidth(), getHeight());

        //画背景
        canvas.drawRoundRect(rect, getHeight() / 2, getHeight() / 2, backgroundPaint);

        //画圆
        canvas.drawCircle(getHeight() / 2f + circleOffset, getHeight() / 2, getHeight() / 2f - dpToPx(2), circlePaint);

        // The text x depends on the state. The baseline below subtracts the average of ascent and
        // descent, which centres the glyphs at half the height because ascent is negative.
        textStart = getTextStart();

        //文字垂直居中的基线Y坐标
        textY = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        //画文字
        canvas.drawText(getStatusText(areaStatus), textStart, textY, textPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureSize(widthMeasureSpec, true);
        int height = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * The field is set and then animated, and the animation end inverts it, so afterwards the
     * state is the opposite of the argument; passing true slides the circle right and ends false.
     * If an animation is already running, only the field changes, and the running animation's end
     * flips the new value.
     */
    public void setAreaStatus(boolean areaStatus) {
        this.areaStatus = areaStatus;
        startAnimation();
    }

    public void setOnSelectedStatusListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    public SwitchTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initDefaults must run before initPaints, because the paints read the colors and text size it
     * sets.
     */
    public SwitchTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        initPaints();
        initClickListener();
    }

    /**
     * Receives the state after the flip at the end of an animation.
     */
    public interface OnStatusChangeListener {
        void onStatusChanged(boolean areaStatus);
    }

}
