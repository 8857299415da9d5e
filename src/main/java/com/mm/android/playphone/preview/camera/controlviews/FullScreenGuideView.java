/*
 * Inflates a full-screen guide layout into itself, keeps it hidden at first and hides it again on
 * any tap on its root; callers show it through setViewVisible.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.base.BaseView;

import resources.IdRes2;
import resources.LayoutRes;

public class FullScreenGuideView extends BaseView {

    private View guideRoot;

    public FullScreenGuideView(Context context) {
        super(context);
        initView(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FullScreenGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_full_screen_guide_view, this, true);
        bindRoot();
    }

    /**
     * The inflated root starts GONE regardless of the layout's own setting.
     */
    private void bindRoot() {
        guideRoot = findViewById(IdRes2.full_screen_guide_root);
        guideRoot.setVisibility(GONE);
        guideRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewVisible(GONE);
            }
        });
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the inflated
     * root, not to this view itself.
     */
    public void setViewVisible(int visibility) {
        guideRoot.setVisibility(visibility);
    }
}
