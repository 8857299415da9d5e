/*
 * Displays a banner only when RootUtils reports the device as rooted, and lets the user dismiss it
 * with a cancel view. The check runs once per instance, while the layout is being bound, so a
 * dismissed banner stays hidden until a new instance is inflated.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.RootUtils;
import com.mm.android.playmodule.base.BaseView;

import resources.IdRes2;
import resources.LayoutRes;

public class RootTagView  extends BaseView {
    private View rootTag;
    private View rootTagCancel;
    public RootTagView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_root_tag_view, this);
        bindViews();
    }

    private void bindViews(){
        rootTag = findViewById(IdRes2.root_tag);
        rootTagCancel = findViewById(IdRes2.root_tag_cancle);

        // Visibility is decided here, at construction time only; if the root state changes later,
        // this view is not re-evaluated.
        rootTag.setVisibility(RootUtils.isDeviceRooted() ? View.VISIBLE : View.GONE);
        rootTagCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal only hides the banner in this instance; nothing is stored, so later
                // instances check again.
                rootTag.setVisibility(View.GONE);
            }
        });
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RootTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
