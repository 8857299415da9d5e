/*
 * Provides a collapsible bottom panel with siren and light menus for a door preview, turning taps
 * into calls on the DoorPreviewPresenter passed to setController, which must be set before any
 * menu tap. A siren countdown runs on a caller-supplied Handler: showCountdown posts message 3001
 * one second ahead, tickCountdown decrements the count and reposts it, and at zero it posts 3002
 * instead. resetCountdown restores the siren icon and clears that handler. Each menu's visibility
 * follows the device's abilities.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.base.BaseView;

import app.callbacks.PushStatusListener;

import app.ixlarix.DoorPreviewPresenter;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

public class SpecialBottomExpandView extends BaseView {

    private View sirenMenu;
    private TextView sirenCountText;
    private ImageView sirenImg;
    private ImageView lightMenu;
    private ExpandView expandView;
    private ImageView expandImg;
    /**
     * Seconds left on the siren countdown; it is -1 after a reset, and any value at or below zero
     * means no countdown is shown.
     */
    private int countdown;
    private Context context;
    private String deviceId;
    private PushStatusListener expandListener;
    private DoorPreviewPresenter controller;


    /**
     * 触摸事件临界值。
     */
    private static final int CRITICAL_VALUE = 100;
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

    public SpecialBottomExpandView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.play_door_preview_bottom_expand_control, this);
        bindViews();
    }

    private void bindViews() {
        deviceId = AppContext.getDeviceService().getCurrentDeviceId();

        sirenMenu = findViewById(IdRes2.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = findViewById(IdRes2.siren_img);
        sirenCountText = findViewById(IdRes2.siren_count_txt);

        lightMenu = findViewById(IdRes2.menu_light);
        lightMenu.setOnClickListener(this);

        expandView = findViewById(IdRes2.expand_view);
        expandImg = findViewById(IdRes2.expand_img);
        View expandControl = findViewById(IdRes2.expand_control);
        expandControl.setOnClickListener(this);

        // A panel that starts collapsed has its height forced to 0, so its content stays hidden
        // until the first toggle animates it open.
        if (!expandView.isExpanded()) {
            expandView.setViewHeight(expandView, 0);
        }
    }

    private void lightAction(boolean turnOn){
        controller.sendDeviceCommand(0, turnOn);
    }

    private void sirenAction(boolean turnOn){
        controller.handleRecordRequest(1, turnOn);
    }

    /**
     * A true argument dims both menus to half opacity and disables them; false restores full
     * opacity and enables them.
     */
    public void setMenuEnabled(boolean isDisable){
        if(isDisable){
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5f);
            lightMenu.setEnabled(false);
        }else {
            sirenMenu.setAlpha(1.0f);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1.0f);
            lightMenu.setEnabled(true);
        }
    }

    public void setExpanded(boolean hasExpanded) {
        // The listener hears the new state before the animation starts, and the arrow shows the
        // close icon while expanded and the open icon while collapsed.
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

    /**
     * Decrements the count, and while it stays positive, redraws it through showCountdown and
     * keeps a single 3001 pending one second ahead. Example: 3 becomes 2, the label shows 2S and
     * 3001 is reposted; 1 becomes 0, so 3002 is posted instead and the method returns, leaving the
     * label on 1S until a reset.
     */
    public void tickCountdown(Handler handler) {
        countdown--;
        if (countdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
            return;
        }
        showCountdown(countdown, handler);
        handler.removeMessages(3001);
        handler.sendEmptyMessageDelayed(3001, 1000);
    }

    public void updateAbilities(DeviceEntity deviceEntity) {
        // A null entity leaves both menus as they were; otherwise each menu is shown only if the
        // device lists the matching ability.
        if (deviceEntity != null) {
            if (deviceEntity.hasAbility("Siren")) {
                sirenMenu.setVisibility(VISIBLE);
            } else {
                sirenMenu.setVisibility(GONE);
            }

            if (deviceEntity.hasAbility("WhiteLight")) {
                lightMenu.setVisibility(VISIBLE);
            } else {
                lightMenu.setVisibility(GONE);
            }
        }
    }

    public void resetCountdown(Handler handler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        // Clears every pending message and callback on this handler, not just 3001 and 3002.
        handler.removeCallbacksAndMessages(null);
    }

    public void showCountdown(int countdown, Handler handler) {
        this.countdown = countdown;
        // A count of zero or less resets instead of showing; for example, showCountdown(0, h)
        // hides the label and brings back the siren icon.
        if (this.countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(this.countdown + "S");
            sirenImg.setVisibility(GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(handler);
        }
    }

    public void setLightSelected(String deviceId, boolean isOn) {
        // The selected state marks the light as on, and onClick reads it to choose the next
        // request.
        lightMenu.setSelected(isOn);
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);

        int id = v.getId();
        if (id == IdRes2.menu_siren) {
            // The siren icon is visible only while no countdown is showing, so a tap with no
            // countdown passes true and a tap during a countdown passes false.
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (id == IdRes2.menu_light) {
            // Requests the opposite of the light's selected state; the selected state itself
            // changes only through setLightSelected, not here.
            lightAction(!lightMenu.isSelected());
        } else if (id == IdRes2.expand_img || id == IdRes2.expand_control) {
            setExpanded(!expandView.isExpanded());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each down so the previous gesture's decision does not carry over;
                // because intercepted is set only on ACTION_UP, down and move events return false
                // and reach the children.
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
                // On release the gesture is taken from the children if it moved more vertically
                // than horizontally and beyond the touch slop, or more than CRITICAL_VALUE pixels
                // vertically. Example: down at (200,500), up at (230,540) gives dx 30 < dy 40, so
                // it is intercepted. A child then gets ACTION_CANCEL, and its click does not fire.
                if ((Math.abs(x - downX) < Math.abs(y - downY)
                        && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                        || Math.abs(y - downY) > CRITICAL_VALUE)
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

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
