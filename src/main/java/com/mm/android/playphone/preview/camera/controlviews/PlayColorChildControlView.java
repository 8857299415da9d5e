/*
 * Plus/minus panel whose clicks forward the current controlType and a direction to the presenter's
 * controlAssist; layout, listeners and drawables come from PlayChildControlView.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resources.IdRes2;

public class PlayColorChildControlView extends PlayChildControlView{
    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view other than child_minus counts as an increase, so plus sends true and minus
        // sends false; controller must be set before a click.
        boolean isAdd = v.getId() != IdRes2.child_minus;
        controller.controlAssist(controlType, isAdd);
    }
}
