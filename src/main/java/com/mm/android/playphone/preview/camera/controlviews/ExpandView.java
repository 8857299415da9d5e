/*
 * Animates its own layout height between 0 and a fixed expanded height to show or hide its
 * content, and records whether the last request was to expand.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.base.BaseView;

public class ExpandView extends BaseView {

    private int expandHeight;
    private long animDuration = 300;
    private boolean expanded;


    public ExpandView(Context context) {
        super(context);
        initExpandHeight(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initExpandHeight(context);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExpandHeight(context);
    }

    /**
     * Runs once the posted task is handled; until then expandHeight is 0, so an animation would go
     * from 0 to 0. The measured height is overwritten right away, so the expanded height is always
     * 50 dp converted to pixels.
     */
    private void initExpandHeight(Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                expandHeight = getMeasuredHeight();
                expandHeight = UIUtils.dp2px(context, 50);
            }
        });
    }


    /**
     * On every frame, the layout height is set to the animated value truncated to int, over
     * animDuration ms (300 by default). The expanded flag changes as soon as the animation starts,
     * so isExpanded reports the target rather than the current height.
     */
    public void animateExpand(boolean expand) {
        LogHelper.i("ronan","expandHeight:"+expandHeight,null);
        ValueAnimator valueAnimator;
        if (expand) {
            valueAnimator = ValueAnimator.ofFloat(0, expandHeight);
        } else {
            valueAnimator = ValueAnimator.ofFloat(expandHeight, 0);
        }
        valueAnimator.setDuration(animDuration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mHeight = (float) animation.getAnimatedValue();
                setViewHeight(ExpandView.this, (int) mHeight);
                LogHelper.i("ronan","expandAnimHeight:"+mHeight,null);
            }
        });
        valueAnimator.start();
        expanded = expand;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 设置高度
     *
     * @param view       目标view
     * @param viewHeight 目标view的高度
     */
    public void setViewHeight(View view, int viewHeight) {
        // The view must already have layout parameters, for example from being added to a parent,
        // or this dereference fails.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = viewHeight;
        view.setLayoutParams(layoutParams);
        view.requestLayout();
    }

    /**
     * Affects only animations started after the call.
     */
    public void setAnimDurationTime(long animTime) {
        this.animDuration = animTime;
    }
}
