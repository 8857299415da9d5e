/*
 * Builds a collapsible bottom bar of device-control buttons for the live preview, forwarding
 * clicks to a PlayPresenter2 set through setPresenter and some view-only actions to PlayHelper
 * events. At inflation it hides the PTZ, fisheye, wiper and PIR buttons whose keyword is missing
 * from the device capability string, and collapses the expand panel; showControls later overrides
 * that visibility. The siren countdown runs on a caller-supplied Handler. showCountdown schedules
 * CMD_TICK_COUNTDOWN, and tickCountdown, paired with that message, decrements and reschedules
 * until CMD_RESET_COUNTDOWN is posted. resetCountdown restores the icon. Vertical swipes that end
 * over the bar are intercepted from its children.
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

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;

import resources.DrawableRes2;
import resources.IdRes2;
import resources.LayoutRes;

import sdk.AppContext;

import app.common.PlayConfig;

import app.ixlarix.PlayPresenter2;

import event.PlayEvent;

public class PlayBottomExpandView extends BaseView {

    private PlayPresenter2 presenter;

    private ImageView cloudMenu; // 云台
    private ImageView pirMenu; // Pir
    private ImageView silencingMenu; // silencing
    private View sirenMenu;//warning light
    private ImageView sirenImg; // 警戒
    private ImageView lightMenu; // Light
    private ImageView fisheyeMenu; // 鱼眼
    private ImageView wiperMenu; // 雨刷
    private ImageView favoriteSwitch;

    private String capabilities;

    /**
     * Collapsible container whose isExpanded state drives setExpanded, toggleExpand and the
     * expand-control click.
     */
    private ExpandView expandView;
    private ImageView expandImg;
    /**
     * May be null. setExpanded notifies it before the animation starts.
     */
    private ExpandListener expandListener;

    /*
     * 警戒倒计时，-1表示已结束 >0表示倒计
     * 具体情况看resetCountdown()
     * */
    private TextView sirenCountText;

    /**
     * Receives the requested state on every setExpanded call, even when it equals the current
     * state.
     */
    public interface ExpandListener {
        void onExpandChanged(boolean expand);
    }

    public PlayBottomExpandView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Has no initializer, so the value inflateLayout stores during the constructor is not
     * overwritten.
     */
    private Context context;

    private void inflateLayout(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(LayoutRes.play_preview_bottom_expand_control, this);
        initExpandViews();
    }


    private void toggleFavorite() {
        presenter.addCameraFavorite();
    }

    private void initExpandViews() {
        capabilities = AppContext.getDeviceService().getCapabilities();

        favoriteSwitch = findViewById(IdRes2.favorite_switch);
        favoriteSwitch.setOnClickListener(this);

        silencingMenu = findViewById(IdRes2.menu_silencing);
        silencingMenu.setOnClickListener(this);

        cloudMenu = findViewById(IdRes2.menu_cloud);
        cloudMenu.setOnClickListener(this);
        if (capabilities.contains("PTZ") || capabilities.contains("PT"))
            cloudMenu.setVisibility(VISIBLE);
        else
            cloudMenu.setVisibility(GONE);

        fisheyeMenu = findViewById(IdRes2.menu_fisheye);
        fisheyeMenu.setOnClickListener(this);
        if (capabilities.contains("FishEye"))
            fisheyeMenu.setVisibility(VISIBLE);
        else
            fisheyeMenu.setVisibility(GONE);

        wiperMenu = findViewById(IdRes2.menu_wiper);
        wiperMenu.setOnClickListener(this);
        if (capabilities.contains("Wiper"))
            wiperMenu.setVisibility(VISIBLE);
        else
            wiperMenu.setVisibility(GONE);

        pirMenu = findViewById(IdRes2.menu_pir);
        pirMenu.setOnClickListener(this);
        if (capabilities.contains("LightSound"))
            pirMenu.setVisibility(VISIBLE);
        else
            pirMenu.setVisibility(GONE);

        sirenMenu = findViewById(IdRes2.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = findViewById(IdRes2.siren_img);
        sirenCountText = findViewById(IdRes2.siren_count_txt);

        lightMenu = findViewById(IdRes2.menu_light);
        lightMenu.setOnClickListener(this);

        // The alarm button is not kept in a field; it only routes clicks to openConfig.
        findViewById(IdRes2.menu_alarm).setOnClickListener(this);

        expandView = findViewById(IdRes2.expand_view);
        expandImg = findViewById(IdRes2.expand_img);

        findViewById(IdRes2.expand_control).setOnClickListener(this);
        // start collapsed
        if (!expandView.isExpanded()) {
            // Sets the height to 0 directly, with no animation; animateExpand later opens it from
            // there.
            expandView.setViewHeight(expandView, 0);
        }
    }

    private void lightAction(boolean showLoadingIcon) {
        presenter.sendDeviceCommand(0, showLoadingIcon);
    }

    private void ptzAction() {
        presenter.openPtzControl();
    }

    private void sirenAction(boolean showLoadingIcon) {
        presenter.handleRecordRequest(1, showLoadingIcon);
    }

    /**
     * Passing true dims siren and light to half alpha and disables them; false restores full alpha
     * and enables both.
     */
    public void setSirenLightEnabled(boolean b) {
        if (b) {
            sirenMenu.setAlpha((float) 0.5);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha((float) 0.5);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha((float) 1.0);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha((float) 1.0);
            lightMenu.setEnabled(true);
        }
    }

    /**
     * Works one way: nothing in this class re-enables or restores the favorite switch.
     */
    public void disableFavoriteSwitch() {
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha((float) 0.5);
    }

    public void showControls(boolean showSirenAndLight, boolean isPtz, Handler mHandler) {

        // With siren and light, it shows those two, hides PIR, fisheye and wiper, and shows PTZ
        // only when isPtz. It also resets the countdown, which clears every pending message on
        // mHandler. Otherwise the reverse set is shown, and PTZ becomes visible regardless of the
        // capability check done at inflation.
        if (showSirenAndLight) {
            sirenMenu.setVisibility(VISIBLE);
            sirenMenu.setSelected(false);
            lightMenu.setVisibility(VISIBLE);
            resetCountdown(mHandler);
            pirMenu.setVisibility(GONE);
            if (isPtz)
                cloudMenu.setVisibility(VISIBLE);
            else
                cloudMenu.setVisibility(GONE);

            fisheyeMenu.setVisibility(GONE);
            wiperMenu.setVisibility(GONE);
        } else {
            sirenMenu.setVisibility(GONE);
            lightMenu.setVisibility(GONE);
            pirMenu.setVisibility(VISIBLE);
            cloudMenu.setVisibility(VISIBLE);
            fisheyeMenu.setVisibility(VISIBLE);
            wiperMenu.setVisibility(VISIBLE);
        }
    }

    public void setExpanded(boolean expanded) {
        // The listener sees the new state before the animation starts and before the arrow image
        // is swapped.
        if (expandListener != null)
            expandListener.onExpandChanged(expanded);
        expandView.animateExpand(expanded);
        if (expanded)
            expandImg.setImageDrawable(getContext().getDrawable(DrawableRes2.livepreview_body_more_close_n));
        else
            expandImg.setImageDrawable(getContext().getDrawable(DrawableRes2.livepreview_body_more_open_n));
    }

    public void setPresenter(PlayPresenter2 presenter) {
        this.presenter = presenter;
    }

    /*
     * 方法名：	    tickCountdown
     * 详细描述:	    倒数控制
     * 限制：		    主要与CMD_TICK_COUNTDOWN配合使用
     * */
    public void tickCountdown(Handler mHandler) {
        // Example: after showCountdown(3) the text reads 3S. Ticks then show 2S and 1S. The next
        // tick reaches 0 and posts CMD_RESET_COUNTDOWN one second later instead of another tick.
        countdown--;
        if (countdown <= 0) {
            mHandler.removeMessages(CMD_RESET_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(CMD_RESET_COUNTDOWN, 1000L);
        } else {
            showCountdown(countdown, mHandler);
            // showCountdown has already scheduled a tick; removing and resending replaces it, so
            // exactly one tick stays pending.
            mHandler.removeMessages(CMD_TICK_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        }
    }

    public void toggleExpand() {
        // Only collapses. When expanded it sets the state to false; when collapsed, or before
        // expandView is bound, it does nothing.
        if (expandView != null && expandView.isExpanded()) {
            setExpanded(!expandView.isExpanded());
        }
    }

    /**
     * Clears only PTZ, wiper and PIR; fisheye and light selection are left as they are.
     */
    public void clearSelection() {
        cloudMenu.setSelected(false);
        wiperMenu.setSelected(false);
        pirMenu.setSelected(false);
    }

    public void setSilencingVisible(boolean b) {
        if (b)
            silencingMenu.setVisibility(VISIBLE);
        else
            silencingMenu.setVisibility(GONE);
    }

    /**
     * Raw screen coordinates of the gesture's down point and latest move. Only the down values
     * enter the intercept test.
     */
    private int downX, downY, lastX, lastY;

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int fid = v.getId();
        if (fid == IdRes2.menu_cloud) {
            ptzAction();
        } else if (fid == IdRes2.menu_fisheye) { // 鱼眼
            // Here the refresh is posted before the toggle request. The second argument is true
            // when the current window mode is not fisheye.
            PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
            presenter.toggleFishEyeMode(PlayConfig.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        } else if (fid == IdRes2.menu_canvas_change) {
            presenter.checkZoomSupport();
        } else if (fid == IdRes2.menu_autotrack) {
            presenter.queryWindowAbility();
        } else if (fid == IdRes2.menu_wiper) {
            if (!v.isSelected())
                presenter.toggleRainBrush();
            else
                PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
        } else if (fid == IdRes2.menu_pir) {
            if (!v.isSelected())
                presenter.queryDeviceConfig();
            else
                PlayHelper.sendEvent(PlayEvent.REFRESH_VIEW);
        } else if (fid == IdRes2.menu_alarm) {
            presenter.openConfig();
        } else if (fid == IdRes2.menu_siren) {
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (fid == IdRes2.menu_light) {
            lightAction(!lightMenu.isSelected());
        } else if (fid == IdRes2.expand_img || fid == IdRes2.expand_control) {
            // Both the arrow image and its surrounding control flip the panel to the opposite of
            // its current state.
            setExpanded(!expandView.isExpanded());
        } else if (fid == IdRes2.favorite_switch) {
            toggleFavorite();
        } else if (fid == IdRes2.menu_silencing) {
            presenter.operateBec();
        }
    }

    /**
     * Result of the current gesture's intercept test. It is reset on ACTION_DOWN and set only on
     * ACTION_UP, so down and move events always return false and stay with the children.
     */
    boolean intercepting = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepting = false;
                // 记录按下时候的坐标
                downX = lastX = (int) ev.getRawX();
                downY = lastY = (int) ev.getRawY();
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getRawX();
                float y = ev.getRawY();
                // 纵向移动大于横向移动且超过触摸阈值，或纵向移动超过100时拦截
                if ((Math.abs(x - downX) < Math.abs(y - downY)
                        && Math.abs(y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
                        || Math.abs(y - downY) > 100) {
                    // Example: down at (100, 500) and up at (110, 420) give dx 10 < dy 80, and 80
                    // exceeds a slop of, say, 24 px, so it intercepts. dx 150 with dy 120 fails
                    // the first test, but 120 > 100 still intercepts.
                    intercepting = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
        }
        return intercepting;
    }

    private int countdown;
    /**
     * Message codes used on the caller's Handler. Any other message there with the same what value
     * is also removed by the removeMessages calls.
     */
    private static final int CMD_RESET_COUNTDOWN = 3002;
    private static final int CMD_TICK_COUNTDOWN = 3001;

    /*
     * 方法名：	    resetCountdown
     * 详细描述:	    将倒计时置为初始状态
     * 限制：		    1.把countdown=-1。
     *               2.隐藏sirenCountText，显示sirenImg。
     *               3.清除消息队列的所有消息。
     * */
    public void resetCountdown(Handler mHandler) {
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        // A null token removes every pending callback and message on mHandler, not just the
        // countdown messages.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void selectMode(PlayCenterControlView.CenterMode mode) {
        // Clears first, so any mode other than ptz, rainbrush and pir leaves all three unselected.
        clearSelection();
        switch (mode) {
            case ptz:
                cloudMenu.setSelected(true);
                break;
            case rainbrush:
                wiperMenu.setSelected(true);
                break;
            case pir:
                pirMenu.setSelected(true);
                break;
        }
    }

    public void setFisheyeSelected(boolean b) {
        fisheyeMenu.setSelected(b);
    }


    /*
     * 方法名：	    showCountdown
     * 详细描述:	    显示倒计时
     * 限制：		    1.隐藏sirenImg
     *               2.显示并设置sirenCountText的文字和倒计时
     *               3.若倒计时>0,启动倒计时
     * */
    public void showCountdown(int count, Handler mHandler) {
        // A count of 0 or less goes straight to resetCountdown, which sets countdown to -1.
        countdown = count;
        if (countdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            // The text is the remaining seconds followed by S, for example 5S.
            sirenCountText.setText(countdown + "S");
            sirenImg.setVisibility(GONE);
            mHandler.removeMessages(CMD_TICK_COUNTDOWN);
            mHandler.sendEmptyMessageDelayed(CMD_TICK_COUNTDOWN, 1000L);
        } else {
            resetCountdown(mHandler);
        }
    }

    public void setExpandListener(ExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    public void setLightSelected(String s, boolean b) {
        // Only the boolean is applied; the string argument is not used.
        lightMenu.setSelected(b);
    }
}
