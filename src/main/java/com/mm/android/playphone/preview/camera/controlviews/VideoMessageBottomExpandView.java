/*
 * Provides a collapsible bottom panel for a door preview with a single leave-word button, whose
 * tap opens the current device's detail through the DoorPreviewPresenter passed to setController.
 * Tapping the expand control or the arrow toggles the panel: an optional listener is told the new
 * state first, then the panel animates and the arrow icon changes. The panel starts collapsed when
 * the expand view reports it is not expanded, and a mostly vertical drag released over it is taken
 * from its children.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.base.BaseView;

import app.callbacks.PushStatusListener;

import app.ixlarix.DoorPreviewPresenter;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

public class VideoMessageBottomExpandView extends BaseView {

    private ExpandView expandView;
    private ImageView expandImg;
    private PushStatusListener expandListener;
    private DoorPreviewPresenter controller;

    private ImageView leaveWordBtn;

    /**
     * 此值如果为true，时间被拦截,默认为false。
     */
    boolean intercepted = false;
    /**
     * 触摸事件的downX坐标。
     */
    private int downX;
    /**
     * 触摸事件的downY坐标。
     */
    private int downY;
    /**
     * 在移动中的x坐标。
     */
    private int lastX;

    /**
     * 在移动中的y坐标。
     */
    private int lastY;
    public VideoMessageBottomExpandView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(LayoutRes.door_video_message_expand_control, this);
        bindViews();
    }


    /**
     * Requires setController to have run first, because controller is used without a null check.
     */
    private void leaveWord(){
        controller.openCurrentDeviceDetail();
    }
    private void bindViews() {
        leaveWordBtn = findViewById(IdRes2.leave_word_btn);
        leaveWordBtn.setOnClickListener(this);
        expandView = findViewById(IdRes2.expand_view);
        expandImg = findViewById(IdRes2.expand_img);
        View expandControl = findViewById(IdRes2.expand_control);
        expandControl.setOnClickListener(this);

        // Forces a collapsed panel to zero height at bind time so its content stays hidden until
        // the first toggle.
        if (!expandView.isExpanded()) {
            expandView.setViewHeight(expandView, 0);
        }
    }


    /**
     * Passing true expands the panel. The close arrow shows while it is open and the open arrow
     * while it is collapsed, and the optional listener is called before the animation begins.
     */
    public void setExpanded(boolean hasExpanded) {
        if (expandListener != null) {
            expandListener.onStatusChanged(hasExpanded);
        }
        expandView.animateExpand(hasExpanded);
        if (hasExpanded) {
            expandImg.setImageDrawable(getContext().getDrawable(DrawableRes2.livepreview_body_more_close_n));
        } else {
            expandImg.setImageDrawable(getContext().getDrawable(DrawableRes2.livepreview_body_more_open_n));
        }
    }

    public void setController(DoorPreviewPresenter presenter) {
        this.controller = presenter;
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("DOOR PREVIEW", "enter PlayBottomControlView.onClick...", null);

        int id = v.getId();
        if (id == IdRes2.leave_word_btn) {
            leaveWord();
        }  else if (id == IdRes2.expand_img || id == IdRes2.expand_control) {
            // The toggle reads the expand view's current state, so each tap flips it; for example,
            // a collapsed panel becomes expanded.
            setExpanded(!expandView.isExpanded());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared at each down so a past gesture's decision does not leak into the next
                // one; only ACTION_UP can set it, so down and move events pass on to the children.
                intercepted = false;
                lastX = downX = (int) ev.getRawX();
                lastY = downY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getRawX();
                float y = ev.getRawY();
                // A release that moved more vertically than horizontally and beyond the touch slop,
                // or over 100 pixels vertically, is intercepted. Example: dy of 120 is intercepted
                // even when dx is larger. The child receives ACTION_CANCEL, so the tap is not
                // delivered.
                if ((Math.abs(x - downX) < Math.abs(y - downY)
                        && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                        || Math.abs(y - downY) > 100)
                    intercepted = true;
                break;
            default:
                break;
        }
        return intercepted;
    }

    public void setExpandListener(PushStatusListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, and does nothing while
     * leaveWordBtn is null.
     */
    public void setLeaveWordVisibility(int visibilidy) {
       if(leaveWordBtn != null){
           leaveWordBtn.setVisibility(visibilidy);
       }
    }

    public VideoMessageBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoMessageBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
